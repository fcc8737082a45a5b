/*
 * Builds the content view for the diagram tip dialog. It inflates DialogTipBinding, shows textTip,
 * layoutUp and llPoe, and hides layoutSpeed, layoutSfp and llPoeDis. The confirm button dismisses
 * the dialog that was passed in.
 */
package com.renrorex.ims.activity.monitor

import android.app.Dialog
import android.view.View
import databinding.DialogTipBinding
import app.util.setGone
import app.util.setVisible

internal class TipDialogFactory(
    private val activity: MonitorDetailActivity
) : Function1<Dialog, View> {
    override fun invoke(dialog: Dialog): View {
        val dialogTipBinding = DialogTipBinding.inflate(activity.layoutInflater).also {
            it.textTip.setVisible()
            it.layoutSpeed.setGone()
            it.layoutUp.setVisible()
            it.layoutSfp.setGone()
            it.llPoe.setVisible()
            it.llPoeDis.setGone()
            it.confirmButton.setOnClickListener { dialog.dismiss() }
        }
        return dialogTipBinding.root
    }
}
