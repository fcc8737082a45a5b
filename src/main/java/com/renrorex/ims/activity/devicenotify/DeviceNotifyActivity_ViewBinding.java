/*
 * Binds the views of a device-notification list screen to fields of DeviceNotifyActivity and
 * routes taps on the back, add and select-all buttons to the activity's onClick. Those three views
 * are also kept in private fields so unbind can remove their listeners. Other fields, among them
 * the list, the empty layout and the content layout, are only bound and get no listener here.
 * unbind clears the activity's fields and the listeners, and calling it a second time throws
 * because target is already null.
 */
package com.renrorex.ims.activity.devicenotify;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.MoveChoiceRecyclerView;

public class DeviceNotifyActivity_ViewBinding implements Unbinder {
  private DeviceNotifyActivity target;

  private View btnBackView;

  private View btnAddView;

  private View btnAllCheckedView;

  /**
   * The source view is searched by id for every view; a missing id or a view of an unexpected type
   * fails the lookup during construction.
   */
  public DeviceNotifyActivity_ViewBinding(final DeviceNotifyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    // Debounced so rapid repeated taps on back reach onClick once; the same pattern is used for
    // add and select-all.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three listeners call one onClick, so the activity must branch on the id of v.
        target.onClick(v);
      }
    });
    // Title, overflow menu button and list are bound as fields only; any listeners they need are
    // set up outside this binding.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textTitle'", TextView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.menu_overflow, "field 'btnMenu'", ImageButton.class);
    target.notifyList = Utils.findRequiredViewAsType(source, R.id.rv_notify_list, "field 'notifyList'", MoveChoiceRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.selectAllLayout = Utils.findRequiredViewAsType(source, R.id.select_all_layout, "field 'selectAllLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all_checked, "field 'btnAllChecked' and method 'onClick'");
    // The select-all control is bound as a TextView while the check image sits in a separate
    // field, imageSelect.
    target.btnAllChecked = Utils.castView(view, R.id.btn_all_checked, "field 'btnAllChecked'", TextView.class);
    btnAllCheckedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imageSelect = Utils.findRequiredViewAsType(source, R.id.image_select, "field 'imageSelect'", ImageView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", ConstraintLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayoutCompat.class);
  }

  @Override
  public void unbind() {
    // The local copy lets target be nulled first, so a second unbind sees null and throws instead
    // of clearing twice.
    DeviceNotifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.textTitle = null;
    target.btnMenu = null;
    target.notifyList = null;
    target.btnAdd = null;
    target.selectAllLayout = null;
    target.btnAllChecked = null;
    target.imageSelect = null;
    target.mEmptyLayout = null;
    target.contentLayout = null;

    // Listeners are removed before the stored views are dropped, so the buttons no longer call
    // back into the activity after unbind.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    btnAllCheckedView.setOnClickListener(null);
    btnAllCheckedView = null;
  }
}
