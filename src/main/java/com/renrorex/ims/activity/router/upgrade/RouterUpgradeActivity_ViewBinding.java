/*
 * Connects RouterUpgradeActivity's views to its fields and handlers. The constructor looks up each
 * view by id in source and assigns it to the matching target field. It also forwards text changes
 * in the search box to afterTextChanged and clicks on six views to onClick. unbind undoes this by
 * removing the watcher and listeners and nulling the fields; it may be called only once. The
 * target needs the named fields to be reachable from this package and needs onClick(View) and
 * afterTextChanged(Editable) methods.
 */
package com.renrorex.ims.activity.router.upgrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

/**
 * T lets a subclass of RouterUpgradeActivity be bound with the same code.
 */
public class RouterUpgradeActivity_ViewBinding<T extends RouterUpgradeActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;
  /**
   * The click views are kept here so unbind can detach their listeners, including the back and
   * cancel buttons, which have no field on target.
   */
  private View ibBackView;
  private View ibSearchView;
  private View ibCancelView;
  private View ibFilterView;
  private View btnUpgradeView;
  private View allCheckView;
  /**
   * Kept so unbind can remove exactly this watcher from the search box.
   */
  private TextWatcher etSearchWatcher;

  /** The six click targets share onClick; typing in et_search reaches afterTextChanged. */
  public RouterUpgradeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required view missing from source makes the lookup throw, with the description string
    // naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'editSearch' and method 'afterTextChanged'");
    target.editSearch = Utils.castView(view, R.id.et_search, "field 'editSearch'", ClearEditText.class);
    // Only afterTextChanged is forwarded, so the activity sees the full text after each edit; the
    // other two callbacks are empty.
    etSearchWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(etSearchWatcher);
    // findRequiredViewAsType looks the view up and casts it in one step; a view of another type
    // fails with the description in the error.
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "field 'btnUpgrade' and method 'onClick'");
    target.btnUpgrade = Utils.castView(view, R.id.btn_upgrade, "field 'btnUpgrade'", Button.class);
    // The same view object serves as the field and as the click source.
    btnUpgradeView = view;
    view = Utils.findRequiredView(source, R.id.all_check, "field 'allCheck' and method 'onClick'");
    target.allCheck = Utils.castView(view, R.id.all_check, "field 'allCheck'", CheckBox.class);
    allCheckView = view;
    target.tvUpgradeDevNum = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_device_num, "field 'tvUpgradeDevNum'", TextView.class);
    target.upgradingRecyclerView = Utils.findRequiredViewAsType(source, R.id.upgrading_recycler_view, "field 'upgradingRecyclerView'", RecyclerView.class);
    target.upgradeDevRecyclerView = Utils.findRequiredViewAsType(source, R.id.upgrade_dev_recycler_view, "field 'upgradeDevRecyclerView'", RecyclerView.class);
    target.tvAppoint = Utils.findRequiredViewAsType(source, R.id.tv_appoint, "field 'tvAppoint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_filter, "field 'ibFilter' and method 'onClick'");
    target.ibFilter = Utils.castView(view, R.id.ib_filter, "field 'ibFilter'", ImageButton.class);
    ibFilterView = view;
    view = Utils.findRequiredView(source, R.id.ib_search, "field 'ibSearch' and method 'onClick'");
    target.ibSearch = Utils.castView(view, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
    ibSearchView = view;
    target.llUpgrade = Utils.findRequiredViewAsType(source, R.id.ll_upgrade, "field 'llUpgrade'", LinearLayout.class);
    // ib_back and ib_cancel are bound only for clicks and get no field on target.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onClick'");
    ibBackView = view;
    view = Utils.findRequiredView(source, R.id.ib_cancel, "method 'onClick'");
    ibCancelView = view;
    // The debouncing listeners share one enabled flag. A click disables it and posts its re-enable
    // to the main thread, so a quick double tap on any of these views reaches onClick once.
    ibBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ibSearchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ibCancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    ibFilterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    btnUpgradeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    allCheckView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    ((TextView) target.editSearch).removeTextChangedListener(etSearchWatcher);
    // The watcher is removed before its reference is dropped, because removal needs the same
    // instance.
    etSearchWatcher = null;
    // Nulling the fields keeps the activity from reaching views after unbinding.
    target.editSearch = null;
    target.searchLayout = null;
    target.rlTitle = null;
    target.llEmpty = null;
    target.btnUpgrade = null;
    target.allCheck = null;
    target.tvUpgradeDevNum = null;
    target.upgradingRecyclerView = null;
    target.upgradeDevRecyclerView = null;
    target.tvAppoint = null;
    target.ibFilter = null;
    target.ibSearch = null;
    target.llUpgrade = null;

    // Each listener is detached so the views stop holding the anonymous listeners, which capture
    // target.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    ibSearchView.setOnClickListener(null);
    ibSearchView = null;
    ibCancelView.setOnClickListener(null);
    ibCancelView = null;
    ibFilterView.setOnClickListener(null);
    ibFilterView = null;
    btnUpgradeView.setOnClickListener(null);
    btnUpgradeView = null;
    allCheckView.setOnClickListener(null);
    allCheckView = null;

    this.target = null;
  }
}
