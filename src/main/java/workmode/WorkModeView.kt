/*
 * Callbacks WorkModePresenter reports to: channel info or channel error, the save result, and the
 * device polling outcome.
 */
package workmode

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.RadioChannelBean

interface WorkModeView : LoadingView {
    fun showChannelInfo(radioChannelBean: RadioChannelBean?)
    fun onChannelError(error: Int)
    fun onSaveError(error: Int)
    fun onPollTimeout()
    fun onDeviceOnline()
    fun setSuccess()

}
