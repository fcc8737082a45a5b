/*
 * Fills the shared picker with the area names from "countrylist" and ticks the entry whose code
 * equals "country". Picking an entry returns that entry's country code. labels and countries share
 * their indexes, so a list position maps straight back to its entry.
 */
package com.renrorex.ims.activity.radiocfg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.RadioChannelBean;

import java.util.ArrayList;
import java.util.List;

/** Picks the country (area) of a radio; returns its country code as "country". */
public class CountryCodeActivity extends RadioOptionActivity {
    private List<RadioChannelBean.ChannelInfo> countries = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected int loadOptions(Bundle extras) {
        // Without this extra, countries stays an empty list, so no labels are shown and -1 is
        // returned.
        if (extras.getSerializable("countrylist") != null) {
            countries = (List<RadioChannelBean.ChannelInfo>) extras.getSerializable("countrylist");
        }
        String current = extras.getString("country");
        int index = -1;
        for (int i = 0; i < countries.size(); i++) {
            labels.add(countries.get(i).getArea());
            // The loop keeps overwriting index, so when two entries share the code, the later one
            // is ticked.
            if (TextUtils.equals(countries.get(i).getCountry_code(), current)) index = i;
        }
        return index;
    }

    @Override
    protected int titleRes() {
        return R.string.radio_country;
    }

    @Override
    protected void putResult(Intent data, int index) {
        data.putExtra("country", countries.get(index).getCountry_code());
    }
}
