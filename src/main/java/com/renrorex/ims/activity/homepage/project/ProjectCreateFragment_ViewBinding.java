/*
 * Connects the fragment's view fields to views in its inflated layout. The constructor looks up
 * each id in source and assigns the view to the fragment's package-visible field;
 * findRequiredViewAsType throws if a view is missing or has another type. unbind nulls every field
 * again, so the fragment holds no views afterwards.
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

public class ProjectCreateFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which marks the binding as cleared.
     */
    private ProjectCreateFragment target;

    public ProjectCreateFragment_ViewBinding(ProjectCreateFragment target, View source) {
        this.target = target;

        target.listProject = Utils.findRequiredViewAsType(source, R.id.list_project, "field 'listProject'", VerticalRecyclerView.class);
        target.mSearchEmpty = Utils.findRequiredViewAsType(source, R.id.mSearchEmpty, "field 'mSearchEmpty'", ConstraintLayout.class);
        target.mPrjNetErr = Utils.findRequiredViewAsType(source, R.id.mPrjNetErr, "field 'mPrjNetErr'", ConstraintLayout.class);
        target.pageContent = Utils.findRequiredViewAsType(source, R.id.page_content, "field 'pageContent'", ConstraintLayout.class);
        target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.mFilterLayout, "field 'mFilterLayout'", ConstraintLayout.class);
        target.cbAllPrj = Utils.findRequiredViewAsType(source, R.id.cb_all_prj, "field 'cbAllPrj'", CheckBox.class);
        target.cbNormalPrj = Utils.findRequiredViewAsType(source, R.id.cb_normal_prj, "field 'cbNormalPrj'", CheckBox.class);
        target.cbExceptionPrj = Utils.findRequiredViewAsType(source, R.id.cb_exception_prj, "field 'cbExceptionPrj'", CheckBox.class);
        target.tvAllPrj = Utils.findRequiredViewAsType(source, R.id.tv_all_prj, "field 'tvAllPrj'", TextView.class);
        target.tvNormalPrj = Utils.findRequiredViewAsType(source, R.id.tv_normal_prj, "field 'tvNormalPrj'", TextView.class);
        target.tvExceptionPrj = Utils.findRequiredViewAsType(source, R.id.tv_exception_prj, "field 'tvExceptionPrj'", TextView.class);
    }

    @Override
    public void unbind() {
        ProjectCreateFragment target = this.target;
        // unbind may run only once per binding; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the same binding can't unbind again.
        this.target = null;

        target.listProject = null;
        target.mSearchEmpty = null;
        target.mPrjNetErr = null;
        target.pageContent = null;
        target.mFilterLayout = null;
        target.cbAllPrj = null;
        target.cbNormalPrj = null;
        target.cbExceptionPrj = null;
        target.tvAllPrj = null;
        target.tvNormalPrj = null;
        target.tvExceptionPrj = null;
    }
}
