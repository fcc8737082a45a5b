/*
 * Lets the user add a VLAN to a router, or edit or delete one, and choose its LAN ports from a
 * horizontal list. initActivity reads the VLAN config, list position, ports and device mode from
 * the intent and builds the ids and names of the other VLANs. In edit mode it also takes the
 * edited VLAN out of the config's list and fills the form. Save validates every field, builds a
 * VlanModifyBody (op 0 add, 1 edit) and passes it to the presenter only after a confirm dialog;
 * the menu button does the same with op 2 to delete. onRangeLoaded sets the allowed id range, and
 * onSaveResult and onVlanSaveFailed close the saving dialog. selectedLanPorts is one list shared
 * by the form, the port adapter and the request body.
 */
package com.renrorex.ims.activity.router.gateway.vlan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.VlanRange;
import com.renrorex.ims.network.bean.router.IfStatus;
import com.renrorex.ims.network.bean.router.VlanBean;
import com.renrorex.ims.network.bean.router.VlanConfigBean;
import com.renrorex.ims.network.bean.router.VlanModifyBody;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.LabelEditText;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.CommonUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * Add mode is index -1, and edit mode is a valid index into the config's VLAN list. A VLAN with
 * type 1, or any VLAN when the local flag is set, is shown but cannot be changed or deleted.
 */
public class EditOrAddVlanActivity extends BaseActivity<EditOrAddVlanPresenter> implements VlanEditView {

    @BindView(R.id.text_title)
    TextView textTitle;

    /**
     * The VLAN being edited, taken out of vlanBeans in initActivity, and null in add mode. Its
     * confId and status carry over to the edited copy, and it is the entry sent for deletion.
     */
    private VlanBean vlanBean;
    @BindView(R.id.btn_menu)
    ImageButton btnMenu;

    /**
     * Ports offered for selection, read from the portData extra. It is also the adapter's data
     * list, so clearing it empties the list on screen.
     */
    private List<IfStatus.DevicePort> devicePorts;
    private LanAdapter lanAdapter;
    @BindView(R.id.edit_vlan_id)
    LabelEditText etVlanId;
    @BindView(R.id.edit_ip)
    LabelEditText editIp;
    @BindView(R.id.edit_mask)
    LabelEditText editMask;
    @BindView(R.id.edit_name)
    LabelEditText etName;
    @BindView(R.id.edit_remark)
    LabelEditText etRemark;
    @BindView(R.id.vlan_list)
    RecyclerView vlanList;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    private VlanConfigBean vlanConfig; //vlanConfigBean
    /**
     * The config's VLANs, minus the edited one once initActivity has removed it. It is passed to
     * the subnet check, so the old entry is not among the VLANs checked against.
     */
    private List<VlanBean> vlanBeans;
    /**
     * Position of the edited VLAN in the config's list, or -1 when adding. Later it also picks op
     * 1 or 0 and the dialog wording.
     */
    private int index;
    private String devMode;
    private boolean isLocal;
    /**
     * Ids and names of every other VLAN, used on save to reject duplicates.
     */
    private List<Integer> vlanIds;
    private List<String> vlanNames;
    private final String portDataKey = "portData";
    private String sn;
    /**
     * Port names such as "LAN2" that are currently ticked. The same list object is handed to
     * LanAdapter, so changes here show after a notify call.
     */
    private List<String> selectedLanPorts = new ArrayList<>();
    /**
     * Set when the IP and mask together fail the subnet or address checks. It stays set until
     * either field's text changes, so both field errors clear together. The local hasError in
     * onClick is a separate flag.
     */
    private boolean hasError = false;
    /**
     * Allowed VLAN id range: 10 to 4094 unless onRangeLoaded finds an entry for the device.
     */
    private int minVlan = 10;
    private int maxVlan = 4094;

    /**
     * Sorts by model_renrorex so the first fuzzy prefix match in onRangeLoaded is the alphabetically
     * first. For nested prefixes that is the shorter one, since "m30" sorts before "m30v2".
     */
    Comparator<VlanRange> vlanRangeComparator = new Comparator<VlanRange>() {
        @Override
        public int compare(VlanRange o1, VlanRange o2) {
            return o1.getModel_renrorex().compareTo(o2.getModel_renrorex());
        }
    };

