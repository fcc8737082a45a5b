/*
 * Binds ProjectManageFragment's not-logged-in layout from its view and nulls it on unbind. Only
 * one field and no listeners are involved, and a repeated unbind throws IllegalStateException.
 */
package com.renrorex.ims.activity.homepage.project;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class ProjectManageFragment_ViewBinding implements Unbinder {
  private ProjectManageFragment target;

  public ProjectManageFragment_ViewBinding(ProjectManageFragment target, View source) {
    this.target = target;

    target.unLoginLayout = Utils.findRequiredViewAsType(source, R.id.un_login_page, "field 'unLoginLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ProjectManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unLoginLayout = null;
  }
}
