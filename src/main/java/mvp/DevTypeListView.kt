/*
 * Receives what DevTypeListPresenter delivers: showFail follows a failed maintenance-list load,
 * onRequestFailed follows a failed node removal, and onProjectSortData also receives null when the
 * sort request fails.
 */
package mvp

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.project.ProjectSortData
import com.renrorex.ims.network.bean.response.MaintainListResp

/** Screen callbacks of the device list for one device type. */
interface DevTypeListView : LoadingView {
    fun onMaintainList(maintainListResp: MaintainListResp)

    fun showFail()

    fun onRequestFailed()

    fun onProjectSortData(projectSortData: ProjectSortData?)

    fun onDeviceRecordUpdated()

    fun onBatchRemarkResult(success: Boolean)

    fun onRemoveSuccess()
}
