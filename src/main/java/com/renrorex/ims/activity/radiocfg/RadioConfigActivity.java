/*
 * Lets the user edit the settings of each radio on one device (country, channel, transmit power,
 * signal threshold, radio on/off and client mode) and save them back through a presenter.
 * initActivity reads the launch extras, sets up the adapter and asks the presenter for channel
 * info, the current radio config and a field value; the answers come back through showChannelInfo,
 * showRadioCfgs and onFieldValueLoaded. showRadioCfgs keeps the server list as a baseline and
 * clones it into a working list that the rows edit. Each editable row button opens a picker
 * activity under its own request code, and onActivityResult writes the picked value into the row
 * at selectedIndex. Saving validates the working list, may warn about channels that the chosen
 * country no longer allows, builds a RadioCfg and hands it to the presenter; a result of 0 closes
 * the screen.
 */
package com.renrorex.ims.activity.radiocfg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.RadioCfg;
import com.renrorex.ims.network.bean.RadioCfgBean;
import com.renrorex.ims.network.bean.RadioChannelBean;
import com.renrorex.ims.network.bean.response.SingleKeyBean;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.util.CommonUtils;

import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.dialogplus.DialogPlus;

import contract.RadioConfigView;

import log.Logger;

/**
 * Implements the view callbacks the presenter drives: showRadioCfgs, showChannelInfo, onSaveResult
 * and onFieldValueLoaded.
 */
