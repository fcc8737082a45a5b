/*
 * Binds the fragment's rotating image field and routes clicks on the back button to the fragment's
 * onClick. The click listener ignores rapid repeat clicks. unbind clears the field, detaches the
 * listener and forgets the target. Because the target is null afterwards, a second unbind throws
 * IllegalStateException.
 */
package com.renrorex.ims.activity.router.upgrade;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class RouterUpgradeAnimFragment_ViewBinding<T extends RouterUpgradeAnimFragment> implements Unbinder {
  protected T target;

  private View backView;

  public RouterUpgradeAnimFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup is by id and requires the view to be an ImageView.
    target.ivUpgradeAnim = Utils.findRequiredViewAsType(source, R.id.iv_rotate_animation, "field 'ivUpgradeAnim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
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
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUpgradeAnim = null;

    // Detaching the listener drops its reference to the fragment.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