    @Override
    public EditOrAddVlanPresenter createPresenter() {
        return new EditOrAddVlanPresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_edit_or_add_vlan;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setColor(R.color.color_white);
        isLocal = getIntent().getBooleanExtra("local", false);
        devicePorts = (List<IfStatus.DevicePort>) getIntent().getExtras().getSerializable(portDataKey);
        textTitle.setText(R.string.vlan_add_new);
        Bundle bundle = getIntent().getExtras();
        vlanConfig = (VlanConfigBean) bundle.getSerializable("vlanConfigBean");
        index = bundle.getInt("index", -1);
        devMode = getIntent().getStringExtra("devMode");
        // Without a config there are no VLANs and no serial number. The port list is emptied, so
        // no port can be chosen and save stops at the port check.
        if (vlanConfig == null) {
            devicePorts.clear();
            ToastUtils2.showToast(R.string.common_token_expired);
        } else {
            vlanBeans = vlanConfig.getVlan();
            sn = vlanConfig.getSn();
        }
        // Must run before the remove below. It skips position index in the full list, and after
        // removal that position would hold a different VLAN.
        buildVlanLists();
        // Edit mode needs both a real index and a non-empty VLAN list.
        if (index != -1 && !CommonUtils.isEmpty(vlanBeans)) {
            btnMenu.setVisibility(View.VISIBLE);
            btnMenu.setImageResource(R.mipmap.ic_delete);
            textTitle.setText(R.string.vlan_edit);
            // Removing the entry keeps it out of vlanBeans for the subnet check on save.
            vlanBean = vlanBeans.remove(index);
            // Fills selectedLanPorts from the VLAN's port numbers so those ports start ticked.
            formatLanPorts(vlanBean.getLan());
            // Read-only case: hides delete and the bottom bar and locks every field. The same test
            // in the item click listener stops port toggling.
            if (isLocal || vlanBean.getType() == 1) {
                btnMenu.setVisibility(View.GONE);
                etName.setViewClick(false);
                etVlanId.setViewClick(false);
                editIp.setViewClick(false);
                editMask.setViewClick(false);
                etRemark.setViewClick(false);
                llBottom.setVisibility(View.GONE);
            }
            // An empty stored name is shown as VLAN_Default, and save submits that unless the user
            // changes it.
            etName.setText(TextUtils.isEmpty(vlanBean.getName()) ? "VLAN_Default" : vlanBean.getName());
            etVlanId.setText(String.valueOf(vlanBean.getVlan()));
            editIp.setText(vlanBean.getIp());
            editMask.setText(vlanBean.getMask());
            etRemark.setText(vlanBean.getNote());
        }
        lanAdapter = new LanAdapter(devicePorts, selectedLanPorts);
        vlanList.setAdapter(lanAdapter);
        vlanList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        setListeners();
    }

    /**
     * Turns names like "LAN3" into 3 by parsing the text after the first "LAN"; if that text is
     * not an integer, Integer.valueOf throws NumberFormatException. Each call returns a new list
     * in selection order.
     */
    private List<Integer> getLanPortIds() {
        List<Integer> portId = new ArrayList<>();
        for (int i = 0; i < selectedLanPorts.size(); i++) {
            String port = selectedLanPorts.get(i);
            portId.add(Integer.valueOf(port.substring(port.indexOf("LAN") + 3)));
        }
        return portId;
    }

    /**
     * Replaces the selection with "LAN" plus each port number. For example, [1, 3] selects LAN1
     * and LAN3 and returns "LAN1,LAN3". A null list leaves the selection unchanged and returns an
     * empty string.
     */
    private String formatLanPorts(List<Integer> lanPorts) {
        StringBuilder ports = new StringBuilder();
        if (lanPorts != null) {
            selectedLanPorts.clear();
            for (int i = 0; i < lanPorts.size(); i++) {
                String p = "LAN" + lanPorts.get(i);
                selectedLanPorts.add(p);
                ports.append(p);
                if (i < lanPorts.size() - 1) {
                    ports.append(",");
                }
            }
        }
        return ports.toString();
    }

