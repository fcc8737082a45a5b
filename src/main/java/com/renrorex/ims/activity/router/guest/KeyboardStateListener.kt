package com.renrorex.ims.activity.router.guest

import app.util.KeyboardListener
import databinding.ActivityGuestBinding

/** When the soft keyboard closes, the guest page's inputs give up focus. */
class KeyboardStateListener(
    private val binding: ActivityGuestBinding,
    private val activity: GuestNetworkActivity
) : KeyboardListener {
    override fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) activity.currentFocus?.clearFocus()
    }
}
