/*
 * Screen for adding one child node to a mesh by serial number. initActivity pulls a serial number
 * out of the devInfo extra, which may be link-style text with &SN= or plain text with ;SN:, and
 * puts it in the edit field. Each text change re-checks whether confirm may be pressed. Confirm
 * uppercases the entry, wraps it in a single AddMapNode and hands it to the presenter. The
 * presenter's result arrives through onAddSuccess or onAddFailed.
 */
package com.renrorex.ims.activity.mesh.adddevice;

import meshadd.MeshAddChildPresenter;
import meshadd.MeshAddChildView;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.mesh.AddMapNode;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class MeshAddChildActivity extends BaseActivity<MeshAddChildPresenter> implements MeshAddChildView {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.edit_device_sn)
    ClearEditText editDeviceSn;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Each key is four characters long, which is why the parsing below skips exactly four
     * characters past the match.
     */
    private final String snPrefix = ";SN:";
    private final String ssidPrefix = ";SSID:";
    private final String urlSnKey = "&SN=";
    private final String urlSsidKey = "&SS=";
    private String devInfo;
    private String serialNumber;

    /**
     * Bound to the TEXT_CHANGED callback, so despite its name it runs on every keystroke.
     */
    @OnTextChanged(value = R.id.edit_device_sn, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        updateConfirmEnabled();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_add_child;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.add_rlund_device_title);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            devInfo = bundle.getString("devInfo");

            try {
                if (!TextUtils.isEmpty(devInfo)) {
                    // Link form: text containing http and &SN=ABC12&SS=home gives ABC12. Without
                    // &SS=, everything after &SN= is kept.
                    if (this.devInfo.contains("http") && this.devInfo.contains(urlSnKey)) {
                        this.serialNumber = this.devInfo.substring(this.devInfo.indexOf(urlSnKey) + 4).trim();
                        if (this.serialNumber.contains(urlSsidKey)) {
                            this.serialNumber = this.serialNumber.substring(0, this.serialNumber.indexOf(urlSsidKey)).trim();
                        }
                    } else if (devInfo.contains(snPrefix)) {
                        this.serialNumber = this.devInfo.substring(this.devInfo.indexOf(snPrefix) + 4).trim();
                        if (this.serialNumber.contains(ssidPrefix)) {
                            this.serialNumber = this.serialNumber.substring(0, this.serialNumber.indexOf(ssidPrefix)).trim();
                        }
                    }
                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        // serialNumber is null when there is no extra or no key was found, which leaves the field
        // empty.
        this.editDeviceSn.setText(this.serialNumber);
    }

    @OnClick({R.id.iv_back, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_confirm:
                addNode();
                break;
        }
    }

    private void updateConfirmEnabled() {
        // Confirm is enabled for any non-empty text, including text that is only spaces.
        btnConfirm.setEnabled(!TextUtils.isEmpty(editDeviceSn.getText()));
    }

    private void addNode() {
        showSavingDialog();
        // For example, " abc12 " becomes ABC12 before it is sent.
        serialNumber = editDeviceSn.getText().toString().trim().toUpperCase();
        List<AddMapNode> mapNodeList = new ArrayList<>();
        AddMapNode addMapNode = new AddMapNode();
        addMapNode.setSn(serialNumber);
        mapNodeList.add(addMapNode);
        presenter.addNodes(mapNodeList);
    }

    @Override
    public MeshAddChildPresenter createPresenter() {
        return new MeshAddChildPresenter(this);
    }

    @Override
    public void onAddFailed(int errorCode) {
        hideDialog();
        // The generic failure toast appears only for codes that ErrorCode.isHandled does not
        // claim.
        if (!ErrorCode.isHandled(errorCode)) {
            ToastUtils2.showFailureToast(R.string.adopt_node_failed);
        }
    }

    @Override
    public void onAddSuccess() {
        hideDialog();
        ToastUtils2.showSuccessToast(R.string.adopt_node_cmd_sent);
        // Opens MeshMainActivity after 2000 ms.
        delayToNextActivity(MeshMainActivity.class, 2000L);
    }
}
