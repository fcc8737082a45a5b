package com.renrorex.ims.activity.tool.bridge.ptps

import com.renrorex.ims.network.bean.bridge.PtpsBean

/** What PtpsStepPresenter reports to the point-to-multipoint sizing steps. */
interface IPtpsStep {
    fun showChoice(ptpsBean: PtpsBean)

    fun showFail()
}
