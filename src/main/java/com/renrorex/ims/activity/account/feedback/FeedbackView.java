package com.renrorex.ims.activity.account.feedback;

/**
 * View of the feedback screen: FeedbackPresenter reports how the upload went.
 */
public interface FeedbackView {

    void onFeedbackSent();

    void onFeedbackFailed(int code);
}
