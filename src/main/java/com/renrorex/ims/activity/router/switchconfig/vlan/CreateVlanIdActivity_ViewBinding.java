/*
 * Connects CreateVlanIdActivity's annotated fields and handlers to its layout. The constructor
 * looks up each required view by id, assigns it to the target and attaches listeners that forward
 * to onClick and afterTextChanged. unbind undoes all of this, and both must pair with the
 * activity's view lifecycle.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class CreateVlanIdActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a second unbind finds it null and throws.
   */
  private CreateVlanIdActivity target;

  /**
   * The views and the watcher are kept so that unbind can detach exactly the listeners attached
   * here.
   */
  private View vlanIdView;

  private TextWatcher vlanIdTextWatcher;

  private View menuView;

  private View backView;

  public CreateVlanIdActivity_ViewBinding(final CreateVlanIdActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the layout lacks the id or the view has the wrong type,
    // naming the field in the message.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    menuView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_vlan_id, "field 'etVlanId' and method 'afterTextChanged'");
    target.etVlanId = Utils.castView(view, R.id.et_vlan_id, "field 'etVlanId'", ClearEditText.class);
    vlanIdView = view;
    // Only afterTextChanged is forwarded, and it runs after the editor's text is final; the other
    // two callbacks are left empty.
    vlanIdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(vlanIdTextWatcher);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CreateVlanIdActivity target = this.target;
    // Guards against a second unbind after the fields have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.tvMenu = null;
    target.etVlanId = null;

    // Detaching the listeners releases their references to the activity along with the stored
    // views.
    menuView.setOnClickListener(null);
    menuView = null;
    ((TextView) vlanIdView).removeTextChangedListener(vlanIdTextWatcher);
    vlanIdTextWatcher = null;
    vlanIdView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
