/*
 * Screen to rename one switch port. It shows the current name and enables the save menu only while
 * the trimmed name is not blank. On save it sends a SwitchPortBody through PortNamePresenter with
 * the serial, the current project id, the port and the new name. The result arrives through
 * onSetNameSuccess or onSetNameFailed, which close the saving dialog.
 */
package com.renrorex.ims.activity.router.portconfig;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.SwitchPortBody;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.Collections;

import app.db.AppPreferences;
import portview.PortNameView;

/**
 * Renames one port of a switch. Extras: "keySn" (the switch), "port" (the port number) and "name"
 * (its name now). Views are bound by PortNameActivity_ViewBinding.
 */
public class PortNameActivity extends BaseActivity<PortNamePresenter> implements PortNameView {

    TextView textTitle;
    TextView tvMenu;
    ClearEditText etPortName;

    private String sn;
    private String port;

    @Override
    public PortNamePresenter createPresenter() {
        return new PortNamePresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_port_name;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.port_name_title);
        tvMenu.setText(R.string.save);
        sn = getIntent().getStringExtra("keySn");
        port = getIntent().getStringExtra("port");
        etPortName.setText(getIntent().getStringExtra("name"));
    }

    /** Save is offered only for a name that is not blank. */
    public void afterTextChanged(Editable editable) {
        // For example "  " trims to empty and disables save, while " a " enables it.
        tvMenu.setEnabled(!TextUtils.isEmpty(editable.toString().trim()));
    }

    /**
     * Handles both the back view and the save menu by view id; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                SwitchPortBody.ReqData data = new SwitchPortBody.ReqData();
                // The request takes a list of ports; only this one is sent.
                data.setPort(Collections.singletonList(port));
                // The name is sent trimmed, which is the same text the enabled check looked at.
                data.setName(etPortName.getText().toString().trim());
                SwitchPortBody body = new SwitchPortBody();
                body.setSn(sn);
                body.setProject_id(AppPreferences.getCurManageProjectId());
                body.setReq_data(data);
                showSavingConfigDialog();
                presenter.switchPort(body);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetNameSuccess() {
        hideConfigDialog();
        ToastUtils2.showSuccess(R.string.save_success);
        finish();
    }

    @Override
    public void onSetNameFailed(int code) {
        hideConfigDialog();
        // On failure the screen stays open with the typed name.
        ToastUtils2.showError(R.string.save_failed);
    }
}
