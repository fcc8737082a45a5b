/*
 * Shows network devices that can take a firmware upgrade and lets the user pick some, narrow the
 * list by name or device type, then upgrade them now or book a time for the upgrade. initActivity
 * asks the presenter for data, which answers through showUpgradeInfo (a selectable list) or
 * showUpgradingList (upgrade progress plus a result summary). showUpgradeInfo builds the full
 * devices list and refreshList derives the shown subset from it, pruning the selection kept by the
 * adapter as serial numbers. That selection drives the upgrade button, the select-all box and the
 * booking link. Booking needs fillTimeSlots to run first, because the time picker reads its hour
 * lists and the confirm step reads its date prefixes.
 */
package com.renrorex.ims.activity.router.upgrade;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.upgrade.appoint.AppointActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.AppointUpgradeBody;
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean;
import com.renrorex.ims.network.bean.router.UpgradeDesBean;
import com.renrorex.ims.network.bean.router.UpgradingBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.BottomPopupOption;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

import databinding.UpgradeDialogBinding;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mvp.RouterUpgradePresenter;
import mvp.RouterUpgradeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import app.util.AppUtilsKt;
import app.util.CommonUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

public class RouterUpgradeActivity extends BaseActivity<RouterUpgradePresenter> implements RouterUpgradeView {
    @BindView(R.id.et_search) ClearEditText editSearch;
    @BindView(R.id.search_layout) LinearLayout searchLayout;
    @BindView(R.id.rl_title) RelativeLayout rlTitle;
    @BindView(R.id.ll_empty) LinearLayout llEmpty;
    @BindView(R.id.btn_upgrade) Button btnUpgrade;
    @BindView(R.id.all_check) CheckBox allCheck;
    @BindView(R.id.tv_upgrade_device_num) TextView tvUpgradeDevNum;
    @BindView(R.id.upgrading_recycler_view) RecyclerView upgradingRecyclerView;
    @BindView(R.id.upgrade_dev_recycler_view) RecyclerView upgradeDevRecyclerView;
    @BindView(R.id.tv_appoint) TextView tvAppoint;
    @BindView(R.id.ib_filter) ImageButton ibFilter;
    @BindView(R.id.ib_search) ImageButton ibSearch;
    @BindView(R.id.ll_upgrade)
    LinearLayout llUpgrade;

    /**
     * Read from NetworkHelper at start; when true the upgrade bar is hidden until showUpgradeInfo
     * or refreshList shows it again.
     */
    private boolean isCloudUpgradeEnabled;
    /**
     * Current search text, kept so that choosing a filter from the menu reapplies the same
     * keyword.
     */
    private String searchKeyword = "";
    /**
     * Today's date as "yyyy-MM-dd " with a trailing space, set by fillTimeSlots so a booked hour
     * can be appended straight after it.
     */
    private String startDate = "";
    /**
     * Tomorrow's date in the same form as startDate, made by adding 86,400,000 ms to the current
     * time.
     */
    private String endDate = "";
    /**
     * Whole hours after the current hour, from fillTimeSlots, offered on the "today" tab; at 14:35
     * it holds 15:00 to 23:00.
     */
    private List<String> laterTimes = new ArrayList<>();
    /**
     * Hours from 0 up to and including the current hour, offered on the "tomorrow" tab; at 14:35
     * it holds 0:00 to 14:00.
     */
    private List<String> earlierTimes = new ArrayList<>();
    /**
     * Kept so showUpgradeDialog can refuse to open a second description dialog while one is
     * showing.
     */
    private Dialog upgradeDialog;
    private RouterUpgradeAdapter upgradeDevAdapter = new RouterUpgradeAdapter(true);
    private UpgradingAdapter upgradingAdapter = new UpgradingAdapter(true);
    /**
     * Full device list from the last showUpgradeInfo, without nvr entries; the adapter only shows
     * the subset refreshList lets through. It stays null until showUpgradeInfo runs.
     */
    private List<NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo> devices;
    /**
     * TYPE_ALL to TYPE_AP equal the filter menu positions 0 to 3, so those positions pass through
     * as types; position 4 is mapped to TYPE_CPE.
     */
    private final int TYPE_ALL = 0;
    private final int TYPE_ROUTER = 1;
    private final int TYPE_SWITCH = 2;
    private final int TYPE_AP = 3;
    private final int TYPE_OTHER = 4;
    private final int TYPE_CPE = 5;
    /**
     * Holds the filter menu position, which afterTextChanged maps to a type for refreshList.
     */
    private int filterType = TYPE_ALL;
    /**
     * Time picker popup, held in a field so its own click listener can dismiss it.
     */
    DialogPlus appointPopup;
    /**
     * Taken from the launching intent and passed to the presenter's loadDevices.
     */
    private boolean fromAppoint = false;
    private String timeZoneOffset = "+8";
    /**
     * Pending delay before the result dialog; onDestroy disposes it so the dialog is not built
     * after the screen is gone.
     */
    private Disposable resultTimer;

