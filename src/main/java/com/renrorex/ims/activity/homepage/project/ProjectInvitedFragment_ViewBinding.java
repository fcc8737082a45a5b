/*
 * ButterKnife binder for ProjectInvitedFragment: the constructor looks up each bound id in the
 * source view and assigns it to the matching fragment field, and unbind clears those fields again.
 * findRequiredViewAsType throws IllegalStateException, naming the field from its description
 * string, when a view is missing or of the wrong type. unbind clears target first, so a second
 * call throws instead of clearing twice.
 */
package com.renrorex.ims.activity.homepage.project;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.VerticalRecyclerView;

public class ProjectInvitedFragment_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind; null means the bindings are already cleared.
     */
    private ProjectInvitedFragment target;

    public ProjectInvitedFragment_ViewBinding(ProjectInvitedFragment target, View source) {
        this.target = target;
        target.listProject = Utils.findRequiredViewAsType(source, R.id.list_project, "field 'listProject'", VerticalRecyclerView.class);
        target.mSearchEmpty = Utils.findRequiredViewAsType(source, R.id.mSearchEmpty, "field 'mSearchEmpty'", ConstraintLayout.class);
        target.mPrjNetErr = Utils.findRequiredViewAsType(source, R.id.mPrjNetErr, "field 'mPrjNetErr'", ConstraintLayout.class);
        target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.mFilterLayout, "field 'mFilterLayout'", ConstraintLayout.class);
        target.cbAllPrj = Utils.findRequiredViewAsType(source, R.id.cbAllPrj, "field 'cbAllPrj'", CheckBox.class);
        target.cbNormalPrj = Utils.findRequiredViewAsType(source, R.id.cbNormalPrj, "field 'cbNormalPrj'", CheckBox.class);
        target.cbExceptionPrj = Utils.findRequiredViewAsType(source, R.id.cbExceptionPrj, "field 'cbExceptionPrj'", CheckBox.class);
        target.tvAllPrj = Utils.findRequiredViewAsType(source, R.id.tvAllPrj, "field 'tvAllPrj'", TextView.class);
        target.tvNormalPrj = Utils.findRequiredViewAsType(source, R.id.tvNormalPrj, "field 'tvNormalPrj'", TextView.class);
        target.tvExceptionPrj = Utils.findRequiredViewAsType(source, R.id.tvExceptionPrj, "field 'tvExceptionPrj'", TextView.class);
    }

    @Override
    public void unbind() {
        ProjectInvitedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind every view field is null, so code that can run later has to check, as
        // onProjectsLoaded does for mSearchEmpty.
        target.listProject = null;
        target.mSearchEmpty = null;
        target.mPrjNetErr = null;
        target.mFilterLayout = null;
        target.cbAllPrj = null;
        target.cbNormalPrj = null;
        target.cbExceptionPrj = null;
        target.tvAllPrj = null;
        target.tvNormalPrj = null;
        target.tvExceptionPrj = null;
    }
}
