/*
 * Hides the page's bottom layout as soon as the keyboard shows, and shows it again through the
 * activity's delayAction(50) once the keyboard hides; the height argument is unused.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.view.View
import databinding.ActivityWifiEditBinding
import app.util.ActivityLifecycleHelper

internal class KeyBoardVisibilityListener(
    private val binding: ActivityWifiEditBinding,
    private val activity: WifiEditNewActivity
): ActivityLifecycleHelper.KeyBoardListener {
    override fun keyBoardHide(height: Int) {
        activity.delayAction(50){
            binding.layoutBottom.setVisibility(View.VISIBLE)
        }
    }
    override fun keyBoardShow(height: Int) {
        binding.layoutBottom.visibility = View.GONE
    }

}
