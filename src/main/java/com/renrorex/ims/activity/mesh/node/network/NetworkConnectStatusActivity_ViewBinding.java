/*
 * Wires NetworkConnectStatusActivity to its layout. The title and list fields are looked up by id,
 * and the back button forwards clicks to the activity's onClick through a debouncing listener.
 * unbind releases these references and the listener, and it may run only once per binding.
 */
package com.renrorex.ims.activity.mesh.node.network;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class NetworkConnectStatusActivity_ViewBinding implements Unbinder {
  private NetworkConnectStatusActivity target;

  private View backView;

  public NetworkConnectStatusActivity_ViewBinding(final NetworkConnectStatusActivity target,
      View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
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
    NetworkConnectStatusActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.rv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
