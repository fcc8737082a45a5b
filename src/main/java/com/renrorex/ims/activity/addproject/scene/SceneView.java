package com.renrorex.ims.activity.addproject.scene;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.CommonSceneResponse;

import java.util.List;

/**
 * Receives the cloud's common scenes (project types); empty when they could not be loaded.
 */
public interface SceneView extends LoadingView {

    void showCommonScenes(List<CommonSceneResponse.CommonScene> scenes);
}
