/*
 * Callbacks a move screen receives when a move request succeeds.
 */
package com.renrorex.ims.activity.cloudscan.move

import com.renrorex.ims.base.LoadingView

interface MoveDeviceView: LoadingView {

    fun onMoveAccountSuccess()

    fun onMoveProjectSuccess()

}
