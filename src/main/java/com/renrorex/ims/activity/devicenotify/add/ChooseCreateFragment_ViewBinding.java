/*
 * Fills ChooseCreateFragment's three view fields from its inflated layout and nulls them on
 * unbind. No listeners are attached, so unbind has nothing else to undo. A second unbind throws
 * because target is already null.
 */
package com.renrorex.ims.activity.devicenotify.add;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class ChooseCreateFragment_ViewBinding implements Unbinder {
  private ChooseCreateFragment target;

  public ChooseCreateFragment_ViewBinding(ChooseCreateFragment target, View source) {
    this.target = target;

    target.listProject = Utils.findRequiredViewAsType(source, R.id.list_project, "field 'listProject'", RecyclerView.class);
    // This uses the same raw id as the fragment's BindView annotation on mSearchEmpty.
    target.mSearchEmpty = Utils.findRequiredViewAsType(source, 2131297811, "field 'mSearchEmpty'", ConstraintLayout.class);
    target.pageContent = Utils.findRequiredViewAsType(source, R.id.page_content, "field 'pageContent'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChooseCreateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listProject = null;
    target.mSearchEmpty = null;
    target.pageContent = null;
  }
}
