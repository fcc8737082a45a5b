/*
 * Binds the project toolbar ConstraintLayout into the activity's field when constructed and clears
 * it in unbind; no click listeners are set.
 */
package com.renrorex.ims.activity.router;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class RouterMainActivity_ViewBinding implements Unbinder {
    private RouterMainActivity target;

    public RouterMainActivity_ViewBinding(RouterMainActivity target, View source) {
        this.target = target;

        // Fails at bind time when the layout lacks cl_project_toolBar.
        target.mClProjectToolBar = Utils.findRequiredViewAsType(source, R.id.cl_project_toolBar, "field 'mClProjectToolBar'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        RouterMainActivity target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClProjectToolBar = null;
    }
}
