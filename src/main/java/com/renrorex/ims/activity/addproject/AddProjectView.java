/*
 * Callbacks of AddProjectPresenter: the new project's id, or the failure code of the add.
 */
package com.renrorex.ims.activity.addproject;

import com.renrorex.ims.activity.addproject.scene.SceneView;

/**
 * Result of creating a project.
 */
public interface AddProjectView extends SceneView {

    void onProjectAdded(int projectId);

    void onAddProjectFailed(int code);
}
