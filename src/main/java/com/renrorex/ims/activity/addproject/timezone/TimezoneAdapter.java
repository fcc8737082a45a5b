/*
 * Lists TimeZoneBean.Timezone entries, one item_time_zone row each, showing the name and a check
 * icon at the right of the row whose name equals the selected timezone. setSelectedTimezone stores
 * that name and redraws every row, and convert decides per row whether the icon shows.
 */
package com.renrorex.ims.activity.addproject.timezone;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.project.TimeZoneBean;

import log.Logger;

public class TimezoneAdapter extends BaseQuickAdapter<TimeZoneBean.Timezone, BaseViewHolder> {

    /**
     * Compared by equals against each row's name; while it is null, no row shows the check.
     */
    private String selectedTimezone;

    private Drawable checkIcon;

    public TimezoneAdapter() {
        super(R.layout.item_time_zone);
    }

    public void setSelectedTimezone(String selectedTimezone) {
        this.selectedTimezone = selectedTimezone;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeZoneBean.Timezone item) {
        String time = item.getName();
        TextView mTextView = helper.getView(R.id.tv_item);
        mTextView.setText(time);
        Logger.log(String.valueOf(selectedTimezone));
        // Example: if the selection is set to the name of the third row, only that row takes this
        // branch and the others clear their right drawable.
        if (item.getName().equals(selectedTimezone)) {
            checkIcon = RenrorexApplication.getInstance().getResources().getDrawable(R.drawable.ic_done_blue);
            checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());

            // Index 2 of getCompoundDrawables is the right slot; the left, top and bottom
            // drawables are passed back unchanged.
            mTextView.setCompoundDrawables(mTextView.getCompoundDrawables()[0], mTextView.getCompoundDrawables()[1], checkIcon, mTextView.getCompoundDrawables()[3]);
        } else {
            // The right drawable is cleared explicitly because rows are recycled, and a reused row
            // would otherwise keep a stale check icon.
            mTextView.setCompoundDrawables(mTextView.getCompoundDrawables()[0], mTextView.getCompoundDrawables()[1], null, mTextView.getCompoundDrawables()[3]);
        }
        // Taps on the text view go to the adapter's child-click listener, where the caller can
        // read the tapped item.
        helper.addOnClickListener(R.id.tv_item);
    }
}
