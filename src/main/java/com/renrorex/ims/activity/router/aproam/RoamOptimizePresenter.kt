/*
 * Issues this page's requests and hands each result to the attached view. onResume starts four
 * independent loads, and their callbacks may arrive in any order. The scene edits report back by
 * name, and saveRoamConfig chains two writes. Every callback goes through view?., so a result that
 * arrives while view is null is dropped.
 */
package com.renrorex.ims.activity.router.aproam

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.CommonSceneResponse
import com.renrorex.ims.network.bean.ModifyProjectInfo
import com.renrorex.ims.network.bean.RoamingBean
import com.renrorex.ims.network.bean.project.SceneBean
import app.db.RealmManager
import network.ApiCallback
import network.NetworkCallHelper

/**
 * Loads the roam settings (simple mode 1, professional mode 2) and the scenes each time the page
 * resumes, edits custom scenes and stores the project scene with the roam settings.
 */
class RoamOptimizePresenter(view: RoamOptimizeView) : BasePresenter<RoamOptimizeView>() {
    /**
     * Attaching in the constructor means the view is set before any request can start.
     */
    init {
        attachView(view)
    }

    override fun onResume() {
        // Both config loads and getSceneInfo report failure through onRequestFailed, so the view
        // gets only a code and cannot tell which load failed.
        NetworkCallHelper.instance.request({ getRoamConfig(1) }, { view?.onSimpleRoamConfig(it) }, { view?.onRequestFailed(it) })
        NetworkCallHelper.instance.request({ getRoamConfig(2) }, { view?.onProfessionalRoamConfig(it) }, { view?.onRequestFailed(it) })
        mRequestManager.getCommonScenes2(object : ApiCallback<CommonSceneResponse>() {
            override fun onSuccess(result: CommonSceneResponse) {
                // Null data becomes an empty list, so onCommonScenes never receives null.
                view?.onCommonScenes(result.data ?: ArrayList())
            }

            override fun onFailure(code: Int) {
                view?.onCommonScenesFailed(code)
            }
        })
        getSceneInfo()
    }

    /**
     * Public so the view can reload scenes on its own, outside onResume.
     */
    fun getSceneInfo() {
        mRequestManager.getProjectScenes(object : ApiCallback<SceneBean>() {
            override fun onSuccess(result: SceneBean) {
                view?.onSceneInfo(result)
            }

            override fun onFailure(code: Int) {
                view?.onRequestFailed(code)
            }
        })
    }

    fun addCustomScene(name: String) {
        // The same request as deleteCustomScene, with 1 in place of 2.
        mRequestManager.editProjectScene2(1, name, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                // The name passed back is the one requested, not a value read from the response.
                view?.onSceneSaved(name)
            }

            override fun onFailure(code: Int) {
                view?.onSaveFailed(code)
            }
        })
    }

    fun deleteCustomScene(name: String) {
        mRequestManager.editProjectScene2(2, name, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                // On success the deleted name goes to onSceneSelected.
                view?.onSceneSelected(name)
            }

            override fun onFailure(code: Int) {
                view?.onDeleteFailed(code)
            }
        })
    }

    /**
     * Writes the project info first and the roam config only after the server accepts it, so
     * failure at either step gives onSaveResult(-1).
     */
    fun saveRoamConfig(roaming: RoamingBean, info: ModifyProjectInfo) {
        NetworkCallHelper.instance.request({ modifyProjectInfo(info) }, {
            // Updates the local Realm copy without waiting for it to finish, and only after the
            // project info write succeeded.
            RealmManager.getInstance().updateProjectTypeAsync(info.id, info.type, info.type_flag)
            // If this second request fails, the project info change from the first one stays in
            // place.
            NetworkCallHelper.instance.request({ setRoamConfig(roaming) }, { view?.onSaveResult(it.data) }, { view?.onSaveResult(-1) })
        }, { view?.onSaveResult(-1) })
    }
}
