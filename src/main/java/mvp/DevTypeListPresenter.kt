/*
 * Sends five independent cloud requests for the device-type list screen and passes each result to
 * DevTypeListView: the maintenance list, project sort data, the display record save, batch remarks
 * and node removal. Each request has its own ApiCallback and no state is kept between calls, so
 * they can be made in any order. Callbacks use view?., so an answer that arrives after the view is
 * gone is dropped.
 */
package mvp

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.BatchRemarkBody
import com.renrorex.ims.network.bean.project.DeviceRecordResult
import com.renrorex.ims.network.bean.project.ProjectSortData
import com.renrorex.ims.network.bean.request.NodeRemoveBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import network.ApiCallback

/** Loads and changes the devices of one type in the current project. */
class DevTypeListPresenter(view: DevTypeListView) : BasePresenter<DevTypeListView>() {
    init {
        attachView(view)
    }

    fun getMaintainList() {
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(result: MaintainListResp) {
                view?.onMaintainList(result)
            }

            override fun onFailure(code: Int) {
                view?.showFail()
            }
        })
    }

    /**
     * A failed load still reaches the view as onProjectSortData(null), so the screen hears both
     * outcomes through one callback and must handle null.
     */
    fun getProjectSortData() {
        mRequestManager.getProjectSort(object : ApiCallback<ProjectSortData>() {
            override fun onSuccess(result: ProjectSortData) {
                view?.onProjectSortData(result)
            }

            override fun onFailure(code: Int) {
                view?.onProjectSortData(null)
            }
        })
    }

    /** Stores the list's display record; a null record is not sent. */
    fun saveDeviceRecord(result: DeviceRecordResult?) {
        if (result == null) return
        mRequestManager.setDeviceListRecord2(result, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(data: BaseResponse) {
                view?.onDeviceRecordUpdated()
            }

            // A failed save is dropped without a callback, so the view is told only when the
            // record was stored.
            override fun onFailure(code: Int) {}
        })
    }

    /**
     * Both outcomes land in onBatchRemarkResult and are told apart only by the flag; the failure
     * code is not passed on.
     */
    fun batchRemark(body: BatchRemarkBody) {
        mRequestManager.batchRemarks(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(data: BaseResponse) {
                view?.onBatchRemarkResult(true)
            }

            override fun onFailure(code: Int) {
                view?.onBatchRemarkResult(false)
            }
        })
    }

    fun removeNodes(body: NodeRemoveBody) {
        mRequestManager.removeDeviceNode(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(data: BaseResponse) {
                view?.onRemoveSuccess()
            }

            override fun onFailure(code: Int) {
                view?.onRequestFailed()
            }
        })
    }
}
