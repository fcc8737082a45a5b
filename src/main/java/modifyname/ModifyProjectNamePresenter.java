/*
 * Sends the new name to the cloud with renameProject. Only after the cloud accepts it does the
 * code write the name to the local store through RealmManager's async update and call
 * onModifySuccess. On failure the view only hides its progress indicator, and the local name stays
 * as it was.
 */
package modifyname;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;

import app.db.RealmManager;
import network.ApiCallback;

/**
 * Renames a project in the cloud and then in the local store.
 */
public class ModifyProjectNamePresenter extends BasePresenter<ModifyProjectNameView> {

    public ModifyProjectNamePresenter(ModifyProjectNameView view) {
        attachView(view);
    }

    public void modifyProjectName(int projectId, String projectName) {
        mRequestManager.renameProject(projectId, projectName, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Updating the local store only in onSuccess keeps the stored name from drifting
                // away from the cloud when the rename is refused.
                RealmManager.getInstance().updateProjectNameAsync(projectId, projectName);
                if (view != null) {
                    view.onModifySuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }
}
