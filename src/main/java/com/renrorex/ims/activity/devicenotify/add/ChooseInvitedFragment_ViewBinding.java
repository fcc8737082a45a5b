/*
 * Fills ChooseInvitedFragment's two view fields from its layout and nulls them on unbind. No
 * listeners are attached. A second unbind throws because target was already cleared.
 */
package com.renrorex.ims.activity.devicenotify.add;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class ChooseInvitedFragment_ViewBinding implements Unbinder {
  private ChooseInvitedFragment target;

  public ChooseInvitedFragment_ViewBinding(ChooseInvitedFragment target, View source) {
    this.target = target;

    target.listProject = Utils.findRequiredViewAsType(source, R.id.list_project, "field 'listProject'", RecyclerView.class);
    // This uses the same raw id that the fragment's BindView annotation names.
    target.mSearchEmpty = Utils.findRequiredViewAsType(source, 2131297811, "field 'mSearchEmpty'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChooseInvitedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listProject = null;
    target.mSearchEmpty = null;
  }
}
