package presenter

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.PlanDetailResponse

interface ProgrammeDetailView : LoadingView {
    fun showPlanDetail(data: PlanDetailResponse.PlanDetail)

    /** Loading or saving the plan failed with this code. */
    fun onRequestFailed(errCode: Int)

    /** The plan was saved. */
    fun setSuccess()
}
