/*
 * Runs a repeating one-packet ping against an address and shows each reply in a list and a bar
 * chart with running totals, or replays a saved run when opened with isHistory. A 1-second RxJava
 * interval on io threads calls runPingCommand. recordPingResult parses the output into a PingBean
 * and the shared PingResultBean totals, then posts list and chart refreshes to the UI thread.
 * historyList keeps every sample newest first for saving and sharing, while pingList holds at most
 * the 200 newest for display. The first tv_menu tap sets finished and saves a database row plus a
 * JSON-lines file; later taps capture a screenshot and open a share sheet for text and image
 * export. onPause and onResume pause and restart the timer, and a connectivity receiver refreshes
 * the phone IP.
 */
package com.renrorex.ims.activity.tool.ping;

import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.tool.PingResultBean;
import com.renrorex.ims.network.bean.tool.PingResultBean.PingBean;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.utils.pemission.PermissionRequestUtils;
import com.renrorex.ims.widget.DotPollingView;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.PingBarChartView;
import com.renrorex.ims.widget.PingYCoordinate;
import com.renrorex.ims.widget.RoundImageView;

import app.db.RealmManager;

import log.Logger;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import share.ClipboardManager2;
import share.ShareHelper;

import app.util.LocationUtil;
import app.util.ScreenshotUtil;
import app.util.WifiUtil;
import app.util.CommonUtils;
import app.util.ConfirmDialog;
import app.util.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import ping.PingHistoryNewDB;
import io.reactivex.schedulers.Schedulers;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 类功能:Ping工具界面
 */
