/*
 * Drives an Android form for creating or editing one mesh wireless network (SSID) and its radios,
 * VLAN, client limit and member devices. initActivity reads an optional "wifiBean" and "index"
 * from the intent: with both it fills the form for editing, otherwise it starts an add with a
 * fresh NewWirelessInfo. It then asks the presenter for radio support, and the results flow back
 * through onRadioSupportLoaded, updateRadioSelection and getWirelessDevListSuccess, which set the
 * radio label and the device selection. Tapping save runs validateAndSave, may show a confirmation
 * dialog, and then submitConfig sends the request; onSaveFinished and onSaveError finish the flow,
 * while isSaving blocks repeat taps in between.
 */
package com.renrorex.ims.activity.mesh.wireless;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.NewDevInfo;
import com.renrorex.ims.network.bean.NewRadioSupport;
import com.renrorex.ims.network.bean.NewWirelessCreate;
import com.renrorex.ims.network.bean.NewWirelessInfo;
import com.renrorex.ims.network.bean.WifiDevInfo;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.PasswdEditText;

import app.db.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * Implements MeshWirelessConfigView so the presenter can call back into the device-list,
 * radio-support and save-result methods at the end of the class.
 */
public class MeshWirelessConfigActivity extends BaseActivity<MeshWirelessConfigPresenter> implements MeshWirelessConfigView {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.edit_ssid)
    ClearEditText editSsid;
    @BindView(R.id.edit_passwd)
    PasswdEditText editPasswd;
    @BindView(R.id.btn_status)
    ToggleButton btnStatus;
    @BindView(R.id.tv_associated_r_f)
    TextView tvAssociatedRF;
    @BindView(R.id.edit_vlan)
    ClearEditText editVlan;
    @BindView(R.id.et_access_num)
    ClearEditText etAccessNum;
    @BindView(R.id.btn_hide_name)
    ToggleButton btnHideName;
    @BindView(R.id.layout_devList)
    LinearLayout layoutDevList;
    @BindView(R.id.tv_choiceDev_ofList)
    TextView tvChoiceDevOfList;
    @BindView(R.id.btn_vlan)
    ToggleButton btnVlan;
    @BindView(R.id.layout_vlan_id)
    LinearLayout layoutVlanId;
    @BindView(R.id.btn_custom)
    ToggleButton btnCustom;
    @BindView(R.id.guest_layout)
    LinearLayout guestLayout;
    @BindView(R.id.text_guest_tip)
    TextView textGuestTip;
    @BindView(R.id.vlan_control_layout)
    LinearLayout vlanControlLayout;

    /**
     * Stays -1 for an add; it is read from the "index" extra only when a "wifiBean" extra is
     * present, and initActivity and onRadioSupportLoaded both treat -1 as add mode.
     */
    private int editIndex = -1;
    /**
     * Edited in place by validateAndSave and sent by submitConfig as the only element of the
     * wireless list.
     */
    private NewWirelessInfo wirelessInfo;
    private boolean isAddWireless;
    /**
     * Replaced by presenter results and by the device picker's result; it stays null until one of
     * those arrives or the device row is tapped.
     */
    private List<WifiDevInfo> devList;
    /**
     * When true, buildDevList sends every device whatever its work mode or check state.
     */
    private boolean allDevsChecked;
    private boolean isReadOnly;

    /**
     * 0 for a new network or when the bean id is null; updateRadioSelection uses it to choose
     * which device-list request to make.
     */
    private int wirelessId;
    private String ssid;
    private boolean hideName;
    private String passwd;
    private int maxClientNum; // 最大接进数量
    /**
     * One 0/1 flag per radio position; index i is labelled by radioNames at i + 1.
     */
    private List<Integer> radioList = new ArrayList<>(); // 关联无线电列表
    /**
     * Index 0 holds the "all" label, so there is one more name than the radio positions it
     * describes.
     */
    private List<String> radioNames; // 无线电列表属性
    private int vlanId; // vlan id
    /**
     * Set by buildDevList when a sent device's type equals "v7" ignoring case.
     */
    private boolean hasV7Dev = false; // ap 中是否有v7设备
    /**
     * Count of entries equal to 1 in radioList, recomputed in validateAndSave before showTip picks
     * its message.
     */
    private int radio1Count = 0; // 选中的无线电个数
    private boolean isSingleMode; // 组网模式
    private boolean hasThirdRadio = false; // 是否有携带第三无线电
    /**
     * Set when save is tapped and cleared on each validation failure, on dialog dismissal and on
     * most save errors.
     */
    private boolean isSaving; // 是否处于保存状态

    @Override
    public void initActivity(Bundle savedInstanceState) {
        isReadOnly = NetworkHelper.getInstance().isRouter();
        isSingleMode = AppPreferences.getCurManageProjectMode() == 1;
        // Must run after isSingleMode is set, because the radio names it builds depend on the
        // mode.
        initRadioNames();
        tvMenu.setVisibility(isReadOnly ? View.GONE : View.VISIBLE);
        tvMenu.setText(R.string.save);
        textTitle.setText(R.string.wlan_count_tittle);

        // Starts true so buildDevList sends all devices until a device-list result or the picker
        // recomputes it.
        allDevsChecked = true;

        Serializable wifiBeanSerializable = getIntent().getSerializableExtra("wifiBean");
        if (wifiBeanSerializable != null) {
            wirelessInfo = (NewWirelessInfo) wifiBeanSerializable;
            editIndex = getIntent().getIntExtra("index", -1);
        }
        // A bean whose index is missing leaves editIndex at -1, so the block below replaces
        // wirelessInfo and the bean is not used.
        if (wirelessInfo != null && editIndex >= 0) {
            fillForm(wirelessInfo);
        }
        // Example: no extras at all leaves editIndex at -1, so the screen runs as an add with the
        // add title.
        if (editIndex == -1) {
            isAddWireless = true;
            wirelessInfo = new NewWirelessInfo();
            textTitle.setText(R.string.add_wlan);
        }
        //控件禁用
        editSsid.setEnabled(!isReadOnly);
        editPasswd.setEnabled(!isReadOnly);
        editVlan.setEnabled(!isReadOnly);
        tvAssociatedRF.setEnabled(!isReadOnly);
        // The device chooser is enabled only if the status toggle is already on; in edit mode
        // fillForm has set that toggle from the bean.
        tvChoiceDevOfList.setEnabled(!isReadOnly && btnStatus.isChecked());
        layoutDevList.setEnabled(!isReadOnly);
        etAccessNum.setEnabled(!isReadOnly);
        btnHideName.setEnabled(!isReadOnly);
        btnStatus.setEnabled(!isReadOnly);
        btnVlan.setEnabled(!isReadOnly);

        //组网模式显示gest
        guestLayout.setVisibility(isSingleMode ? View.GONE : View.VISIBLE);
        textGuestTip.setVisibility(isSingleMode ? View.GONE : View.VISIBLE);
        vlanControlLayout.setVisibility(isSingleMode ? View.GONE : View.VISIBLE);

        // The result arrives in onRadioSupportLoaded, which sets default radios and loads devices
        // for an add; in edit mode fillForm has already requested the device list.
        presenter.getRadioSupport();

    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_wireless_config;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; request codes 200 and 201 match the picker launches in
        // onClick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    devList = (List<WifiDevInfo>) data.getSerializableExtra("devList");
                    // Example: three devices with all three counted gives "all selected" and
                    // allDevsChecked true; two of three gives the "2 selected" text.
                    int total = countCheckedDevs();  //是否是全选
                    allDevsChecked = total > 0 && devList.size() == total;
                    tvChoiceDevOfList.setText(devList.size() == total ? getString(R.string.all_selected) : getString(R.string.already_s_selected, total));
                    break;
                case 201:
                    List<Integer> tempRadioList = (List<Integer>) data.getSerializableExtra("radioList");
                    // The returned flags are adopted only when the list has the same length and at
                    // least one position differs; a different length or an identical list changes
                    // nothing and triggers no reload.
                    if (tempRadioList != null && radioList != null && tempRadioList.size() == radioList.size()) {
                        for (int i = 0; i < radioList.size(); i++) {
                            if (!radioList.get(i).toString().equals(tempRadioList.get(i).toString())) {
                                radioList = tempRadioList; // 更新无线电id
                                // Refreshes the radio label and requests the device list again for
                                // the new radios.
                                updateRadioSelection();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.btn_back, R.id.tv_menu, R.id.tv_associated_r_f, R.id.layout_devList})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                // Ignores taps while a save is being validated, confirmed or sent.
                if (!isSaving) {
                    isSaving = true;
                    validateAndSave();
                }
                break;
            case R.id.tv_associated_r_f:
                if (!isReadOnly) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("radioList", (Serializable) radioList);
                    // Tells the radio picker whether any AP reported a third radio.
                    bundle.putBoolean("sportDevBean", hasThirdRadio);
                    toNextActivityForResult(RFChoiceActivity.class, bundle, 201);
                }
                break;
            case R.id.layout_devList:
                // The device picker always receives a non-null list, even before any device
                // result.
                if (devList == null) {
                    devList = new ArrayList<>();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("devList", (Serializable) devList);
                bundle.putBoolean("isAddWireless", isAddWireless);
                bundle.putString("key_ssid", editSsid.getText().toString().trim());
                toNextActivityForResult(MeshWirelessDevList.class, bundle, 200);
                break;
        }
    }

    @Override
    public MeshWirelessConfigPresenter createPresenter() {
        return new MeshWirelessConfigPresenter(this);
    }

    @OnCheckedChanged({R.id.btn_vlan})
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (compoundButton.getId()) {
            case R.id.btn_vlan:
                // The VLAN id row shows only when the toggle is on and the project is not in
                // single mode.
                layoutVlanId.setVisibility(checked && !isSingleMode ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @OnTextChanged(value = {R.id.edit_ssid, R.id.edit_passwd, R.id.et_access_num},
            callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Runs on every text change in the SSID, password and access-count fields.
        updateSaveButton();
    }

    /**
     * 更新保存按钮的状态，只有名称不为空且密码为空或者密码不小于8个字符时可用
     */
    private void updateSaveButton() {
        // In single mode the SSID is trimmed, so "   " disables save; in other modes the same text
        // counts as non-empty and save stays enabled.
        String trimSsid = isSingleMode ? editSsid.getText().toString().trim() : editSsid.getText().toString();
        // Example: a 3-character password disables save, while an empty or an 8-character one
        // allows it.
        boolean canSave = !TextUtils.isEmpty(trimSsid) // ssid不为空
                && (editPasswd.getText().length() >= 8 || TextUtils.isEmpty(editPasswd.getText())); // passwd为空或者长度不小于8
        tvMenu.setEnabled(canSave);
    }

    /**
     * 校验数据并保存
     */
    private void validateAndSave() {
        // Each check below shows a toast, clears isSaving and returns before wirelessInfo is
        // touched.
        ssid = editSsid.getText().toString().trim();
        hideName = btnHideName.isChecked();
        passwd = editPasswd.getText().toString().trim();
        String maxNum = etAccessNum.getText().toString().trim();
        // An empty access count becomes 0, which the later 1 to 128 range check rejects.
        if (!TextUtils.isEmpty(maxNum)) {
            maxClientNum = Integer.parseInt(maxNum);
        } else {
            maxClientNum = 0;
        }
        if (!DetectedDataValidation.isValidSsid(ssid)) {
            ToastUtils2.show(R.string.ssid_is_invalid);
            isSaving = false;
            return;
        } else if (passwd.length() == 64 && !DetectedDataValidation.isValid64Passwd(passwd)) {
            ToastUtils2.show(R.string.passwd_is_invalid);
            isSaving = false;
            return;
        } else {
            if (radioList == null) {
                radioList = new ArrayList<>();
            }
            // 至少选中一个无线电
            if (!radioList.contains(1)) {
                ToastUtils2.show(R.string.wlan_must_include_24g);
                isSaving = false;
                return;
            }
            // 第一台工作模式为1的设备必须已勾选
            boolean devChecked = false;
            // Only the first device with work mode 1 decides; with a null or empty list, or no
            // such device, devChecked stays false and the save stops. Example: [mode 2 checked,
            // mode 1 unchecked, mode 1 checked] gives false.
            for (WifiDevInfo wifiDevInfo : devList == null ? new ArrayList<WifiDevInfo>() : devList) {
                if (wifiDevInfo.getWork_mode() != 1) continue;
                devChecked = wifiDevInfo.isChecked();
                break;
            }
            if (!devChecked) {
                ToastUtils2.show(R.string.wlan_choicedev);
                isSaving = false;
                return;
            }

            String vlanIdStr = editVlan.getText().toString();
            // Toggle off, an empty field or an id of 0 all send id 0 with is_vlan 0; 1 to 4094
            // sends that id with is_vlan 1; anything outside 0 to 4094 stops the save. Example:
            // "100" sends id 100 with is_vlan 1.
            int is_vlan = btnVlan.isChecked() ? 1 : 0;
            if (!btnVlan.isChecked()) {
                vlanId = 0;
            } else if (!TextUtils.isEmpty(vlanIdStr)) {
                vlanId = Integer.parseInt(vlanIdStr);
                if (vlanId < 0 || vlanId > 4094) {
                    isSaving = false;
                    ToastUtils2.show(R.string.vlan_id_tip);
                    return;
                } else if (vlanId == 0) {
                    is_vlan = 0;
                }
            } else {
                // 勾选is_vlan,值为空时，is_vlan = 0，vlan_id = 0
                vlanId = 0;
                is_vlan = 0; // 不启用vlan
            }
            // The accepted client count is 1 to 128 inclusive.
            if (maxClientNum < 1 || maxClientNum > 128) {
                isSaving = false;
                ToastUtils2.show(R.string.wireless_support_max_line);
                return;
            } else {
                //保存上一次的配置
                wirelessInfo.setSsid(ssid);
                wirelessInfo.setHide(hideName ? 1 : 0);
                wirelessInfo.setPasswd(passwd);
                wirelessInfo.setVlan_id(vlanId);
                wirelessInfo.set_vlan(is_vlan);
                wirelessInfo.setMax_client_num(maxClientNum);
                wirelessInfo.setRadio(radioList);
                // Encryption type is 0 when the password is empty and 2 otherwise.
                wirelessInfo.setEncrypt(TextUtils.isEmpty(passwd) ? 0 : 2);
                wirelessInfo.setStatus(btnStatus.isChecked() ? 1 : 0);
                wirelessInfo.setGuest_mode(btnCustom.isChecked() ? 1 : 0);
                // The tag is also passed as the third argument of NewWirelessCreate in
                // submitConfig.
                wirelessInfo.setTag(2);
                // Reset first because the field keeps its value from earlier save attempts.
                radio1Count = 0;
                for (Integer anInt : radioList) {
                    if (anInt == 1) {
                        radio1Count++;
                    }
                }

                // hasV7Dev holds the value from the last buildDevList run; when true, showTip may
                // ask for confirmation before submitting.
                if (hasV7Dev) {   //选中的设备里面存在V7设备
                    showTip();
                } else {  //不存在
                    submitConfig();
                }
            }
        }
    }

    /**
     * 更新选中的Radio
     */
    private void updateRadioSelection() {
        // The label joins the names of positions whose flag is 1, then drops the final comma.
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;  // 当前无线电选中的有几项
        if (radioList != null) {
            for (int i = 0; i < radioList.size(); i++) {
                if (radioList.get(i) == 1) {
                    // Outside single mode only the first two positions count toward "all".
                    if (isSingleMode || i < 2) {
                        count++;
                    }
                    // 注意，这里是跳过全选项
                    if (i + 1 < radioNames.size()) {
                        stringBuilder.append(radioNames.get(i + 1));
                        stringBuilder.append(",");
                    }
                }
            }
        }
        boolean isChecked = isSingleMode ? count == 3 : count == 2; // 是否全选
        // With no flag set there is no comma, and the label falls back to the manual text.
        String radioName = stringBuilder.toString().contains(",")
                ? stringBuilder.substring(0, stringBuilder.lastIndexOf(","))
                : getString(R.string.manually);
        tvAssociatedRF.setText(isChecked ? getString(R.string.radio_all) : radioName);
        // A new network requests devices with an empty SSID; an existing one passes its id and the
        // ssid field.
        if (wirelessId == 0) {
            presenter.getWirelessDevList(0, "", 0, radioList);
        } else {
            presenter.getWirelessDevList(wirelessId, ssid, 0, radioList);
        }
    }

    /**
     * 填充表单
     */
    private void fillForm(NewWirelessInfo wifiBean) {
        // Copies the bean into the fields and calls updateRadioSelection before setting any widget
        // text, so the device request uses the bean's SSID and radios.
        ssid = wifiBean.getSsid();
        passwd = wifiBean.getPasswd();
        vlanId = wifiBean.getVlan_id();
        maxClientNum = wifiBean.getMax_client_num();
        hideName = wifiBean.getHide() == 1;
        wirelessId = wifiBean.getId() == null ? 0 : wifiBean.getId();
        radioList = wifiBean.getRadio();
        updateRadioSelection();

        editSsid.setText(ssid);
        editPasswd.setText(passwd);
        // A null status or guest mode counts as off.
        btnStatus.setChecked(wifiBean.getStatus() != null && wifiBean.getStatus() == 1);
        etAccessNum.setText(String.valueOf(maxClientNum));
        btnHideName.setChecked(hideName);
        btnVlan.setChecked(wifiBean.is_vlan() == 1);
        btnCustom.setChecked(wifiBean.getGuest_mode() != null && wifiBean.getGuest_mode() == 1);

        // With VLAN on and id 0 the field is left empty; with VLAN off it shows "0".
        if (wifiBean.is_vlan() == 1) {  //Vlan_id 设置
            layoutVlanId.setVisibility(isSingleMode ? View.GONE : View.VISIBLE);
            if (vlanId != 0) {
                editVlan.setText(String.valueOf(vlanId));
            }
        } else {
            layoutVlanId.setVisibility(View.GONE);
            editVlan.setText("0");
        }

    }

    /**
     * 根据isAdd创建ap和ssid，或者根据ssidBean更新ssid
     */
    private void submitConfig() {
        if (isAddWireless) {
            // The project id is set only for an add, taken from NetworkHelper's manage mode.
            wirelessInfo.setProject_id(NetworkHelper.getInstance().getManageMode());
        }
        List<NewWirelessInfo> wirelessInfos = new ArrayList<>();
        wirelessInfos.add(wirelessInfo);

        // The request carries the devices chosen by buildDevList, the single wireless entry and
        // its tag.
        NewWirelessCreate wirelessCreate = new NewWirelessCreate(buildDevList(), wirelessInfos, wirelessInfo.getTag());
        presenter.saveWireless(isAddWireless, wirelessCreate);

    }

    private void showTip() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_shell_setting, null);
        TextView textTitle = view.findViewById(R.id.title);
        textTitle.setText(R.string.dialog_title_hint);
        TextView textContent = view.findViewById(R.id.tv_tip_content);
        // Example: is_vlan 1 with radio1Count 2 gives the VLAN message; is_vlan 1 with 1 gives the
        // sharing message; is_vlan 0 with 1 gives the 2.4G message; is_vlan 0 with 2 submits with
        // no dialog.
        if (wirelessInfo.is_vlan() == 1 && radio1Count != 1) {
            textContent.setText(R.string.share_v7_dev_has_vlan);
        } else if (wirelessInfo.is_vlan() == 1 && radio1Count == 1) {
            textContent.setText(R.string.share_v7_dev_share_2_4g);
        } else if (radio1Count == 1) {
            textContent.setText(R.string.share_v7_dev_has_2_4g);
        } else {
            // With no dialog shown, isSaving stays set until a save callback arrives.
            submitConfig();
            return;
        }
        CommonUtils.hideKeyboard(this);
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus builder) {
                        // Runs on every dismissal, including the one that follows confirm, so the
                        // next save tap is accepted again.
                        isSaving = false;
                    }
                })
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus builder, View v) {
                        // Only the confirm button submits; other clicks in the dialog leave it
                        // open.
                        if (v.getId() == R.id.tv_common_dialog_confirm) {
                            submitConfig();
                            builder.dismiss();
                        }
                    }
                })
                .setMargin(CommonUtils.dp2px(mContext, 24), 0, CommonUtils.dp2px(mContext, 24), 0)
                .setContentBackgroundResource(R.drawable.dialog_corner_bg)
                .create()
                .show();
    }

    /**
     * 获取选中的无线设备个数
     */
    private int countCheckedDevs() {
        // Devices with work mode 1 count by their check flag and others by bind status. Example:
        // [mode 1 checked, mode 2 bound, mode 2 unbound] gives 2.
        int total = 0;
        if (devList != null) {
            for (int i = 0; i < devList.size(); i++) {
                WifiDevInfo wifiDevInfo = devList.get(i);
                if (wifiDevInfo.getWork_mode() == 1 ? wifiDevInfo.isChecked() : wifiDevInfo.getBind_status()) {
                    total++;
                }
            }
        }
        return total;
    }

    /**
     * 获取已关联的设备信息
     */
    private int countBoundDevs() {
        // Also marks every bound device as checked, so the picker and buildDevList see bound
        // devices as selected.
        int total = 0;
        if (devList != null) {
            for (int i = 0, size = devList.size(); i < size; i++) {
                if (devList.get(i).getBind_status()) {
                    total++;
                    devList.get(i).setChecked(true);
                }
            }
        }
        return total;
    }

    /**
     * 获取新建或编辑ssid需要关联的ap
     */
    private List<NewDevInfo> buildDevList() {
        // Reset on each call; the local list shadows the field, so the source is read through
        // this.devList.
        hasV7Dev = false;
        List<NewDevInfo> devList = new ArrayList<>();
        if (this.devList != null) {
            for (WifiDevInfo wifiDevInfo : this.devList) {
                // && binds tighter than ||, so when allDevsChecked is true every device is sent
                // whatever its work mode or check state. Otherwise only checked devices with work
                // mode 1 are sent. allDevsChecked starts true and is recomputed in
                // getWirelessDevListSuccess and when the device picker returns.
                if (wifiDevInfo.getWork_mode() == 1 && wifiDevInfo.isChecked() || allDevsChecked) {
                    devList.add(new NewDevInfo(wifiDevInfo.getSn(), wifiDevInfo.getDev_type(), wifiDevInfo.getDev_mode(), wifiDevInfo.getMesh_id()));
                    if (TextUtils.equals("v7", wifiDevInfo.getDev_type().toLowerCase())) {
                        hasV7Dev = true;
                    }
                }
            }
        }
        return devList;
    }

    /**
     * 获取无线电名称列表
     */
    private void initRadioNames() {
        // Built only once; its order must match the i + 1 mapping in updateRadioSelection, with 3
        // names outside single mode and 4 in single mode.
        if (radioNames == null) {
            radioNames = new ArrayList<>(4);
            radioNames.add(getString(R.string.radio_all));
            radioNames.add(getString(R.string.RadioType_Def));
            if (isSingleMode) {
                radioNames.add(getString(R.string.RadioType_2_4G));
                radioNames.add(getString(R.string.RadioType_5G));
            } else {
                radioNames.add(getString(R.string.RadioType_2589_5G));
            }
        }
    }

    @Override
    public void onDevListEmpty() {
        // Keeps devList non-null and shows zero selected; allDevsChecked is left as it was.
        if (devList == null) {
            devList = new ArrayList<>();
        }
        tvChoiceDevOfList.setText(getString(R.string.already_s_selected, 0));
    }

    @Override
    public void getWirelessDevListSuccess(List<WifiDevInfo> devList) {
        this.devList = devList;
        if (this.devList == null) {
            this.devList = new ArrayList<>();
        }
        int total = 0; // 已经勾选的设备个数
        // An edit counts and checks bound devices; an add counts and checks devices flagged
        // is_use. Example: 4 devices with 4 counted gives "all selected", while an empty list
        // leaves allDevsChecked false.
        if (!isAddWireless) {
            total = countBoundDevs(); // 获取已经勾选的设备个数
            allDevsChecked = total > 0 && this.devList.size() > 0 && this.devList.size() == total;
        } else {
            for (int i = 0, size = this.devList.size(); i < size; i++) {
                if (this.devList.get(i).is_use()) {
                    total++;
                    this.devList.get(i).setChecked(true);
                }
            }
            allDevsChecked = total > 0 && this.devList.size() > 0 && this.devList.size() == total;
        }
        //是否是全选
        if (allDevsChecked) {
            tvChoiceDevOfList.setText(R.string.all_selected);
        } else {
            tvChoiceDevOfList.setText(getString(R.string.already_s_selected, total));
        }
    }

    @Override
    public void onRadioSupportLoaded(List<NewRadioSupport.RadioSupport> list) {
        // 判断是否有携带第三无线电的AP
        if (list.size() > 0) {
            for (NewRadioSupport.RadioSupport support : list) {
                // radio_support有三项且第三项为1
                if (support.getRadio_support().size() == 3) {
                    if (support.getRadio_support().get(2) == 1) {
                        hasThirdRadio = true;
                        break;
                    }
                }
            }
        }
        // Only an add sets default radios here; an edit keeps the radios that fillForm loaded.
        if (editIndex == -1) {
            initDefaultRadios();
            updateRadioSelection();
        }
    }

    private void initDefaultRadios() {
        radioList = new ArrayList<>(3);
        radioList.add(1); // 默认选中
        radioList.add(1); // 默认选中
        // The third flag is 1 only in single mode with a third radio, giving [1,1,1], a count of 3
        // and the "all" label.
        radioList.add(isSingleMode && hasThirdRadio ? 1 : 0);
    }

    @Override
    public void onSaveFinished() {
        // Leaves the screen before hiding the progress dialog; isSaving stays set.
        onBackPressed();
        hideDialog();
    }

    @Override
    public void onSaveError(int errorCode) {
        // Unknown codes show a generic toast and allow saving again; for known codes, 10135 and
        // 10136 close the screen after one second with isSaving still set, and the rest allow
        // saving again with no toast here.
        if (!ErrorCode.isKnownError(errorCode)) {
            ToastUtils2.show(R.string.add_error);
            isSaving = false;
        } else {
            switch (errorCode - 10000) {
                case 135:
                case 136:
                    delayFinish(1000L);
                    break;
                default:
                    isSaving = false;
            }
        }
        // The progress dialog is hidden for every error code.
        hideDialog();
    }

}
