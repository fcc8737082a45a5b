/*
 * Styles the placeholder item views of the skeleton list. It is a function object called once per
 * view and switches on the view id: it sizes the iv_turn_on icon to 24 dp, sets the status
 * indicator color to 0 and puts a fixed text in the name. Views with any other id are left
 * unchanged.
 */
package com.renrorex.ims.activity.router.led

import android.view.View
import android.widget.TextView
import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.widget.IndicatorConstraintLayout

object ItemViewStyler : (View) -> Unit {
        override fun invoke(view: View) {
            when (view.id) {
                R.id.iv_turn_on -> {
                    val layoutParams = view.layoutParams
                    val s = RenrorexApplication.getInstance().resources.displayMetrics.density
                    // Adding 0.5 before toInt rounds to the nearest pixel; at density 1.33, 24 ×
                    // 1.33 = 31.92, plus 0.5 gives 32.42, so the icon is 32 px square.
                    layoutParams.width = (24 * s + 0.5f).toInt()
                    layoutParams.height = (24 * s + 0.5f).toInt()
                }
                R.id.inc_status -> {
                    (view as IndicatorConstraintLayout).indicatorColor = 0
                }
                R.id.tv_name -> {
                    (view as TextView).text = "根据viewId获取并设置item的名称"
                }
            }
        }
    }
