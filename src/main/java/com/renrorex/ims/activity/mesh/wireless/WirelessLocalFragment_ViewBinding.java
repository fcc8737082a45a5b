/*
 * Binds WirelessLocalFragment to its layout by storing the required SlideRecyclerView with id
 * wireless_list on the fragment's wirelessList field. unbind sets that field to null and throws
 * IllegalStateException if it is called a second time.
 */
package com.renrorex.ims.activity.mesh.wireless;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.SlideRecyclerView;

public class WirelessLocalFragment_ViewBinding implements Unbinder {
  private WirelessLocalFragment target;

  public WirelessLocalFragment_ViewBinding(WirelessLocalFragment target, View source) {
    this.target = target;

    target.wirelessList = Utils.findRequiredViewAsType(source, R.id.wireless_list, "field 'wirelessList'", SlideRecyclerView.class);
  }

  @Override
  public void unbind() {
    WirelessLocalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wirelessList = null;
  }
}