    @Override
    public int getContentViewResId() {
        return R.layout.router_upgrade_activity;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // An intent without the "fromAppoint" extra gives false.
        fromAppoint = getIntent().getBooleanExtra("fromAppoint", false);
        isCloudUpgradeEnabled = NetworkHelper.getInstance().isRouter();

        llUpgrade.setVisibility(isCloudUpgradeEnabled ? View.GONE : View.VISIBLE);

        upgradeDevRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        upgradeDevRecyclerView.setAdapter(upgradeDevAdapter);
        upgradingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        upgradingRecyclerView.setAdapter(upgradingAdapter);
        // A row tap toggles that device's selection by serial number.
        upgradeDevAdapter.setOnItemClickListener((adapter, view, position) -> {
            toggleDeviceSelect(adapter, view, position);
        });
        upgradeDevAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, final int position) {
                // Only the read_img child starts a single-device upgrade, sending that row's sn,
                // mesh_id and dev_mode; the loading dialog stays until the presenter reports back.
                if (view.getId() == R.id.read_img) {
                    showLoadDialog();
                    presenter.upgradeDevice(upgradeDevAdapter.getItem(position).getSn(),upgradeDevAdapter.getItem(position).getMesh_id(),
                            upgradeDevAdapter.getItem(position).getDev_mode());
                }
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    v.getText().toString().trim();
                    return true;
                }
                return false;
            }
        });
        String message = getString(R.string.upgrade_appoint);
        String clickText = getString(R.string.upgrade_routing);
        setupAppointLink(tvAppoint, message, clickText);
        // Nothing is selected yet, so the button starts disabled and the icons start in their gray
        // form.
        btnUpgrade.setEnabled(false);
        updateUpgradeIcons(true);
        // The loading dialog is closed by showUpgradeInfo, showUpgradingList or onLoadFailed,
        // whichever callback the load ends with.
        showLoadDialog();
        presenter.loadDevices(fromAppoint);
    }

    @Override
    public void onLoadFailed(int errCode) {
        hideDialog();
    }

    @Override
    public RouterUpgradePresenter createPresenter() {
        return new RouterUpgradePresenter(this);
    }

    @Override
    public void showUpgradeInfo(NetworkUpgradeInfoBean data) {
        // Switches the screen from the progress view back to the selectable device list.
        upgradingRecyclerView.setVisibility(View.GONE);
        upgradeDevRecyclerView.setVisibility(View.VISIBLE);
        llUpgrade.setVisibility(View.VISIBLE);
        tvAppoint.setVisibility(View.VISIBLE);
        ibFilter.setVisibility(View.VISIBLE);
        ibSearch.setVisibility(View.VISIBLE);
        hideDialog();
        devices = new ArrayList<>();
        // Devices are collected only when the result is non-empty and is_upgrading is not 1;
        // otherwise devices stays empty and the empty view is shown.
        if (data.getResult() != null && data.getResult().size() > 0 && data.getIs_upgrading() != 1) {
            for (NetworkUpgradeInfoBean.UpgradeInfoList info : data.getResult()) {
                for (NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo upgradeInfo : info.getDevlist()) {
                    // A device with no mode of its own takes the device type of its group, which
                    // the single-device upgrade later sends as dev_mode.
                    if (upgradeInfo.getDev_mode() == null) {
                        upgradeInfo.setDev_mode(info.getDevtype());
                    }
                    if (!upgradeInfo.getDev_type().equalsIgnoreCase("nvr")) {
                        devices.add(upgradeInfo);
                    }
                }
            }
        }
        // Shows all devices with no keyword, without changing the stored filterType or
        // searchKeyword fields.
        refreshList(TYPE_ALL, "");
    }

    /**
     * Rebuilds the shown list from devices by type and keyword, keeps only selected serials that
     * are still shown, then syncs the button, icons, counter and empty view. devices must already
     * be set by showUpgradeInfo.
     */
    private void refreshList(int type, String key) {
        String filterType = "";
        // Types without a case, such as TYPE_ALL and TYPE_OTHER, leave the key empty; TYPE_ALL
        // passes every device through its own test.
        switch (type) {
            case TYPE_ROUTER:
                filterType = "router";
                break;
            case TYPE_SWITCH:
                filterType = "switch";
                break;
            case TYPE_AP:
                filterType = "ap";
                break;
            case TYPE_CPE:
                filterType = "cpe";
                break;
        }
        List<NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo> filterDevices = new ArrayList<>();
        for (NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo info : devices) {
            // A device passes when its type equals the key ignoring case, when the type is
            // TYPE_ALL, or when it is a "wrouter" and the router filter is chosen.
            if (info.getDev_type().equalsIgnoreCase(filterType) || type == TYPE_ALL || info.getDev_type().equalsIgnoreCase("wrouter") && type == TYPE_ROUTER) {
                if (TextUtils.isEmpty(key)) {
                    filterDevices.add(info);
                } else {
                    // The keyword test is a case-insensitive substring match on the device name,
                    // so "ap" also matches a name containing "Lap".
                    if (info.getDev_name().toLowerCase().contains(key.toLowerCase())) {
                        filterDevices.add(info);
                    }
                }
            }
        }
        // Prunes the selection to shown devices: with A and B selected and a filter showing B and
        // C, only B stays selected. This keeps the upgrade request to rows the user can see.
        List<String> selects = new ArrayList<>();
        for (String select : upgradeDevAdapter.getSelectedSns()) {
            for (NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo info : filterDevices) {
                if (select.equals(info.getSn())) {
                    selects.add(select);
                }
            }
        }
        upgradeDevAdapter.setSelectedSns(selects);

        upgradeDevAdapter.setNewData(filterDevices);
        tvUpgradeDevNum.setText(getString(R.string.upgrade_devices_num, filterDevices.size()));
        // The box is checked when every shown device is selected; an empty list with no selection
        // also checks it, since 0 equals 0.
        allCheck.setChecked(upgradeDevAdapter.getSelectedSns().size() == upgradeDevAdapter.getData().size());
        //是否启用升级按钮
        btnUpgrade.setEnabled(!upgradeDevAdapter.getSelectedSns().isEmpty());
        updateUpgradeIcons(upgradeDevAdapter.getSelectedSns().isEmpty());
        // With no matching device the upgrade bar and booking link are hidden and the empty view
        // is shown instead.
        llUpgrade.setVisibility(filterDevices.isEmpty() ? View.GONE : View.VISIBLE);
        tvAppoint.setVisibility(filterDevices.isEmpty() ? View.GONE : View.VISIBLE);
        llEmpty.setVisibility(filterDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the device from the adapter's shown data by position, toggles its serial, then syncs
     * the button, icons and select-all box with the new selection size.
     */
    private void toggleDeviceSelect(BaseQuickAdapter adapter, View view, int position) {
        NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo device = (NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo) adapter.getData().get(position);
        upgradeDevAdapter.toggleSelect(device.getSn());
        //是否启用升级按钮
        btnUpgrade.setEnabled(!upgradeDevAdapter.getSelectedSns().isEmpty());
        updateUpgradeIcons(upgradeDevAdapter.getSelectedSns().isEmpty());
        allCheck.setChecked(upgradeDevAdapter.getSelectedSns().size() == upgradeDevAdapter.getData().size());
    }

    @Override
    public void onUpgradeFailed(int errCode) {
        hideDialog();
        if (errCode == 71) {
            ToastUtils2.showToast(R.string.upgrade_noticeaboutthesamedevice);
        }
    }

    @Override
    public void onAppointSuccess() {
        finish();
        hideDialog();
        toNextActivity(AppointActivity.class);
    }

    @Override
    public void onAppointFailed(int errCode) {
        hideDialog();
        if (errCode == 16){
            ToastUtils2.showToast(R.string.in_appointing);
        }
    }

    @Override
    public void showUpgradingList(UpgradingBean data) {
        hideDialog();
        upgradingRecyclerView.setVisibility(View.VISIBLE);
        upgradeDevRecyclerView.setVisibility(View.GONE);
        upgradingAdapter.setNewData(data.getDev_list());
        tvUpgradeDevNum.setText(R.string.upgrade_is_upgrading);
        llUpgrade.setVisibility(View.GONE);
        tvAppoint.setVisibility(View.GONE);
        ibFilter.setVisibility(View.GONE);
        ibSearch.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        rlTitle.setVisibility(View.VISIBLE);
        int totalNum = 0;
        int failNum = 0;
        if (data.getDev_list() != null) {
            for (UpgradingBean.Device dev : data.getDev_list()) {
                // Devices with status 1 or 2 count as failed; with statuses 0, 1, 2, 3, 3 the
                // total is 5, the failed count 2 and the success count shown 3.
                if (dev.getStatus() == 1 || dev.getStatus() == 2) {
                    failNum ++;
                }
            }
            totalNum = data.getDev_list().size();
        }
        // The result summary appears only when is_upgrading is 0; any other value leaves just the
        // progress list.
        if (data.getIs_upgrading() == 0) {
            showUpgradeResultDialog(totalNum, failNum);
        }
    }

    @Override
    public void showUpgradeDesc(UpgradeDesBean data, String version) {
        hideDialog();
        // A null description bean only closes the loading dialog.
        if (data != null) {
            showUpgradeDialog(data.getVer(), data.getDesc(), version);
        }
    }

    /**
     * Hides the search bar and clears the text; clearing it fires afterTextChanged, which rebuilds
     * the list with an empty keyword.
     */
    protected void resetSearch() {
        CommonUtils.hideKeyboard(this);
        searchLayout.setVisibility(View.GONE);
        rlTitle.setVisibility(View.VISIBLE);
        searchKeyword = "";
        editSearch.setText("");
    }

    /**
     * Sets the two date prefixes and splits the 24 hours of the day around the current hour into
     * laterTimes and earlierTimes, clearing both lists first so repeated calls do not stack
     * entries. Returns true only up to 02:00, which showTimePicker uses to pick the first time it
     * passes to AppointAdapter.
     */
    public boolean fillTimeSlots() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
        startDate = dateFormat.format(new Date(System.currentTimeMillis()));
        endDate = dateFormat.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        laterTimes.clear();
        earlierTimes.clear();
        for (int i = 0; i < 24; i++) {
            if (i > h) {
                laterTimes.add(i + ":00");
            } else {
                earlierTimes.add(i + ":00");
            }
        }
        // 01:59 and 02:00 give true, 02:01 gives false.
        if (h < 2 || (h == 2 && m == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * TEXT_CHANGED fires on every edit, so the list is filtered again on each keystroke with the
     * current menu choice; menu position 4 becomes TYPE_CPE and positions 0 to 3 pass through
     * unchanged.
     */
    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        searchKeyword = editable.toString();
        refreshList(filterType == 4 ? TYPE_CPE : filterType, searchKeyword);
    }

    /**
     * The clicked view is ignored; the helper only dismisses the dialog it is given.
     */
    private static void dismissDialog(Dialog dialog, View view) { dialog.dismiss(); }

    /**
     * Builds the description dialog from its binding; the close button dismisses the dialog passed
     * in by showUpgradeDialog.
     */
    private View createUpgradeDialogView(String title, String version, String desc, Dialog dialog) {
        UpgradeDialogBinding binding = UpgradeDialogBinding.inflate(getLayoutInflater());
        binding.tvTitle.setText(title);
        binding.tvVersion.setText(version);
        binding.tvDesc.setText(desc);
        binding.btnClose.setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });
        return binding.getRoot();
    }

    @OnClick({R.id.ib_back, R.id.ib_search, R.id.ib_cancel, R.id.ib_filter, R.id.btn_upgrade, R.id.all_check})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.ib_search:
                // Search is ignored while any device is selected.
                if (!upgradeDevAdapter.getSelectedSns().isEmpty()) {
                    return;
                }
                searchLayout.setVisibility(View.VISIBLE);
                rlTitle.setVisibility(View.GONE);
                editSearch.setFocusable(true);
                editSearch.requestFocus();
                CommonUtils.showKeyboard(this);
                break;
            case R.id.ib_cancel:
                resetSearch();
                break;
            case R.id.btn_upgrade:
                showUpgradeConfirmDialog();
                break;
            case R.id.all_check:
                // The CheckBox has already flipped its state when this click arrives, so isChecked
                // gives the new state.
                boolean checked = allCheck.isChecked();
                if (!checked) {
                    upgradeDevAdapter.clearSelected();
                } else {
                    // Select-all covers only the rows currently shown, not the full devices list.
                    List<String> selectAll = new ArrayList<>();
                    for (NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo info : upgradeDevAdapter.getData()) {
                        selectAll.add(info.getSn());
                    }
                    upgradeDevAdapter.setSelectedSns(selectAll);
                }
                //是否启用升级按钮
                btnUpgrade.setEnabled(checked);
                updateUpgradeIcons(!checked);
                break;
            case R.id.ib_filter:
                // The filter menu is ignored while any device is selected.
                if (!upgradeDevAdapter.getSelectedSns().isEmpty()) {
                    return;
                }
                showFilterMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Switches the search and filter icons between their disabled and normal drawables.
     */
    private void updateUpgradeIcons(boolean gray) {
        ibSearch.setImageResource(gray ? R.mipmap.ic_upgrade_search_disabled : R.mipmap.ic_upgrade_search);
        ibFilter.setImageResource(gray ? R.mipmap.ic_upgrade_filter_disabled : R.mipmap.ic_upgrade_filter);
    }

    /**
     * Turns the first occurrence of clickText in message into a link; clickText must occur in
     * message, since indexOf gives -1 otherwise and the span range would be invalid.
     */
    private void setupAppointLink(TextView target, String message, String clickText) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(message);

        int start = message.indexOf(clickText);
        int end = start + clickText.length();
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Booking needs at least one selected device; without one only a toast is shown.
                if (!upgradeDevAdapter.getSelectedSns().isEmpty()) {
                    showTimePicker();
                } else {
                    ToastUtils2.showToast(R.string.common_non_selected);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(RouterUpgradeActivity.this.getResources().getColor(R.color.blue_link));
                ds.setUnderlineText(false);
            }
        }, start, end, 0);

        // LinkMovementMethod is what passes taps to the ClickableSpan; the transparent highlight
        // hides the press color behind the link.
        target.setMovementMethod(LinkMovementMethod.getInstance());
        target.setText(text, TextView.BufferType.SPANNABLE);
        target.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
    }

    /**
     * Styles two numbers in text: todaystr with the today style and tomorrowstr, found as its last
     * occurrence, with the tomorrow style. The result dialog passes the failed and succeeded
     * counts.
     */
    private void setTwoColorText(TextView tv, String text, String todaystr, String tomorrowstr) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);
        int tomorrowStart;
        // When both numbers are equal the last match is the second one, so the search moves before
        // it: for "4 / 2 / 2" the last "2" is at 8, the cut text is "4 / 2 /" and the first span
        // starts at 4. This assumes one separator character before the last number.
        if (todaystr.equals(tomorrowstr)) {
            String tmpstr = text.substring(0, text.lastIndexOf(todaystr) - 1);
            tomorrowStart = tmpstr.lastIndexOf(todaystr);
        } else {
            // Otherwise todaystr is searched backward from just before the last tomorrowstr: in "5
            // / 1 / 4" the "4" is at 8, the search starts at 7 and finds "1" at 4.
            tomorrowStart = text.lastIndexOf(todaystr, text.lastIndexOf(tomorrowstr) - todaystr.length());
        }
        int tomorrowEnd = tomorrowStart + todaystr.length();
        ssb.setSpan(new TextAppearanceSpan(mContext, R.style.today_tv_style), tomorrowStart, tomorrowEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        int color2Start = text.lastIndexOf(tomorrowstr);
        int color2End = color2Start + tomorrowstr.length();
        ssb.setSpan(new TextAppearanceSpan(mContext, R.style.tomorrow_tv_style), color2Start, color2End, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ssb, TextView.BufferType.SPANNABLE);
        tv.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
    }

    /**
     * Refreshes the hour lists and dates each time it opens, so they match the moment the picker
     * is shown.
     */
    private void showTimePicker() {
        String firstTime = fillTimeSlots() ? "4:00" : "2:00";
        AppointAdapter appointAdapter = new AppointAdapter(firstTime);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_upgrade_time, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView tvToday = view.findViewById(R.id.tv_today);
        TextView tvTomorrow = view.findViewById(R.id.tv_tomorrow);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(appointAdapter);

        List<String> list;
        // The first tab's hours depend on the adapter's isToday, which is set from the first time
        // passed in.
        if (appointAdapter.isToday()) {
            list = laterTimes;
        } else {
            list = earlierTimes;
        }
        appointAdapter.setNewData(list);
        appointAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                String s = (String) adapter.getData().get(position);
                appointAdapter.selectTime(s);
            }
        });
        // The today tab is hidden when no later hour is left today, for example from 23:00 on.
        tvToday.setVisibility(laterTimes.isEmpty() ? View.GONE : View.VISIBLE);
        tvToday.setBackgroundColor(mContext.getResources().getColor(appointAdapter.isToday() ? R.color.white : R.color.fragment_bg_color));
        tvTomorrow.setBackgroundColor(mContext.getResources().getColor(appointAdapter.isToday() ? R.color.fragment_bg_color : R.color.white));
        if (appointAdapter.isToday()) {
            tvToday.setTextColor(mContext.getResources().getColor(R.color.black_color));
            tvTomorrow.setTextColor(mContext.getResources().getColor(R.color.grey_tv_color));
        } else {
            tvTomorrow.setTextColor(mContext.getResources().getColor(R.color.black_color));
            tvToday.setTextColor(mContext.getResources().getColor(R.color.grey_tv_color));
        }

        appointPopup = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setOutAnimation(R.anim.base_slide_bottom_out)
                .setContentBackgroundResource(R.drawable.dialog_background)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()) {
                            case R.id.closeBtn:
                                appointPopup.dismiss();
                                break;
                            case R.id.ib_confirm:
                                // The confirm dialog appears 800 ms after the popup is dismissed
                                // and reads the adapter's selected time and day at that moment.
                                Observable.timer(800L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                final String time = appointAdapter.getSelectedTime();
                                                showAppointConfirmDialog(time, appointAdapter.isToday());
                                            }
                                        });
                                appointPopup.dismiss();
                                break;
                            // The tab buttons swap colors and reload the adapter: today with
                            // laterTimes, tomorrow with earlierTimes.
                            case R.id.tv_today:
                                tvToday.setTextColor(mContext.getResources().getColor(R.color.black_color));
                                tvTomorrow.setTextColor(mContext.getResources().getColor(R.color.grey_tv_color));
                                tvToday.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                tvTomorrow.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_bg_color));
                                appointAdapter.updateTimes(true, laterTimes);
                                break;
                            case R.id.tv_tomorrow:
                                tvTomorrow.setTextColor(mContext.getResources().getColor(R.color.black_color));
                                tvToday.setTextColor(mContext.getResources().getColor(R.color.grey_tv_color));
                                tvToday.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_bg_color));
                                tvTomorrow.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                                appointAdapter.updateTimes(false, earlierTimes);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        appointPopup.show();
    }

    /**
     * Asks the user to confirm a booking for the chosen hour and day, then sends the booking
     * request. The message uses the today or tomorrow format with the time.
     */
    private void showAppointConfirmDialog(String time, boolean isToday) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_btn, null);
        TextView tvMessage = view.findViewById(R.id.tv_msg);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm.setText(R.string.sure);
        btnCancel.setText(R.string.common_cancel);
        tvMessage.setText(isToday ? getString(R.string.upgrade_today_format, time) : getString(R.string.upgrade_tomorrow_format, time));
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 30.0F), 0, CommonUtils.dp2px(mContext, 30.0F), 0)
                .setContentBackgroundResource(R.drawable.bg_dialog_corner)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.btn_confirm:
                                showLoadDialog();
                                AppointUpgradeBody body = new AppointUpgradeBody();
                                List<AppointUpgradeBody.Device> deviceList = new ArrayList<>();
                                // Walks the full devices list but keeps only selected serials,
                                // each sent with its mesh id.
                                for (NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo info : devices) {
                                    if (upgradeDevAdapter.getSelectedSns().contains(info.getSn())) {
                                        AppointUpgradeBody.Device device = new AppointUpgradeBody.Device();
                                        device.setMesh_id(info.getMesh_id());
                                        device.setSn(info.getSn());
                                        deviceList.add(device);
                                    }
                                }
                                body.setSn_info(deviceList);
                                // The order time joins a date prefix, the hour and ":00": booking
                                // 15:00 today gives startDate followed by "15:00:00".
                                if (isToday) {
                                    body.setOrder_time(startDate + time + ":00");
                                } else {
                                    body.setOrder_time(endDate + time + ":00");
                                }
                                presenter.appointUpgrade(body);
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Hides the keyboard, shows five type labels with the current choice marked, and applies the
     * tapped choice together with the current keyword.
     */
    private void showFilterMenu() {
        CommonUtils.hideKeyboard(this);
        String[] dropMenu = {getString(R.string.upgrade_device), getString(R.string.upgrade_routing_device),
                getString(R.string.upgrade_switch), getString(R.string.upgrade_ap_device),getString(R.string.upgrade_type_all)};
        BottomPopupOption bottomPopupOption = new BottomPopupOption(mContext, true);
        bottomPopupOption.setOptions(Arrays.asList(dropMenu));
        bottomPopupOption.setSelectedIndex(filterType);
        bottomPopupOption.show();
        bottomPopupOption.setItemClickListener(new BottomPopupOption.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The menu position is stored as-is; afterTextChanged later maps it to a type for
                // refreshList, and it is the preselected index when the menu reopens.
                // Position 0 and any unmatched position show all types.
                filterType = position;
                if (position == 1) {
                    refreshList(TYPE_ROUTER, searchKeyword);
                } else if (position == 2) {
                    refreshList(TYPE_SWITCH, searchKeyword);
                } else if (position == 3) {
                    refreshList(TYPE_AP, searchKeyword);
                } else if (position == 4) {
                    refreshList(TYPE_CPE, searchKeyword);
                } else {
                    refreshList(TYPE_ALL, searchKeyword);
                }
                bottomPopupOption.dismiss();
            }
        });
    }

    /** Back, for the upgrade fragments this screen can host. */
    public void goBack() {
        onBackPressed();
    }

    /** Upgrades the devices with these serial numbers, as the confirm dialog does. */
    public void startUpgrade(List<String> sns) {
        showLoadDialog();
        presenter.upgradeDevices(sns);
    }

    /**
     * Non-cancelable confirmation; confirming sends every selected serial to the presenter in a
     * single upgradeDevices call.
     */
    private void showUpgradeConfirmDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_btn, null);
        TextView tvMessage = view.findViewById(R.id.tv_msg);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm.setText(R.string.upgrade_titile);
        btnCancel.setText(R.string.common_cancel);
        tvMessage.setText(R.string.upgrade_mesh_des);
        DialogPlus builder = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 30.0F), 0, CommonUtils.dp2px(mContext, 30.0F), 0)
                .setContentBackgroundResource(R.drawable.bg_dialog_corner)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.btn_confirm:
                                showLoadDialog();
                                presenter.upgradeDevices(upgradeDevAdapter.getSelectedSns());
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        builder.show();
    }

    /**
     * Builds the summary 500 ms later on the main thread, stored in resultTimer so onDestroy can
     * cancel it. The success count is total minus failed.
     */
    private void showUpgradeResultDialog(int alllDevNum, int failedDectNum) {
        resultTimer = Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_upgrade_result, null);
                TextView tvResult = view.findViewById(R.id.tv_result);
                setTwoColorText(tvResult,
                        getString(R.string.upgrade_result_format, alllDevNum, failedDectNum, alllDevNum - failedDectNum),
                        "" + failedDectNum, "" + (alllDevNum - failedDectNum));
                DialogPlus.newDialog(mContext)
                        .setContentHolder(new ViewHolder(view))
                        .setMargin(CommonUtils.dp2px(mContext, 50.0F), 0, CommonUtils.dp2px(mContext, 50.0F), 0)
                        .setContentBackgroundResource(R.color.transparent)
                        .setGravity(Gravity.CENTER)
                        .setCancelable(false)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View v) {
                                switch (v.getId()) {
                                    // Confirming closes this screen; the close view only dismisses
                                    // the dialog and leaves the progress list shown.
                                    case R.id.btn_confirm:
                                        finish();
                                        break;
                                    case R.id.view_close:
                                        dialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Parameters arrive as (bean ver, bean desc, caller's version), so the dialog title shows the
     * version string given to showUpgradeDesc and the version line shows the bean's ver.
     */
    private void showUpgradeDialog(String version, String desc, String title) {
        // A dialog that is still showing is kept, and the new call is dropped.
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }
        upgradeDialog = AppUtilsKt.showCustomDialog(mContext, dialog -> createUpgradeDialogView(title, version, desc, dialog));
        upgradeDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending result dialog from being built after the activity is
        // destroyed.
        if (resultTimer != null) {
            resultTimer.dispose();
        }
        super.onDestroy();
    }

}
