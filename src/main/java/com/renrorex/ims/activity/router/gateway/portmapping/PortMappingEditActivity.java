/*
 * A form for adding or editing one port-forwarding rule. When launched with step 1 and an index,
 * it removes that rule from the passed list, fills the form from it, and colours each field label
 * color_main while the value matches the original and color_jb once it differs. On save, the IP is
 * validated and the values are checked against the remaining rules, then an INSERT or EDIT body
 * goes to the presenter. In add mode the presenter's rule count arrives first through
 * checkCountAndSave. WAN and policy come back from other screens through onActivityResult, the
 * protocol comes from a bottom popup, and onSaveFinished leaves the screen when the error code is
 * 0.
 */
package com.renrorex.ims.activity.router.gateway.portmapping;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.gateway.PolySettingActivity;
import com.renrorex.ims.activity.router.gateway.staticrouter.StaticRouteInterActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.GatewayConfigBody;
import com.renrorex.ims.network.bean.router.IfStatus;
import com.renrorex.ims.network.bean.router.PortConfig;
import com.renrorex.ims.utils.BottomPopupOption;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

/**
 * 编辑端口映射
 */
public class PortMappingEditActivity extends BaseActivity<PortMappingEditPresenter> implements PortMappingEditView {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.text_wan)
    TextView textWan;
    @BindView(R.id.text_ploy)
    TextView textPloy;
    @BindView(R.id.text_protocol)
    TextView textProtocol;
    @BindView(R.id.edit_inip)
    ClearEditText editInip;
    @BindView(R.id.edit_inport)
    ClearEditText editInport;
    @BindView(R.id.edit_outport)
    ClearEditText editOutport;
    @BindView(R.id.text_wan_label)
    TextView textWanLabel;
    @BindView(R.id.text_ploy_label)
    TextView textPloyLabel;
    @BindView(R.id.text_protocol_label)
    TextView textProtocolLabel;
    @BindView(R.id.text_inip_label)
    TextView textInipLabel;
    @BindView(R.id.text_inport_label)
    TextView textInportLabel;
    @BindView(R.id.text_outport_label)
    TextView textOutportLabel;

    /**
     * Stays -1 in add mode.
     */
    private int index;
    private String name;
    private String inIp;
    private String inPort;
    private String outPort;
    private boolean localMode;

    /**
     * In edit mode this list no longer holds the rule being edited, so that rule is not among the
     * rules passed to checkPortMapping.
     */
    private List<PortConfig> portConfigList;
    private List<IfStatus.DevicePort> devicePorts;
    private List<IfStatus.DevicePort> wanPorts;

    /**
     * A step of 1 means edit; any other step, including the default 0, means add.
     */
    private final int stepEdit = 1;
    private final int requestCodeWan = 101;
    private final int requestCodePolicy = 103;

    /**
     * Defaults to 1 until fillForm or the WAN picker sets it.
     */
    private int wan = 1;
    /**
     * 0 shows the "all" label, 1 TCP and 2 UDP; the popup positions 0 to 2 map directly to these
     * values.
     */
    private int protocol;
    private final int protocolTcp = 1;
    private final int protocolUdp = 2;

    private int step;
    private String serialNumber;

    /**
     * Null in add mode. The step == stepEdit branches dereference it, so an edit launch must also
     * pass a valid index and a non-empty list.
     */
    private PortConfig portConfig;

    private final String keyPortData = "portData";
    private final String keyConfigAll = "configAll";
    private final String keyMax = "max";
    private final String keyIndex = "index";

    private int maxConfigs;
    /**
     * Timestamp of the last accepted save tap, used for the 1000 ms guard in onClick.
     */
    private long lastClickTime;

    @Override
    public PortMappingEditPresenter createPresenter() {
        return new PortMappingEditPresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_port_mapping_edit;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();
        step = bundle.getInt("step", 0);
        serialNumber = bundle.getString("sn");
        // Falls back to 20 when no "max" extra is passed, as with a row tap from the list screen.
        maxConfigs = bundle.getInt(keyMax, 20);

        index = bundle.getInt(keyIndex, -1);
        portConfigList = (List<PortConfig>) bundle.getSerializable(keyConfigAll);
        if (index != -1 && !CommonUtils.isListEmpty(portConfigList)) {
            // remove returns the rule to edit and also takes it out of the list in one step.
            portConfig = portConfigList.remove(index);
        }
        devicePorts = (List<IfStatus.DevicePort>) bundle.getSerializable(keyPortData);
        localMode = bundle.getBoolean("local");

        fillForm();

        textTitle.setText(step == stepEdit ? R.string.port_mapping_edit : R.string.port_mapping_add);
        tvMenu.setText(R.string.common_save);
        tvMenu.setVisibility(localMode?View.GONE:View.VISIBLE);
    }

    @Override
    public void checkCountAndSave(int number) {
        // With a limit of 20, a count of 20 gives the limit toast, while 19 goes on to save.
        if (number >= maxConfigs) {
            ToastUtils2.showToast(R.string.port_mapping_toast_reach_limit);
            return;
        }
        save();
    }

    @Override
    public void onSaveFinished(int errorCode) {
        // Only 0 closes the screen; any other code just hides the dialog and leaves the form for
        // correction.
        if (errorCode == 0) {
            onBackPressed();
            return;
        }
        hideDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == requestCodeWan) {
            String result = data.getStringExtra("inter");
            // The picker returns text such as "WAN2", which becomes 2; text that is not "WAN"
            // followed by digits makes parseInt throw NumberFormatException.
            wan = Integer.parseInt(result.replace("WAN", ""));
            textWan.setText(getString(R.string.netowrksetting_wan_title, wan));
            if (step == stepEdit) {
                textWanLabel.setTextColor(getResources().getColor(wan == portConfig.getWan() ? R.color.color_main : R.color.color_jb));
            }
        } else if (resultCode == RESULT_OK && requestCode == requestCodePolicy) {
            name = data.getStringExtra("name");
            textPloy.setText(name);

            if (step == stepEdit) {
                // A blank original name is compared with "Default" because fillForm shows a blank
                // name that way.
                if (TextUtils.isEmpty(portConfig.getName())) {
                    textPloyLabel.setTextColor(getResources().getColor(TextUtils.equals(name, "Default") ? R.color.color_main : R.color.color_jb));
                } else {
                    textPloyLabel.setTextColor(getResources().getColor(TextUtils.equals(name, portConfig.getName()) ? R.color.color_main : R.color.color_jb));
                }
            }
        }
    }

    private void showProtocolPicker() {

        List<String> options = new ArrayList<>();
        options.add(getString(R.string.common_all));
        options.add(getString(R.string.common_tcp));
        options.add(getString(R.string.common_udp));

        BottomPopupOption bottomPopupOption = new BottomPopupOption(mContext);
        bottomPopupOption.setOptions(options);
        bottomPopupOption.setItemClickListener(new BottomPopupOption.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The popup position is used directly as the protocol code.
                protocol = position;
                if (step == stepEdit) {
                    textProtocolLabel.setTextColor(getResources().getColor(protocol == portConfig.getProtocol() ? R.color.color_main : R.color.color_jb));
                }
                updateProtocolText(protocol);
                bottomPopupOption.dismiss();
            }
        });
        bottomPopupOption.show();
    }

    private void updateProtocolText(int protocol) {
        // Any value other than 1 or 2 keeps the "all" label.
        String text = getString(R.string.common_all);
        switch (protocol) {
            case protocolTcp:
                text = getString(R.string.common_tcp);
                break;
            case protocolUdp:
                text = getString(R.string.common_udp);
                break;
        }
        textProtocol.setText(text);
    }

    private void save() {

        // The IP is checked first; checkPortMapping then decides against the other rules, and a
        // false result stops the save.
        if (!DetectedDataValidation.isValidIp(inIp)) {
            ToastUtils2.showToast(R.string.ims_host_format_error);
            return;
        }

        if (!DetectedDataValidation.checkPortMapping(portConfigList, inIp, inPort, wan, outPort, null)) {
            return;
        }

        PortConfig modifyConfig = new PortConfig();
        GatewayConfigBody body = new GatewayConfigBody();

        modifyConfig.setName(name);
        modifyConfig.setIn_ip(inIp);
        // Ports are sent normalised by formatPortRange, not as typed.
        modifyConfig.setIn_port(formatPortRange(inPort));
        modifyConfig.setOut_port(formatPortRange(outPort));
        modifyConfig.setProtocol(protocol);
        modifyConfig.setWan(wan);

        // An edit sends conf_id on both the body and the new rule, with the new values under
        // NewBean and the original under Old.
        if (step == stepEdit) {

            body.setConf_id(portConfig.getConf_id());
            modifyConfig.setConf_id(portConfig.getConf_id());
            GatewayConfigBody.NewBean newBean = new GatewayConfigBody.NewBean();
            newBean.setPort_fwd(modifyConfig);
            body.setNewBean(newBean);

            GatewayConfigBody.Old oldBean = new GatewayConfigBody.Old();
            oldBean.setPort_fwd(portConfig);
            body.setOld(oldBean);

        } else {
            // In add mode the new rule goes in the Old slot and no conf_id is set.
            GatewayConfigBody.Old oldBean = new GatewayConfigBody.Old();
            oldBean.setPort_fwd(modifyConfig);
            body.setOld(oldBean);
        }

        body.setProject_id(AppPreferences.getCurManageProjectId());
        body.setMode(GatewayConfigBody.CONFIG.PORT);
        body.setSn(serialNumber);
        body.setReq(step == stepEdit? GatewayConfigBody.Option.EDIT : GatewayConfigBody.Option.INSERT);

        // The dialog is shown before the request; onSaveFinished hides it on failure.
        showSavingDialog();
        presenter.savePortConfig(body);
    }

    /**
     * Strips leading zeros and turns a "start-end" range into "start~end".
     */
    private String formatPortRange(String currentText) {

        // For example, "0080-00090" becomes "80~90" and "0080" becomes "80"; an input made only of
        // zeros, such as "000", becomes an empty string.
        StringBuffer buffer = new StringBuffer();
        if (currentText.contains("-")) {
            String[] rangNumArray = currentText.split("-");
            String startPort = rangNumArray[0].replaceAll("^(0+)", "");
            String endPort = rangNumArray[1].replaceAll("^(0+)", "");
            buffer.append(startPort).append("~").append(endPort);
        } else {
            String internalPort = currentText.replaceAll("^(0+)", "");
            buffer.append(internalPort);
        }
        return buffer.toString();
    }


    private void fillForm() {
        // Only entries with portType 1 are kept as WAN choices. The first one sets the default
        // wan, and in edit mode the rule's own wan replaces it below.
        if (!CommonUtils.isListEmpty(devicePorts)) {
            wanPorts = new ArrayList<>();
            for (int i = 0; i < devicePorts.size(); i++) {
                IfStatus.DevicePort devicePort = devicePorts.get(i);
                if (devicePort.portType == 1) {
                    wanPorts.add(devicePort);
                }
            }
            wan = Integer.parseInt(wanPorts.get(0).portNum);
            textWan.setText(getString(R.string.netowrksetting_wan_title, wan));
        }
        // Add mode stops here with an empty form apart from the WAN.
        if (portConfig == null) {
            return;
        }

        // A blank name is shown and later saved as "Default".
        name = TextUtils.isEmpty(portConfig.getName()) ? "Default" : portConfig.getName();
        textPloy.setText(name);

        inIp = portConfig.getIn_ip();
        editInip.setText(inIp);
        inPort = portConfig.getIn_port();
        editInport.setText(inPort);
        outPort = portConfig.getOut_port();
        editOutport.setText(outPort);
        protocol = portConfig.getProtocol();
        updateProtocolText(protocol);
        wan = portConfig.getWan();
        textWan.setText(getString(R.string.netowrksetting_wan_title, wan));
    }

    @OnTextChanged(value = {R.id.text_ploy, R.id.edit_inip, R.id.edit_inport, R.id.edit_outport, R.id.text_protocol, R.id.text_wan}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // The save menu is enabled only while all six fields are non-empty.
        boolean enabled = !(TextUtils.isEmpty(textPloy.getText()) || TextUtils.isEmpty(editInip.getText()) || TextUtils.isEmpty(editInport.getText())
                || TextUtils.isEmpty(editOutport.getText()) || TextUtils.isEmpty(textProtocol.getText()) || TextUtils.isEmpty(textWan.getText()));
       tvMenu.setEnabled(enabled);

       // These fields are re-read on every text change, and save uses these copies.
       inIp = editInip.getText().toString();
       inPort = editInport.getText().toString();
       outPort = editOutport.getText().toString();
        if (step == stepEdit) {
            textInipLabel.setTextColor(getResources().getColor(TextUtils.equals(inIp, portConfig.getIn_ip()) ? R.color.color_main : R.color.color_jb));
            textInportLabel.setTextColor(getResources().getColor(TextUtils.equals(inPort, portConfig.getIn_port()) ? R.color.color_main : R.color.color_jb));
            textOutportLabel.setTextColor(getResources().getColor(TextUtils.equals(outPort, portConfig.getOut_port()) ? R.color.color_main : R.color.color_jb));
        }
    }


    @OnClick({R.id.image_back, R.id.tv_menu, R.id.text_protocol, R.id.text_wan, R.id.text_ploy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                long nowTime = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted one are ignored; the timestamp is
                // updated only when a tap is accepted.
                if (nowTime - lastClickTime > 1000L) {
                    if (step == stepEdit) {
                        save();
                    } else {
                        // In add mode the presenter fetches the current count first, and saving
                        // continues in checkCountAndSave.
                        presenter.checkCount();
                    }
                    lastClickTime = nowTime;
                }
                break;
            case R.id.text_protocol:
                CommonUtils.hideKeyboard(this);
                showProtocolPicker();
                break;
            case R.id.text_wan: {
                Bundle bundle = new Bundle();
                // The picker receives the current WAN text and only the WAN ports, and returns its
                // choice under "inter".
                bundle.putString("inter", textWan.getText().toString());
                bundle.putSerializable(keyPortData, (Serializable) wanPorts);
                toNextActivityForResult(StaticRouteInterActivity.class, bundle, requestCodeWan);
                break;
            }
            case R.id.text_ploy: {
                Bundle bundle = new Bundle();
                // The current name is passed in, and the chosen one returns under "name".
                bundle.putString("name", name);
                toNextActivityForResult(PolySettingActivity.class, bundle, requestCodePolicy);
                break;
            }
        }
    }
}
