/*
 * Attaches BindInputAccountFragment to its inflated view. The constructor looks up etAccount and
 * btnNext, adds a TextWatcher that forwards each onTextChanged to the fragment's afterTextChanged,
 * and sets a debouncing click listener that calls onClick. The views and the watcher are kept so
 * that unbind can detach them, and unbind may run only once.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

/**
 * Binds BindInputAccountFragment's fields, the text watcher that enables Next and the Next click.
 */
public class BindInputAccountFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private BindInputAccountFragment target;

  private View viewNext;

  /**
   * Kept together with editTextWatcher so that unbind can remove that exact watcher from the same
   * view.
   */
  private View viewEdit;

  private TextWatcher editTextWatcher;

  public BindInputAccountFragment_ViewBinding(final BindInputAccountFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no etAccount. The description string only names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.etAccount, "field 'etAccount' and method 'afterTextChanged'");
    target.etAccount = Utils.castView(view, R.id.etAccount, "field 'etAccount'", com.renrorex.ims.widget.ClearEditText.class);
    viewEdit = view;
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The text is cast to Editable to fit the fragment's parameter. The fragment ignores the
        // argument and reads etAccount itself.
        target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    viewNext = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on Next does not call
    // checkAccount twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindInputAccountFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so that it holds no views once its layout is gone.
    target.etAccount = null;
    target.btnNext = null;

    ((TextView) viewEdit).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    viewEdit = null;
    // The click listener is removed as well, so the button no longer refers back through this
    // binding to the fragment.
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
