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

import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

/**
 * Edits one VLAN name and returns it under KEY_NAME with RESULT_OK. It has no presenter.
 */
public class EditVlanNameActivity extends BaseActivity {
    /**
     * The same key is used for the incoming name and the returned one.
     */
    public static String KEY_NAME = "keyName";
    @BindView(2131299304)
    TextView textTitle;
    @BindView(2131299827)
    TextView tvMenu;
    @BindView(2131297052)
    ClearEditText etName;
    private String originalName;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContentViewResId() {
        return 2131493132;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(2131821489);
        tvMenu.setText(2131821113);
        tvMenu.setVisibility(View.VISIBLE);
        originalName = getIntent().getStringExtra(KEY_NAME);
        etName.setText(originalName);
    }

    @OnClick({2131296449, 2131299827})
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131296449:
                onBackPressed();
                break;
            case 2131299827:
                // The name is trimmed before the check, so " br0 " is rejected too. Only "br0" is
                // rejected here; there is no duplicate check.
                String name = etName.getText().toString().trim();
                if (TextUtils.equals(name, "br0")) {
                    ToastUtils2.showToast(2131823880);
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
    @OnTextChanged(value = 2131297052, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        boolean enable = !TextUtils.isEmpty(etName.getText().toString().trim());
        tvMenu.setEnabled(enable);
    }
}