    private void setListeners() {

        // Toggles a port's name in the shared selection and redraws only that row.
        lanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (vlanBean != null && (isLocal || vlanBean.getType() == 1)) {
                    return;
                }
                if (selectedLanPorts.contains(devicePorts.get(position).portName)) {
                    selectedLanPorts.remove(devicePorts.get(position).portName);
                } else {
                    selectedLanPorts.add(devicePorts.get(position).portName);
                }
                lanAdapter.notifyItemChanged(position);
            }
        });

        // A combined IP/mask error marks both fields. Editing either one clears the other's error
        // and the flag, so the pair is judged again on the next save.
        editIp.setTextChangeListener(new LabelEditText.TextChangeListener() {
            @Override
            public void onTextChanged() {
                if (hasError) {
                    hasError = false;
                    editMask.clearError();
                }
            }
        });

        editMask.setTextChangeListener(new LabelEditText.TextChangeListener() {
            @Override
            public void onTextChanged() {
                if (hasError) {
                    hasError = false;
                    editIp.clearError();
                }
            }
        });
    }

    /**
     * Collects ids and names of all VLANs except the one at index, so an edited VLAN may keep its
     * own id and name.
     */
    private void buildVlanLists() {
        vlanIds = new ArrayList<>();
        vlanNames = new ArrayList<>();
        if (!CommonUtils.isEmpty(vlanBeans)) {
            for (int i = 0; i < vlanBeans.size(); i++) {
                if (index == i) continue;
                vlanIds.add(vlanBeans.get(i).getVlan());
                vlanNames.add(vlanBeans.get(i).getName());
            }
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_save, R.id.btn_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                String name = etName.getText().trim();
                // Local flag for this save attempt, shadowing the field. It decides whether to
                // send, while this.hasError tracks only the IP/mask pair.
                boolean hasError = false;
                if (TextUtils.isEmpty(name)) {
                    etName.showErrorRes(R.string.mixdetail_network_name_limit);
                    hasError = true;
                } else {
                    // Checked in order (empty, duplicate, reserved br0), and only the first
                    // failure is shown.
                    if (vlanNames.contains(name)) {
                        etName.showErrorRes(R.string.dhcp_vlan_name_duplicate);
                        hasError = true;
                    } else {
                        if (TextUtils.equals(name, "br0")) {
                            etName.showErrorRes(R.string.vlan_name_reserved);
                            hasError = true;
                        }
                    }
                }
                int vlanId;

                // An empty id becomes 0 only so the variable is set; the next check reports it as
                // missing.
                if (TextUtils.isEmpty(etVlanId.getText())) {
                    vlanId = 0;
                } else {
                    vlanId = Integer.parseInt(etVlanId.getText());
                }

                if (TextUtils.isEmpty(etVlanId.getText())) {
                    etVlanId.showErrorRes(R.string.mixdetail_network_name_limit);
                    hasError = true;
                } else if (vlanId > maxVlan || vlanId < minVlan) {
                    etVlanId.showErrorText(getString(R.string.scope_dialog_scopeValue, minVlan, maxVlan));
                    hasError = true;
                } else if (vlanIds.contains(vlanId)) {
                    etVlanId.showErrorRes(R.string.vlan_add_duplicate);
                    hasError = true;
                }
                String ip = editIp.getText();
                if (TextUtils.isEmpty(ip)) {
                    editIp.showErrorRes(R.string.mixdetail_network_name_limit);
                    hasError = true;
                } else if (!DetectedDataValidation.isValidIp(ip)) {
                    editIp.showErrorRes(R.string.dhcp_vlan_ipaddress_not_vaild);
                    hasError = true;
                }

                // The mask is trimmed before checking, but the IP is used as typed.
                String mask = editMask.getText().trim();
                if (TextUtils.isEmpty(mask)) {
                    editMask.showErrorRes(R.string.mixdetail_network_name_limit);
                    hasError = true;
                } else if (!DetectedDataValidation.isValidMask(mask)) {
                    editMask.showErrorRes(R.string.dhcp_vlan_mask_not_vaild);
                    hasError = true;
                }
                // These checks run only when a config exists and both values are well formed,
                // since they need the config's WAN, VLAN and br0 data.
                if (vlanConfig != null
                        && DetectedDataValidation.isValidIp(ip)
                        && DetectedDataValidation.isValidMask(mask)) {
                    // A clash with a WAN, another VLAN or br0 flags the pair without a toast. The
                    // two empty error texts below then mark the fields.
                    if (!DetectedDataValidation.isSubnetAvailable(ip, mask, vlanConfig.getWanArr(), vlanBeans, vlanConfig.getBr0())) {
                        this.hasError = true;
                    }
                    // The IP is passed as both address and gateway, so each case is judged on the
                    // VLAN's own IP. Each failing case shows its own toast.
                    switch (DetectedDataValidation.checkIpAddress(ip, ip, mask)) {
                        case IP_GATEWAY_NOT_MATCH:
                            ToastUtils2.showToast(R.string.network_lan_gateway_not_same);
                            this.hasError = true;
                            break;
                        case BROADCAST_ADDRESS:
                            ToastUtils2.showToast(R.string.network_lan_broadcast_address_not_same_with_gateway);
                            this.hasError = true;
                            break;
                        case NETWORK_ADDRESS:
                            ToastUtils2.showToast(R.string.dhcp_vlan_net_not_vaild);
                            this.hasError = true;
                            break;
                        default:
                            break;
                    }
                    // this.hasError can still be true from an earlier save if neither field was
                    // edited since, which repeats the same failure.
                    if (this.hasError) {
                        editIp.showErrorText("");
                        editMask.showErrorText("");
                        hasError = true;
                    }
                }
                // No selected port blocks sending even when every field is valid, but it does not
                // set hasError.
                if (getLanPortIds().size() == 0) {
                    ToastUtils2.showToast(R.string.select_lan_port);
                } else {
                    if (!hasError) {
                        VlanModifyBody body = new VlanModifyBody();
                        List<VlanBean> list = new ArrayList<>();
                        VlanBean vlan = new VlanBean();
                        vlan.setName(name);
                        vlan.setNote(etRemark.getText().trim());
                        vlan.setMask(mask);
                        vlan.setIp(ip);
                        vlan.setVlan(vlanId);
                        vlan.setLan(getLanPortIds());
                        // Edit (op 1) sends the old entry first and the new one after it, keeping
                        // confId and status. Add (op 0) sends only the new entry, with status 1.
                        if (index != -1) {
                            body.setOp(1);
                            list.add(vlanBean);
                            vlan.setConfId(vlanBean.getConfId());
                            vlan.setStatus(vlanBean.getStatus());
                        } else {
                            vlan.setStatus(1);
                            body.setOp(0);
                        }
                        list.add(vlan);
                        body.setVlanArr(list);
                        body.setSn(sn);
                        showConfirmDialog(body, false);
                    }
                }
                break;
            case R.id.btn_menu:
                // Delete sends op 2 with only the edited VLAN. The menu button is shown only in
                // editable edit mode.
                VlanModifyBody body = new VlanModifyBody();
                body.setOp(2);
                List<VlanBean> list = new ArrayList<>();
                list.add(vlanBean);
                body.setVlanArr(list);
                body.setSn(sn);
                showConfirmDialog(body, true);
                break;
        }
    }

    /**
     * Asks the user before sending. The body reaches presenter.saveVlan only on confirm, after the
     * saving dialog is shown.
     */
    private void showConfirmDialog(VlanModifyBody body, boolean isDel) {
        CommonUtils.hideKeyboard(this);
        // True for device modes containing m20 or equal to m30v2.0, which picks the *_restart
        // message variants.
        boolean UIType = devMode.toLowerCase().contains("m20") || devMode.toLowerCase().equals("m20-poe") || devMode.toLowerCase().equals("m30v2.0");
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
        TextView text_title = (TextView) view.findViewById(R.id.tv_title);
        TextView text_content = (TextView) view.findViewById(R.id.tv_content);
        TextView btn_ok = (Button) view.findViewById(R.id.btn_confirm);
        if (isDel) {
            text_title.setText(R.string.delete_vlan);
            text_content.setText(UIType ? R.string.delete_vlan_content_restart : R.string.delete_vlan_content);
            btn_ok.setText(R.string.delete);
        } else {
            if (index != -1) {
                text_title.setText(R.string.vlan_edit);
                text_content.setText(UIType ? R.string.edit_vlan_content_restart : R.string.edit_vlan_content);
                btn_ok.setText(R.string.save);
            } else {
                text_title.setText(R.string.vlan_add_new);
                text_content.setText(UIType ? R.string.add_vlan_content_restart : R.string.add_vlan_content);
                btn_ok.setText(R.string.save);
            }
        }


        // Not cancelable, so the back key and outside touches do not close it. The confirm and
        // cancel buttons close it through the click listener.
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
                .setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogBuilder, View v) {
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                dialogBuilder.dismiss();
                                showSavingConfigDialog();
                                presenter.saveVlan(body, isDel);
                                break;
                            case R.id.btn_cancel:
                                dialogBuilder.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * true shows the delete message and false the save message. The screen then closes after 1500
     * ms.
     */
    @Override
    public void onSaveResult(boolean result) {
        hideConfigDialog();
        ToastUtils2.showResultToast(result ? R.string.delete_succeeded : R.string.device_setting_wifi_save_success);
        delayFinish(1500L);
    }

    /**
     * Sorts the list in place and ignores non-router entries. The first default-model entry sets a
     * baseline, an exact model match replaces it and returns, and only without one does a prefix
     * match replace it. If nothing matches, 10 to 4094 stays.
     */
    @Override
    public void onRangeLoaded(List<VlanRange> vlanRanges) {
        Collections.sort(vlanRanges, vlanRangeComparator);

        for (VlanRange vlanRange : vlanRanges) {
            if (vlanRange.getDev_type().equals("router") && (vlanRange.getModel_renrorex().equals("default")
                    || vlanRange.getModel_tenda().equals("default"))) {
                minVlan = vlanRange.getMin_vlan();
                maxVlan = vlanRange.getMax_vlan();
                break;
            }
        }

        // 精准匹配
        for (VlanRange vlanRange : vlanRanges) {
            // Example: devMode "M20-PoE" matches an entry whose model field, in either model
            // field, is "m20-poe", ignoring case.
            if (vlanRange.getDev_type().equals("router")) {
                if (!TextUtils.isEmpty(vlanRange.getModel_renrorex()) && devMode.equalsIgnoreCase(vlanRange.getModel_renrorex())
                        || !TextUtils.isEmpty(vlanRange.getModel_tenda()) && devMode.equalsIgnoreCase(vlanRange.getModel_tenda())) {
                    minVlan = vlanRange.getMin_vlan();
                    maxVlan = vlanRange.getMax_vlan();
                    return;
                }
            }
        }

        // 模糊匹配
        for (VlanRange vlanRange : vlanRanges) {
            // Runs only when there was no exact match. devMode must start with the entry's model,
            // so "m30v2.0" matches an entry "m30".
            if (vlanRange.getDev_type().equals("router")) {
                if (!TextUtils.isEmpty(vlanRange.getModel_renrorex()) && devMode.toLowerCase().startsWith(vlanRange.getModel_renrorex().toLowerCase())
                        || !TextUtils.isEmpty(vlanRange.getModel_tenda()) && devMode.toLowerCase().startsWith(vlanRange.getModel_tenda().toLowerCase())) {
                    minVlan = vlanRange.getMin_vlan();
                    maxVlan = vlanRange.getMax_vlan();
                    return;
                }
            }
        }
    }

    /**
     * Only the saving dialog is closed; the form keeps its values so the user can try again.
     */
    @Override
    public void onVlanSaveFailed(int errCode) {
        hideConfigDialog();
    }

    /**
     * Shows each port's name with a checked or unchecked icon, depending on whether the name is in
     * the shared selection list.
     */
    protected class LanAdapter extends BaseQuickAdapter<IfStatus.DevicePort, BaseViewHolder> {

        private List<String> selectedPorts;

        public LanAdapter(List<IfStatus.DevicePort> lanPorts, List<String> selectedLanPorts) {
            super(R.layout.item_vlan_lan_port, lanPorts);
            this.selectedPorts = selectedLanPorts;
        }

        @Override
        protected void convert(BaseViewHolder helper, IfStatus.DevicePort item) {
            helper.setText(R.id.tv_port, item.portName)
                    .setImageResource(R.id.iv_port, selectedPorts.contains(item.portName) ? R.mipmap.ic_port_checked : R.mipmap.ic_port_unchecked);
        }
    }
}
