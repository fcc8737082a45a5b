package modifyname;

import com.renrorex.ims.base.BaseView;

/**
 * Result of renaming a project.
 */
public interface ModifyProjectNameView extends BaseView {

    void onModifySuccess();

    void hideProgress();
}