public class PingResultActivity extends BaseActivity {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_address)
    TextView textPingAddress;
    @BindView(R.id.text_total_send)
    TextView textTotalSend;
    @BindView(R.id.text_total_receiver)
    TextView textTotalReceiver;
    @BindView(R.id.text_total_lost)
    TextView textTotalLost;
    @BindView(R.id.text_time_min)
    TextView textTimeMin;
    @BindView(R.id.text_time_max)
    TextView textTimeMax;
    @BindView(R.id.text_time_avg)
    TextView textTimeAvg;
    @BindView(R.id.dotView)
    DotPollingView dotView;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.pingBarView)
    PingBarChartView pingBarView;
    @BindView(R.id.coordinateView)
    PingYCoordinate coordinateView;
    @BindView(R.id.coordinateViewShare)
    PingYCoordinate coordinateViewShare;
    @BindView(R.id.pingBarViewShare)
    PingBarChartView pingBarViewShare;
    @BindView(R.id.pingResultList)
    RecyclerView pingResultList;
    @BindView(R.id.pingHeader)
    LinearLayout pingHeader;
    @BindView(R.id.pingImageLayout)
    LinearLayout pingImageLayout;
    @BindView(R.id.pingImageLayoutShare)
    LinearLayout pingImageLayoutShare;
    @BindView(R.id.parentRL)
    RelativeLayout parentRL;
    @BindView(R.id.headerLayout)
    LinearLayout headerLayout;
    @BindView(R.id.btn_control)
    TextView btnControl;
    @BindView(R.id.btn_type_change)
    TextView btnTypeChange;
    @BindView(R.id.llFixedView)
    LinearLayout llFixedView;
    @BindView(R.id.tv_phone_ip)
    TextView tvPhoneIp;
    @BindView(R.id.llTopView)
    LinearLayout llTopView;
    @BindView(R.id.llBar)
    LinearLayout llBar;
    @BindView(R.id.shareLayout)
    LinearLayout shareLayout;
    @BindView(R.id.llBarView)
    LinearLayout llBarChild;
    @BindView(R.id.llContent)
    LinearLayout llChild;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;

    /**
     * Incremented on each timer tick and used as the sample's index, so indices start at 1. It is
     * not reset by pause and resume, so numbering continues across pauses.
     */
    private int pingCount;
    /**
     * Display copy of the samples, newest first and capped at MAX_PINGLIST_SIZE. It backs the
     * adapter and the live chart and is changed only on the UI thread.
     */
    private List<PingResultBean.PingBean> pingList;
    /**
     * Every sample of the run, newest first and uncapped; the text exports, the temp share file
     * and the JSON-lines history file all write from this list.
     */
    private List<PingResultBean.PingBean> historyList;
    private PingResultBean pingResult;
    private Disposable pingTimer;
    private PingResultAdapter pingAdapter;
    private String address;
    private boolean finished;  //结束Ping
    /**
     * paused is true while the timer is stopped, either by the user or by onPause. resumeNeeded is
     * set only when onPause did the pausing, so onResume restarts just that case.
     */
    private boolean paused,resumeNeeded;
    /**
     * Number of replies parsed so far; lost_num is derived as the sample index minus this count.
     */
    private int receivedCount;
    /**
     * Created when the Facebook share button is used; onActivityResult forwards activity results
     * to it.
     */
    private CallbackManager shareCallback;
    private boolean isIpv6;
    private PopupWindow popupWindow;
    private ConnectivityReceiver wifiReceiver;
    private String locationText="";

    /**
     * isHistory comes from the intent and selects replay mode. listMode is toggled by
     * btn_type_change and decides which layout is visible and how the share screenshot is taken.
     */
    private boolean isHistory = false,listMode=true;
    private String historyDir = "";
    /**
     * typeSwitchEnabled blocks btn_type_change while its delayed 100 ms switch is pending.
     * chartDismissed is set once the chart reports a dismiss and then changes when the popup
     * auto-closes.
     */
    private boolean typeSwitchEnabled = true,chartDismissed;
    private final String prefix = "bytes from ", seq = ": icmp_seq", ttl = "ttl=", time = " time=", msUnit = " ms", address1 = "address";

    /**
     * Limit for pingList and the chart; once it is reached, each new sample evicts the oldest
     * displayed one. The popup and share logic test for this exact size.
     */
    private final int MAX_PINGLIST_SIZE = 200;
    /**
     * Sum of the list's vertical scroll deltas, compared with shareLayout's height to decide
     * whether the bar row is pinned. It is reset to 0 when listMode turns false.
     */
    private int scrollOffset=0;
    /**
     * Screenshot built by captureShareImage and reused by the preview, the image shares and the
     * gallery save; it stays null until the first capture.
     */
    Bitmap shareBitmap;
    DialogPlus shareDialog;
    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public int getContentViewResId() {
        return R.layout.activity_ping_result;
    }

    /**
     * Storage permissions for saving: READ_MEDIA_IMAGES from TIRAMISU on, read and write external
     * storage below it.
     */
    public String[] getPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[permissions.size()]);
    }
    @Override
    public void initActivity(Bundle savedInstanceState) {
        setColor(R.color.color_f5f5f5);
        // App-specific external folder pinghistory, holding one JSON-lines file per saved run,
        // named by its timestamp.
        historyDir = RenrorexApplication.getInstance().getExternalFilesDir("pinghistory").getAbsolutePath();
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        pingList = new ArrayList<>();
        historyList = new ArrayList<>();
        pingAdapter = new PingResultAdapter(pingList);
        pingResultList.setAdapter(pingAdapter);
        pingResultList.setLayoutManager(new LinearLayoutManager(this));
        // Replay mode starts no timer. finished is set, so tv_menu acts as share and
        // recordPingResult accepts nothing, and the data comes from the intent bean plus its
        // history file.
        if (isHistory) {
            tvMenu.setText(R.string.app_share);
            finished = true;
            dotView.stopPolling();
            btnControl.setVisibility(View.GONE);
            //如果是查看记录，直接从文件取数据
            pingResult = (PingResultBean) getIntent().getSerializableExtra("pingBean");
            address = pingResult.address;
            getHistory(historyDir);
            // The file is newest first, so subList(0, 200) keeps the 200 most recent samples. For
            // example, with 350 saved samples the screen shows the newest 200 while historyList
            // keeps all 350 for export.
            if(historyList.size()>MAX_PINGLIST_SIZE){
                pingList.addAll(historyList.subList(0,MAX_PINGLIST_SIZE));
            }else{
                pingList.addAll(historyList);
            }
            updateStatistics();
            updateChartData(pingList);
            pingAdapter.notifyDataSetChanged();
        } else {
            // Live mode: a new PingResultBean for the address collects the totals, and the timer
            // sends the first ping after 100 ms.
            address = getIntent().getStringExtra("address");
            tvMenu.setText(R.string.app_save);
            pingResult = new PingResultBean(address);
            pingResult.setPhoneIp(WifiUtil.getIpAddress());
            startPingTimer();
        }
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setEnabled(true);
        // runPingCommand reads this flag to choose ping6 over ping.
        isIpv6 = DetectedDataValidation.isIpv6(address);
        textTitle.setText(isHistory?pingResult.location:getString(R.string.firewall_listtitle_ipaddress));
        textPingAddress.setText(address);
        tvPhoneIp.setText(pingResult.phoneIp);
        setupChartClickListener();
        setupScrollListener();
        // Location is used only as the label saved with the history row. If permission is denied,
        // locationText stays empty and saveHistory substitutes the other_unknow string.
        PermissionRequestUtils.create(mApp, this, Manifest.permission_group.LOCATION)
                .setCallback(new PermissionRequestUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The location request is issued on the main thread 1 second after the
                        // grant. Each callback overwrites locationText with country, province and
                        // city joined without separators.
                        Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        LocationUtil.getInstance().requestLocation(mContext, 2000L, 50.0F, new LocationUtil.LocationCallback() {
                                            @Override
                                            public void onLocationChanged(String country, String province, String city) {
                                                locationText=country+province+city;
                                            }
                                        });
                                    }
                                });
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
        // Registered here and unregistered in onDestroy; its callback writes pingResult.phoneIp,
        // which both branches above have set up.
        initWiFiBroadCast();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the Facebook share activity reach CallbackManager only through this
        // forwarding; shareCallback is null until a Facebook share has been started.
        if (shareCallback != null) {
            shareCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupChartClickListener(){
        // The chart reports bar indexes counted from the oldest sample on the left, so bar index
        // maps to pingList.size() - 1 - index in the newest-first list.
        pingBarView.setOnChartClickListener(new PingBarChartView.ChartClickListener() {
            @Override
            public void onBarSelected(int index, int x, int y, int translateX) {
                // 在index索引处显示一个Marker
                View view = View.inflate(PingResultActivity.this, R.layout.layout_ping_chart_dia, null);
                TextView textTitle = view.findViewById(R.id.textTitle);
                TextView textContent = view.findViewById(R.id.textContent);
                // Example: with 10 samples, bar 0 is pingList[9], the oldest, and bar 9 is
                // pingList[0], the newest.
                textTitle.setText(pingList.get(pingList.size() - 1 - index).ping_date);
                int pingTime = pingList.get(pingList.size() - 1 - index).ping_time;
                // A stored time of 0 means the ping timed out, so the marker shows the timeout
                // text instead of a millisecond value.
                textContent.setText(pingTime>0?pingTime+"ms":getString(R.string.app_timeout));
                // Only one marker exists at a time: any previous one is closed before the new
                // 130x85 dp popup replaces it.
                if(popupWindow!=null)popupWindow.dismiss();
                popupWindow = new PopupWindow(view, CommonUtils.dp2px(mContext,130.0F), CommonUtils.dp2px(mContext,85.0F), true);
                popupWindow.setOutsideTouchable(true);
                // Not focusable, so touches and keys keep reaching the activity while the marker
                // is shown.
                popupWindow.setFocusable(false);
                //x = 点击的点到chartView边界的距离。
                // 判断弹窗在左边还是右边
                if (pingBarView.getWidth() - y > CommonUtils.dp2px(mContext,140.0F)) {
                    //显示在左边
                    x = x - CommonUtils.dp2px(mContext,15.0F);
                }else{
                    //显示在右边
                    x = x -CommonUtils.dp2px(mContext,130.0F)+CommonUtils.dp2px(mContext,19.0F);
                }
                // 减去translateX,防止偏移
                x = x - translateX;
                // Horizontally, if getWidth() minus y is above 140 dp the marker starts 15 dp left
                // of x; otherwise it moves 111 dp left (130 dp width minus 19 dp). translateX is
                // subtracted after that. The negative vertical offset lifts the drop-down from
                // below the chart to half the chart's height plus 30 dp.
                popupWindow.showAsDropDown(pingBarView, x, -pingBarView.getHeight()/2 - CommonUtils.dp2px(mContext,30.0F));
                // Closing the marker by any route clears the highlighted bar on the chart.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pingBarView.resetSelection();
                    }
                });
                // While pinging live the marker closes itself after 1.5 s; schedulePopupDismiss
                // decides the cases that keep it open.
                schedulePopupDismiss();
            }

            @Override
            public void onDismiss() {
                // Once set, this flag is not cleared anywhere in this class, so later
                // auto-dismissal is skipped unless the list is at its 200-item cap.
                chartDismissed = true;
                if(popupWindow!=null&&popupWindow.isShowing())popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置列表滚动监听，当滚动到一定距离修改标题栏的位置
     */
    private void setupScrollListener(){
        pingResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.info("aaaa"+scrollOffset+"shareLayout.getHeight()"+shareLayout.getHeight());
                // dy accumulates on every scroll event, even while listMode is true, but the
                // header is moved only when listMode is false.
                scrollOffset+=dy;
                if(!listMode)updateHeaderPosition();
            }
        });
    }

    /**
     * Turns one ping output, or null, into a PingBean and updates the shared totals. It runs on an
     * io thread from the timer, and index is the tick number starting at 1.
     */
    private void recordPingResult(int index,String result) {
        // Drops results that arrive after stopping, such as a ping that was already running when
        // tv_menu set finished.
        if (finished) return;
        PingResultBean.PingBean bean = new PingResultBean.PingBean();
        if(!TextUtils.isEmpty(result)){
            int pingTime=0;
            // Only output containing "bytes from " counts as a reply. Any other non-empty output
            // becomes a sample with time 0, that is, a loss.
            if(result.contains(prefix)){
                receivedCount++;
                String ipaddress = extractIpAddress(result);
                // "ttl=57 time=12.3 ms" yields "57" here. A non-numeric value makes parseInt throw
                // out of the timer callback, which ends the interval subscription.
                int ttlV = Integer.parseInt(result.substring(result.indexOf(ttl) + 4, result.indexOf(time)));
                // Milliseconds are rounded up: "12.3" becomes 13 and "0.4" becomes 1.
                pingTime = (int) Math.ceil(Double.parseDouble(result.substring(result.indexOf(time) + 6, result.indexOf(msUnit))));
                bean.ipaddress = ipaddress;
                // The stored time is at least 1 ms because 0 marks a timeout in the adapter, the
                // chart marker and every text export.
                bean.ping_time = Math.max(pingTime, 1);
                bean.ttl = ttlV;
                // The unclamped pingTime, not the clamped bean value, goes to the min and max
                // setters.
                pingResult.setDelayTimeMin(pingTime);
                pingResult.setDelayTimeMax(pingTime);
            }else{
                String ipaddress = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
                bean.ipaddress = ipaddress;
            }
            bean.index = index;
            bean.ping_date = CommonUtils.formatTime(System.currentTimeMillis(), "HH:mm");
            historyList.add(0,bean);
            // Losses are derived, not counted: at index 8 with 6 replies, lost_num is 2 and
            // pack_num is 8.
            pingResult.lost_num = index-receivedCount;
            pingResult.pack_num = index;
            // A loss adds 0 here, so allPingTime sums reply times only.
            pingResult.allPingTime +=pingTime;
        }else{
            // Null output (an empty or dash-prefixed address, or an exception in runPingCommand)
            // is recorded as a timeout with no address, and allPingTime is left unchanged.
            bean.ping_date = CommonUtils.formatTime(System.currentTimeMillis(), "HH:mm");
            bean.ping_time = 0;
            bean.index = index;
            historyList.add(0,bean);
            pingResult.lost_num = index-receivedCount;
            pingResult.pack_num = index;
        }

        // Only pingList is capped, by dropping its oldest (last) item. historyList keeps every
        // sample for saving and sharing.
        // pingList and the view updates are changed through runOnUiThread, where the list and chart
        // read them, because this is called from the ping timer callback.
        runOnUiThread(() -> {
            pingList.add(0, bean);
            if(pingList.size()>MAX_PINGLIST_SIZE){
                pingList.remove(pingList.size()-1);
            }
            refreshPingViews();
        });
    }

    /**
     * Applies the shared totals and pingList to the views on the UI thread. It is skipped once the
     * activity is finishing or destroyed, since a posted result may run after the screen closes.
     */
    private void refreshPingViews() {
        if (!isFinishing() && !isDestroyed()) {
            updateStatistics();
            // 列表已满且弹窗显示时不刷新图表
            if (pingList.size() != MAX_PINGLIST_SIZE || popupWindow == null || !popupWindow.isShowing()) {
                // At the cap, each new sample removes the oldest and shifts every bar by one, so
                // redrawing would move the bar out from under an open marker.
                updateChartData(pingList);
            }
            pingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开启ping定时器，不停的ping相应的地址
     */
    private void startPingTimer() {
        // Emits first after 100 ms and then every second on io threads; each tick blocks in
        // runPingCommand for up to about the 1-second ping wait. Pause, stop and onPause dispose
        // the stored Disposable, and a resume creates a new one.
        pingTimer = Observable.interval(100, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The counter is copied to a local right after incrementing, so the sample
                        // keeps this tick's number.
                        pingCount++;
                        int index = pingCount;
                        String pingResult = runPingCommand();
                        recordPingResult(index,pingResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept (Throwable throwable) throws Exception {

                    }
                });
    }

    private String extractIpAddress(String str) {
        String regex = "\\b\\d+.\\d+.\\d+.\\d+\\b";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }
    /**
     * Converts the int from WifiInfo.getIpAddress with the lowest byte first: 0x0101A8C0 gives
     * 192.168.1.1.
     */
    public static String intToIpAddress(int ipAddress) {
        return(ipAddress & 0xFF)+"."+((ipAddress>>8)&0xFF)+"."+((ipAddress>>16)&0xFF)+"."+ (ipAddress>>24 &0xFF);
    }
    /**
     * Mobile data is checked before Wi-Fi, and with neither connected the result is "". The mobile
     * path enumerates network interfaces; the Wi-Fi path reads WifiManager.
     */
    public String getDeviceIp(){
        String deviceIp="";
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info1 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo info2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info1.isConnected()) {//用数据访问网络
            deviceIp=getLocalIp();
            System.out.println("本地ip-----"+deviceIp);
        }else if(info2.isConnected()){//用WiFi访问网络
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            deviceIp = intToIpAddress(ipAddress);
            System.out.println("wifi_ip地址为------"+deviceIp);
        }
        return deviceIp;
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
     * IPv6. It returns "" on SocketException or when there is none.
     */
    public String getLocalIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }catch (SocketException ex){
            Logger.error("localip" + ex.toString());
        }
        return "";
    }
    /**
     * 更新标题栏的位置
     */
    private void updateHeaderPosition(){
        // 检查标题栏是否达到屏幕顶部
        if (scrollOffset >= shareLayout.getHeight()) {
            // 如果标题栏已经在 headerLayout 中，则将其移至屏幕顶部
            if (llBar.getParent() == headerLayout) {  //根据标题栏当前父视图决策

                // The bar row is pinned once scrollOffset reaches shareLayout's height; with a 400
                // px header, an offset of 420 moves it. A view can have only one parent, so each
                // view is removed before being added to the other container. llBar goes first so
                // the pair keeps its order, and the parent checks make repeated scroll events
                // no-ops.
                headerLayout.removeView(llBar);
                headerLayout.removeView(llTopView);
                llFixedView.addView(llBar);
                llFixedView.addView(llTopView);
            }
        } else {
            // 如果标题栏已经在屏幕顶部，则将其移回 headerLayout
            if (llBar.getParent() == llFixedView) { //根据标题栏当前父视图决策
                // Scrolling back below the threshold returns both views to headerLayout in the
                // same order.
                llFixedView.removeView(llBar);
                llFixedView.removeView(llTopView);
                headerLayout.addView(llBar);
                headerLayout.addView(llTopView);
            }
        }
    }


    /**
     * 保存到download目录下历史记录
     */
    private void saveToDownloads(){
        // Writes the text report to the public Downloads folder: as a plain File below Q, as a
        // MediaStore Downloads row from Q on. It is reached through permissionSuccess(100) and
        // returns silently if pingResult is null.
        if(shareDialog!=null)shareDialog.dismiss();
        if(pingResult==null)return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!CommonUtils.checkExternalStorage(mContext)) return;
            save(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + ".txt"));
        } else {
            // Uses the external Downloads collection when storage is mounted, otherwise the
            // internal one.
            final Uri contentUri = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    ? MediaStore.Downloads.EXTERNAL_CONTENT_URI
                    : MediaStore.Downloads.INTERNAL_CONTENT_URI;
            final ContentValues newScanFile = new ContentValues();
            newScanFile.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            newScanFile.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            // The display name is the current millisecond time; unlike the pre-Q branch, no .txt
            // is appended here.
            newScanFile.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis());
            final Uri uriSavedFile = mContext.getContentResolver().insert(contentUri, newScanFile);
            // insert returns null when the row cannot be created, and then nothing is written or
            // shown.
            if (uriSavedFile == null) return;
            OutputStream saveFileStream = null;
            try {
                saveFileStream = mContext.getContentResolver().openOutputStream(uriSavedFile);
                if (saveFileStream != null) {
                    String hostStr = getString(R.string.ping_history_dailog_host, address) + "\n";
                    DecimalFormat df = new DecimalFormat("##0.0");
                    // Loss rate as a percentage: 3 lost of 40 sent gives 7.5, which prints as
                    // "7.5%" through the ##0.0 pattern.
                    float lostRate = ((float) pingResult.lost_num / pingResult.pack_num) * 100;
                    String packStr = getString(R.string.ping_history_dailog_pack,
                            textTotalSend.getText(), textTotalReceiver.getText(), pingResult.lost_num + "", df.format(lostRate) + "%") + "\n";
                    String timeStr = getString(R.string.ping_history_dailog_time,
                            textTimeMin.getText(), textTimeMax.getText(), textTimeAvg.getText()) + "\n\n";
                    String detailStr = getString(R.string.ping_history_dailog_detail) + "\n";
                    saveFileStream.write((hostStr + packStr + timeStr + detailStr).getBytes());
                    for (PingBean bean : historyList) {
                        saveFileStream.write((  "#" + bean.index +" "+(bean.ping_time == 0 ? "" : bean.ipaddress)+
                                (bean.ping_time == 0 ? "":" TTL:"+bean.ttl) +" "+(bean.ping_time == 0 ? getString(R.string.app_timeout) : (bean.ping_time + "ms")) +  "\n").getBytes());
                    }
                    saveFileStream.flush();
                    showTip(ScreenshotUtil.getFilePathFromUri(mContext, uriSavedFile));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write removes the inserted row, so no partial entry stays in Downloads.
                mContext.getContentResolver().delete(uriSavedFile, null, null);
            } finally {
                if (saveFileStream != null) {
                    try {
                        saveFileStream.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }

    }

    /**
     * Pre-Q variant of the same report, written to a File. It returns true only after the flush
     * succeeds, and only then shows the saved-path dialog; if createFile fails it returns false
     * with no message.
     */
    private boolean save(File originFile) {
        if (!FileUtils.instance.createFile(originFile, true)) {
            return false;
        }
        FileOutputStream out = null;
        boolean succeed = false;
        try {
            out = new FileOutputStream(originFile);
            String hostStr =getString(R.string.ping_history_dailog_host,address)+"\n";
            DecimalFormat df=new DecimalFormat("##0.0");
            float lostRate= ((float)pingResult.lost_num/pingResult.pack_num)*100;
            String packStr = getString(R.string.ping_history_dailog_pack,
                    textTotalSend.getText(),textTotalReceiver.getText(),pingResult.lost_num+"",df.format(lostRate)+"%")+"\n";
            String timeStr = getString(R.string.ping_history_dailog_time,
                    textTimeMin.getText(),textTimeMax.getText(),textTimeAvg.getText())+"\n\n";
            String detailStr = getString(R.string.ping_history_dailog_detail)+"\n";

            out.write((hostStr+packStr+timeStr+detailStr).getBytes());
            for (PingBean bean : historyList) {
                out.write((  "#" + bean.index +" "+(bean.ping_time == 0 ? "" : bean.ipaddress)+
                        (bean.ping_time == 0 ? "":" TTL:"+bean.ttl) +" "+(bean.ping_time == 0 ? getString(R.string.app_timeout) : (bean.ping_time + "ms")) +  "\n").getBytes());
            }
            out.flush();
            succeed = true;
            showTip(originFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
        return succeed;
    }

    /**
     * 保存一份历史记录
     */
    private void saveHistory(){
        // One timestamp names both the database record and the JSON-lines file, so a record and
        // its sample file share it.
        long date = System.currentTimeMillis();
        if(locationText.isEmpty())locationText=getString(R.string.other_unknow);
        // The database insert is asynchronous and is made even if the folder or file write below
        // fails.
        RealmManager.getInstance().insertJRecordAsync(new PingHistoryNewDB(address,pingResult.pack_num,pingResult.lost_num,pingResult.allPingTime,pingResult.min_time,
                pingResult.max_time,locationText,date,pingResult.phoneIp));
        if (FileUtils.instance.createFolder(historyDir)) {
            Gson gson=new Gson();
            File historyfile = new File(historyDir + File.separator + date + ".txt");
            // A file with the same millisecond name is left untouched.
            if (!historyfile.exists()) {
                try {
                    historyfile.createNewFile();
                    StringBuilder sb=new StringBuilder();
                    for(PingBean pb:historyList){
                        sb.append(gson.toJson(pb));
                        sb.append("\n");
                    }
                    // The file was just created, so seeking to its length starts at 0, and rwd
                    // mode writes content through to storage synchronously. Each line is one
                    // PingBean as JSON, newest first, in the form getHistory reads back.
                    RandomAccessFile in = new RandomAccessFile(historyfile, "rwd");
                    long fileLength = historyfile.length();
                    in.seek(fileLength); //将文件的写入指针移动到文件尾
                    in.write(sb.toString().getBytes());
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Waits 500 ms, then on the main thread shows a confirm dialog with the saved path; its close
     * button dismisses through DialogCloseClickListener.
     */
    private void showTip(String path){
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    String tip = getString(R.string.ping_save_to)+path;
                    View tipView = LayoutInflater.from(this).inflate(R.layout.dialog_ping_saved, null);
                    ((TextView) tipView.findViewById(R.id.tv_tip)).setText(tip);
                    ConfirmDialog.create(this, tipView)
                            .setContentHeight(CommonUtils.dp2px(this, 178.0F))
                            .setOnClickListener(new DialogCloseClickListener(this))
                            .create()
                            .show();
                });

    }

    /**
     * Builds the bottom share sheet around shareBitmap and keeps it in shareDialog so each action
     * can close it. It must run after captureShareImage, because the preview reads shareBitmap.
     */
    private void showShareLayout(){
        View shareFolView = LayoutInflater.from(mContext).inflate(R.layout.tool_share_ping_result, null);
        RelativeLayout btnChart = shareFolView.findViewById(R.id.btnChart);
        RelativeLayout btnList = shareFolView.findViewById(R.id.btnList);
        RoundImageView ivContent = shareFolView.findViewById(R.id.ivContent);
        View tips1 = shareFolView.findViewById(R.id.llTips1);
        View tips2 = shareFolView.findViewById(R.id.llTips2);
        View tips3 = shareFolView.findViewById(R.id.llTips3);
        TextView btnFacebook = shareFolView.findViewById(R.id.btn_facebook);
        Logger.debug("SSSSSSSSSSIZE"+historyList.size());
        boolean switchChart=false;
        // The chart tab is preselected, the preview hidden and the three tips shown only when
        // listMode is false and more than 200 samples exist.
        if(!listMode&&historyList.size()>MAX_PINGLIST_SIZE)switchChart=true;
        tips1.setVisibility(switchChart?View.VISIBLE:View.GONE);
        tips2.setVisibility(switchChart?View.VISIBLE:View.GONE);
        tips3.setVisibility(switchChart?View.VISIBLE:View.GONE);
        ivContent.setVisibility(switchChart?View.GONE:View.VISIBLE);
        btnChart.setSelected(switchChart);
        btnList.setSelected(!switchChart);
        if(!switchChart) {
            DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            int screenHeight=outMetrics.heightPixels;
            int screenWidth=getResources().getDisplayMetrics().widthPixels;
            Drawable drawable = new BitmapDrawable(shareBitmap);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivContent.getLayoutParams();
            // Preview height is the real screen height minus 321 dp, and width follows the
            // bitmap's aspect ratio. For a 1080x2400 bitmap (ratio 0.45) on a 2400 px screen at
            // density 3: height is 2400-963=1437 and width 646, under the 1080 px screen width.
            params.height = (int) (screenHeight-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 321, getResources().getDisplayMetrics()));
            float per = shareBitmap.getWidth()*1.0f/shareBitmap.getHeight()*1.0f;
            // If the aspect-matched width would exceed the screen, width is clamped to the screen
            // and FIT_CENTER scales the image inside it.
            if((int) (params.height*per)<=screenWidth){
                params.width=(int) (params.height*per);
            }else{
                params.width =screenWidth;
                ivContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }


            ivContent.setLayoutParams(params);
            ivContent.setImageDrawable(drawable);
        }
        btnFacebook.setVisibility(View.GONE);
        Drawable drawableList = getResources().getDrawable(R.drawable.share_list_icon);
        Drawable drawableListTap = getResources().getDrawable(R.drawable.share_list_tap_icon);
        btnFacebook.setCompoundDrawablesWithIntrinsicBounds(null,switchChart?drawableListTap:drawableList,null,null);
        // Final copy so the anonymous listener can read the initial tab choice.
        boolean chartSwitched = switchChart;
        shareDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(shareFolView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setOverlayBackgroundResource(R.color.transparent)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogBuilder, View view) {
                        switch (view.getId()) {
                            case R.id.btn_facebook_nochart:{
                                dialogBuilder.dismiss();
                                break;
                            }
                            case R.id.btn_facebook: {
                                // Ignored when the chart tab is selected and the sheet opened with
                                // the chart tab preselected.
                                if (btnChart.isSelected()&&chartSwitched) return;
                                shareCallback = CallbackManager.Factory.create();
                                faceShare(shareCallback);
                                break;
                            }
                            case R.id.iv_sina: {
                                // Both wxShare buttons send the text report when the chart tab is
                                // selected and the screenshot otherwise; they differ only in
                                // share_mode, 2 here and 0 below.
                                wxShare(2,btnChart.isSelected());
                                break;
                            }
                            case R.id.iv_circle: {
                                wxShare( 0,btnChart.isSelected());
                                break;
                            }
                            case R.id.iv_folder: {
                                // Folder export: the chart tab leads to code 100 (text report to
                                // Downloads), the list tab to 101 (screenshot to the gallery).
                                // From TIRAMISU on, the text export skips the permission request.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU&&btnChart.isSelected()) {
                                    permissionSuccess(100);
                                } else {
                                    requestPermission(getPermissions(), !btnChart.isSelected() ? 101 : 100);
                                }
                                break;
                            }
                            case R.id.btnList:
                            case R.id.btn_list: {
                                btnChart.setSelected(false);
                                btnList.setSelected(true);
                                btnFacebook.setCompoundDrawablesWithIntrinsicBounds(null,drawableList,null,null);
                                break;
                            }
                            case R.id.btnChart:
                            case R.id.btn_chart: {
                                btnChart.setSelected(true);
                                btnList.setSelected(false);
                                btnFacebook.setCompoundDrawablesWithIntrinsicBounds(null,drawableListTap,null,null);
                                break;
                            }
                        }
                    }
                }).create();
        shareDialog.show();

    }



    /**
     * Takes the share screenshot. In listMode it combines the header, the bar row and the separate
     * share chart; otherwise it combines the header, bar row, content and the whole RecyclerView.
     */
    private void captureShareImage(){
        if(listMode){
            // Clears any selected bar on the share chart before capturing it; its pending scroll
            // is applied after the capture.
            pingBarViewShare.resetSelection();
            shareBitmap=ScreenshotUtil.captureThreeViews(shareLayout,llBarChild,pingImageLayoutShare,40);
            pingBarViewShare.applyPendingScroll();
        }else{
            shareBitmap=ScreenshotUtil.captureViewsAndRecycler(shareLayout,llBarChild,llChild,pingResultList,65.0F,30);
        }

        // Closes the loading dialog opened by prepareShareChart, then opens the share sheet with
        // the new bitmap.
        hideDialog();
        showShareLayout();
    }

    /**
     * In listMode, the off-screen share chart gets the same data and labels as the live chart. The
     * capture then runs 200 ms later on the main thread, so the resized layout is measured and
     * drawn first.
     */
    private void prepareShareChart(){
        showLoadDialog();
        if(listMode){
            List<Integer> xList = new ArrayList<>();
            List<String> yList = new ArrayList<>();
            for (int i = 0; i < pingList.size(); i++) {
                xList.add(pingList.get(i).ping_time);
            }
            // pingList is newest first, so reversing puts the oldest time leftmost, as in
            // updateChartData.
            Collections.reverse(xList);
            int maxTime=pingResult.max_time;
            List<Integer> yLabels;
            // The tiers keep the top label at or above maxTime up to 4000 ms. maxTime 250 falls in
            // >200 and gets 0,150,300,450,600; maxTime 40 gets 0 to 40 in steps of 10.
            if(maxTime>2000){
                yLabels = Arrays.asList(0, 1000, 2000, 3000, 4000);
            }else if(maxTime>600){
                yLabels = Arrays.asList(0, 500, 1000, 1500, 2000);
            }else if(maxTime>200){
                yLabels = Arrays.asList(0, 150, 300, 450, 600);
            }else if(maxTime>80){
                yLabels = Arrays.asList(0, 50, 100, 150, 200);
            }else if(maxTime>40){
                yLabels = Arrays.asList(0, 20, 40, 60, 80);
            }else{
                yLabels = Arrays.asList(0, 10, 20, 30, 40);
            }
            if (coordinateViewShare != null) {
                coordinateViewShare.setYLabels(yLabels);
            }
            if (pingBarViewShare != null) {
                pingBarViewShare.setData(yLabels,xList);
            }
            // 图表超出宽度时加宽分享布局
            int overWidth=pingBarViewShare.getBarOverWidth();
            // When bars extend past the visible width, the share container widens by that overflow
            // so the capture includes every bar: 1000 px wide plus 600 px overflow becomes 1600
            // px.
            if(overWidth>0){
                int width=pingImageLayoutShare.getWidth()+overWidth;
                ViewGroup.LayoutParams layoutParams = pingImageLayoutShare.getLayoutParams();
                layoutParams.width=width;
                pingImageLayoutShare.setLayoutParams(layoutParams);
                pingBarViewShare.invalidate();
            }

        }
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    captureShareImage();
                });
    }


    /**
     * Closes the marker 1.5 s later through a Timer thread that posts to the UI thread. Nothing is
     * scheduled once pinging is stopped or paused, or when the chart was dismissed before and the
     * list is below 200; in those cases the marker stays until closed another way.
     */
    private void schedulePopupDismiss() {
        if(finished||paused)return;
        if (chartDismissed && pingList.size() != MAX_PINGLIST_SIZE) {
            return;
        }

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        }, 1500);
    }

    /**
     * Binds each PingBean to a row: the index as "#n", address and TTL left blank for timeouts,
     * and the time colored by range.
     */
    protected class PingResultAdapter extends BaseQuickAdapter<PingBean, BaseViewHolder> {

        private String x = "#%d";
        private String y = "%dms";

        public PingResultAdapter(List<PingBean> list) {
            super(R.layout.item_ping_result, list);

        }

        @Override
        protected void convert(BaseViewHolder helper, PingBean item) {
            boolean timeout = item.ping_time == 0;
            String timeStr = timeout ? getString(R.string.app_timeout) : String.format(y, item.ping_time);
            int color = R.color.color_red;
            if (!timeout) {
                // Up to 100 ms uses color_9ad55c and 101 to 200 ms uses color_fd9900; above 200 ms
                // and timeouts keep color_red.
                if (item.ping_time <= 100) {
                    color = R.color.color_9ad55c;
                } else if (item.ping_time <= 200) {
                    color = R.color.color_fd9900;
                }
            }
            helper.setText(R.id.text_ping, String.format(x, item.index))
                    .setText(R.id.text_address, timeout ? "" : item.ipaddress)
                    .setText(R.id.text_ttl, timeout ? "" : item.ttl + "")
                    .setText(R.id.text_ping_time, timeStr)
                    .setTextColor(R.id.text_ping_time, getResources().getColor(color));
        }
    }

    @OnClick({R.id.btn_left, R.id.tv_menu,R.id.btn_type_change,R.id.btn_control})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
            case R.id.tv_menu:
                // tv_menu works in two steps: the first tap ends a live run and saves it, while
                // later taps, and every tap in replay mode, build the share image.
                if(finished) {
                    prepareShareChart();
                }else{
                    dotView.stopPolling();
                    tvMenu.setText(R.string.app_share);
                    btnControl.setEnabled(false);
                    // Disposing stops further ticks; a ping already in progress is dropped by the
                    // finished check in recordPingResult.
                    if (null!=pingTimer) {
                        pingTimer.dispose();
                    }
                    finished=true;
                    pingBarView.setStopStatus(true);
                    // Saved after finished is set, from which point recordPingResult accepts no
                    // more samples.
                    saveHistory();
                }
                break;
            case R.id.btn_type_change:
                // Ignores taps while a previous switch is still waiting out its 100 ms.
                if(!typeSwitchEnabled)return;
                typeSwitchEnabled=false;
                Logger.info("aaaa btn_type_change------"+scrollOffset);
                listMode=!listMode;
                if(listMode) {
                    typeSwitchEnabled=true;
                    btnTypeChange.setText(listMode ? R.string.common_card : R.string.app_list_00);
                    frameLayout.setVisibility(listMode ? View.VISIBLE : View.INVISIBLE);
                    pingResultList.setVisibility(listMode ? View.INVISIBLE : View.VISIBLE);
                    llFixedView.setVisibility(listMode ? View.INVISIBLE : View.VISIBLE);
                    // headerLayout goes back to parentRL as a plain view, so the bar row is first
                    // returned from the pinned container into headerLayout.
                    if (llBar.getParent() == llFixedView) {
                        llFixedView.removeView(llBar);
                        llFixedView.removeView(llTopView);
                        headerLayout.addView(llBar);
                        headerLayout.addView(llTopView);
                    }
                    llTopView.setVisibility(View.INVISIBLE);
                    // removeHeaderView takes headerLayout off the adapter before parentRL adds it,
                    // since a view cannot have two parents.
                    pingAdapter.removeHeaderView(headerLayout);
                    parentRL.addView(headerLayout);
                }else{
                    // Switching listMode to false is delayed by 100 ms, and the button is
                    // re-enabled when the switch completes.
                    new Handler().postDelayed(() -> {
                        typeSwitchEnabled=true;
                        btnTypeChange.setText(listMode ? R.string.common_card : R.string.app_list_00);
                        frameLayout.setVisibility(listMode ? View.VISIBLE : View.INVISIBLE);
                        pingResultList.setVisibility(listMode ? View.INVISIBLE : View.VISIBLE);
                        llFixedView.setVisibility(listMode ? View.INVISIBLE : View.VISIBLE);
                        llTopView.setVisibility(View.VISIBLE);
                        // headerLayout must leave parentRL before it can become the adapter
                        // header.
                        if (headerLayout.getParent() == parentRL)
                            parentRL.removeView(headerLayout);
                        pingAdapter.addHeaderView(headerLayout);
                        pingAdapter.notifyDataSetChanged();
                        // Scroll position and scrollOffset restart at 0, so updateHeaderPosition
                        // puts the bar row back inside headerLayout if it was pinned.
                        pingResultList.scrollToPosition(0);
                        scrollOffset=0;
                        updateHeaderPosition();
                    }, 100);
                }
                break;
            case R.id.btn_control:{
                // Pause and continue are ignored after the run has ended.
                if (finished) return;
                paused=!paused;
                btnControl.setText(paused?R.string.app_continue:R.string.app_stop);
                pingBarView.setStopStatus(paused);
                // Pausing disposes the timer. Continuing starts a new interval whose first ping
                // comes after 100 ms, with indices continuing from pingCount.
                if(paused) {
                    dotView.stopPolling();
                    if (null != pingTimer) pingTimer.dispose();
                } else {
                    dotView.startPolling();
                    startPingTimer();
                }
                break;
            }
        }
    }

    /**
     * Fills the six statistic labels from pingResult; the received count is derived as sent minus
     * lost.
     */
    private void updateStatistics() {
        textTotalSend.setText(String.valueOf(pingResult.pack_num));
        textTotalReceiver.setText(String.valueOf(pingResult.pack_num - pingResult.lost_num));
        String format = "0(0.0%)";
        // Loss text defaults to "0(0.0%)" when nothing is lost or nothing was sent, which also
        // avoids dividing by zero; 3 lost of 40 shows "3(7.5%)".
        if(pingResult.lost_num!=0&&pingResult.pack_num != 0){
            DecimalFormat df = new DecimalFormat("##0.0");
            float lostRate = (float) pingResult.lost_num / pingResult.pack_num * 100;
            format = pingResult.lost_num + "(" + df.format(lostRate) + "%)";
        }
        textTotalLost.setText(format);
        textTimeMin.setText(pingResult.min_time+"ms");
        textTimeMax.setText(pingResult.max_time+"ms");
        textTimeAvg.setText(pingResult.getDelayTimeAvg()+"ms");
    }

    /**
     * 更新图表信息
     * @param list
     */
    private void updateChartData(List<PingBean> list) {
        // Feeds the live chart with times in oldest-first order, timeouts as 0, plus y-axis labels
        // chosen from pingResult.max_time with the same tiers as prepareShareChart.
        List<Integer> xList = new ArrayList<>();
        List<String> yList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PingBean bean=list.get(i);
            xList.add(bean.ping_time);
        }
        Collections.reverse(xList);
        int maxTime=pingResult.max_time;
        List<Integer> yLabels;
        if(maxTime>2000){
            yLabels = Arrays.asList(0, 1000, 2000, 3000, 4000);
        }else if(maxTime>600){
            yLabels = Arrays.asList(0, 500, 1000, 1500, 2000);
        }else if(maxTime>200){
            yLabels = Arrays.asList(0, 150, 300, 450, 600);
        }else if(maxTime>80){
            yLabels = Arrays.asList(0, 50, 100, 150, 200);
        }else if(maxTime>40){
            yLabels = Arrays.asList(0, 20, 40, 60, 80);
        }else{
            yLabels = Arrays.asList(0, 10, 20, 30, 40);
        }
        if (coordinateView != null) {
            coordinateView.setYLabels(yLabels);
        }
        if (pingBarView != null) {
            pingBarView.setData(yLabels,xList);
        }

    }

    /**
     * Runs one system ping and returns its whole standard output. It returns null if the address
     * is empty or starts with "-", or if starting or reading fails, and it blocks the calling io
     * thread.
     */
    private String runPingCommand() {
        Process process = null;
        try {
            // A leading "-" would be read by ping as an option instead of a host, so such input is
            // not run.
            if (TextUtils.isEmpty(address) || address.startsWith("-")) {
                return null;
            }
            String[] ping;
            if(isIpv6){
                // -c 1 sends one packet and -W 1 waits up to 1 second for the reply.
                ping = new String[]{"ping6", "-c", "1", "-W", "1", address};
            }else{
                ping = new String[]{"ping", "-c", "1", "-W", "1", address};
            }
            Logger.info(TextUtils.join(" ", ping));
            // Passing an argument array runs ping directly without a shell, so the address stays a
            // single argument.
            process = Runtime.getRuntime().exec(ping);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            StringBuilder sb = new StringBuilder();
            // Output is read to end of stream before returning, so both the header line and the
            // reply line are included.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
            Logger.info(sb.toString());
            return sb.toString();
        } catch (Exception e) {
            Logger.printException(e);
        } finally {
            if (null != process) {
                // Destroying in finally also ends the process when reading throws.
                process.destroy();
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration from initWiFiBroadCast and stops location updates.
        if(wifiReceiver!=null){
            unregisterReceiver( wifiReceiver);
        }
        LocationUtil.getInstance().stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running ping is paused here; resumeNeeded records that onPause, not the user,
        // paused it.
        if (!finished && !paused) {
            paused = true;
            resumeNeeded=true;
            btnControl.setText(R.string.app_continue);
            dotView.stopPolling();
            if (null != pingTimer) {
                pingTimer.dispose();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePing();
    }

    /**
     * Restarts only pings that onPause paused, so a user pause or a finished run stays as it is.
     * resumeNeeded is cleared so the restart happens once.
     */
    private void resumePing() {
        // 检查是否需要恢复 Ping 自动恢复Ping一般情况paused肯定为true
        if(finished||!resumeNeeded){
            return;
        }else{
            paused=false;
            resumeNeeded=false;
        }
        btnControl.setText(R.string.app_stop);
        dotView.startPolling();
        startPingTimer();
    }


    /**
     * Without the Facebook app a toast is shown and the sheet stays open. Otherwise the sheet
     * closes and shareBitmap is shared with the callback that onActivityResult feeds.
     */
    private void faceShare(CallbackManager callback) {
        if(!CommonUtils.isFacebookInstalled(this)){
            ToastUtils2.showToast(R.string.lanting_facebook_install_prompt);
        } else {
            shareDialog.dismiss();
            ShareHelper.shareToFacebook(shareBitmap,callback,this);
        }
    }

    /**
     * Checks through ClipboardManager2 that the target app is installed, closes the sheet and
     * shares off the main thread. It sends the temp text report when shareText is true, otherwise
     * shareBitmap, with the given share_mode.
     */
    private void wxShare(int share_mode,boolean shareText) {
        if (!ClipboardManager2.getInstance(mContext).isInstalled()) {
            ToastUtils2.showToast(R.string.app_install_wechat_first);
            return;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        // The loading dialog is shown only for the image share; the worker thread calls hideDialog
        // before sharing.
        if(!shareText)showCustomMsgDialog(R.string.userinfo_port_loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                if(shareText) {
                    Logger.info("share_txt_to_wx" + ClipboardManager2.getInstance(mContext).shareFile(getTmpFile(), share_mode));
                }else{
                    Logger.info("share_img_to_wx" + ClipboardManager2.getInstance(mContext).shareImage(shareBitmap, share_mode));
                }
            }
        }).start();
    }

    /**
     * Writes the text report to a new temp file under the cache directory for text shares. It
     * returns null if the file cannot be created; after a write error, the partly written file is
     * still returned.
     */
    private File getTmpFile() {
        File logFile;
        OutputStream out = null;
        logFile = null;
        try {
            logFile = File.createTempFile("pinghistory", ".txt", getCacheDir());
            out = new FileOutputStream(logFile);
            String hostStr = getString(R.string.ping_history_dailog_host, address) + "\n";
            DecimalFormat df = new DecimalFormat("##0.0");
            float lostRate = ((float) pingResult.lost_num / pingResult.pack_num) * 100;
            String packStr = getString(R.string.ping_history_dailog_pack,
                    textTotalSend.getText(), textTotalReceiver.getText(), pingResult.lost_num + "", df.format(lostRate) + "%") + "\n";
            String timeStr = getString(R.string.ping_history_dailog_time,
                    textTimeMin.getText(), textTimeMax.getText(), textTimeAvg.getText()) + "\n\n";
            String detailStr = getString(R.string.ping_history_dailog_detail) + "\n";
            out.write((hostStr + packStr + timeStr + detailStr).getBytes());
            for (PingBean bean : historyList) {
                out.write((  "#" + bean.index +" "+(bean.ping_time == 0 ? "" : bean.ipaddress)+
                        (bean.ping_time == 0 ? "":" TTL:"+bean.ttl) +" "+(bean.ping_time == 0 ? getString(R.string.app_timeout) : (bean.ping_time + "ms")) +  "\n").getBytes());
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
        return logFile;
    }

    /**
     * Reads the replay file <testTime>.txt from dicPath into historyList, one Gson-parsed PingBean
     * per line, in file order (newest first). A missing file leaves historyList empty, and a read
     * or parse error keeps the beans read so far.
     */
    private void getHistory(String dicPath) {
        FileInputStream in;
        BufferedReader reader;
        File historyFile = new File(dicPath + File.separator + pingResult.testTime + ".txt");
        if (!historyFile.exists() || historyFile.isDirectory()) {
            return;
        }
        try {
            Gson gson = new Gson();
            String line;
            in = new FileInputStream(historyFile);
            reader = new BufferedReader(new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                PingBean pb=gson.fromJson(line,PingBean.class);
                historyList.add(pb);
            }
            reader.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes come from the share sheet's folder button: 101 saves the screenshot to the
     * gallery and 100 writes the text report to Downloads.
     */
    @Override
    public void permissionSuccess(int requestcode) {
        super.permissionSuccess(requestcode);
        if(requestcode==101) {
            shareBitmapToLocalMedia();
        }else if(requestcode==100){
            saveToDownloads();
        }
    }

    /**
     * Saves shareBitmap to the gallery on a worker thread behind a loading dialog.
     */
    private void shareBitmapToLocalMedia() {
        if(shareDialog!=null)shareDialog.dismiss();
        showCustomMsgDialog(R.string.userinfo_port_loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScreenshotUtil.saveBitmapToGallery(mContext, shareBitmap);
                hideDialog();
            }
        }).start();
    }


    /**
     * 初始化监听WiFi
     */
    private void initWiFiBroadCast(){
        // Listens for CONNECTIVITY_ACTION to refresh the shown phone IP. From TIRAMISU on, the
        // receiver is registered as not exported, so other apps cannot send to it.
        wifiReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(wifiReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(wifiReceiver, intentFilter);
        }
       
    }
    /**
     * 广播接受者
     */
    private class ConnectivityReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                //当网络发生变化的时候，系统广播会发出值为 android.net.conn.CONNECTIVITY_CHANGE这样的一条广播
                //重新获取手机IP

                try{
                    // If getDeviceIp throws, phoneIp keeps its previous value; the label is set
                    // either way.
                    pingResult.phoneIp =getDeviceIp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvPhoneIp.setText(pingResult.phoneIp);
            }
        }
    }
}
