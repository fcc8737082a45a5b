/*
 * Lets the user edit a VLAN name and returns it to the caller, trimmed, under KEY_NAME with
 * RESULT_OK. The reserved name br0 is refused with a toast and the screen stays open. The save
 * button is enabled only while the trimmed text is non-empty.
 */
package com.renrorex.ims.activity.router.gateway.vlan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

public class EditVlanNameActivity extends BaseActivity {
    /**
     * Extra key used both for the incoming name and for the returned result.
     */
    public static String KEY_NAME = "keyName";
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.et_name)
    ClearEditText etName;
    private String originalName;

    /**
     * No presenter; all of the screen's work happens in this class.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_edit_vlan_name;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.edit_vlan_name);
        tvMenu.setText(R.string.save);
        tvMenu.setVisibility(View.VISIBLE);
        originalName = getIntent().getStringExtra(KEY_NAME);
        // setText also runs the text-changed callback, which sets the save button's initial state;
        // a null extra leaves the field empty.
        etName.setText(originalName);
    }

    @OnClick({R.id.btn_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                String name = etName.getText().toString().trim();
                // Compared after trimming, so " br0 " is refused too. The comparison is
                // case-sensitive.
                if (TextUtils.equals(name, "br0")) {
                    ToastUtils2.showToast(R.string.vlan_name_reserved);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_NAME, name);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Keeps the save button disabled while the field is empty. The text is checked trimmed.
     */
    @OnTextChanged(value = R.id.et_name, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        boolean enable = !TextUtils.isEmpty(etName.getText().toString().trim());
        tvMenu.setEnabled(enable);
    }
}
