/*
 * Binds the project fragment's annotated fields to the required views in its layout, and wires the
 * delete-all link to the fragment's onClick. unbind clears those fields and the listener. A
 * missing view or wrong view type makes binding fail immediately rather than leaving a field null.
 */
package com.renrorex.ims.activity.account.share;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class ProjectSharingFragment_ViewBinding implements Unbinder {
  private ProjectSharingFragment target;

  /**
   * Held only so that unbind can remove the click listener from it.
   */
  private View tvDelAllView;

  public ProjectSharingFragment_ViewBinding(final ProjectSharingFragment target, View source) {
    this.target = target;

    View view;
    target.rvProjectSharing = Utils.findRequiredViewAsType(source, R.id.rv_project_sharing, "field 'rvProjectSharing'", RecyclerView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_del_all, "field 'tvDelAll' and method 'onClick'");
    target.tvDelAll = Utils.castView(view, R.id.tv_del_all, "field 'tvDelAll'", TextView.class);
    tvDelAllView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, then calls onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.layoutRecordNum = Utils.findRequiredViewAsType(source, R.id.layout_record_num, "field 'layoutRecordNum'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProjectSharingFragment target = this.target;
    // A second unbind throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProjectSharing = null;
    target.tvNum = null;
    target.tvDelAll = null;
    target.layoutRecordNum = null;

    tvDelAllView.setOnClickListener(null);
    tvDelAllView = null;
  }
}
