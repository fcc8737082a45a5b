/*
 * Binds NetworkResultFragment to its layout. The constructor finds the title, the result list and
 * both buttons by id, throws if any is missing or has the wrong type, and assigns them to the
 * fragment's fields. Each button gets a debouncing listener that forwards the click to the
 * fragment's onClick, which tells the buttons apart by id. unbind clears all four fields and
 * removes both listeners through the kept views. It works once and throws IllegalStateException on
 * a second call.
 */
package com.renrorex.ims.activity.networkexamination;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class NetworkResultFragment_ViewBinding implements Unbinder {
  private NetworkResultFragment target;

  /**
   * These two views are kept only so unbind can remove the listeners set in the constructor.
   */
  private View recheckView;

  private View returnView;

  public NetworkResultFragment_ViewBinding(final NetworkResultFragment target, View source) {
    this.target = target;

    View view;
    target.textResultTitle = Utils.findRequiredViewAsType(source, R.id.text_result_title, "field 'textResultTitle'", TextView.class);
    target.resultList = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_recheck, "field 'btnRecheck' and method 'onClick'");
    target.btnRecheck = Utils.castView(view, R.id.btn_recheck, "field 'btnRecheck'", Button.class);
    recheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_return, "field 'btnReturn' and method 'onClick'");
    target.btnReturn = Utils.castView(view, R.id.btn_return, "field 'btnReturn'", Button.class);
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NetworkResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textResultTitle = null;
    target.resultList = null;
    target.btnRecheck = null;
    target.btnReturn = null;

    recheckView.setOnClickListener(null);
    recheckView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