public class RadioConfigActivity extends BaseActivity<RadioConfigPresenter> implements RadioConfigView {
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.radio_list)
    RecyclerView radioList;

    private String deviceName;
    private String serialNumber;
    /**
     * Whether meshId is empty selects the signal bounds, the warning text, the second radio's
     * label and whether the allow-client row is visible.
     */
    private String meshId;
    private boolean isLocal;
    /**
     * Read from the "node_type" extra; when true, an enabled client toggle does not lock the row,
     * and the allow-client row can appear.
     */
    private boolean subNode;
    /**
     * Set by showRadioCfgs; the adapter hides the radio and allow-client layouts unless it is
     * true.
     */
    private boolean isDeviceOnline;
    /**
     * Starts true, so the channel button of a sub node with client mode on stays enabled until
     * onFieldValueLoaded reports otherwise.
     */
    private boolean fieldValue = true;
    private RadioAdapter adapter;
    /**
     * Row last clicked; onActivityResult writes the picker result into this row, so it must be set
     * before any picker is launched.
     */
    private int selectedIndex;
    /**
     * Used for both power and signal, e.g. power 20 gives "20dBm" and rssi -75 gives "-75dBm".
     */
    private final String powerFormat = "%ddBm";
    /**
     * Matched case-insensitively; on submit this country is sent as "-1", and in a row it disables
     * channel editing.
     */
    private final String otherCountryCode = "other";
    private DialogPlus dialog;
    /**
     * The four request codes tell onActivityResult which picker returned.
     */
    private final int requestCountry = 101;
    private final int requestChannel = 102;
    private final int requestPower = 103;
    private final int requestSignal = 104;
    /**
     * Filled by showChannelInfo; looked up by country code for area names and per-radio channel
     * lists.
     */
    private List<RadioChannelBean.ChannelInfo> channelInfos;
    /**
     * Indexed by radio position, so entry i holds the power and signal range of radio i.
     */
    private List<RadioChannelBean.PowerInfo> powerInfos;
    /**
     * Working copy the user edits and that submitRadioConfig sends.
     */
    private List<RadioCfgBean.Radio.RadioCfg> radioCfgs;
    /**
     * Unedited server values; the adapter compares each row against the entry at the same position
     * to pick the warning color.
     */
    private List<RadioCfgBean.Radio.RadioCfg> serverRadioCfgs;
    /**
     * One flag per radio slot, true when that radio's channel is not allowed by its newly chosen
     * country; any true flag triggers the warning before saving.
     */
    private List<Boolean> channelChanged;

    /**
     * Checks radios in order and stops at the first bad one with a toast: power must lie within
     * its position's range, and rssi must lie between -60 and -90 when meshId is empty, or between
     * -60 and -100 otherwise. Example: rssi -95 fails without a meshId but passes with one.
     */
    private boolean validateConfigs() {
        int size = radioCfgs.size();
        // Without power info every check, the rssi bounds included, is skipped and saving
        // proceeds.
        if (CommonUtils.isEmpty(powerInfos)) return true;
        for (int i = 0; i < size; i++) {
            RadioCfgBean.Radio.RadioCfg radioCfg = radioCfgs.get(i);
            RadioChannelBean.PowerInfo powerInfo = powerInfos.get(i);
            int pStart = powerInfo.getPower_start();
            int pEnd = powerInfo.getPower_end();
            int power = radioCfg.getPower();
            int rssi = radioCfg.getRssi();
            if (power < pStart || power > pEnd) {
                ToastUtils2.showToast(getString(R.string.error_power, pStart, pEnd));
                return false;
            }
            // Example: rssi -55 is above -60 and fails either way; -100 passes only when meshId is
            // set.
            if (rssi > -60 || (TextUtils.isEmpty(meshId) ? rssi < -90 : rssi < -100)) {
                ToastUtils2.showToastRes(TextUtils.isEmpty(meshId) ? R.string.radio_signal_low_tips :
                        R.string.radio_signal_wds_low_tips);
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes channelChanged[index] for a country change: the current channel is looked up in
     * the country's list for that radio slot (index 0 to 2). If channelInfos is empty the flag is
     * left as it was.
     */
    private void updateChannelAvailability(String sChannel, String sCountry, int index) {
        if (!CommonUtils.isEmpty(channelInfos)) {
            // A channel text containing the auto-select string counts as channel 0; any other text
            // must parse as an integer.
            int channel = sChannel.contains(getString(R.string.auto_select)) ? 0 : Integer.parseInt(sChannel);
            List<Integer> channelList = null;
            // The loop does not stop at a match, so if several entries share the country code the
            // last one supplies the list.
            for (RadioChannelBean.ChannelInfo info : channelInfos) {
                if (TextUtils.equals(info.getCountry_code(), sCountry)) {
                    switch (index) {
                        case 0:
                            channelList = info.getChannel_list_info().getChannel_list_1();
                            break;
                        case 1:
                            channelList = info.getChannel_list_info().getChannel_list_2();
                            break;
                        case 2:
                            channelList = info.getChannel_list_info().getChannel_list_3();
                            break;
                    }
                }
            }
            // Example: channel 36 checked against a list without 36 sets the flag true; a list
            // that contains it sets false.
            if (!CommonUtils.isEmpty(channelList)) {
                channelChanged.set(index, !channelList.contains(channel));
            } else {
                // An unknown country or an empty list marks the channel as changed.
                channelChanged.set(index, Boolean.TRUE);
            }
        }
    }

    @Override
    public void showRadioCfgs(boolean isOnline, List<RadioCfgBean.Radio.RadioCfg> list) {
        // Stored as the baseline the adapter colors against; it is not edited.
        serverRadioCfgs = list;
        isDeviceOnline = isOnline;
        hideDialog();
        radioList.setVisibility(View.VISIBLE);
        // Save is offered only when the server returned radios and the device is not local.
        tvMenu.setVisibility(!CommonUtils.isEmpty(serverRadioCfgs) && !isLocal ?
                View.VISIBLE : View.GONE);
        if (!CommonUtils.isEmpty(serverRadioCfgs)) {
            // A fresh list on every load discards any earlier unsaved edits; when the server list
            // is empty the previous working list stays.
            radioCfgs = new ArrayList<>();
            for (int i = 0; i < serverRadioCfgs.size(); i++) {
                RadioCfgBean.Radio.RadioCfg radioCfg = serverRadioCfgs.get(i);
                radioCfgs.add(radioCfg.clone());//注意java内部copy
            }
        }
        // Skips the adapter update once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        adapter.setNewData(radioCfgs);
    }

    /**
     * Returns the area of the first entry whose country code matches, or the code unchanged when
     * there is no match or no channel info, e.g. "other" with no entry is shown as "other".
     */
    private String findAreaByCountryCode(String code) {
        if (!CommonUtils.isEmpty(channelInfos)) {
            for (RadioChannelBean.ChannelInfo info : channelInfos) {
                if (TextUtils.equals(info.getCountry_code(), code)) {
                    code = info.getArea();
                    break;
                }
            }
        }
        return code;
    }

    private void bindItemChildClicks() {
        // Every branch first records the row, so the later result lands in the right radio.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            selectedIndex = position;
            RadioCfgBean.Radio.RadioCfg radioCfg = radioCfgs.get(position);
            switch (view.getId()) {
                case R.id.btn_country:
                    Bundle b = new Bundle();
                    // The picker gets the current code and the full country list from
                    // channelInfos.
                    b.putString("country", radioCfg.getCountry_code());
                    b.putSerializable("countrylist", (Serializable) channelInfos);
                    toNextActivityForResult(CountryCodeActivity.class, b, requestCountry);
                    break;
                case R.id.btn_channel:
                    String countryCode = radioCfg.getCountry_code();
                    int channelValue = radioCfg.getChannelValue();
                    // Starts with the radio's own channel limit list, which is kept when no
                    // country entry matches.
                    List<Integer> channelList = radioCfg.getChannellimit();

                    // A null channelInfos is replaced by an empty list, so the loop is skipped.
                    for (RadioChannelBean.ChannelInfo channelInfo : channelInfos != null ? channelInfos
                            : new ArrayList<RadioChannelBean.ChannelInfo>()) {
                        if (TextUtils.equals(channelInfo.getCountry_code(), countryCode)) {
                            RadioChannelBean.ChannelInfo.ChannelListInfo listInfo = channelInfo.getChannel_list_info();
                            // Position 0, and any position above 2, takes list 1; positions 1 and
                            // 2 take lists 2 and 3.
                            switch (position) {
                                default:
                                    channelList = listInfo.getChannel_list_1();
                                    break;
                                case 1:
                                    channelList = listInfo.getChannel_list_2();
                                    break;
                                case 2:
                                    channelList = listInfo.getChannel_list_3();
                                    break;
                            }
                            break;
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("channel_list", (Serializable) channelList);
                    bundle.putInt("channel", channelValue);
                    toNextActivityForResult(RadioChannelActivity.class, bundle, requestChannel);
                    break;
                case R.id.btn_power:
                    RadioChannelBean.PowerInfo powerInfo;
                    // Without power info the picker gets a fallback range of 8 to 26.
                    if (CommonUtils.isEmpty(powerInfos)) {
                        powerInfo = new RadioChannelBean.PowerInfo();
                        powerInfo.setPower_start(8);
                        powerInfo.setPower_end(26);
                    } else {
                        powerInfo = powerInfos.get(position);
                    }
                    int power = radioCfg.getPower();
                    Bundle b1 = new Bundle();
                    b1.putSerializable("power_range", powerInfo);
                    b1.putInt("power", power);
                    toNextActivityForResult(RadioPowerActivity.class, b1, requestPower);
                    break;
                case R.id.btn_signal:
                    RadioChannelBean.PowerInfo powerInfo1;
                    // Without power info the picker gets a fallback signal range of -100 to -60;
                    // meshId is passed along as well.
                    if (CommonUtils.isEmpty(powerInfos)) {
                        powerInfo1 = new RadioChannelBean.PowerInfo();
                        powerInfo1.setRssi_lower_limit(-100);
                        powerInfo1.setRssi_upper_limit(-60);
                    } else {
                        powerInfo1 = powerInfos.get(position);
                    }
                    int rssi = radioCfg.getRssi();
                    Bundle b2 = new Bundle();
                    b2.putInt("signal", rssi);
                    b2.putSerializable("power_range", powerInfo1);
                    b2.putString("meshid", meshId);
                    toNextActivityForResult(RadioSignalActivity.class, b2, requestSignal);
                    break;
                case R.id.btn_toggle:
                    // Turning a radio off needs confirmation in a dialog; turning it on takes
                    // effect at once.
                    if (radioCfg.getRadioenable() == 1) {
                        showToggleConfirm(true, radioCfg);
                    } else {
                        radioCfg.setRadioenable(1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.btn_client:
                    // Turning client mode on (0 to 1) needs confirmation; turning it off takes
                    // effect at once.
                    if (radioCfg.getWireless_enable() == 0) {
                        showToggleConfirm(false, radioCfg);
                    } else {
                        radioCfg.setWireless_enable(0);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        });
    }

    /**
     * Shown on save when any channelChanged flag is true; confirm dismisses and submits, cancel
     * dismisses and keeps the edits unsent.
     */
    private void showChannelWarning() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_content_delete_tips, null);
        TextView subContent = contentView.findViewById(R.id.text_sub_content);
        // The message depends on whether a meshId is set.
        subContent.setText(TextUtils.isEmpty(meshId) ? R.string.radio_warning
                : R.string.radio_warning_node);

        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(contentView))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 30f), 0, CommonUtils.dp2px(mContext, 30f), 0)
                .setContentBackgroundResource(R.drawable.shape_radius_10)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View clickView) {
                        switch (clickView.getId()) {
                            case R.id.btn_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.btn_confirm:
                                dialog.dismiss();
                                submitRadioConfig();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * With is24g true, confirming sets radioenable to 0; with it false, confirming sets
     * wireless_enable to 1. Cancel leaves the row as it was. The built dialog is kept in the
     * dialog field.
     */
    private void showToggleConfirm(boolean is24g, RadioCfgBean.Radio.RadioCfg radioCfg) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_content_tips, null);
        TextView subContent = contentView.findViewById(R.id.text_sub_content);
        Button btnConfrim = contentView.findViewById(R.id.btn_confirm);
        btnConfrim.setText(R.string.ok);
        subContent.setText(is24g ? R.string.submit_2g_toggle : R.string.submit_5g_toggle);

        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(contentView))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 30f), 0, CommonUtils.dp2px(mContext, 30f), 0)
                .setContentBackgroundResource(R.drawable.shape_radius_10)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.btn_confirm:
                                dialog.dismiss();
                                if (is24g) {
                                    radioCfg.setRadioenable(0);
                                } else {
                                    radioCfg.setWireless_enable(1);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                })
                .create();
        if (!dialog.isShowing()) dialog.show();
    }

    /**
     * Builds one RadioConfig per working row and sends the whole RadioCfg, tagged with the serial
     * number and meshId, to the presenter.
     */
    private void submitRadioConfig() {
        RadioCfg radioCfg = new RadioCfg();
        radioCfg.setSn(serialNumber);
        radioCfg.setMesh_id(meshId);
        for (int i = 0; i < radioCfgs.size(); i++) {
            RadioCfgBean.Radio.RadioCfg radio = radioCfgs.get(i);
            RadioCfg.RadioConfig config = new RadioCfg.RadioConfig();
            // An auto-selected channel sends the radio's real channel, e.g. an auto row with real
            // channel 6 sends 6; otherwise the channel text is parsed.
            config.setChannel(radio.getChannel().contains(getString(R.string.auto_select)) ?
                    radio.getReal_channel() : Integer.parseInt(radio.getChannel()));
            config.setPower(radio.getPower());
            String country_code = radio.getCountry_code();
            if (otherCountryCode.equalsIgnoreCase(country_code)) {
                config.setCountry_code("-1");
            } else {
                config.setCountry_code(country_code);
            }
            config.setRssi(radio.getRssi());
            config.setRadioenable(radio.getRadioenable());
            config.setWireless_enable(radio.getWireless_enable());
            // Rows 0, 1 and 2 fill radio1, radio2 and radio3; a row past index 2 is not sent.
            if (i == 0) {
                radioCfg.setRadio1(config);
            } else if (i == 1) {
                radioCfg.setRadio2(config);
            } else if (i == 2) {
                radioCfg.setRadio3(config);
            }
        }
        presenter.saveRadioConfig(radioCfg);
        showSavingDialog();
    }

    @Override
    public void onSaveResult(int result) {
        // Only result 0 closes the screen; any other value keeps the edits on screen.
        hideDialog();
        if (result == 0) {
            finish();
        }
    }

    @Override
    public void showChannelInfo(RadioChannelBean body) {
        // A null body is ignored; otherwise the rows are redrawn so area names and enabled states
        // reflect the new lists.
        if (body != null) {
            channelInfos = body.getChannel_info();
            powerInfos = body.getPower_info();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_radio_config;
    }

    @Override
    public void initActivity(Bundle b) {
        tvMenu.setText(R.string.save);
        tvMenu.setEnabled(true);

        // Without extras, the device fields keep their defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            deviceName = extras.getString("name", "");
            serialNumber = extras.getString("sn");
            meshId = extras.getString("meshid");
            isLocal = extras.getBoolean("local");
            subNode = extras.getBoolean("node_type");
        }
        textTitle.setText(getString(R.string.radio_config_2, deviceName));
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_page_empty, null);
        // The adapter starts on radioCfgs before any server data, and the empty view covers the
        // list until showRadioCfgs supplies rows.
        adapter = new RadioAdapter(radioCfgs);
        adapter.setEmptyView(emptyView);
        radioList.setAdapter(adapter);
        radioList.setLayoutManager(new LinearLayoutManager(mContext));
        bindItemChildClicks();

        // One request body, carrying the serial number, meshId and the current project id from
        // preferences, is shared by the radio-config and field-value requests; channel info is
        // fetched without it.
        ProjectInfoBody body = new ProjectInfoBody(serialNumber, meshId);
        body.setProject_id(AppPreferences.getCurManageProjectId());
        presenter.getChannelInfo();
        presenter.getRadioConfig(body);
        presenter.getFieldValue(body);
        showLoadingDialog();
        // Arrays.asList gives a fixed-size list of three, so updateChannelAvailability changes
        // entries with set only.
        channelChanged = Arrays.asList(false, false, false);
    }

    @Override
    public RadioConfigPresenter createPresenter() {
        return new RadioConfigPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The row is fetched before the request code is checked, so it is read even when the
        // picker was cancelled.
        RadioCfgBean.Radio.RadioCfg radioCfg = radioCfgs.get(selectedIndex);
        if (requestCode == requestCountry && resultCode == RESULT_OK) {
            String lastCountry = radioCfg.getCountry_code();
            String channel = radioCfg.getChannel();
            String country = data.getStringExtra("country");
            // The flag is computed for the new country using the row's current channel, before the
            // country is stored.
            updateChannelAvailability(channel, country, selectedIndex);
            // The channel is reset to 0 only when the country really changed and its list lacks
            // the channel; e.g. switching to a country whose list keeps channel 11 leaves 11.
            if (!TextUtils.equals(country, lastCountry) && channelChanged.get(selectedIndex)) {
                radioCfg.setChannel(0);
                radioCfg.setReal_channel(0);
            }
            radioCfg.setCountry_code(country);
        } else if (requestCode == requestChannel && resultCode == RESULT_OK) {
            int channel = data.getIntExtra("channel", 0);
            radioCfg.setChannel(channel);
        } else if (requestCode == requestPower && resultCode == RESULT_OK) {
            int power = data.getIntExtra("power", 0);
            radioCfg.setPower(power);
        } else if (requestCode == requestSignal && resultCode == RESULT_OK) {
            // A missing signal extra falls back to -90.
            int signal = data.getIntExtra("signal", -90);
            radioCfg.setRssi(signal);
        }
        Logger.log(radioCfg);
        // Redraws every time so changed values get the warning color.
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                // Nothing is sent when validation fails; the toast from validateConfigs explains
                // why.
                if (!validateConfigs()) return;
                if (channelChanged.contains(Boolean.TRUE)) {
                    showChannelWarning();
                } else {
                    submitRadioConfig();
                }
                break;
        }
    }

    @Override
    public void onFieldValueLoaded(SingleKeyBean body) {
        if (body != null) {
            // Only matters for sub nodes with client mode on, where false disables the channel
            // button.
            fieldValue = body.getData().isField_value();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one radio per row; colors and enabled states come from comparing the working row with
     * the server row at the same position.
     */
    protected class RadioAdapter extends BaseQuickAdapter<RadioCfgBean.Radio.RadioCfg, BaseViewHolder> {
        public RadioAdapter(List<RadioCfgBean.Radio.RadioCfg> cfgList) {
            super(R.layout.item_radio_config, cfgList);
        }

        @Override
        protected void convert(BaseViewHolder helper, RadioCfgBean.Radio.RadioCfg item) {
            // Position decides the radio label and which server entry is the baseline.
            int position = helper.getAdapterPosition();
            String radioName = getString(R.string.radio_1);
            switch (position) {
                case 1:
                    // The mesh label is used only when meshId is set and there are more than two
                    // radios.
                    radioName = getString(TextUtils.isEmpty(meshId) || radioCfgs.size() <= 2 ?
                            R.string.radio_2 : R.string.radio_2_mesh);
                    break;
                case 2:
                    radioName = getString(R.string.radio_3);
                    break;
            }
            RadioCfgBean.Radio.RadioCfg server = serverRadioCfgs.get(position);
            boolean radioOn = item.getRadioenable() == 1;
            // Client mode locks the row only on a device that is not a sub node.
            boolean isAsClient = !subNode && item.getWireless_enable() == 1;
            // Both "other" and "all" count, in any case, since the code is lowercased with
            // Locale.ROOT before comparing.
            boolean isOtherCountry = TextUtils.equals(item.getCountry_code().toLowerCase(Locale.ROOT),
                    otherCountryCode) || TextUtils.equals(item.getCountry_code().toLowerCase(Locale.ROOT), "all");
            // A row marked as an access-point client is locked like a client row.
            boolean isApClient = item.getIs_ap_client() == 1;

            // Each field shows the disabled color when locked (client or access-point client, or
            // the radio off for every field except the two toggles), the warning color when it
            // differs from the server row, and the main color otherwise. The channel also needs a
            // country other than "other" or "all", and on sub nodes either fieldValue or client
            // mode off; the signal depends only on the radio being on and client mode off. The
            // enabled states set afterwards follow the same conditions, and setGone shows the
            // allow-client row only for an online sub node with a meshId, and the radio layout
            // only when the device is online.
            helper.setTextColor(R.id.text_country, getResources().getColor(!isAsClient && !isApClient ?
                            (item.getRadioenable() == server.getRadioenable()
                                    ? R.color.color_main_text
                                    : R.color.color_warning_text)
                            : R.color.color_disabled_text))
                    .setTextColor(R.id.text_allow_client, getResources().getColor(!isAsClient && !isApClient ?
                            (item.getWireless_enable() == server.getWireless_enable()
                                    ? R.color.color_main_text
                                    : R.color.color_warning_text)
                            : R.color.color_disabled_text))
                    .setTextColor(R.id.text_country_code, getResources().getColor(radioOn && !isAsClient && !isApClient ?
                            (TextUtils.equals(item.getCountry_code(), server.getCountry_code())
                                    ? R.color.color_main_text
                                    : R.color.color_warning_text)
                            : R.color.color_disabled_text))
                    .setTextColor(R.id.text_channel, getResources().getColor(radioOn && !isAsClient && (!subNode || fieldValue || item.getWireless_enable() == 0)
                    && !isApClient && !isOtherCountry ? (TextUtils.equals(item.getChannel(), server.getChannel())
                            ? R.color.color_main_text
                            : R.color.color_warning_text)
                            : R.color.color_disabled_text))
                    .setTextColor(R.id.text_power, getResources().getColor(radioOn && !isAsClient && !isApClient ?
                            (item.getPower() == server.getPower()
                                    ? R.color.color_main_text
                                    : R.color.color_warning_text)
                            : R.color.color_disabled_text))
                    .setTextColor(R.id.text_signal, getResources().getColor(radioOn && item.getWireless_enable() != 1 ?
                            (item.getRssi() == server.getRssi()
                                    ? R.color.color_main_text
                                    : R.color.color_warning_text)
                            : R.color.color_disabled_text))
                    .setText(R.id.text_radio, radioName)
                    .setBackgroundRes(R.id.btn_toggle, radioOn ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off)
                    .setBackgroundRes(R.id.btn_client, item.getWireless_enable() == 1 ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off)
                    .setGone(R.id.layout_allow_client, !TextUtils.isEmpty(meshId) && isDeviceOnline && subNode)
                    .setText(R.id.btn_country, findAreaByCountryCode(item.getCountry_code()))
                    .setText(R.id.btn_channel, radioOn ? item.getChannel() : getString(R.string.radio_disabled))
                    .setText(R.id.btn_power, String.format(powerFormat, item.getPower()))
                    .setText(R.id.btn_signal, String.format(powerFormat, item.getRssi()))
                    .setGone(R.id.layout_radio, isDeviceOnline)
                    .addOnClickListener(R.id.btn_toggle)
                    .addOnClickListener(R.id.btn_client)
                    .addOnClickListener(R.id.btn_country)
                    .addOnClickListener(R.id.btn_channel)
                    .addOnClickListener(R.id.btn_power)
                    .addOnClickListener(R.id.btn_signal);
            ((ImageButton) helper.getView(R.id.btn_toggle)).setEnabled(!isAsClient && !isApClient);
            ((ImageButton) helper.getView(R.id.btn_client)).setEnabled(!isAsClient && !isApClient);
            ((TextView) helper.getView(R.id.btn_country)).setEnabled(radioOn && !isAsClient && !isApClient);
            ((TextView) helper.getView(R.id.btn_channel)).setEnabled(radioOn && !isAsClient
                    && (!subNode || fieldValue || item.getWireless_enable() == 0) && !isApClient && !isOtherCountry);
            ((TextView) helper.getView(R.id.btn_power)).setEnabled(radioOn && !isAsClient && !isApClient);
            ((TextView) helper.getView(R.id.btn_signal)).setEnabled(radioOn && item.getWireless_enable() != 1);

        }
    }
}
