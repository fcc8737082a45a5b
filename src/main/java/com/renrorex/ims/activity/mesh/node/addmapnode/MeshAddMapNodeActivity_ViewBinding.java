/*
 * Connects MeshAddMapNodeActivity's annotated fields and click handler to the views in a layout
 * root, and later releases them. The constructor stores each required view in the activity. The
 * add button, the select-all checkbox and the back view get listeners that call the activity's
 * onClick. unbind clears those fields and listeners exactly once.
 */
package com.renrorex.ims.activity.mesh.node.addmapnode;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class MeshAddMapNodeActivity_ViewBinding implements Unbinder {
  private MeshAddMapNodeActivity target;

  private View btnAddView;

  private View btnAllCheckedView;

  private View backView;

  /**
   * A missing id or a view of the wrong type makes construction throw, with the quoted text naming
   * the field or method in the message.
   */
  public MeshAddMapNodeActivity_ViewBinding(final MeshAddMapNodeActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.tvNumTips = Utils.findRequiredViewAsType(source, R.id.tv_num_tips, "field 'tvNumTips'", TextView.class);
    // Both buttons serve as fields and as click sources, so each is fetched untyped, cast to its
    // widget type, and then given a debouncing listener that calls onClick.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_all_checked, "field 'btnAllChecked' and method 'onClick'");
    target.btnAllChecked = Utils.castView(view, R.id.btn_all_checked, "field 'btnAllChecked'", CheckBox.class);
    btnAllCheckedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list is only a field; its row clicks go through the adapter, not this binding.
    target.nodeList = Utils.findRequiredViewAsType(source, R.id.node_list, "field 'nodeList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clearing target first makes a repeated call throw instead of releasing views twice.
   */
  @Override
  public void unbind() {
    MeshAddMapNodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tvNumTips = null;
    target.btnAdd = null;
    target.btnAllChecked = null;
    target.nodeList = null;

    // Detaching the listeners removes their references to the activity; only the three views that
    // got listeners are kept for this step.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    btnAllCheckedView.setOnClickListener(null);
    btnAllCheckedView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
