/*
 * Save and device-polling callbacks, without the channel callbacks WorkModeView has.
 */
package workmode

import com.renrorex.ims.base.LoadingView

interface WorkModeSimpleView : LoadingView {
    fun onSaveError(error: Int)
    fun onPollTimeout()
    fun onDeviceOnline()
    fun setSuccess()

}
