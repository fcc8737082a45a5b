/*
 * Binds WirelessCloudFragment to its layout by storing the SlideRecyclerView found under
 * wireless_list in source on the fragment's wirelessList field. unbind clears that field and
 * throws IllegalStateException if the binding was already cleared.
 */
package com.renrorex.ims.activity.mesh.wireless;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.SlideRecyclerView;

public class WirelessCloudFragment_ViewBinding implements Unbinder {
  private WirelessCloudFragment target;

  public WirelessCloudFragment_ViewBinding(WirelessCloudFragment target, View source) {
    this.target = target;

    target.wirelessList = Utils.findRequiredViewAsType(source, R.id.wireless_list, "field 'wirelessList'", SlideRecyclerView.class);
  }

  @Override
  public void unbind() {
    WirelessCloudFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wirelessList = null;
  }
}
