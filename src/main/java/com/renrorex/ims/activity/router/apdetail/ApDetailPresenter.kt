/*
 * Drives the AP detail screen by calling the cloud request manager and passing each result or
 * failure code to the attached view. getApDetail is the main load: after the given delay it starts
 * the detail and remote web link requests together. Only a successful detail then starts the
 * maintain entry and supported functions requests. getMaintainStatus, getUpgradeInfo and
 * setLedStatus read the sn kept by initDevice, so initDevice must run first; the other calls take
 * the sn as an argument. Refresh, upgrade and reboot report success by reloading state, not
 * through a success callback.
 */
package com.renrorex.ims.activity.router.apdetail

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.FuncSupportResp
import com.renrorex.ims.network.bean.NewDevWirelessCfg
import com.renrorex.ims.network.bean.ProjectInfoBody
import com.renrorex.ims.network.bean.RemotePasswordResponse
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody
import com.renrorex.ims.network.bean.mesh.RemoteWebBean
import com.renrorex.ims.network.bean.request.NodeRemoveBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.network.bean.router.RouterUpgradeBody
import com.renrorex.ims.network.bean.router.UpgradeDesBean
import app.db.AppPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import network.ApiCallback
import java.util.concurrent.TimeUnit

/** Loads and changes one AP through the cloud; every result goes to the attached view only. */
class ApDetailPresenter(view: ApDetailView) : BasePresenter<ApDetailView>() {
    private var sn: String? = null
    private var mode: String? = null

    init {
        attachView(view)
    }

    fun initDevice(sn: String?, mode: String?) {
        this.sn = sn
        this.mode = mode
    }

    /** The device's detail after delayMs (then its maintain entry and functions), and its remote web link. */
    fun getApDetail(sn: String?, delayMs: Long) {
        val body = ProjectInfoBody(sn, null)
        body.id = AppPreferences.getProjectId()
        // Both id and project_id carry the current project id from preferences.
        body.project_id = AppPreferences.getProjectId()
        // The timer emits once after delayMs, and the block runs on the main thread; refreshDevice
        // passes 0, so both requests start right away.
        Observable.timer(delayMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            mRequestManager.getRouterInfo2(body, object : ApiCallback<RouterInfoBean>(true) {
                override fun onSuccess(result: RouterInfoBean) {
                    // The detail goes to the view before onLoadFinished. The maintain and function
                    // requests start only here, so a failed detail load leaves them unrequested.
                    view?.onApDetailResult(result)
                    view?.onLoadFinished()
                    getMaintainStatus()
                    mRequestManager.getFuncSupport(sn, object : ApiCallback<FuncSupportResp>(true) {
                        override fun onSuccess(result: FuncSupportResp) {
                            view?.onFuncSupportResult(result)
                        }

                        // A failed function lookup is not passed to the view.
                        override fun onFailure(code: Int) {
                        }
                    })
                }

                override fun onFailure(code: Int) {
                    view?.onApDetailFailed(code)
                }
            })
            // Started alongside the detail request, not after it, so the two results can reach the
            // view in either order.
            mRequestManager.getRemoteWebUrl2(sn, 0, object : ApiCallback<RemoteWebBean>(true) {
                override fun onSuccess(result: RemoteWebBean) {
                    view?.onRemoteWebResult(result)
                }

                override fun onFailure(code: Int) {
                    view?.onRemoteWebFailed(code)
                }
            })
        }
    }

