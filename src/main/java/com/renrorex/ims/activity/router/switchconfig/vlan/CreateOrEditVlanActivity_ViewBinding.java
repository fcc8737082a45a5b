/*
 * Connects the activity's annotated fields and click handler to views in its layout. The
 * constructor finds each view by ID, stores it in the matching field, and gives clickable views a
 * DebouncingOnClickListener that forwards to onClick. unbind reverses this and may run once.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * Keeps the target and every clickable view so unbind can detach listeners from exactly the views
 * it set them on.
 */
public class CreateOrEditVlanActivity_ViewBinding implements Unbinder {
  private CreateOrEditVlanActivity target;

  private View viewTvMenu;

  private View viewTvAllowVlanId;

  private View viewTvPortType;

  private View viewTvPvid;

  private View viewTvPortChoice;

  private View viewUnTagLayout;

  private View viewIvBack;

  /**
   * findRequiredView and findRequiredViewAsType throw with the given description when an ID is
   * missing, so every listed ID must exist under source; clickable views are found once, cast into
   * the field, kept and given a listener.
   */
  public CreateOrEditVlanActivity_ViewBinding(final CreateOrEditVlanActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    viewTvMenu = view;
    // Every listener forwards to the activity's single onClick, which switches on the view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_allowVlanId, "field 'tvAllowVlanId' and method 'onClick'");
    target.tvAllowVlanId = Utils.castView(view, R.id.tv_allowVlanId, "field 'tvAllowVlanId'", TextView.class);
    viewTvAllowVlanId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_port_type, "field 'tvPortType' and method 'onClick'");
    target.tvPortType = Utils.castView(view, R.id.tv_port_type, "field 'tvPortType'", TextView.class);
    viewTvPortType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pvid, "field 'tvPvid' and method 'onClick'");
    target.tvPvid = Utils.castView(view, R.id.tv_pvid, "field 'tvPvid'", TextView.class);
    viewTvPvid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_port_choice, "field 'tvPortChoice' and method 'onClick'");
    target.tvPortChoice = Utils.castView(view, R.id.tv_port_choice, "field 'tvPortChoice'", TextView.class);
    viewTvPortChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", TextView.class);
    target.layoutPvid = Utils.findRequiredViewAsType(source, R.id.layout_pvid, "field 'layoutPvid'", LinearLayout.class);
    target.layoutPortChoice = Utils.findRequiredViewAsType(source, R.id.layout_port_choice, "field 'layoutPortChoice'", LinearLayout.class);
    target.vlanIdLayout = Utils.findRequiredViewAsType(source, R.id.vlanIdLayout, "field 'vlanIdLayout'", LinearLayout.class);
    target.textTagTip = Utils.findRequiredViewAsType(source, R.id.text_tag_tip, "field 'textTagTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unTagLayout, "field 'unTagLayout' and method 'onClick'");
    target.unTagLayout = Utils.castView(view, R.id.unTagLayout, "field 'unTagLayout'", LinearLayout.class);
    viewUnTagLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textUnTagVlan = Utils.findRequiredViewAsType(source, R.id.textUnTagVlan, "field 'textUnTagVlan'", TextView.class);
    target.textUnTagTip = Utils.findRequiredViewAsType(source, R.id.textUnTagTip, "field 'textUnTagTip'", TextView.class);
    // The back button has no field; it is kept only in viewIvBack so its listener can be cleared.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws because target is cleared on the first.
    CreateOrEditVlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views.
    target.textTitle = null;
    target.tvMenu = null;
    target.tvAllowVlanId = null;
    target.tvPortType = null;
    target.tvPvid = null;
    target.tvPortChoice = null;
    target.tvPortName = null;
    target.layoutPvid = null;
    target.layoutPortChoice = null;
    target.vlanIdLayout = null;
    target.textTagTip = null;
    target.unTagLayout = null;
    target.textUnTagVlan = null;
    target.textUnTagTip = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    viewTvMenu.setOnClickListener(null);
    viewTvMenu = null;
    viewTvAllowVlanId.setOnClickListener(null);
    viewTvAllowVlanId = null;
    viewTvPortType.setOnClickListener(null);
    viewTvPortType = null;
    viewTvPvid.setOnClickListener(null);
    viewTvPvid = null;
    viewTvPortChoice.setOnClickListener(null);
    viewTvPortChoice = null;
    viewUnTagLayout.setOnClickListener(null);
    viewUnTagLayout = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
