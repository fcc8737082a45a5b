/*
 * Lets the user edit or create one Wi-Fi entry in a list passed in through the intent extras, then
 * saves it by sending the whole list to the presenter. fillForm copies an existing entry into the
 * form, and updateSaveButton enables Save only for usable input. saveWifi checks the fields,
 * writes the entry back into wifiList at its index and calls submitWifi. The saving flag blocks a
 * second save until validation fails or onError resets it. Delete is offered only for an entry
 * that already exists, using that entry's strategy id.
 */
package com.renrorex.ims.activity.wireless;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.request.WirelessBody;
import com.renrorex.ims.network.bean.response.WirelessBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.AppUtils;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for WirelessSettingsPresenter: the presenter calls goBack after a save or
 * delete and onError on failure. It also handles touch events on the time field and check changes
 * on the toggles and radio boxes.
 */
public class WirelessSettingsActivity extends BaseActivity<WirelessSettingsPresenter> implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, WirelessSettingsView {

    private boolean hideName;
    private boolean limitClose;
    /**
     * Position of the edited entry in wifiList; -1 means a new entry that has not been appended
     * yet.
     */
    private int index;
    private String ssid;
    private String passwd;
    private int vlanId;
    private boolean hasVlan;
    /**
     * One slot per radio checkbox, in order box_radio1..3, set from the entry's radionum flags
     * where 1 means enabled.
     */
    private boolean[] radioEnabled = new boolean[3];
    private String closeTime;

