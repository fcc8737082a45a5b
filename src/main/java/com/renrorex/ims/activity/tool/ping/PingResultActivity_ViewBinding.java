/*
 * Finds the activity's views by id under a source view, assigns each one to the matching field on
 * PingResultActivity, and connects four clickable views to the activity's single onClick method.
 * The constructor does every lookup and listener setup. unbind undoes it: it nulls every field,
 * removes each listener and clears the target, so a second unbind throws. The four numbered view
 * fields exist only so that unbind can reach the views that received listeners. Every lookup is
 * required, so a missing id or a view of the wrong class stops binding with an error that names
 * the field or method in its description string.
 */
package com.renrorex.ims.activity.tool.ping;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.DotPollingView;
import com.renrorex.ims.widget.PingBarChartView;
import com.renrorex.ims.widget.PingYCoordinate;

public class PingResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private PingResultActivity target;

  /**
   * Together with the three fields below, this holds a view that was given a click listener. Each
   * is written once in the constructor and read only in unbind, to detach that listener.
   */
  private View view2131299827;

  private View view2131296589;

  private View view2131296472;

  private View view2131296449;

  /**
   * source is the root view searched for every id. The order of lookups does not matter, but each
   * field must exist on the target with a compatible type.
   */
  public PingResultActivity_ViewBinding(final PingResultActivity target, View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    // A clickable view is looked up once and then cast to the field's type. It is also kept in a
    // view field so its listener can be removed later. The description mentions both the field and
    // the method, so a failure names both.
    view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
    target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
    view2131299827 = view;
    // All four listeners forward to the same target.onClick. That method must therefore tell the
    // views apart by their ids. The debouncing base class filters out rapid repeat clicks before
    // doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pingHeader = Utils.findRequiredViewAsType(source, R.id.ping_header, "field 'pingHeader'", LinearLayout.class);
    target.textPingAddress = Utils.findRequiredViewAsType(source, R.id.text_ping_address, "field 'textPingAddress'", TextView.class);
    target.textTotalSend = Utils.findRequiredViewAsType(source, R.id.text_total_send, "field 'textTotalSend'", TextView.class);
    target.textTotalReceiver = Utils.findRequiredViewAsType(source, R.id.text_total_receiver, "field 'textTotalReceiver'", TextView.class);
    target.textTotalLost = Utils.findRequiredViewAsType(source, R.id.text_total_lost, "field 'textTotalLost'", TextView.class);
    target.textTimeMin = Utils.findRequiredViewAsType(source, R.id.text_time_min, "field 'textTimeMin'", TextView.class);
    target.textTimeMax = Utils.findRequiredViewAsType(source, R.id.text_time_max, "field 'textTimeMax'", TextView.class);
    target.textTimeAvg = Utils.findRequiredViewAsType(source, R.id.text_time_avg, "field 'textTimeAvg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_type_change, "field 'btnTypeChange' and method 'onClick'");
    target.btnTypeChange = Utils.castView(view, R.id.btn_type_change, "field 'btnTypeChange'", TextView.class);
    view2131296589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_control, "field 'btnControl' and method 'onClick'");
    target.btnControl = Utils.castView(view, R.id.btn_control, "field 'btnControl'", TextView.class);
    view2131296472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dotView = Utils.findRequiredViewAsType(source, R.id.dot_view, "field 'dotView'", DotPollingView.class);
    target.pingResultList = Utils.findRequiredViewAsType(source, R.id.ping_result_list, "field 'pingResultList'", RecyclerView.class);
    target.pingImageLayout = Utils.findRequiredViewAsType(source, R.id.ping_image_layout, "field 'pingImageLayout'", LinearLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.coordinateView = Utils.findRequiredViewAsType(source, R.id.ping_coordinate, "field 'coordinateView'", PingYCoordinate.class);
    target.pingBarView = Utils.findRequiredViewAsType(source, R.id.ping_barview, "field 'pingBarView'", PingBarChartView.class);
    target.llTopView = Utils.findRequiredViewAsType(source, R.id.ll_topview, "field 'llTopView'", LinearLayout.class);
    target.llChild = Utils.findRequiredViewAsType(source, R.id.ll_child, "field 'llChild'", LinearLayout.class);
    target.llBar = Utils.findRequiredViewAsType(source, R.id.ll_bar, "field 'llBar'", LinearLayout.class);
    target.llBarChild = Utils.findRequiredViewAsType(source, R.id.ll_bar_child, "field 'llBarChild'", LinearLayout.class);
    target.llFixedView = Utils.findRequiredViewAsType(source, R.id.ll_fixed_view, "field 'llFixedView'", LinearLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.parentRL = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentRL'", RelativeLayout.class);
    target.tvPhoneIp = Utils.findRequiredViewAsType(source, R.id.tv_phone_ip, "field 'tvPhoneIp'", TextView.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.share_layout, "field 'shareLayout'", LinearLayout.class);
    target.pingImageLayoutShare = Utils.findRequiredViewAsType(source, R.id.ping_image_layout_share, "field 'pingImageLayoutShare'", LinearLayout.class);
    target.coordinateViewShare = Utils.findRequiredViewAsType(source, R.id.ping_coordinate_share, "field 'coordinateViewShare'", PingYCoordinate.class);
    target.pingBarViewShare = Utils.findRequiredViewAsType(source, R.id.ping_barview_share, "field 'pingBarViewShare'", PingBarChartView.class);
    // btn_left is bound for its click only and gets no field on the target. Only its listener
    // reference is kept.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onClick'");
    view2131296449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps a local copy because this.target is cleared before the fields are. If bindings were
    // already cleared, this throws instead of silently running twice.
    PingResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the layout. Any code that reads these
    // fields after unbind will get null.
    target.textTitle = null;
    target.tvMenu = null;
    target.pingHeader = null;
    target.textPingAddress = null;
    target.textTotalSend = null;
    target.textTotalReceiver = null;
    target.textTotalLost = null;
    target.textTimeMin = null;
    target.textTimeMax = null;
    target.textTimeAvg = null;
    target.btnTypeChange = null;
    target.btnControl = null;
    target.dotView = null;
    target.pingResultList = null;
    target.pingImageLayout = null;
    target.frameLayout = null;
    target.coordinateView = null;
    target.pingBarView = null;
    target.llTopView = null;
    target.llChild = null;
    target.llBar = null;
    target.llBarChild = null;
    target.llFixedView = null;
    target.headerLayout = null;
    target.parentRL = null;
    target.tvPhoneIp = null;
    target.shareLayout = null;
    target.pingImageLayoutShare = null;
    target.coordinateViewShare = null;
    target.pingBarViewShare = null;

    // Each listener is detached before its view reference is dropped, because every anonymous
    // listener captures target. Otherwise a view that outlives the binding would keep calling into
    // the activity.
    view2131299827.setOnClickListener(null);
    view2131299827 = null;
    view2131296589.setOnClickListener(null);
    view2131296589 = null;
    view2131296472.setOnClickListener(null);
    view2131296472 = null;
    view2131296449.setOnClickListener(null);
    view2131296449 = null;
  }
}
