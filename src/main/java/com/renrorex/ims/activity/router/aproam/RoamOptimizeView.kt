/*
 * Receives the roaming page's results: two roam configs, the project scene and the common scenes,
 * plus the outcome of each edit and save.
 */
package com.renrorex.ims.activity.router.aproam

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.CommonSceneResponse
import com.renrorex.ims.network.bean.RoamConfig
import com.renrorex.ims.network.bean.project.SceneBean

/** Screen callbacks of the roaming optimisation page. */
interface RoamOptimizeView : LoadingView {
    /** id of the stored configuration, or -1 when saving failed. */
    fun onSaveResult(id: Int)

    fun onSimpleRoamConfig(roamConfig: RoamConfig)

    fun onProfessionalRoamConfig(roamConfig: RoamConfig)

    fun onSceneSaved(scene: String)

    /**
     * Called after a custom scene is deleted, with the deleted name.
     */
    fun onSceneSelected(scene: String)

    fun onSaveFailed(reason: Int)

    fun onDeleteFailed(reason: Int)

    /**
     * Receives the failure code of the common scenes request; the other loads report through
     * onRequestFailed.
     */
    fun onCommonScenesFailed(scene: Int)

    fun onSceneInfo(sceneBean: SceneBean)

    fun onCommonScenes(scenes: Collection<CommonSceneResponse.CommonScene>)

    /**
     * Shared failure callback for both roam config loads and the project scene load.
     */
    fun onRequestFailed(i: Int)
}