    /**
     * Intent extra keys the caller must use for the serialized entry list and the entry position.
     */
    private final String wifiListKey = "wifiList";
    private final String indexKey = "index";
    /**
     * When true, Save and Delete stay hidden, so none of the save or delete paths can be reached
     * from the UI.
     */
    private boolean readOnly;
    /**
     * Set only when an existing entry is opened; the delete dialog reads its strategy id.
     */
    private WirelessBean.InfoBean currentInfo;
    private List<WirelessBean.InfoBean> wifiList;
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.edit_ssid)
    ClearEditText editSsid;
    @BindView(R.id.et_pwd)
    ClearEditText editPasswd;
    @BindView(R.id.edit_vlan)
    ClearEditText editVlan;
    @BindView(R.id.box_radio1)
    CheckBox boxRadio1;
    @BindView(R.id.box_radio2)
    CheckBox boxRadio2;
    @BindView(R.id.box_radio3)
    CheckBox boxRadio3;
    @BindView(R.id.edit_time)
    EditText editTime;
    @BindView(R.id.btn_hide_name)
    ToggleButton btnHideName;
    @BindView(R.id.btn_limit_close)
    ToggleButton btnLimitClose;
    @BindView(R.id.btn_delete)
    Button btnDelete;

    private DialogPlus deleteDialog;
    /**
     * True while a save is in progress, so repeated taps on Save do not submit twice; cleared on a
     * failed check or in onError.
     */
    private boolean saving;

    /**
     * Copies one entry into both the cached fields and the widgets; 1/0 integer flags become
     * booleans.
     */
    private void fillForm(WirelessBean.InfoBean bean) {
        ssid = bean.getSsid();
        passwd = bean.getPasswd();
        closeTime = bean.getClosetime();
        vlanId = bean.getVlanid();
        hideName = bean.getHide() == 1;
        limitClose = bean.getLimitclose() == 1;
        List<Integer> radioes = bean.getRadionum();
        // A missing radionum list leaves all three radios unchecked, as radioEnabled starts false.
        if (radioes != null) {
            for (int i = 0; i < radioes.size(); i++) {
                radioEnabled[i] = radioes.get(i) == 1;
            }
        }

        editSsid.setText(ssid);
        editPasswd.setText(passwd);
        // A VLAN id of 0 is shown as an empty field, the same value saveWifi reads as "no VLAN".
        if (bean.getIsvlan() == 1) {
            if (vlanId != 0) {
                editVlan.setText(String.valueOf(vlanId));
            }
        } else {
            editVlan.setText("");
        }
        // The check listeners are already registered by initView, so this can run
        // onCheckedChanged, which clears editTime when the toggle goes off; editTime is filled
        // below, so its text survives.
        btnHideName.setChecked(hideName);
        btnLimitClose.setChecked(limitClose);
        boxRadio1.setChecked(radioEnabled[0]);
        boxRadio2.setChecked(radioEnabled[1]);
        boxRadio3.setChecked(radioEnabled[2]);
        editTime.setText(closeTime);
        // Places the cursor at the end of the loaded time text.
        editTime.setSelection(closeTime.length());
    }

    // Checks the close time lines: at most 4, each start before its end, and no two ranges overlapping
    private boolean validateTimeRanges(String closeTime) {
        if (TextUtils.isEmpty(closeTime)) {
            ToastUtils2.showToast(R.string.router_settings_config_error);
            return false;
        } else {
            // The -1 limit keeps empty pieces from blank lines, and the loop below drops them, so
            // "08:00-09:00;\n\n" counts as one range.
            String[] timeAll = closeTime.split("\n", -1);
            List<String> temStr = new ArrayList<>();
            for (String aTimeAll : timeAll) {
                if (aTimeAll.length() > 0) {
                    temStr.add(aTimeAll);
                }
            }
            String[] MsgItem = new String[temStr.size()];
            temStr.toArray(MsgItem);
            // More than four non-empty lines are rejected before any line's format is checked.
            if (MsgItem.length > 4) {
                ToastUtils2.showToast(R.string.wifi_time_max_num);
                return false;
            }
            for (String aMsgItem : MsgItem) {
                if (!DetectedDataValidation.isValidTimeRange(aMsgItem)) {
                    ToastUtils2.showToast(R.string.router_settings_config_error);
                    return false;
                } else {
                    // Removes the semicolons and colons so each bound becomes an HHMM integer,
                    // e.g. "08:30-17:00;" gives 830 and 1700; the start must be strictly smaller,
                    // so "10:00-10:00;" fails.
                    String startTime = aMsgItem.replace(";", "");
                    String[] arr = startTime.split("-");
                    String start = arr[0].replace(":", "");
                    String end = arr[1].replace(":", "");
                    if (!isBefore(start, end)) {
                        ToastUtils2.showToast(R.string.wireless_settings_proxy_same_time);
                        return false;
                    }
                }
            }
            // Checks each pair once (j > i). Two ranges are disjoint only if one ends at or before
            // the other starts. 08:00-12:00 and 11:00-13:00 overlap, since 1300 <= 800 and 1200 <=
            // 1100 are both false. 08:00-12:00 and 12:00-13:00 pass, since 1200 <= 1200.
            for (int i = 0; i < MsgItem.length; i++) {
                String strli;
                String[] arrli;
                strli = MsgItem[i];
                strli = strli.replace(";", "");
                arrli = strli.split("-");
                for (int j = i + 1; j < MsgItem.length; j++) {
                    String str;
                    String[] arr;
                    str = MsgItem[j];
                    str = str.replace(";", "");
                    arr = str.split("-");
                    if (!isBeforeOrEqual(arr[1].replace(":", ""), arrli[0].replace(":", "")) && !isBeforeOrEqual(arrli[1].replace(":", ""), arr[0].replace(":", ""))) {
                        ToastUtils2.showToast(R.string.wireless_settings_proxy_time_interlace);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Compares two HHMM strings as integers, so leading zeros do not matter: "0930" becomes 930.
     */
    private boolean isBefore(String start, String end) {
        Integer start_time = Integer.valueOf(start);
        Integer end_time = Integer.valueOf(end);
        return start_time < end_time;
    }

    private boolean isBeforeOrEqual(String start, String end) {
        Integer start_time = Integer.valueOf(start);
        Integer end_time = Integer.valueOf(end);
        return start_time <= end_time;
    }


    @Override
    public void initActivity(Bundle savedInstanceState) {
        initView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_wireless_settings;
    }

    @Override
    public WirelessSettingsPresenter createPresenter() {
        return new WirelessSettingsPresenter(this);
    }

    private void initView() {

        // Read-only mode is read once here, so Save and Delete stay hidden for the whole screen.
        readOnly = NetworkHelper.getInstance().isReadOnly();
        if (!readOnly) {
            tvMenu.setVisibility(View.VISIBLE);
            tvMenu.setText(R.string.common_save);
        }
        textTitle.setText(R.string.wireless_settings_title);
        btnLimitClose.setOnCheckedChangeListener(this);
        boxRadio1.setOnCheckedChangeListener(this);
        boxRadio2.setOnCheckedChangeListener(this);
        boxRadio3.setOnCheckedChangeListener(this);
        editTime.setFilters(AppUtils.getTimeFilters());
        editTime.setMovementMethod(ScrollingMovementMethod.getInstance());
        editTime.setOnTouchListener(this);
        // Assumes the intent has extras; the list holds every Wi-Fi entry, because submitWifi
        // sends all of them back.
        wifiList = (List<WirelessBean.InfoBean>) getIntent().getExtras().getSerializable(wifiListKey);
        index = getIntent().getExtras().getInt(indexKey, -1);

        // With a list and a valid index, an existing entry is edited; with no list, an empty one
        // is made so a new entry can be appended. A list with index -1 keeps the list and adds a
        // new entry.
        if (wifiList != null && index >= 0) {
            currentInfo = wifiList.get(index);
            fillForm(currentInfo);
            if (!readOnly) {
                btnDelete.setVisibility(View.VISIBLE);
            }
        } else if (wifiList == null) {
            wifiList = new ArrayList<>();
        }


    }


    @OnClick({R.id.btn_back, R.id.tv_menu, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                // Ignores taps while a save is in progress; the flag is set before saveWifi so a
                // failing check can reset it.
                if (saving) {
                    break;
                }
                saving = true;
                saveWifi();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Enables Save only if the SSID is non-empty, the password is empty or at least 8 characters,
     * and at least one radio is checked. A 5-character password keeps Save disabled.
     */
    private void updateSaveButton() {
        boolean tvMenuEnabled = !TextUtils.isEmpty(editSsid.getText());
        tvMenuEnabled = tvMenuEnabled && (editPasswd.getText().length() >= 8 || TextUtils.isEmpty(editPasswd.getText()));
        tvMenuEnabled = tvMenuEnabled && (boxRadio1.isChecked() || boxRadio2.isChecked() || boxRadio3.isChecked());
        tvMenu.setEnabled(tvMenuEnabled);
    }

    /**
     * Reads the form into the fields and runs the checks in order: SSID, 64-character hex
     * password, time ranges only when limit-close is on, then VLAN. Each failure shows a toast,
     * clears saving and returns before wifiList changes.
     */
    private void saveWifi() {
        ssid = editSsid.getText().toString();
        hideName = btnHideName.isChecked();
        passwd = editPasswd.getText().toString();
        closeTime = editTime.getText().toString();
        limitClose = btnLimitClose.isChecked();
        // Validate various fields
        if (!DetectedDataValidation.isValidSsid(ssid)) {
            ToastUtils2.showToast(R.string.wireless_settings_ssid_err);
            saving = false;
            return;
        }
        // Only a password of exactly 64 characters must be all hex; shorter ones skip this check.
        if (passwd.length() == 64 && !DetectedDataValidation.isHex(passwd)) {
            ToastUtils2.showToast(R.string.wireless_settings_passwd_not_hex);
            saving = false;
            return;
        }
        if (limitClose) {
            if (!validateTimeRanges(closeTime)) {
                saving = false;
                return;
            }
        }
        String strVlan = editVlan.getText().toString();
        // An empty VLAN field means no VLAN (id 0); any other value must be within 1..4094, so 0
        // or 4095 is rejected.
        if (TextUtils.isEmpty(strVlan)) {
            vlanId = 0;
        } else {
            vlanId = Integer.valueOf(strVlan);
            if (vlanId < 1 || vlanId > 4094) {
                saving = false;
                ToastUtils2.showToast(R.string.wifi_vlan_error);
                return;
            }
        }
        hasVlan = vlanId != 0;

        // Radio flags are always sent as three 1/0 values in checkbox order, e.g. only radio 2
        // checked gives [0, 1, 0].
        List<Integer> radiosList = new ArrayList<>();
        radiosList.add(boxRadio1.isChecked() ? 1 : 0);
        radiosList.add(boxRadio2.isChecked() ? 1 : 0);
        radiosList.add(boxRadio3.isChecked() ? 1 : 0);
        WirelessBean.InfoBean in = new WirelessBean.InfoBean();
        in.setSsid(ssid);
        in.setHide(hideName ? 1 : 0);
        in.setPasswd(passwd);
        in.setVlanid(vlanId);
        in.setIsvlan(hasVlan ? 1 : 0);
        in.setRadionum(radiosList);
        in.setLimitclose(limitClose ? 1 : 0);
        in.setClosetime(closeTime);
        // Update or add cached wifi list
        if (index < 0) {
            wifiList.add(in);
            // Storing the new position means a retry after a failed request replaces this entry
            // instead of appending it again.
            index = wifiList.size() - 1;
        } else {
            wifiList.set(index, in);
        }

        submitWifi();

    }

    /**
     * Rebuilds the request from every cached entry, so saving one entry resends the whole list.
     * Each entry's ssididx is its list position and carries the current project id.
     */
    private void submitWifi() {
        WirelessBody body = new WirelessBody();
        List<WirelessBody.WireInfoBean> list = new ArrayList<>();
        for (int i = 0; i < wifiList.size(); i++) {
            WirelessBody.WireInfoBean in = new WirelessBody.WireInfoBean();
            in.setSsid(wifiList.get(i).getSsid());
            in.setPasswd(wifiList.get(i).getPasswd());
            in.setSsididx(i);
            in.setProjectid(NetworkHelper.getInstance().getProjectId());
            in.setClosetime(wifiList.get(i).getClosetime());
            in.setHide(wifiList.get(i).getHide());
            in.setIsvlan(wifiList.get(i).getIsvlan());
            in.setLimitclose(wifiList.get(i).getLimitclose());
            in.setVlanid(wifiList.get(i).getVlanid());
            in.setRadionum(wifiList.get(i).getRadionum());
            list.add(in);
        }
        body.setWire_info(list);
        presenter.saveWireless(body);
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused; the isShowing check keeps a second tap from showing
        // it again.
        if (deleteDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_notify, null);
            deleteDialog = DialogPlus.newDialog(context)
                    .setContentHolder(new ViewHolder(view))
                    .setMargin(AppUtils.dpToPx(context, 30), 0, AppUtils.dpToPx(context, 30), 0)
                    .setGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setContentBackgroundResource(R.drawable.background_dialog_default)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.btn_ok:
                                    dialog.dismiss();
                                    // Reachable only when an existing entry was opened, since
                                    // Delete is made visible only then and currentInfo is set on
                                    // that path.
                                    int strategyId = currentInfo.getStrategyid();
                                    int projectId = NetworkHelper.getInstance().getProjectId();
                                    presenter.deleteWireless(projectId, strategyId);
                                    break;
                                case R.id.btn_cancel:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create();
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void onError(int code) {
        // Clearing saving here lets the user retry after a failed request. The generic timeout
        // toast appears only when ErrorCode.handle returns false for the code.
        saving = false;
        if (!ErrorCode.handle(code)) {
            ToastUtils2.showToast(R.string.net_error_time_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.edit_time:
                // While a finger is on the time field, the parent is told not to take the touch,
                // so the field can scroll its own text; ACTION_UP gives control back.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP)
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Returning false lets the EditText still process the touch for cursor and scrolling.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.btn_limit_close:
                // Turning limit-close off disables the time field and erases its text, so saveWifi
                // then sends an empty close time.
                editTime.setEnabled(b);
                if (!b) {
                    editTime.setText("");
                }
                break;
            case R.id.box_radio1:
                updateSaveButton();
                break;
            case R.id.box_radio2:
                updateSaveButton();
                break;
            case R.id.box_radio3:
                updateSaveButton();
                break;
            default:
                break;
        }
    }

    /**
     * Bound to text changes of both the SSID and password fields, so the Save button state updates
     * on every keystroke.
     */
    @OnTextChanged(value = {R.id.edit_ssid, R.id.et_pwd}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        updateSaveButton();
    }
}
