/*
 * Connects NetworkCheckingFragment to its layout. The constructor finds the check list and the
 * point view by id, throws if either is missing or has the wrong type, and stores them on the
 * fragment's fields. unbind clears both fields and works only once; a second call throws
 * IllegalStateException.
 */
package com.renrorex.ims.activity.networkexamination;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.LittlePointScaleView;

public class NetworkCheckingFragment_ViewBinding implements Unbinder {
  private NetworkCheckingFragment target;

  public NetworkCheckingFragment_ViewBinding(NetworkCheckingFragment target, View source) {
    this.target = target;

    target.checkList = Utils.findRequiredViewAsType(source, R.id.check_list, "field 'checkList'", RecyclerView.class);
    target.littlePoint = Utils.findRequiredViewAsType(source, R.id.little_point, "field 'littlePoint'", LittlePointScaleView.class);
  }

  @Override
  public void unbind() {
    NetworkCheckingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkList = null;
    target.littlePoint = null;
  }
}
