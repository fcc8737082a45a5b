/*
 * Fills a list with the area_codes resource shown as "name  +code" rows and returns the tapped
 * row's code to the caller. The code goes back through setResult, then the activity finishes. The
 * back arrow leaves through onBackPressed without setting a result.
 */
package com.renrorex.ims.activity.account.countrycode;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

import databinding.ActivityAreaCodeChoiceBinding;

/**
 * Picks a country calling code. Each entry of the area_codes array is "name|code"; the chosen
 * code (digits only) goes back as the result extra "country_code".
 */
public class AreaCodeChoiceActivity extends BaseActivity<BasePresenter<?>> {

    @Override
    public BasePresenter<?> createPresenter() {
        return null;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        ActivityAreaCodeChoiceBinding binding = ActivityAreaCodeChoiceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.textTitle.setText(R.string.area_code_choice);
        binding.titleBar.back.setOnClickListener(v -> onBackPressed());
        String[] entries = getResources().getStringArray(R.array.area_codes);
        String[] labels = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // split takes a regular expression, so the bar is escaped. An entry "France|33" gives
            // parts {"France", "33"} and the label "France  +33". An entry without a bar throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = entries[i].split("\\|");
            labels[i] = parts[0] + "  +" + parts[1];
        }
        binding.lvAreaCode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        binding.lvAreaCode.setOnItemClickListener((parent, view, position, id) -> {
            // The entry is split again at the tapped position, which matches the label because
            // both arrays share the same indexes. The extra holds only the code, with no plus
            // sign.
            setResult(RESULT_OK, new Intent().putExtra("country_code", entries[position].split("\\|")[1]));
            finish();
        });
    }
}
