/*
 * Serves as the click listener for RFChoiceActivity's two toolbar buttons. Back goes through the
 * back-press dispatcher. The menu action returns the radio list as RESULT_OK under the same
 * radioList key it arrived with, then finishes the activity.
 */
package com.renrorex.ims.activity.mesh.wireless

import android.app.Activity
import android.content.Intent
import android.view.View
import databinding.ActivityRfChoiceBinding
import java.io.Serializable

class ToolbarClickHandler(private val binding: ActivityRfChoiceBinding, private val activity: RFChoiceActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        when (view) {
            binding.toolbar.btnBack -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }

            binding.toolbar.tvMenu -> {
                val intent = Intent()
                intent.putExtra("radioList", activity.radioList as Serializable?)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
