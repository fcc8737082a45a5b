/*
 * Lists one label per whole dBm from power_start to power_end and ticks the current "power". It
 * returns start plus the picked index.
 */
package com.renrorex.ims.activity.radiocfg;

import android.content.Intent;
import android.os.Bundle;

import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.RadioChannelBean;

/** Picks the transmit power (dBm) within "power_range"; returns "power". */
public class RadioPowerActivity extends RadioOptionActivity {
    private int start;

    @Override
    protected int loadOptions(Bundle extras) {
        RadioChannelBean.PowerInfo range = (RadioChannelBean.PowerInfo) extras.getSerializable("power_range");
        // Without a range, 8 to 26 dBm gives 19 labels.
        start = range == null ? 8 : range.getPower_start();
        int end = range == null ? 26 : range.getPower_end();
        for (int p = start; p <= end; p++) labels.add(p + " dBm");
        // The index is power minus start: power 20 with start 8 gives 12, the "20 dBm" label. A
        // missing power gives a negative index, which initActivity leaves unticked.
        int current = extras.getInt("power", -1) - start;
        return current < labels.size() ? current : -1;
    }

    @Override
    protected int titleRes() {
        return R.string.radio_power;
    }

    @Override
    protected void putResult(Intent data, int index) {
        data.putExtra("power", start + index);
    }
}
