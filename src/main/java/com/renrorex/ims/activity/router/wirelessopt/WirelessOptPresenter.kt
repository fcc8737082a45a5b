package com.renrorex.ims.activity.router.wirelessopt

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.CommonSceneResponse
import com.renrorex.ims.network.bean.ModifyProjectInfo
import com.renrorex.ims.network.bean.OptimizeBody
import com.renrorex.ims.network.bean.project.SceneBean
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.response.OptimizeStatusBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.db.RealmManager
import network.ApiCallback
import network.NetworkCallHelper
import java.util.concurrent.TimeUnit

/**
 * Loads the project's scenes, devices, schedule and records for the optimisation page, edits the
 * custom scenes and starts a run; while a run is reported, its status is polled every 3 s.
 */
class WirelessOptPresenter(view: WirelessOptView) : BasePresenter<WirelessOptView>() {
    private var polling: Disposable? = null

    init {
        attachView(view)
    }

    /** The project's own scene settings (custom scenes and icons). */
    fun reload() {
        mRequestManager.getProjectScenes(object : ApiCallback<SceneBean>() {
            override fun onSuccess(result: SceneBean) {
                view?.onSceneBean(result)
            }

            override fun onFailure(code: Int) {}
        })
    }

    /** The common scenes offered in the grid. */
    fun reloadScene() {
        mRequestManager.getCommonScenes2(object : ApiCallback<CommonSceneResponse>() {
            override fun onSuccess(result: CommonSceneResponse) {
                view?.onSceneList(result.data ?: ArrayList())
            }

            override fun onFailure(code: Int) {
                view?.onSceneListError(code)
            }
        })
    }

    /** Devices, schedule, records and the run status of the project. */
    fun reloadProject() {
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(result: MaintainListResp) {
                view?.onDevList(result)
            }

            override fun onFailure(code: Int) {
                view?.onDevList(null)
            }
        })
        NetworkCallHelper.instance.request({ getOptimizeTimeRule() }, { view?.onTimeRule(it) }, { view?.onTimeRule(null) })
        NetworkCallHelper.instance.request({ getResultLogs() }, { view?.onLogList(it.list) }, {})
        queryStatus()
    }

    fun addCustomScene(sceneName: String) {
        mRequestManager.editProjectScene2(1, sceneName, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.onSceneAdded(sceneName)
            }

            override fun onFailure(code: Int) {
                view?.onAddSceneFailed(code)
            }
        })
    }

    /** Deletes the custom scene chosen in the tag list. */
    fun selectScene(sceneName: String) {
        mRequestManager.editProjectScene2(2, sceneName, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.onSceneDeleted(sceneName)
            }

            override fun onFailure(code: Int) {
                view?.onDeleteSceneFailed(code)
            }
        })
    }

    /** Stores the project's scene, then starts the run and polls its status. */
    fun optimize(body: OptimizeBody, info: ModifyProjectInfo) {
        NetworkCallHelper.instance.request({ modifyProjectInfo(info) }, {
            RealmManager.getInstance().updateProjectTypeAsync(info.id, info.type, info.type_flag)
            NetworkCallHelper.instance.request({ startAiOptimize(body) }, {
                view?.onOptimizeResult(true)
                startPolling()
            }, { view?.onOptimizeResult(false) })
        }, { view?.onOptimizeResult(false) })
    }

    /** Stops polling the run status. */
    fun cancelOptimize() {
        polling?.dispose()
        polling = null
    }

    private fun startPolling() {
        cancelOptimize()
        polling = Observable.interval(0, 3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { queryStatus() }
    }

    private fun queryStatus() {
        mRequestManager.getOptimizeStatus(object : ApiCallback<OptimizeStatusBean>() {
            override fun onSuccess(result: OptimizeStatusBean) {
                // a run polled to its end has left its record: the page shows it as the last run
                if (result.status == 0 && polling != null) {
                    NetworkCallHelper.instance.request({ getResultLogs() }, { view?.onLogList(it.list) }, {})
                }
                if (result.status != 0 && polling == null) {
                    startPolling()
                }
                view?.onOptimizeStatus(result.status)
            }

            override fun onFailure(code: Int) {
                view?.onOptimizeStatusError(code)
            }
        })
    }

    override fun detachView() {
        cancelOptimize()
        super.detachView()
    }
}
