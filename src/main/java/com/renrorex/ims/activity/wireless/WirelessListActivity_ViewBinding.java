/*
 * Binds the Wi‑Fi list screen's four view fields. Clicks on the back button and the add button go
 * to the activity's onClick, each through a listener that ignores rapid repeat clicks. Those two
 * views are found as plain views, kept for unbinding and cast to their field types. The title and
 * the list are looked up directly by type. unbind nulls every field, detaches both listeners and
 * forgets the target, so calling it a second time throws IllegalStateException.
 */
package com.renrorex.ims.activity.wireless;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class WirelessListActivity_ViewBinding<T extends WirelessListActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View addWifiView;

  public WirelessListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.wirelessList = Utils.findRequiredViewAsType(source, R.id.wireless_list, "field 'wirelessList'", RecyclerView.class);
    // The add button shares the back button's onClick; the activity tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.image_add_wifi, "field 'imageAddWifi' and method 'onClick'");
    target.imageAddWifi = Utils.castView(view, R.id.image_add_wifi, "field 'imageAddWifi'", ImageView.class);
    addWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.textTitle = null;
    target.wirelessList = null;
    target.imageAddWifi = null;

    // Both listeners hold the activity, so they are removed before the views are dropped.
    backView.setOnClickListener(null);
    backView = null;
    addWifiView.setOnClickListener(null);
    addWifiView = null;

    this.target = null;
  }
}
