/*
 * ButterKnife binding for WifiRoamingActivity. The constructor looks up each id in the given root
 * view and writes the matches straight into the activity's fields. It also keeps its own reference
 * to every clickable view so unbind can detach the listener later. Nine views become activity
 * fields; btnNext, tvMenu and btnConnect are also click targets. unbind may run only once; a
 * second call throws.
 */
package com.renrorex.ims.activity.tool.roaming;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * Binds the views of WifiRoamingActivity and routes its six click targets to target.onClick;
 * unbind undoes both.
 */
public class WifiRoamingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here marks the bindings as cleared.
   */
  private WifiRoamingActivity target;

  private View btnNextView;

  private View tvMenuView;

  private View btnConnectView;

  /**
   * ivBack, tvAdd and tvAutoAdd get no activity field, so these references are the only handle
   * unbind has on them.
   */
  private View ivBackView;

  private View tvAddView;

  private View tvAutoAddView;

  public WifiRoamingActivity_ViewBinding(final WifiRoamingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    // castView checks that the found view is a Button and throws with the description if it is
    // not.
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // Each debounced listener forwards the clicked view to the single onClick, which must tell
    // targets apart by id; a rapid second tap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call; it is used for views that
    // get no listener.
    target.rvDomain = Utils.findRequiredViewAsType(source, R.id.rv_domain, "field 'rvDomain'", RecyclerView.class);
    target.llUnconnect = Utils.findRequiredViewAsType(source, R.id.ll_unconnect, "field 'llUnconnect'", LinearLayout.class);
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
    target.tvBssid = Utils.findRequiredViewAsType(source, R.id.tv_bssid, "field 'tvBssid'", TextView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    tvMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_connect, "field 'btnConnect' and method 'onClick'");
    target.btnConnect = Utils.castView(view, R.id.btn_connect, "field 'btnConnect'", Button.class);
    btnConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Click-only target: no activity field is written, only the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'onClick'");
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auto_add, "method 'onClick'");
    tvAutoAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WifiRoamingActivity target = this.target;
    // A second unbind fails here instead of reaching the nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound activity field is null and must not be used.
    target.btnNext = null;
    target.rvDomain = null;
    target.llUnconnect = null;
    target.tvSsid = null;
    target.tvBssid = null;
    target.nestedScrollView = null;
    target.textTitle = null;
    target.tvMenu = null;
    target.btnConnect = null;

    // Each listener is removed before its stored view is dropped, since this reference is the only
    // way left to reach that view.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvMenuView.setOnClickListener(null);
    tvMenuView = null;
    btnConnectView.setOnClickListener(null);
    btnConnectView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvAutoAddView.setOnClickListener(null);
    tvAutoAddView = null;
  }
}
