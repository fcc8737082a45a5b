/*
 * Fetches the common scenes from the cloud and hands them to the view, which gets a list in every
 * case while it is attached: the returned data, or an empty list when the data is null or the
 * request fails. Subclasses such as AddProjectPresenter reuse its request manager and view type.
 */
package com.renrorex.ims.activity.addproject.scene;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.CommonSceneResponse;

import java.util.ArrayList;

import network.ApiCallback;

/**
 * Loads the common scenes a project type is chosen from.
 */
public class ScenePresenter<V extends SceneView> extends BasePresenter<V> {

    public void loadCommonScenes() {
        mRequestManager.getCommonScenes2(new ApiCallback<CommonSceneResponse>() {
            @Override
            public void onSuccess(CommonSceneResponse response) {
                if (view != null) {
                    view.showCommonScenes(response.getData() == null ? new ArrayList<>() : response.getData());
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.showCommonScenes(new ArrayList<>());
                }
            }
        });
    }
}
