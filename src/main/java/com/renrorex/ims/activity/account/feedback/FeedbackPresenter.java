/*
 * Passes one feedback upload to mRequestManager with the feedback title string, the saved account,
 * the text, the contact and the picture paths. The outcome is forwarded to the attached
 * FeedbackView: onFeedbackSent on success, or onFeedbackFailed with the failure code.
 */
package com.renrorex.ims.activity.account.feedback;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.FeedbackResponse;

import java.util.ArrayList;

import app.db.AppPreferences;
import network.ApiCallback;

/**
 * Sends the feedback text, the contact and the chosen pictures to the feedback server, under the
 * signed-in account's name (anonymous when nobody is signed in).
 */
public class FeedbackPresenter extends BasePresenter<FeedbackView> {

    public FeedbackPresenter(FeedbackView view) {
        attachView(view);
    }

    public void uploadFeedback(String content, String contact, ArrayList<String> picturePaths) {
        mRequestManager.uploadFeedback(mApp.getString(R.string.feedback), AppPreferences.getAccount(), content, contact, picturePaths,
                new ApiCallback<FeedbackResponse>() {
                    @Override
                    public void onSuccess(FeedbackResponse response) {
                        // With no view left to report to, the result is dropped. The same null
                        // check guards the failure path.
                        if (view != null) {
                            view.onFeedbackSent();
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                        if (view != null) {
                            view.onFeedbackFailed(code);
                        }
                    }
                });
    }
}
