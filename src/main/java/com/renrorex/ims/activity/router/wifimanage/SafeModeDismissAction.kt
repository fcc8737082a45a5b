/*
 * Ignores the dialog passed to it and dismisses the one captured at construction.
 */
package com.renrorex.ims.activity.router.wifimanage

import com.renrorex.ims.widget.SelectDialog

internal class SafeModeDismissAction(private val dialog: SelectDialog): (SelectDialog) -> Unit {
    override operator fun invoke(selectDialog: SelectDialog) {
        dialog.dismissDialog()
    }
}
