/*
 * Declares the callbacks a screen implements, on top of LoadingView, to receive the results of
 * maintenance-list, optimization, result-log, time-rule and scene requests. Most failures are
 * delivered as an integer code; showMessage and showError carry text instead.
 */
package com.renrorex.ims.activity.router.wirelessopt

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.CommonSceneResponse
import com.renrorex.ims.network.bean.ResultLog
import com.renrorex.ims.network.bean.TimeRuleResp
import com.renrorex.ims.network.bean.project.SceneBean
import com.renrorex.ims.network.bean.response.MaintainListResp

interface OptRecordView : LoadingView {
    fun onMaintainList(resp: MaintainListResp?)

    fun onOptimizeFailed(code: Int)

    fun showResultLogs(logs: List<ResultLog>)

    fun onSaveFailed(code: Int)

    fun onTimeRuleFailed(code: Int)

    fun showTimeRule(rule: TimeRuleResp?)

    fun showScene(scene: SceneBean)

    fun showCommonScenes(scenes: Collection<CommonSceneResponse.CommonScene>)

    fun onSceneFailed(code: Int)

    fun showMessage(message: String)

    fun onResultLogsFailed(code: Int)

    fun showError(message: String)

    fun onOptimizeStateChanged(enabled: Boolean)
}
