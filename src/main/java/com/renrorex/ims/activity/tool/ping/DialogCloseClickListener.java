package com.renrorex.ims.activity.tool.ping;

import android.view.View;

import com.renrorex.ims.R;

import dialog.DialogBuilder;
import dialog.DialogClickListener;

/**
 * Dismisses the dialog only for btn_close. Any other click inside the dialog is ignored.
 */
class DialogCloseClickListener implements DialogClickListener {

    private final PingResultActivity activity;

    DialogCloseClickListener(final PingResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogBuilder dialogBuilder, View v) {
        if(v.getId()== R.id.btn_close){
            dialogBuilder.dismiss();
        }
    }
}
