/*
 * loadDevices first asks whether an upgrade is in progress. When none runs, or the call comes from
 * the appointment flow, it loads the upgradable devices instead. That load rebuilds meshIds, which
 * upgradeDevices reads to attach each serial number's mesh id; without a prior load, every mesh_id
 * sent is null. After an immediate upgrade is accepted, loadDevices(false) runs again so the
 * screen can switch to the progress list.
 */
package mvp

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.AppointUpgradeBody
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean
import com.renrorex.ims.network.bean.router.RouterUpgradeBody
import com.renrorex.ims.network.bean.router.UpgradeDesBean
import com.renrorex.ims.network.bean.router.UpgradingBean
import network.ApiCallback

/**
 * Loads the devices with new firmware (or, while an upgrade runs, its progress), upgrades chosen
 * devices now or at an appointed time.
 */
class RouterUpgradePresenter(view: RouterUpgradeView) : BasePresenter<RouterUpgradeView>() {
    /** Mesh id of each listed device by SN, from the last load. */
    private val meshIds = HashMap<String, String?>()

    init {
        attachView(view)
    }

    /** A running upgrade shows its progress; otherwise the devices that can be upgraded. */
    fun loadDevices(fromAppoint: Boolean) {
        mRequestManager.getUpgradingList(object : ApiCallback<UpgradingBean>() {
            override fun onSuccess(result: UpgradingBean) {
                // The progress list is shown only when is_upgrading is 1 and fromAppoint is false.
                // For example, with fromAppoint true the device list loads even while an upgrade
                // runs.
                if (result.is_upgrading == 1 && !fromAppoint) view?.showUpgradingList(result) else loadUpgradeInfo()
            }

            // A failed progress query is not reported; the code moves on to the device list as if
            // no upgrade were running.
            override fun onFailure(code: Int) {
                loadUpgradeInfo()
            }
        })
    }

    private fun loadUpgradeInfo() {
        mRequestManager.getNetworkUpgradeList2(object : ApiCallback<NetworkUpgradeInfoBean>() {
            override fun onSuccess(result: NetworkUpgradeInfoBean) {
                // The map is cleared first so that devices missing from the newest answer lose
                // their stale mesh id; a null result or devlist adds nothing.
                meshIds.clear()
                result.result?.forEach { list -> list.devlist?.forEach { meshIds[it.sn] = it.mesh_id } }
                view?.showUpgradeInfo(result)
            }

            override fun onFailure(code: Int) {
                view?.onLoadFailed(code)
            }
        })
    }

    /** Fetches the new firmware's description for one device. */
    fun upgradeDevice(sn: String, meshId: String?, devMode: String?) {
        mRequestManager.getUpgradeDescription2(sn, meshId, object : ApiCallback<UpgradeDesBean>() {
            override fun onSuccess(result: UpgradeDesBean) {
                view?.showUpgradeDesc(result, devMode.orEmpty())
            }

            override fun onFailure(code: Int) {
                view?.onUpgradeFailed(code)
            }
        })
    }

    fun upgradeDevices(sns: List<String>) {
        // An SN absent from meshIds gets a null mesh_id, because HashMap get returns null for a
        // missing key.
        val list = sns.map { sn -> RouterUpgradeBody.SnInfoBean().apply { this.sn = sn; mesh_id = meshIds[sn] } }
        mRequestManager.upgradeDevices(list, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                loadDevices(false)
            }

            override fun onFailure(code: Int) {
                view?.onUpgradeFailed(code)
            }
        })
    }

    fun appointUpgrade(body: AppointUpgradeBody) {
        mRequestManager.orderUpgrade2(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.onAppointSuccess()
            }

            override fun onFailure(code: Int) {
                view?.onAppointFailed(code)
            }
        })
    }
}
