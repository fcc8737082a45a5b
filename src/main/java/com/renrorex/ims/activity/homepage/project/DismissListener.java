/*
 * Clears ProjectManageFragment.imageDialogOpen whenever the dialog it listens to is dismissed, so
 * the screenshot-share menu entry can open a new dialog.
 */
package com.renrorex.ims.activity.homepage.project;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final ProjectManageFragment owner;

    DismissListener(ProjectManageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.imageDialogOpen = false;
    }
}
