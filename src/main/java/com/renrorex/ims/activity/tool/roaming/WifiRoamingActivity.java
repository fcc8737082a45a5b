/*
 * Lets the user pick a target address, checks that WiFi, location permission and GPS are
 * available, and after a three-second countdown opens WifiRoamingResultActivity with that address.
 * The list has three fixed rows, whose addresses come from the gateway IP, the DNS server and
 * BAIDU_ADDRESS, followed by custom addresses stored in Realm; onChange rebuilds it whenever the
 * query results change. While WLAN or GPS is off, refreshInfo polls once a second through
 * delayRefresh. A connectivity receiver registered in onResume and unregistered in onPause
 * re-reads SSID, BSSID and the gateway or DNS address. curCheckIndex is shared by adapter binding,
 * click handlers and row removal.
 */
package com.renrorex.ims.activity.tool.roaming;

import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.InputDialog;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.RealmManager;

import io.reactivex.Observable;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;
import app.util.RxUtils;
import app.util.WifiUtil;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.dialogplus.OnDismissListener;

import log.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Implements RealmChangeListener so that the Realm query started in initActivity can push changed
 * address results back into the list through onChange.
 */
public class WifiRoamingActivity extends BaseActivity implements RealmChangeListener<RealmResults<RoamingCustomAddress>> {

    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.rv_domain)
    RecyclerView rvDomain;
    @BindView(R.id.ll_unconnect)
    LinearLayout llUnconnect;
    @BindView(R.id.tv_ssid)
    TextView tvSsid;
    @BindView(R.id.tv_bssid)
    TextView tvBssid;
    @BindView(R.id.nested_scrollview)
    NestedScrollView nestedScrollView;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.btn_connect)
    Button btnConnect;
    /**
     * Pending one-second timer that re-runs refreshInfo while WLAN or GPS is off; disposed in
     * onDestroy.
     */
    private Disposable timerDisposable;
    /**
     * Pending one-second timer that re-reads WiFi info while no usable BSSID is available;
     * disposed in onDestroy.
     */
    private Disposable wifiTimerDisposable;
    private WiFiChanged wiFiChanged;

    /**
     * Bundle key under which the chosen address is passed to WifiRoamingResultActivity.
     */
    private final String KEY_ADDRESS = "address";

    private String BAIDU_ADDRESS = "www.baidu.com";

    /**
     * Source of mPingAddr: 1 gateway IP, 2 DNS server, 0 a fixed string (BAIDU_ADDRESS or a custom
     * row); refreshPingAddr re-reads only sources 1 and 2.
     */
    private int choiceType = 0;
    private String bssid = "";

    /**
     * Address handed to the result screen when the countdown in showRoamingTip finishes.
     */
    private String  mPingAddr;
    /**
     * Adapter position of the checked row; 2 (the BAIDU_ADDRESS row) is the default and the
     * fallback whenever the checked row disappears.
     */
    private int curCheckIndex = 2;
    DialogPlus dialogPlus;
    private DialogPlus gpsDialog;

    private RoamingAdapter mAdapter;

    /**
     * Rows shown by the adapter: indexes 0 to 2 are fixed rows of type 1, later rows are custom
     * addresses of type 0.
     */
    private List<DataBean> domainList = new ArrayList<>();
    private List<RoamingCustomAddress> history = new ArrayList<>();

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_wifi_roaming;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setColor(R.color.red);
        BAIDU_ADDRESS = "www.baidu.com";

        textTitle.setText(R.string.wifi_roaming_title);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText(R.string.action_history_record);
        tvMenu.setEnabled(true);
        btnNext.setEnabled(true);
        //建立关联
        mAdapter = new RoamingAdapter();
        rvDomain.setAdapter(mAdapter);
        rvDomain.setLayoutManager(new LinearLayoutManager(mContext));
        rvDomain.setHasFixedSize(true);
        rvDomain.setNestedScrollingEnabled(false);

        setListAdapterListener();

        setListenerToRootView();
        mAdapter.setNewData(domainList);
        //读取本地存储的域名
        history =  RealmManager.getInstance().queryRoamingAddressAsync(this);
        showHistory();
        // Starts the WLAN/GPS check, which keeps polling itself until both are on.
        refreshInfo();
    }

    @OnClick({R.id.iv_back, R.id.tv_menu, R.id.tv_add, R.id.tv_auto_add, R.id.btn_next, R.id.btn_connect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                toNextActivity(RoamingHistoryActivity.class);
                break;
            case R.id.tv_add:
            case R.id.tv_auto_add:
                showAdd(false, null);
                break;
            case R.id.btn_next:
                // Each branch resolves the checked row to an address; index 0 reads the gateway IP
                // and index 1 the DNS server live, and either aborts with a toast when the value
                // is empty.
                if (canRoam()) {
                    switch (curCheckIndex) {
                        case 0:
                            String ipGateway = WifiUtil.getGatewayIp();
                            if (TextUtils.isEmpty(ipGateway)) {
                                ToastUtils2.showToast(R.string.wifi_gateway_null);
                                return;
                            }

                            choiceType = 1;
                            mPingAddr = ipGateway;
                            showRoamingTip();
                            break;
                        case 1:
                            String ipDns = WifiUtil.getDnsServer();
                            if (TextUtils.isEmpty(ipDns)) {
                                ToastUtils2.showToast(R.string.wifi_dns_null);
                                return;
                            }
                            choiceType = 2;
                            mPingAddr = ipDns;
                            showRoamingTip();
                            break;
                        case 2:
                            choiceType = 0;
                            mPingAddr = BAIDU_ADDRESS;
                            showRoamingTip();
                            break;
                        // Any index above 2 is a custom row, so its stored text is the address;
                        // for example curCheckIndex 4 takes domainList entry 4.
                        default:
                            choiceType = 0;
                            mPingAddr = mAdapter.getCheckPosition(curCheckIndex);
                            showRoamingTip();
                            break;
                    }
                }
                break;
            case R.id.btn_connect:
                Intent connent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(connent);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, WiFi connection, then location permissions, then GPS provider,
     * and only the first failing check shows its toast.
     */
    private boolean canRoam() {
        if (!WifiUtil.isWifiConnected()) {
            ToastUtils2.showToast(R.string.roam_wifi_first);
            return false;
        }
        if (!checkPermissions(permission)) {
            Logger.log("per");
            ToastUtils2.showToast(R.string.roaming_gps_permission);
            return false;
        }

        if (!getGpsStatus()) {
            ToastUtils2.showToast(R.string.roam_open_gps_tip);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both timers keeps a pending poll from calling refreshInfo or getWiFinInfo
        // after the activity is destroyed.
        RxUtils.dispose(timerDisposable);
        RxUtils.dispose(wifiTimerDisposable);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered only while the
        // activity is in the foreground.
        unregisterReceiver(wiFiChanged);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GPS dialog cannot be cancelled by the user; returning from location settings with
        // GPS on is one way it gets closed.
        if (getGpsStatus()) {
            if(gpsDialog != null && gpsDialog.isShowing()) {
                gpsDialog.dismiss();
            }
        }
        initWiFiBroadCast();
    }

    /**
     * wifi广播接收
     */
    private class WiFiChanged extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Runs for every received broadcast before the action is checked.
            NetworkHelper.getInstance().setLoginState(NetworkHelper.getInstance().isLoggedIn());
            // Only connectivity changes refresh the SSID, BSSID and ping address.
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                getWiFinInfo();
            }
        }
    }

    /**
     * 注册wifi广播
     */
    private void initWiFiBroadCast() {
        // The same receiver instance is reused across resumes so that onPause unregisters the
        // object that was registered.
        if (null == wiFiChanged) {
            wiFiChanged = new WiFiChanged();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // On Android 13 and above the receiver is registered as not exported, so apps other than
        // this one and the system cannot deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wiFiChanged, filter,
                RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wiFiChanged, filter);
        }
    }

    /**
     * 获取wifi信息
     */
    private void getWiFinInfo() {
        // A null WifiInfo leaves the labels untouched, but the gateway or DNS address is still
        // re-read below.
        WifiInfo wiFiInfo = WifiUtil.getConnectionInfo(mApp);
        if(wiFiInfo != null) {
            bssid = wiFiInfo.getBSSID();
            // Empty BSSIDs and the two fixed values checked here are treated as no usable network
            // info.
            if (!TextUtils.isEmpty(bssid) && !TextUtils.equals(bssid,"02:00:00:00:00:00")
                && !TextUtils.equals(bssid,"00:00:00:00:00:00")) {
                String ssid = dealSSID(wiFiInfo.getSSID());
                tvSsid.setText(ssid);
                tvBssid.setText(bssid.toUpperCase());
            } else {
                tvBssid.setText("--");
                tvSsid.setText("--");
                // Retries the WiFi read in one second; this repeats until a usable BSSID appears.
                delayRefresh(false);
            }
        }
        // Keeps mPingAddr in step with a network change when the gateway or DNS row was chosen.
        refreshPingAddr();
    }

    /**
     * Strips one leading and one trailing double quote, so an SSID read as "Lab" with its quotes
     * becomes Lab; an empty or null SSID becomes "--".
     */
    private String dealSSID(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid.charAt(0) == '"') {
                ssid = ssid.substring(1);
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }
        } else {
            ssid = "--";
        }
        return ssid;
    }

    /**
     * Row model: content is the displayed address, type is 1 for the fixed rows and 0 for custom
     * ones, and timeStamp is the stored test time (0 for fixed rows).
     */
    static class DataBean {
        String content;
        int type;
        long timeStamp;

        public DataBean(String content, int type, long timeStamp) {
            this.content = content;
            this.type = type;
            this.timeStamp = timeStamp;
        }
    }

    /**
     * 新增/编辑地址的弹框
     */
    private void showAdd(boolean isEdit, DataBean dataBean) {
        InputDialog inputClassDialog = new InputDialog(mContext);
        inputClassDialog.setTitleRes(isEdit ? R.string.edit_address : R.string.add_address);
        if (isEdit) {
            inputClassDialog.setDefaultText(dataBean.content);
        }

        inputClassDialog.setOnYesClickListener(new InputDialog.OnYesClickListener() {
            @Override
            public void onYesClick(String content) {
                // Empty input and invalid format keep the dialog open and mark it with an error
                // instead of saving.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils2.showDialogToast(R.string.domain_hint);
                    inputClassDialog.showError();
                    return;
                }

                if (!DetectedDataValidation.isValidIp(content) && !DetectedDataValidation.isValidDomain(content)) {
                    ToastUtils2.showDialogToast(R.string.enter_ip_format_correct);
                    inputClassDialog.showError();
                    return;
                }

                RoamingCustomAddress addBean = new RoamingCustomAddress(content);
                // When editing, the row's stored test time is carried over to the saved record.
                if(isEdit) {
                    addBean.setTestTime(dataBean.timeStamp);
                }
                RealmManager.getInstance().upsertRoamingAddressAsync(addBean);

                CommonUtils.hideKeyboard(WifiRoamingActivity.this);
                inputClassDialog.dismiss();
            }
        });

        inputClassDialog.setOnNoClickListener(new InputDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                CommonUtils.hideKeyboard(WifiRoamingActivity.this);
                inputClassDialog.dismiss();
            }
        });

        inputClassDialog.show();
    }

    /**
     * 检测键盘是否弹出
     */
    private boolean isKeyboardShown(View rootView) {
        // Threshold in dp: with density 3 it is 300 px, so a 800 px gap between the root bottom
        // and the visible frame bottom counts as a shown keyboard.
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }


    /**
     * Last keyboard state seen by the global layout listener; only that listener writes it.
     */
    boolean isOpened = false;

    /**
     * Set Listener to root view cause an activity has only one root view
     */
    private void setListenerToRootView() {
        final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every layout pass and only changes isOpened when the keyboard state
                    // flips.
                    boolean isShown = isKeyboardShown(rootView);
                    if (isShown) {
                        if (!isOpened) {
                            isOpened = true;
                        }
                    } else {
                        if (isOpened) {
                            isOpened = false;
                        }
                    }
                }
            });
    }

    /** 0: WLAN未打开 1: GPS未打开 2: 正常 */
    public void showType(int type) {
        // Also called from the polling path, so it skips UI changes once the activity is
        // finishing.
        if(isFinishing()){
            return;
        }
        switch (type) {
            case 0:
                llUnconnect.setVisibility(View.VISIBLE);
                // Type 0 shows the not-connected panel and closes any GPS dialog; type 1 hides the
                // panel and asks for GPS; type 2 hides both.
                if(gpsDialog != null) {
                    gpsDialog.dismiss();
                }
                break;
            case 1:
                llUnconnect.setVisibility(View.GONE);
                showOpenGPS();
                break;
            case 2:
                llUnconnect.setVisibility(View.GONE);
                if(gpsDialog != null) {
                    gpsDialog.dismiss();
                }
                break;
        }
    }

    private void showHistory() {
        // Rebuilds from scratch, so the three fixed rows always come first and stored addresses
        // follow in query order.
        domainList.clear();
        domainList.add(new DataBean(getString(R.string.tv_local_address), 1, 0L));
        domainList.add(new DataBean(getString(R.string.tv_gateway_address), 1, 0L));
        domainList.add(new DataBean(getString(R.string.tv_baidu_address), 1, 0L));
        if(history.size() > 0) {
            for (int i = 0; i < history.size(); i++) {
                String ip = history.get(i).getIp();
                domainList.add(new DataBean(ip, 0, history.get(i).getTestTime()));
            }

        }
        // Clamps a selection that points past the end; with two stored addresses the list has 5
        // rows, and if one is removed while index 4 is checked, 4 >= 4 resets it to 2.
        if(curCheckIndex > 2 && curCheckIndex >= domainList.size()) {
            curCheckIndex = 2;
        }
        mAdapter.setNewData(domainList);
    }

    protected class RoamingAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {
        public RoamingAdapter() {
            super(R.layout.item_roaming_address);
        }

        public void addCustomAddressDatas(List<DataBean> datas) {
            setNewData(datas);
        }

        /**
         * Returns the address text of the row at the given position, despite its name.
         */
        public String getCheckPosition(int index) {
            return mData.get(index).content;
        }

        @Override
        protected void convert(BaseViewHolder holder, DataBean item) {
            CheckBox checkBox = holder.getView(R.id.check_box);
            // Only the row at curCheckIndex is bound as checked, so a full rebind after changing
            // the index unchecks the others.
            checkBox.setChecked(holder.getBindingAdapterPosition() == curCheckIndex);
            // The delete control is toggled by whether the row is past index 2, so the three fixed
            // rows cannot be removed from the list.
            holder.setText(R.id.tv_content, item.content)
                .setGone(R.id.tv_delete, holder.getBindingAdapterPosition() > 2)
                .addOnClickListener(R.id.check_box)
                .addOnClickListener(R.id.tv_content)
                .addOnClickListener(R.id.tv_delete);
        }

        /**
         * Shifts the selection to follow the removal: deleting the checked row resets it to 2 and
         * returns true, and deleting a row above it moves it down one, e.g. checked 5 with row 3
         * deleted becomes 4.
         */
        public boolean removeData(int pos) {
            remove(pos);
            if (curCheckIndex == pos) {
                curCheckIndex = 2;
                return true;
            } else if (curCheckIndex > pos) {
                curCheckIndex = curCheckIndex - 1;
            }
            return false;
        }

        public void setPositionData(int pos, DataBean bean) {
            mData.set(pos, bean);
            notifyItemChanged(pos);
        }
    }

    private void setListAdapterListener() {
//1.item监听
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.check_box:
                        // The checkbox has already toggled itself, so when roaming is not possible
                        // the toggle is reversed to leave the view as bound.
                        if(!canRoam()) {
                            CheckBox checkBox = (CheckBox) view;
                            checkBox.setChecked(!checkBox.isChecked());
                            return;
                        }

                        if(curCheckIndex != position) {
                            btnNext.setEnabled(true);
                            curCheckIndex = position;
                        }

                        // Rebinds every row so the previous checkbox is cleared and only the new
                        // position is checked.
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.tv_content:
                        // Only custom rows (past index 2 and of type 0) can be edited.
                        if(position > 2) {
                            DataBean item = ((DataBean)adapter.getData().get(position));
                            if(item.type == 0) {
                                showAdd(true, item);
                            }
                        }
                        break;
                    case R.id.tv_delete:
                        // The item is read before removal because the position no longer refers to
                        // it afterwards.
                        DataBean item = ((DataBean)adapter.getData().get(position));
                        mAdapter.removeData(position);
                        // Fixed rows are removed only from the adapter; custom rows are also
                        // deleted from Realm by their address text.
                        if(item.type == 0) {
                            RealmManager.getInstance().deleteRoamingAddressByIpAsync(item.content);
                        }
                        break;
                    default:
                        break;

                }
            }
        });
    }

    /** 是否打开gps定位服务的标识 */
    public boolean getGpsStatus() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return ok;
    }

    private void showOpenGPS() {
        // A dialog already on screen is left as is, so repeated polls do not stack dialogs.
        if(gpsDialog != null && gpsDialog.isShowing()){
            return;
        }

        if (gpsDialog == null) {
            View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_open_gps, null);
            // The scroll offset is captured once, when the dialog is first built, and restored on
            // every later dismissal.
            int y = nestedScrollView.getScrollY();
            gpsDialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(customView)).setGravity(Gravity.BOTTOM)
                    .setCancelable(false).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            nestedScrollView.setScrollY(y);
                        }
                    }).setContentBackgroundResource(R.drawable.bg_roaming_radius).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.btn_open:
                                    // Opens the system location settings; onResume closes the
                                    // dialog once GPS is found enabled.
                                    Intent open = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    mContext.startActivity(open);
                                    break;
                            }
                        }
                    }).create();
        }
        gpsDialog.show();
    }

    /** 是否打开wifi服务的标识 */
    public boolean getWlanStatus() {
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        Logger.log("wifi ==" + manager.isWifiEnabled());
        return manager.isWifiEnabled();
    }

    /**
     * Both location permissions are checked together in canRoam before roaming can start.
     */
    private String[] permission = new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION };

    private void refreshInfo() {
        if(isFinishing()) {
            return;
        }
        // WLAN is checked before GPS, so with both off only the not-connected panel shows; either
        // failure schedules another refreshInfo in one second.
        if (!getWlanStatus()) {
            showType(0);
            delayRefresh(true);
        } else if (!getGpsStatus()) {
            showType(1);
            delayRefresh(true);
        } else {// 用户打开了位置..
            showType(2);
            // With WLAN and GPS on, polling stops and the WiFi info is read once; later updates
            // come from the connectivity receiver.
            getWiFinInfo();
        }
    }

    /**
     * 延迟一秒钟去执行
     */
    private void delayRefresh(boolean isWiFi) {
        // refreshInfo calls back into this method while WLAN or GPS is off, which makes it a
        // one-second poll. When isWiFi is false, only the WiFi info is re-read. Each kind keeps its
        // own timer, so a new one replaces the pending one of its kind only.
        Disposable timer = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isWiFi) {
                        refreshInfo();
                    } else {
                        getWiFinInfo();
                    }
                });
        if (isWiFi) {
            RxUtils.dispose(timerDisposable);
            timerDisposable = timer;
        } else {
            RxUtils.dispose(wifiTimerDisposable);
            wifiTimerDisposable = timer;
        }
    }

    // 重新获取一下選擇項的ip地址
    private void refreshPingAddr() {
        // Choice 0 is a fixed string, so it is not re-read.
        if (choiceType == 1) {
            mPingAddr = WifiUtil.getGatewayIp();
        } else if (choiceType == 2) {
            mPingAddr = WifiUtil.getDnsServer();
        }
    }

    private void showRoamingTip() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_start_speed, null);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        // Three-second countdown ticking every second; onFinish reads the dialogPlus field, which
        // is assigned below before the first tick can finish the timer.
        new CountDownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adds 1 because the tick arrives slightly under the whole second; about 2999 ms
                // left gives 2999/1000 + 1 = 3, then 2 and 1.
                int s = (int) (millisUntilFinished / 1000) + 1;
                String result = getString(R.string.tv_jump_result, s);
                // Highlights the first occurrence of the digit in the formatted text; the span
                // covers one character, which fits the single-digit values 1 to 3.
                int index = result.indexOf(s + "");
                SpannableString spanText = new SpannableString(result);
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(mContext,R.style.BlueTextStyle);

                spanText.setSpan(highlightSpan, index, index + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvTip.setText(spanText);
            }

            @Override
            public void onFinish() {
                if (null != dialogPlus) {
                    dialogPlus.dismiss();
                }

                // WiFi may have dropped during the countdown, so the connection is checked again
                // before opening the result screen.
                if (!WifiUtil.isWifiConnected()) {
                    ToastUtils2.showToast(R.string.roam_wifi_first);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString(KEY_ADDRESS, mPingAddr);
                toNextActivity(WifiRoamingResultActivity.class, bundle);
            }
        }.start();

        // The current scroll offset is restored when the dialog is dismissed.
        int y = nestedScrollView.getScrollY();
        dialogPlus =
            DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view)).setCancelable(false)
                .setGravity(Gravity.BOTTOM).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        nestedScrollView.setScrollY(y);
                    }
                }).setMargin(CommonUtils.dp2px(mContext, 0), 0, CommonUtils.dp2px(mContext, 0), 0).setContentBackgroundResource(
                    R.drawable.bg_roaming_radius).create();

        dialogPlus.show();
    }

    @Override
    public void onChange(RealmResults<RoamingCustomAddress> roamingCustomAddresses) {
        // Replaces the list source with the new results and rebuilds all rows, which also clamps
        // curCheckIndex if rows were removed.
        history = roamingCustomAddresses;
        showHistory();
    }
}
