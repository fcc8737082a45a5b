/*
 * Connects EngineerInfoActivity's annotated fields and handlers to views in its inflated layout,
 * and detaches them again. The constructor looks up each required view, failing with the quoted
 * field or method description if an id is absent or of the wrong type. It then installs a text
 * watcher that forwards every change to afterTextChanged, plus a debounced back-button listener.
 * unbind clears the fields and removes both listeners.
 */
package com.renrorex.ims.activity.account.member;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ProjectSearchView;

public class EngineerInfoActivity_ViewBinding implements Unbinder {
  private EngineerInfoActivity target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View viewBack;

  private View viewSearch;

  /**
   * Kept so unbind can remove exactly this watcher from the search field.
   */
  private TextWatcher viewSearchTextWatcher;

  public EngineerInfoActivity_ViewBinding(final EngineerInfoActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_search, "field 'editSearch' and method 'afterTextChanged'");
    target.editSearch = Utils.castView(view, R.id.edit_search, "field 'editSearch'", ProjectSearchView.class);
    viewSearch = view;
    viewSearchTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Casts the changed text to Editable to match the handler's parameter; beforeTextChanged
        // and afterTextChanged do nothing.
        target.afterTextChanged(Utils.castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewSearchTextWatcher);
    target.rvEngineerList = Utils.findRequiredViewAsType(source, R.id.rv_engineer_list, "field 'rvEngineerList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    // The debouncing listener drops rapid repeat taps before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EngineerInfoActivity target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.editSearch = null;
    target.rvEngineerList = null;

    ((TextView) viewSearch).removeTextChangedListener(viewSearchTextWatcher);
    viewSearchTextWatcher = null;
    viewSearch = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
