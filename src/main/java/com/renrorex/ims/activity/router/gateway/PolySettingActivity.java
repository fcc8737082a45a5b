/*
 * Opens prefilled from the "name" extra, and Save returns the trimmed text under the same "name"
 * key with RESULT_OK.
 */
package com.renrorex.ims.activity.router.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

import databinding.ActivityPolySettingBinding;

/** Edits the policy name of a port mapping ("name"; empty means "Default") and hands it back. */
public class PolySettingActivity extends BaseActivity<BasePresenter> {

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        ActivityPolySettingBinding binding = ActivityPolySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.titleText.setText(R.string.pm_edit_policy);
        // Back finishes without calling setResult, so the caller gets a cancelled result and keeps
        // its old name.
        binding.titleBar.backButton.setOnClickListener(v -> finish());
        binding.etName.setText(getIntent().getStringExtra("name"));
        binding.btnSave.setOnClickListener(v -> {
            String name = binding.etName.getText().toString().trim();
            // Input made only of spaces trims to empty and comes back as "Default".
            setResult(RESULT_OK, new Intent().putExtra("name", TextUtils.isEmpty(name) ? "Default" : name));
            finish();
        });
    }
}
