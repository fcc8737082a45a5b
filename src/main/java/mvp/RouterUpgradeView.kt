package mvp

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean
import com.renrorex.ims.network.bean.router.UpgradeDesBean
import com.renrorex.ims.network.bean.router.UpgradingBean

/** Screen callbacks of the project firmware upgrade page. */
interface RouterUpgradeView : LoadingView {
    fun showUpgradeInfo(data: NetworkUpgradeInfoBean)

    fun showUpgradingList(data: UpgradingBean)

    fun onLoadFailed(errCode: Int)

    /** The new firmware of one device; [version] is the title the dialog shows (the model). */
    fun showUpgradeDesc(data: UpgradeDesBean?, version: String)

    fun onUpgradeFailed(errCode: Int)

    fun onAppointSuccess()

    fun onAppointFailed(errCode: Int)
}
