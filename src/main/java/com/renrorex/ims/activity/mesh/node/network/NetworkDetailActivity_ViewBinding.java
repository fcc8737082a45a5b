/*
 * Connects NetworkDetailActivity to its layout. The nine text views are looked up by id and stored
 * in the activity's fields. The back button forwards clicks to the activity's onClick through a
 * debouncing listener. unbind clears the target, each of those fields and the back button's
 * listener, so the activity no longer holds the views. A binding can be unbound only once.
 */
package com.renrorex.ims.activity.mesh.node.network;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class NetworkDetailActivity_ViewBinding implements Unbinder {
  private NetworkDetailActivity target;

  private View backView;

  public NetworkDetailActivity_ViewBinding(final NetworkDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of the wrong type fails here, with the field
    // name in the message.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.tvNetworkStatus = Utils.findRequiredViewAsType(source, R.id.tv_network_status, "field 'tvNetworkStatus'", TextView.class);
    target.tvNetworkType = Utils.findRequiredViewAsType(source, R.id.tv_network_type, "field 'tvNetworkType'", TextView.class);
    target.tvIP = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIP'", TextView.class);
    target.tvMask = Utils.findRequiredViewAsType(source, R.id.tv_mask, "field 'tvMask'", TextView.class);
    target.tvGateway = Utils.findRequiredViewAsType(source, R.id.tv_gateway, "field 'tvGateway'", TextView.class);
    target.tvPrimaryDNS = Utils.findRequiredViewAsType(source, R.id.tv_primary_dns, "field 'tvPrimaryDNS'", TextView.class);
    target.tvSecondDNS = Utils.findRequiredViewAsType(source, R.id.tv_second_dns, "field 'tvSecondDNS'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
    backView = view;
    // The debouncing listener ignores taps that come in quick succession, so a double tap on back
    // does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NetworkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above and throw.
    this.target = null;

    target.textTitle = null;
    target.tvNetworkStatus = null;
    target.tvNetworkType = null;
    target.tvIP = null;
    target.tvMask = null;
    target.tvGateway = null;
    target.tvPrimaryDNS = null;
    target.tvSecondDNS = null;
    target.tvTime = null;

    // Removing the listener drops the click handler's reference back to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
