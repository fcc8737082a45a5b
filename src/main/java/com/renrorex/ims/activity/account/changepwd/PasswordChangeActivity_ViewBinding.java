package com.renrorex.ims.activity.account.changepwd;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * Binds the title-bar back button of the first layout to the activity. The screen then shows its
 * view-binding layout, so no click is bound here.
 */
public class PasswordChangeActivity_ViewBinding implements Unbinder {
    private PasswordChangeActivity target;

    public PasswordChangeActivity_ViewBinding(PasswordChangeActivity target, View source) {
        this.target = target;

        target.mButtonBack = Utils.findRequiredViewAsType(source, R.id.bt_bind_wechat_gobacck, "field 'mButtonBack'", ImageButton.class);
    }

    @Override
    public void unbind() {
        PasswordChangeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mButtonBack = null;
    }
}
