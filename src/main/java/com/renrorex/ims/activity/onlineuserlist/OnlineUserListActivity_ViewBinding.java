/*
 * Binds OnlineUserListActivity's fields to views found in source and wires up their events. The
 * search box gets a text watcher that forwards each change to the activity's afterTextChanged. The
 * cancel, filter (all, wire, 2.4G, 5G), back, options and more views get debounced click listeners
 * that all call the activity's onClick. The clickable views and the watcher are kept in this
 * object so unbind can detach them. unbind clears the activity's fields and this object's own, and
 * throws if called a second time.
 */
package com.renrorex.ims.activity.onlineuserlist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.SlideRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class OnlineUserListActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private OnlineUserListActivity target;

  /**
   * The search box view, kept so unbind can remove its watcher.
   */
  private View view2131296822;

  /**
   * The same watcher instance must be kept, because removeTextChangedListener only removes the
   * exact object that was added.
   */
  private TextWatcher view2131296822TextWatcher;

  private View view2131297941;

  private View view2131298256;

  private View view2131298755;

  private View view2131298244;

  private View view2131298246;

  private View view2131296407;

  private View view2131296492;

  private View view2131296443;

  public OnlineUserListActivity_ViewBinding(final OnlineUserListActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvOnlineDev = Utils.findRequiredViewAsType(source, R.id.rv_online_dev, "field 'rvOnlineDev'", SlideRecyclerView.class);
    // The search box is both an activity field and the source of text events, so it is looked up
    // once and then cast to ClearEditText.
    view = Utils.findRequiredView(source, R.id.edit_search, "field 'editSearch' and method 'afterTextChanged'");
    target.editSearch = Utils.castView(view, R.id.edit_search, "field 'editSearch'", ClearEditText.class);
    view2131296822 = view;
    // Only onTextChanged forwards anything: it casts the new text to Editable and passes it to the
    // activity's afterTextChanged, so the activity receives the whole current text on every
    // change. The watcher's own beforeTextChanged and afterTextChanged do nothing.
    view2131296822TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam throws if the text is not an Editable, and its message names both methods
        // involved.
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296822TextWatcher);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'tvSearchCancel' and method 'onClick'");
    target.tvSearchCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'tvSearchCancel'", TextView.class);
    view2131297941 = view;
    // The cancel click is forwarded to the same onClick as every other button here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llType'", LinearLayout.class);
    // The four filter tabs (all, wire, 2.4G, 5G) share one onClick, which has to tell them apart
    // by view id.
    view = Utils.findRequiredView(source, R.id.tv_all, "field 'tvAll' and method 'onClick'");
    target.tvAll = Utils.castView(view, R.id.tv_all, "field 'tvAll'", TextView.class);
    view2131298256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wire, "field 'tvWire' and method 'onClick'");
    target.tvWire = Utils.castView(view, R.id.tv_wire, "field 'tvWire'", TextView.class);
    view2131298755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2_4g, "field 'tv24G' and method 'onClick'");
    target.tv24G = Utils.castView(view, R.id.tv_2_4g, "field 'tv24G'", TextView.class);
    view2131298244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5g, "field 'tv5G' and method 'onClick'");
    target.tv5G = Utils.castView(view, R.id.tv_5g, "field 'tv5G'", TextView.class);
    view2131298246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back, options and more views have no activity fields and are bound only for their click
    // listeners.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131296407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_options, "method 'onClick'");
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'onClick'");
    view2131296443 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnlineUserListActivity target = this.target;
    // A second call throws instead of silently running again on a cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, then the watcher and listeners are detached through
    // the views this object still holds.
    target.tvTitle = null;
    target.rvOnlineDev = null;
    target.editSearch = null;
    target.searchLayout = null;
    target.refreshLayout = null;
    target.tvSearchCancel = null;
    target.rlTitle = null;
    target.llType = null;
    target.tvAll = null;
    target.tvWire = null;
    target.tv24G = null;
    target.tv5G = null;

    ((TextView) view2131296822).removeTextChangedListener(view2131296822TextWatcher);
    view2131296822TextWatcher = null;
    view2131296822 = null;
    // Detaching each click listener leaves the views with no reference back to the activity
    // through them.
    view2131297941.setOnClickListener(null);
    view2131297941 = null;
    view2131298256.setOnClickListener(null);
    view2131298256 = null;
    view2131298755.setOnClickListener(null);
    view2131298755 = null;
    view2131298244.setOnClickListener(null);
    view2131298244 = null;
    view2131298246.setOnClickListener(null);
    view2131298246 = null;
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
    view2131296443.setOnClickListener(null);
    view2131296443 = null;
  }
}