    /** The maintain entry of this AP (status, reboot and upgrade state). */
    fun getMaintainStatus() {
        // The whole maintain list is fetched and searched for the stored sn; if no entry matches,
        // nothing reaches the view.
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>(true) {
            override fun onSuccess(result: MaintainListResp) {
                val bean = find(result.result, sn) ?: return
                view?.onMaintainStatusResult(bean)
            }

            override fun onFailure(code: Int) {
            }
        })
    }

    /**
     * Depth-first search: each entry is checked before its child_nodes, and the first match in
     * that order wins. With a parent A whose child is B, and a later sibling C, a search for C
     * visits A, then B, then C. A null list or no match gives null.
     */
    private fun find(list: List<MaintainListResp.MaintainBean>?, sn: String?): MaintainListResp.MaintainBean? {
        list?.forEach {
            if (it.sn == sn) return it
            find(it.child_nodes, sn)?.let { child -> return child }
        }
        return null
    }

    /**
     * On success the detail is reloaded with delay 0 for the sn given here; failures go to
     * onActionFailed.
     */
    fun refreshDevice(sn: String) {
        mRequestManager.doRefreshConfig(null, sn, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                getApDetail(sn, 0)
            }

            override fun onFailure(code: Int) {
                view?.onActionFailed(code)
            }
        })
    }

    /**
     * Uses the stored sn; the second argument is sent as null.
     */
    fun getUpgradeInfo() {
        mRequestManager.getUpgradeDescription2(sn, null, object : ApiCallback<UpgradeDesBean>(true) {
            override fun onSuccess(result: UpgradeDesBean) {
                view?.onUpgradeInfoResult(result)
            }

            override fun onFailure(code: Int) {
                view?.onUpgradeRequestFailed(code)
            }
        })
    }

    /**
     * The view learns of success only through the reloaded maintain entry.
     */
    fun upgradeDevice(list: List<RouterUpgradeBody.SnInfoBean>) {
        mRequestManager.upgradeDevices(list, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                getMaintainStatus()
            }

            override fun onFailure(code: Int) {
                view?.onUpgradeFailed(code)
            }
        })
    }

    /**
     * The body carries the project id and one sn and meshId pair. As with an upgrade, success only
     * triggers getMaintainStatus.
     */
    fun rebootDevice(sn: String?, meshId: String?) {
        val body = MeshMaintainBody()
        body.projectid = AppPreferences.getProjectId()
        body.addSnInfoList(sn, meshId)
        mRequestManager.rebootDeviceNode2(body, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                getMaintainStatus()
            }

            override fun onFailure(code: Int) {
                view?.onRebootFailed(code)
            }
        })
    }

    /**
     * Success is reported with no data; failures share onActionFailed with refresh and the LED.
     */
    fun removeNode(body: NodeRemoveBody) {
        mRequestManager.removeDeviceNode(body, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                view?.onRemoveNodeSuccess()
            }

            override fun onFailure(code: Int) {
                view?.onActionFailed(code)
            }
        })
    }

    fun setDeviceName(name: String, sn: String?) {
        mRequestManager.setDeviceName(name, sn, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                // The view gets back the name that was sent, not one read from the server.
                view?.onSetNameSuccess(name)
            }

            override fun onFailure(code: Int) {
                view?.onSetNameFailed(code)
            }
        })
    }

    /** light 1 turns the LED on, 0 off. */
    fun setLedStatus(light: Int) {
        // Uses the stored sn. Any light other than 1 is reported to the view as off, so 0 gives
        // false.
        mRequestManager.setApLight(sn, light, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                view?.onLightResult(light == 1)
            }

            override fun onFailure(code: Int) {
                view?.onActionFailed(code)
            }
        })
    }

    /** type 1 opens the remote web link, 2 closes it; the view gets the type back. */
    fun setRemoteWeb(sn: String, isDirectConn: Int, account: String?, password: String, type: Int) {
        mRequestManager.setRemoteWeb(sn, isDirectConn, account, password, type, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                view?.onSetRemoteWebResult(type)
            }

            override fun onFailure(code: Int) {
                view?.onSetRemoteWebFailed(code)
            }
        })
    }

    fun getRemotePassword(body: ProjectInfoBody) {
        // Only the body's sn is used; a null sn is sent as an empty string.
        mRequestManager.getRemotePassword2(body.sn ?: "", object : ApiCallback<RemotePasswordResponse>(true) {
            override fun onSuccess(result: RemotePasswordResponse) {
                view?.onRemotePasswordResult(result)
            }

            override fun onFailure(code: Int) {
                view?.onRemotePasswordFailed(code)
            }
        })
    }

    fun getWirelessConfig(sn: String, mode: String) {
        // The list type is always "ap", and failures are not passed to the view.
        mRequestManager.getDeviceWifiList(sn, mode, "ap", null, object : ApiCallback<NewDevWirelessCfg>(true) {
            override fun onSuccess(result: NewDevWirelessCfg) {
                view?.onWirelessConfigResult(result)
            }

            override fun onFailure(code: Int) {
            }
        })
    }

    fun trackEvent(key: String) {
        // Both outcomes are ignored.
        mRequestManager.setBury2(key, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
            }

            override fun onFailure(code: Int) {
            }
        })
    }
}
