/*
 * Binds the activity's views by id and routes clicks on the save button, the WAN count row and the
 * back icon to the activity's onClick, each through ButterKnife's DebouncingOnClickListener, which
 * filters rapid repeated clicks. A required view that is missing makes the Utils lookup throw,
 * with the field named in the message. unbind clears every field and listener set here and may run
 * only once.
 */
package com.renrorex.ims.activity.mesh.networkconfig;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class MeshWanConfigListActivity_ViewBinding implements Unbinder {
  private MeshWanConfigListActivity target;

  private View tvSaveView;
  private View layoutWanNumView;
  private View backView;

  public MeshWanConfigListActivity_ViewBinding(MeshWanConfigListActivity target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textTitle'", TextView.class);
    // tv_save is both a field and a click target, so the view is kept in tvSaveView and its
    // listener can be removed in unbind.
    View view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWanNum = Utils.findRequiredViewAsType(source, R.id.tv_wan_num, "field 'tvWanNum'", TextView.class);
    target.textWanNum = Utils.findRequiredViewAsType(source, R.id.wan_num_title, "field 'textWanNum'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_wan_num, "field 'layoutWanNum' and method 'onClick'");
    target.layoutWanNum = Utils.castView(view, R.id.layout_wan_num, "field 'layoutWanNum'", LinearLayout.class);
    layoutWanNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.wanTipLayout = Utils.findRequiredViewAsType(source, R.id.layout_wan_tip, "field 'wanTipLayout'", LinearLayout.class);
    // img_back has no field, only the click handler, so it is kept only as backView.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeshWanConfigListActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tvSave = null;
    target.tvWanNum = null;
    target.textWanNum = null;
    target.rv = null;
    target.layoutWanNum = null;
    target.wanTipLayout = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    layoutWanNumView.setOnClickListener(null);
    layoutWanNumView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
