/*
 * Looks up the required toolbar view in the given source view and stores it in the activity's
 * mClProjectToolBar; unbind clears that field and the stored target.
 */
package com.renrorex.ims.activity.mesh.projectmanage;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class MeshMainActivity_ViewBinding implements Unbinder {
    private MeshMainActivity target;

    public MeshMainActivity_ViewBinding(MeshMainActivity target, View source) {
        this.target = target;

        target.mClProjectToolBar = Utils.findRequiredViewAsType(source, R.id.cl_project_tool_bar, "field 'mClProjectToolBar'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        MeshMainActivity target = this.target;
        // A second unbind throws, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClProjectToolBar = null;
    }
}
