package com.renrorex.ims.activity.router.upgrade;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hours ("H:00") an upgrade can be appointed for, on today's or tomorrow's list; one is selected.
 * Made with the default time: "4:00" (still today, in the small hours) or "2:00" (tomorrow).
 */
public class AppointAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String selectedTime;
    private boolean today;

    public AppointAdapter(String firstTime) {
        super(R.layout.item_appoint_time, new ArrayList<>());
        selectedTime = firstTime;
        today = "4:00".equals(firstTime);
    }

    public boolean isToday() {
        return today;
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public void selectTime(String time) {
        selectedTime = time;
        notifyDataSetChanged();
    }

    /** Switches between today's and tomorrow's hours. */
    public void updateTimes(boolean today, List<String> times) {
        this.today = today;
        setNewData(times);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_time, item)
                .setGone(R.id.iv_checked, item.equals(selectedTime));
    }
}
