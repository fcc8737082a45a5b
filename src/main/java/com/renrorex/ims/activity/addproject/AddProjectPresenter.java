/*
 * Sends a new project to the cloud through the inherited request manager and passes the outcome to
 * the attached view: the created project's id on success, or the failure code. Extending
 * ScenePresenter lets the same screen also load the common scenes.
 */
package com.renrorex.ims.activity.addproject;

import com.renrorex.ims.activity.addproject.scene.ScenePresenter;
import com.renrorex.ims.network.bean.project.AddProjectBean;
import com.renrorex.ims.network.bean.project.AddProjectResp;

import network.ApiCallback;

/**
 * Creates a project in the cloud; the answer holds the new project's id.
 */
public class AddProjectPresenter extends ScenePresenter<AddProjectView> {

    public AddProjectPresenter(AddProjectView view) {
        attachView(view);
    }

    public void addProject(AddProjectBean bean) {
        mRequestManager.addProject2(bean, new ApiCallback<AddProjectResp>() {
            @Override
            public void onSuccess(AddProjectResp response) {
                // Both callbacks do nothing while the view is null.
                if (view != null) {
                    view.onProjectAdded(response.getId());
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onAddProjectFailed(code);
                }
            }
        });
    }
}
