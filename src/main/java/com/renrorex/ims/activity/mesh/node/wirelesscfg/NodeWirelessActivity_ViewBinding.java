/*
 * Connects NodeWirelessActivity to its layout. The constructor looks up the title text, the menu
 * button and the wireless list inside source, and stores them in the activity's fields. Clicks on
 * the menu and back views both go to the activity's single onClick. unbind reverses this by
 * clearing those fields and detaching both click listeners, and it may run only once per binding.
 */
package com.renrorex.ims.activity.mesh.node.wirelesscfg;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class NodeWirelessActivity_ViewBinding implements Unbinder {
  private NodeWirelessActivity target;

  private View btnMenuView;

  /**
   * Kept only so unbind can detach its listener, because the back view is not stored on the
   * activity.
   */
  private View backView;

  public NodeWirelessActivity_ViewBinding(final NodeWirelessActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'onClick'");
    target.btnMenu = Utils.castView(view, R.id.btn_menu, "field 'btnMenu'", ImageButton.class);
    btnMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.wirelessList = Utils.findRequiredViewAsType(source, R.id.wireless_list, "field 'wirelessList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NodeWirelessActivity target = this.target;
    // A second unbind fails here because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.btnMenu = null;
    target.wirelessList = null;

    btnMenuView.setOnClickListener(null);
    btnMenuView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
