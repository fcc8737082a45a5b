/*
 * Lists signal levels from the upper RSSI limit down to the lower one and ticks the current
 * "signal". It returns upper minus the picked index.
 */
package com.renrorex.ims.activity.radiocfg;

import android.content.Intent;
import android.os.Bundle;

import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.RadioChannelBean;

/** Picks the weakest signal (dBm) a client may keep, within "power_range"'s RSSI limits; returns "signal". */
public class RadioSignalActivity extends RadioOptionActivity {
    private int upper;

    @Override
    protected int loadOptions(Bundle extras) {
        RadioChannelBean.PowerInfo range = (RadioChannelBean.PowerInfo) extras.getSerializable("power_range");
        // Without a range, -60 down to -100 gives 41 labels.
        int lower = range == null ? -100 : range.getRssi_lower_limit();
        upper = range == null ? -60 : range.getRssi_upper_limit();
        for (int s = upper; s >= lower; s--) labels.add(s + " dBm");
        // The labels run downward, so the index is upper minus signal: the default -90 with upper
        // -60 gives 30, the "-90 dBm" label. A level outside the range gives -1.
        int current = upper - extras.getInt("signal", -90);
        return current >= 0 && current < labels.size() ? current : -1;
    }

    @Override
    protected int titleRes() {
        return R.string.radio_signal;
    }

    @Override
    protected void putResult(Intent data, int index) {
        data.putExtra("signal", upper - index);
    }
}
