/*
 * Callbacks through which the wireless optimisation presenter hands each request's outcome to the
 * page. Most requests pair a success callback with an error one that carries the code, but the
 * device list and the time rule report failure by passing null instead.
 */
package com.renrorex.ims.activity.router.wirelessopt

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.CommonSceneResponse
import com.renrorex.ims.network.bean.ResultLog
import com.renrorex.ims.network.bean.TimeRuleResp
import com.renrorex.ims.network.bean.project.SceneBean
import com.renrorex.ims.network.bean.response.MaintainListResp

/** Screen callbacks of the wireless optimisation page. */
interface WirelessOptView : LoadingView {
    /**
     * Gets an empty collection when the response carries no data, so it is never null.
     */
    fun onSceneList(sceneList: Collection<CommonSceneResponse.CommonScene>)

    fun onSceneListError(code: Int)

    fun onSceneBean(sceneBean: SceneBean)

    fun onSceneAdded(sceneName: String)

    fun onAddSceneFailed(code: Int)

    fun onSceneDeleted(scene: String)

    fun onDeleteSceneFailed(code: Int)

    /**
     * Null when the device list request failed.
     */
    fun onDevList(resp: MaintainListResp?)

    fun onLogList(logs: List<ResultLog>)

    /**
     * Null when the time rule request failed.
     */
    fun onTimeRule(data: TimeRuleResp?)

    fun onOptimizeResult(success: Boolean)

    /** 1 while an optimisation runs, 0 when none does. */
    fun onOptimizeStatus(status: Int)

    fun onOptimizeStatusError(code: Int)
}
