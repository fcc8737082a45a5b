/*
 * Builds the channel picker from "channel_list" with 0 placed first as the auto option. It ticks
 * the channel given in the "channel" extra and returns the picked channel as an int.
 */
package com.renrorex.ims.activity.radiocfg;

import android.content.Intent;
import android.os.Bundle;

import com.renrorex.ims.R;

import java.util.ArrayList;
import java.util.List;

/** Picks a radio channel from "channel_list" (0 first, shown as auto); returns "channel". */
public class RadioChannelActivity extends RadioOptionActivity {
    private final List<Integer> channels = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected int loadOptions(Bundle extras) {
        channels.add(0);
        List<Integer> list = (List<Integer>) extras.getSerializable("channel_list");
        if (list != null) {
            // Null and 0 entries are skipped so auto appears only once; for example [0, 1, 6]
            // gives 0, 1, 6, shown as auto, 1, 6.
            for (Integer c : list) if (c != null && c != 0) channels.add(c);
        }
        for (Integer c : channels) labels.add(c == 0 ? getString(R.string.auto_select) : String.valueOf(c));
        // A channel not in the list makes indexOf return -1, so nothing is ticked; a missing extra
        // reads as 0 and ticks auto.
        return channels.indexOf(extras.getInt("channel", 0));
    }

    @Override
    protected int titleRes() {
        return R.string.radio_channel;
    }

    @Override
    protected void putResult(Intent data, int index) {
        data.putExtra("channel", (int) channels.get(index));
    }
}
