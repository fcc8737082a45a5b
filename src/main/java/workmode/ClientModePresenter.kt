package workmode

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.RadioChannelBean
import com.renrorex.ims.network.bean.WorkModeBody

/**
 * Saves client mode and then waits for the device to come back online, through WorkModePresenter.
 */
class ClientModePresenter(view: WorkModeSimpleView) : BasePresenter<WorkModeSimpleView>() {

    private val workMode = WorkModePresenter(object : WorkModeView, com.renrorex.ims.base.LoadingView by view {
        override fun showChannelInfo(radioChannelBean: RadioChannelBean?) {}
        override fun onChannelError(error: Int) {}
        override fun onSaveError(error: Int) = view.onSaveError(error)
        override fun onPollTimeout() = view.onPollTimeout()
        override fun onDeviceOnline() = view.onDeviceOnline()
        override fun setSuccess() = view.setSuccess()
    })

    init {
        attachView(view)
    }

    override fun detachView() {
        super.detachView()
        workMode.detachView()
    }

    fun setWorkMode(body: WorkModeBody) = workMode.saveWorkMode(body)

    /** Polls every 3 s until the device is online, for at most three minutes. */
    fun checkDeviceOnline(sn: String) = workMode.pollDeviceStatus(sn)
}
