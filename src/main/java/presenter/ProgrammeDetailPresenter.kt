/*
 * Fetches one plan's detail and submits edits to it through the shared request manager, reporting
 * each outcome to the ProgrammeDetailView attached at construction. Every callback first checks
 * that the view is still attached, so a reply that arrives after the screen has detached is
 * dropped.
 */
package presenter

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.EditPlanBody
import com.renrorex.ims.network.bean.PlanDetailResponse
import network.ApiCallback

/** Loads one plan and saves the edits made to it. */
class ProgrammeDetailPresenter(mView: ProgrammeDetailView) : BasePresenter<ProgrammeDetailView>() {

    init {
        attachView(mView)
    }

    fun loadPlanDetail(uuid: String) {
        mRequestManager.getPlanDetail2(uuid, object : ApiCallback<PlanDetailResponse>() {
            override fun onSuccess(response: PlanDetailResponse?) {
                if (!isAttachView()) return
                val data = response?.data
                // A success whose body carries no data is reported as a failure with code -1,
                // through the same callback a network error uses.
                if (data != null) view.showPlanDetail(data) else view.onRequestFailed(-1)
            }

            override fun onFailure(code: Int) {
                if (isAttachView()) view.onRequestFailed(code)
            }
        })
    }

    fun submitPlan(body: EditPlanBody) {
        mRequestManager.editPlan2(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                if (isAttachView()) view.setSuccess()
            }

            override fun onFailure(code: Int) {
                if (isAttachView()) view.onRequestFailed(code)
            }
        })
    }
}
