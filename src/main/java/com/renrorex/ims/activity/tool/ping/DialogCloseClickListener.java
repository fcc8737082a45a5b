/*
 * Dialog click listener that dismisses the DialogPlus dialog only when the clicked view has the
 * btn_close id, and ignores clicks on any other view. showTip attaches it to the saved-path
 * dialog.
 */
package com.renrorex.ims.activity.tool.ping;

import android.view.View;

import com.renrorex.ims.R;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

class DialogCloseClickListener implements OnClickListener {

    private final PingResultActivity activity;

    DialogCloseClickListener(final PingResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogPlus dialogBuilder, View v) {
        if(v.getId()== R.id.btn_close){
            dialogBuilder.dismiss();
        }
    }
}
