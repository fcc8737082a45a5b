/*
 * Hosts a project screen with three swipeable pages (overview, device list and speed control) in a
 * ViewPager2, keeping tab styling and each page's visibility signal in step with the selected
 * page. It implements the presenter's view callbacks: most chart and status results go to the
 * overview only while it is the current page, and the rest go to fixed pages. It also caches
 * project-wide flags derived from the maintained-node list, for the pages to query through
 * getters. Around that it runs the unread badge, an edit-mode mask, a maintenance dialog that
 * sends node removal, the floating window service and a connectivity receiver that starts a local
 * device search. Launch extras that trigger one-time actions are rewritten into the intent so they
 * do not repeat.
 */
package com.renrorex.ims.activity.router;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity;
import com.renrorex.ims.activity.cloudscan.ViewClickListener;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.homepage.project.share.SharesProjectActivity;
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.BatchRemarkBody;
import com.renrorex.ims.network.bean.BridgeRemarkBody;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.LocalWifiList;
import com.renrorex.ims.network.bean.LoopConfigResponse;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.PrivateConfigResponse;
import com.renrorex.ims.network.bean.ProjectDevResponse;
import com.renrorex.ims.network.bean.ProjectNoActivation;
import com.renrorex.ims.network.bean.mesh.ApClassifyBean;
import com.renrorex.ims.network.bean.project.DeviceRecordResult;
import com.renrorex.ims.network.bean.project.FlowTopBean;
import com.renrorex.ims.network.bean.project.HistoryClientNum;
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean;
import com.renrorex.ims.network.bean.project.NoticeAlarmBean;
import com.renrorex.ims.network.bean.project.ProjectAllRule;
import com.renrorex.ims.network.bean.project.ProjectSortData;
import com.renrorex.ims.network.bean.project.TopLoadAP;
import com.renrorex.ims.network.bean.project.TopThroughputBean;
import com.renrorex.ims.network.bean.project.WanRateBean;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.response.MaintainListResp;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;
import app.db.RealmManager;

import app.lifecycle.ServiceStack;

import app.wireless.AutoFindFragment;

import app.util.CommonUtils;
import app.util.ViewAnimUtils;

import app.zendavio.RouterOverviewFragment;
import app.zendavio.SpeedControlFragment;
import app.zendavio.RouterMainView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import log.Logger;

import databinding.ActivityRouterMainBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter built in createPresenter issues the requests. Its answers come back through the
 * RouterMainView callbacks below, and fragments reach it through the request and set*Time
 * forwarders.
 */
public class RouterMainActivity extends BaseActivity<RouterMainPresenter> implements RouterMainView {

    @BindView(R.id.cl_project_toolBar)
    @SuppressLint("NonConstantResourceId")
    ConstraintLayout mClProjectToolBar;
    /**
     * Taken from NetworkHelper.isRouter in initProjectData; when true, the add-device button is
     * disabled and dimmed to 0.4 alpha.
     */
    private boolean isReadOnly;
    /**
     * Read from the launch extras. A shared project disables the share button, and onCreate,
     * onResume and onDestroy leave the floating window hidden or untouched for it.
     */
    private boolean isShared;
    private ActivityRouterMainBinding binding;
    private RouterOverviewFragment overviewFragment;
    private FragmentRouterList deviceFragment;
    private SpeedControlFragment cloudFragment;
    /**
     * Holds the fragment at the selected pager index; the data callbacks check its type to decide
     * whether a result is forwarded.
     */
    private Fragment currentFragment;
    private List<Fragment> fragments;
    private ConnectivityReceiver wifiReceiver;
    /**
     * True from registration until the first connectivity broadcast is handled, so that first
     * delivery does not start a search.
     */
    private boolean wifiReceiverActive;
    private String projectName;
    private boolean addDeviceFlag;
    /**
     * Extra key for the project name; every bundle rewrite below puts the name back under it after
     * clearing the bundle.
     */
    private final String projectNameKey = "project_name";
    private boolean hasDeviceList;
    private boolean hasRouter;
    private boolean hasOnlineMesh;
    private boolean hasMeshNode;
    private ProjectAllRule projectRule;
    private MaintainListResp maintainList;
    /**
     * Initialized empty and replaced with a fresh copy on each onDeviceNotifyList, so the code
     * shown never leaves it null.
     */
    private List<DeviceNotifyBean.Info> deviceNotifyList = new ArrayList<>();
    private AutoFindFragment floatingDialog;
    /**
     * Sum of the alarm counts from the last onAlarmLogsLoaded; the badge adds
     * deviceNotifyList.size() to it.
     */
    private int unreadCount;
    /**
     * Set in onPause and cleared in onResume; while true, showFloatingDialog refuses to open the
     * dialog.
     */
    private boolean paused;
    /**
     * These four, like hasRouter, hasOnlineMesh and hasMeshNode, are recomputed from scratch on
     * every onMaintainListLoaded and read by pages through the isHas getters.
     */
    private boolean hasMaintainNodes = false;
    private boolean hasApNodes = false;
    private boolean hasOffline = false;
    private boolean allCpe = false;
    private DialogPlus activationDialog;
    private DialogPlus maintainDialog;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_router_main;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
    }

    /**
     * Must run after binding is assigned in onCreate. Without extras it returns at once, and none
     * of the pager, fragment or receiver setup below takes place.
     */
    private void initProjectData() {
        isReadOnly = NetworkHelper.getInstance().isRouter();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        projectName = bundle.getString(projectNameKey);
        addDeviceFlag = bundle.getBoolean("AddDevice", false);
        isShared = bundle.getBoolean("isShared");

        // Picks the rule of the current manage project from the rules cached on the application,
        // or null if none matches.
        projectRule = findCurrentProjectRule(mApp.getProjectRules());

        // The project name is stored as the application token; onResume and the share button read
        // it back from there.
        mApp.setToken(projectName);
        binding.tvProjectName.setText(projectName);
        fragments = new ArrayList<>();
        overviewFragment = RouterOverviewFragment.newInstance(projectName, "");
        deviceFragment = FragmentRouterList.newInstance(true, "");
        cloudFragment = SpeedControlFragment.newInstance(isShared);
        // After a recreation the fragment manager already holds the pages. Reusing them makes the
        // fields point at the fragments actually on screen, rather than at new instances the pager
        // never shows.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof RouterOverviewFragment) {
                overviewFragment = (RouterOverviewFragment) restored;
            } else if (restored instanceof FragmentRouterList) {
                deviceFragment = (FragmentRouterList) restored;
            } else if (restored instanceof SpeedControlFragment) {
                cloudFragment = (SpeedControlFragment) restored;
            }
        }
        // This order fixes the page indices used everywhere else: 0 overview, 1 devices, 2 speed
        // control, matching tvOverview, tvDevices and tvCloud.
        fragments.add(overviewFragment);
        fragments.add(deviceFragment);
        fragments.add(cloudFragment);
        binding.viewPager.setAdapter(new RouterPagerAdapter(this, fragments));
        // A limit equal to the page count keeps every page alive offscreen, which is why
        // selectPage has to tell each fragment explicitly whether it is visible.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        currentFragment = overviewFragment;
        // Runs before any page event so the overview tab starts bold and every fragment gets its
        // first visibility signal.
        selectPage(0);
        // Triple the inner RecyclerView's touch slop so page swipes trigger less easily
        try {
            // Reads private fields by name from ViewPager2 and RecyclerView. If either lookup
            // fails, the exception is printed and the default slop stays. For example, a slop of 8
            // px becomes 24 px.
            Field mfield = ViewPager2.class.getDeclaredField("mRecyclerView");
            mfield.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) mfield.get(binding.viewPager);
            Field mTouchSlop = RecyclerView.class.getDeclaredField("mTouchSlop");
            mTouchSlop.setAccessible(true);
            int mTouchSlopValue = (int) mTouchSlop.get(recyclerView);
            mTouchSlop.set(recyclerView, mTouchSlopValue * 3);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        binding.btnAddDevice.setEnabled(!isReadOnly);
        binding.btnAddDevice.setAlpha(isReadOnly ? 0.4f : 1.0f);
        binding.btnShare.setEnabled(!isShared);
        binding.btnShare.setAlpha(isShared ? 0.4f : 1.0f);

        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();

        // The AddDevice extra is consumed once. The bundle is rebuilt with it set to false and put
        // back on the intent, so onResume, which reads the same extra, does not open the device
        // page a second time.
        if (addDeviceFlag) {
            addDeviceFlag = false;
            bundle.clear();
            bundle.putString(projectNameKey, projectName);
            bundle.putBoolean("AddDevice", false);
            bundle.putBoolean("isShared", isShared);
            intent.putExtras(bundle);
            setIntent(intent);
            binding.tvDevices.performClick();
        }

        initWiFiBroadCast();
    }

    private void switchToFirstPage(View v) {
        binding.viewPager.setCurrentItem(0);
    }

    private void switchToSecondPage(View v) {
        binding.viewPager.setCurrentItem(1);
    }

    /**
     * On API 33 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot
     * deliver to it. wifiReceiverActive is set true before registering so the first broadcast is
     * ignored.
     */
    private void initWiFiBroadCast() {
        wifiReceiverActive = true;
        wifiReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wifiReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wifiReceiver, filter);
        }
    }

    private void switchToThirdPage(View v) {
        binding.viewPager.setCurrentItem(2);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Tab clicks only move the pager. onPageSelected then calls selectPage, so swipes and taps
     * share one path for tab styling, currentFragment and visibility.
     */
    public void initEvent() {
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private float lastOffset = 0.0f;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectPage(position);
            }
        });
        binding.tvOverview.setOnClickListener(this::switchToFirstPage);
        binding.tvDevices.setOnClickListener(this::switchToSecondPage);
        binding.tvCloud.setOnClickListener(this::switchToThirdPage);
        binding.btnAddDevice.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Bundle bundle = new Bundle();
                // The add-device page receives hasRouter as has_gaet, which reflects the last
                // maintain list loaded and is false before one arrives.
                bundle.putBoolean("has_gaet", peekHasRouter(RouterMainActivity.this));
                toNextActivity(AddDevTypeActivity.class, bundle);
            }
        });
        binding.btnShare.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The share page receives the offline flag, the manage mode under the projectId
                // key and the project name from the application token.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasOffline", peekHasOffline(RouterMainActivity.this));
                bundle.putInt("projectId", NetworkHelper.getInstance().getManageMode());
                bundle.putString("projectName", RenrorexApplication.getInstance().getToken());
                toNextActivity(SharesProjectActivity.class, bundle);
            }
        });
        binding.btnMessage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                toNextActivity(MessageCenterActivity.class);
            }
        });
        binding.btnBack.setOnClickListener(this::onBackClicked);
    }

    /** While the device page edits, the bar and tabs are masked and paging is off. */
    public void setEditMode(boolean editMode, ClickCallback onClick) {
        setPagerInputEnabled(!editMode);
        bindMask(editMode, onClick);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindMask(boolean show, ClickCallback onClick) {
        binding.viewMask.setVisibility(show ? View.VISIBLE : View.GONE);
        ViewAnimUtils.animateLayoutChanges(binding.viewMask, 100L);
        binding.viewTouch.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.viewTouch.setOnClickListener(v -> {
            if (onClick != null) {
                onClick.onClick(v);
            }
        });
        // Fire the click as soon as the touch goes down
        binding.viewTouch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Consuming the event keeps the view from clicking again on release.
                v.performClick();
            }
            return true;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRouterMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initProjectData();
        initEvent();

        if (isShared || NetworkHelper.getInstance().getManageMode() == 500000) {
            FloatingWindowService windowService = (FloatingWindowService) ServiceStack.Companion
                    .getService(FloatingWindowService.class.getName());
            if (windowService != null) {
                windowService.setHidden(true);
            }
        } else {
            bindFloatingWindow();
        }
    }

    /**
     * Builds a new dialog on each call from the generic alert layout with maintenance texts.
     * setCancelable(false) means it closes only through its buttons, and both buttons go to
     * onMaintainDialogClick with the same bean list.
     */
    protected void showMaintainDialog(ArrayList<MaintainListResp.MaintainBean> maintainBeans) {
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ci_alert_custom_layout, null);
        ((Button) dialogView.findViewById(R.id.button_cancel)).setText(R.string.cmm_had_read);
        ((Button) dialogView.findViewById(R.id.button_ok)).setText(R.string.cmm_to_processing);
        ((TextView) dialogView.findViewById(R.id.title_top_tv)).setText(R.string.mesh_offline_s);
        ((TextView) dialogView.findViewById(R.id.tv_mesh_offline_message)).setText(R.string.connect_retry);
        maintainDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(dialogView))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(0, 0, 0, 0)
                .setContentBackgroundResource(R.drawable.bg_translucent)
                .setOnClickListener(((bind, v) -> onMaintainDialogClick(maintainBeans, bind, v))).create();
        if (!maintainDialog.isShowing()) {
            maintainDialog.show();
        }
    }

    /**
     * The service is looked up by class name in ServiceStack and may be absent, in which case
     * nothing is bound. Its callback opens the auto-find dialog, or dismisses it when one exists
     * and is visible.
     */
    private void bindFloatingWindow() {
        FloatingWindowService windowService = (FloatingWindowService) ServiceStack.Companion
                .getService(FloatingWindowService.class.getName());
        if (windowService != null) {
            windowService.setHidden(false);
            windowService.showFloatingWindow();
            windowService.setFloatingCallback(new FloatingWindowService.FloatingCallback() {
                @Override
                public void onShowDialog(boolean restore) {
                    showFloatingDialog(restore);
                }

                @Override
                public void onDismissDialog() {
                    if (peekFloatingDialog(RouterMainActivity.this) != null &&
                            peekFloatingDialog(RouterMainActivity.this).isVisible()) {
                        peekFloatingDialog(RouterMainActivity.this).dismissAll();
                    }
                }
            });
        }
    }

    /**
     * position must be 0 to 2, the indices of fragments. For example, position 1 bolds tvDevices,
     * makes the device list current and marks it visible, and tells the overview and cloud pages
     * they are hidden.
     */
    private void selectPage(int position) {
        binding.tvOverview.setSelected(position == 0);
        binding.tvDevices.setSelected(position == 1);
        binding.tvCloud.setSelected(position == 2);
        binding.tvOverview.setTypeface(position == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        binding.tvDevices.setTypeface(position == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        binding.tvCloud.setTypeface(position == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        currentFragment = fragments.get(position);
        overviewFragment.onVisibilityChanged(currentFragment instanceof RouterOverviewFragment);
        deviceFragment.setVisibleToUser(currentFragment instanceof FragmentRouterList);
        cloudFragment.setVisibleToUser(currentFragment instanceof SpeedControlFragment);
    }

    /**
     * Does nothing while a dialog is already visible. In the background it tells the service that
     * no dialog is showing instead of opening one.
     */
    private void showFloatingDialog(boolean guide) {
        if (floatingDialog == null || !floatingDialog.isVisible()) {
            // application background to shield dialog
            if (paused) {
                FloatingWindowService window = (FloatingWindowService) ServiceStack.Companion
                        .getService(FloatingWindowService.class.getName());
                if (window != null) {
                    window.setDialogShowing(false);
                }
                return;
            }
            // A new instance is made on each call; guide is the service's restore flag passed
            // straight through.
            floatingDialog = AutoFindFragment.newInstance(guide);
            floatingDialog.showDialog(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        int pageSize = newIntent.getIntExtra("pageSize", -1);
        if (pageSize != -1) {
            binding.viewPager.setCurrentItem(pageSize);
            if (pageSize == 1) {
                String devListType = newIntent.getStringExtra("devListType");
                if (!TextUtils.isEmpty(devListType)) {
                    openDeviceList(devListType);
                }
            }
        }
        setIntent(newIntent);
    }

    /**
     * The tab click moves the pager to index 1 before the device page is asked to show the given
     * list type.
     */
    public void openDeviceList(String devListType) {
        binding.tvDevices.performClick();
        deviceFragment.showDeviceList(devListType);
    }

    @Override
    public void onLocalWifiList(LocalWifiList lwl) {
        overviewFragment.getLocalWifiSuccess(lwl);
    }

    @Override
    public void onCloudWifiConfig(NewWirelessCfg gnwc) {
        overviewFragment.getCloudWifiSuccess(gnwc);
    }

    /**
     * With no device names there is nothing to send, so the device page is refreshed and success
     * is shown without a request. Otherwise the saving dialog stays up until onSaveResult hides
     * it.
     */
    protected void submitBatchRemark(BatchRemarkBody remarkBody) {
        if (remarkBody.getDev_names().isEmpty()) {
            deviceFragment.onRemarkSaved();
            ToastUtils2.showToast(R.string.cmm_succeed);
            return;
        }
        showSavingConfigDialog();
        presenter.saveBatchRemark(remarkBody);
    }

    protected void submitBridgeRemark(BridgeRemarkBody remarkBody) {
        showSavingConfigDialog();
        presenter.saveBridgeRemark(remarkBody);
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        overviewFragment.onVisibilityChanged(false);
        cloudFragment.setVisibleToUser(false);
    }

    @Override
    public void onProjectDevices(ProjectDevResponse devResp) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).showProjectDevices(devResp);
        }
    }

    @Override
    public void onProjectSorted(ProjectSortData projectSort) {
        // The cached rule and the application's rule list are updated from the new sort before the
        // device page reacts, so getProjectRule already returns the new rule when it is read.
        projectRule = findCurrentProjectRule(projectSort.getProjectInternal());
        mApp.setProjectRules(projectSort.getProjectInternal());
        deviceFragment.onProjectSortChanged();
    }

    @Override
    public void onProjectNotActivated(ProjectNoActivation projectNoActivation) {
        if (activationDialog != null) {
            activationDialog.dismiss();
        }
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).showNoActivation(projectNoActivation);
        }
    }

    @Override
    public void onProjectNotActivatedFailed(int errCode) {
        // hide dialog
        if (activationDialog != null) {
            activationDialog.dismiss();
        }
        // pass empty data
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).showNoActivation(new ProjectNoActivation(false,
                    new ArrayList<>()));
        }
    }

    @Override
    public void onFlowTop(FlowTopBean downFlowTopBean) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setDownFlowTop(downFlowTopBean);
        }
    }

    @Override
    public void onFlowTopUpdate(FlowTopBean upFlowTopBean) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setUpFlowTop(upFlowTopBean);
        }
    }

    @Override
    public void onTopLoadAp(TopLoadAP topLoadAP) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setTopLoad(topLoadAP);
        }
    }

    @Override
    public void onHistoryClientNum(HistoryClientNum historyClientNum) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setHistoryClientNum(historyClientNum);
        }
    }

    @Override
    public void onHistoryClientCount(HistoryClientNum historyClientNum) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setHistoryClientNum2(historyClientNum);
        }
    }

    @Override
    public void onTopThroughput(TopThroughputBean topThroughputBean) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setTopThroughput(topThroughputBean);
        }
    }

    @Override
    public void onWanRate(WanRateBean wanRateBean) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setWanRate(wanRateBean);
        }
    }

    @Override
    public void onMaintainListLoaded(MaintainListResp maintainListResp) {
        this.maintainList = maintainListResp;
        hasRouter = false;
        hasOnlineMesh = false;
        hasMeshNode = false;
        hasApNodes = false;
        hasOffline = false;
        allCpe = true;
        boolean subtypeFlag = false;

        for (MaintainListResp.MaintainBean bean : maintainListResp.getResult()) {
            boolean isMaster = bean.getNodeType() == 0 && (
                    TextUtils.equals(bean.getSubType(), "v7") ||
                            TextUtils.equals(bean.getSubType(), "wrouter"));
            // Reassigned for each entry, so after the loop it holds whether the last entry had a
            // subtype; that value is what setApMode receives.
            subtypeFlag = !TextUtils.isEmpty(bean.getSubType());
            if ((TextUtils.equals("router", bean.getDevType()) || TextUtils.equals("wrouter", bean.getDevType()))
                    && bean.getNodeType() == 0) {
                hasRouter = true;
            }
            if (isMaster) {
                hasRouter = true;
                hasMeshNode = true;
            }
            if (TextUtils.equals("ap", bean.getDevType())) {
                hasApNodes = true;
            }
            if (isMaster && bean.getStatus() == 1) {
                hasOnlineMesh = true;
            }
            if (bean.getStatus() != 1) {
                hasOffline = true;
            }
            // Each listed device's going-online record is deleted, and for CPEs the records of
            // their child nodes are deleted too.
            RealmManager.getInstance().deleteGoingOnlineAsync(new GoingOnlineDB(bean.getMode(), bean.getSn(), bean.getMac()));
            // all devices are CPEs
            if (!TextUtils.equals("cpe", bean.getDevType())) {
                allCpe = false;
            } else {
                if (bean.getChild_nodes() != null && !bean.getChild_nodes().isEmpty()) {
                    for (MaintainListResp.MaintainBean maintainBean : bean.getChild_nodes()) {
                        RealmManager.getInstance().deleteGoingOnlineAsync(new GoingOnlineDB(maintainBean.getMode(), maintainBean.getSn(), maintainBean.getMac()));
                    }
                }
            }
        }
        // The flags are pushed to NetworkHelper before the current page refreshes, so the page
        // reads the new state.
        NetworkHelper.getInstance().setMesh(hasRouter);
        NetworkHelper.getInstance().setBridge(hasApNodes);
        NetworkHelper.getInstance().setApMode(subtypeFlag);
        hasMaintainNodes = !CommonUtils.isEmptyList(maintainListResp.getResult());

        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).refreshProjectStatus();
        } else if (currentFragment instanceof FragmentRouterList) {
            ((FragmentRouterList) currentFragment).onMaintainListUpdated();
        }
    }

    @Override
    public void onSaveResult(boolean isOk) {
        hideConfigDialog();
        if (isOk) {
            ToastUtils2.showToast(R.string.cmm_succeed);
            deviceFragment.onRemarkSaved();
        }
    }

    @Override
    public void onDeviceNotifyList(List<? extends DeviceNotifyBean.Info> deviceNotifyBean) {
        dismissAllDialogs();
        hasDeviceList = deviceNotifyBean != null && !deviceNotifyBean.isEmpty();
        if (hasDeviceList) {
            deviceNotifyList = new ArrayList<>(deviceNotifyBean);

        } else {
            deviceNotifyList = new ArrayList<>();
        }
        updateUnreadBadge(unreadCount + deviceNotifyList.size());
    }

    @Override
    public void onAlarmLogsLoaded(AlarmLogsNum alarmLogsNum) {
        unreadCount = 0;
        if (deviceNotifyList != null && alarmLogsNum != null) {
            List<Integer> list = new ArrayList<>(alarmLogsNum.getResp().values());
            for (int integer : list) {
                unreadCount += integer;
            }
        }
        int totalCount = deviceNotifyList != null ? unreadCount + deviceNotifyList.size() : 0;
        updateUnreadBadge(totalCount);
    }

    /**
     * From 1 to 99 the number itself is shown, and above 99 the cmm_most_notifications string.
     * Zero hides the badge, and the text is changed only for positive numbers.
     */
    public void updateUnreadBadge(int number) {
        if (number > 0 && number <= 99) {
            binding.tvMessageCount.setText(String.valueOf(number));
        } else if (number > 99) {
            binding.tvMessageCount.setText(getString(R.string.cmm_most_notifications));
        }

        binding.tvMessageCount.setVisibility(number != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNoticeAlarm(NoticeAlarmBean noticeAlarmBean) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).showNoticeAlarm(noticeAlarmBean);
        }
    }

    @Override
    public void onNetStatusGraphs(List<Integer> netChartLists) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setNetChartList(netChartLists);
        }
    }

    /**
     * Scans every rule and keeps the last one whose projectId matches the stored manage project
     * id. It returns null for an empty list or when nothing matches.
     */
    protected ProjectAllRule findCurrentProjectRule(List<ProjectAllRule> rules) {
        int projectId = AppPreferences.getCurManageProjectId();
        ProjectAllRule projectRule = null;
        if (!CommonUtils.isEmptyList(rules)) {
            for (ProjectAllRule rule : rules) {
                if (rule.getProjectId() == projectId) {
                    projectRule = rule;
                }
            }
        }
        return projectRule;
    }

    @Override
    public void onHistoryDeviceOnline(HistoryDeviceOnlineBean historyDeviceOnline) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setHistoryOnline(historyDeviceOnline);
        }
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putInt("homePagePosition", 1);
        toNextActivity(HomePageActivity.class, bundle);
    }

    @Override
    public void onDeleteSuccess() {
        deviceFragment.deleteSuccess();
    }

    @Override
    public void onRefreshDevices() {
        if (currentFragment instanceof FragmentRouterList) {
            ((FragmentRouterList) currentFragment).refreshDevices();
        }
    }

    @Override
    public void onCloudRefresh() {
        if (currentFragment instanceof SpeedControlFragment) {
            ((SpeedControlFragment) currentFragment).loadData();
        }
    }

    /**
     * These getters report the last maintain list. Before the first list arrives, every flag reads
     * false, allCpe included.
     */
    public boolean isHasMaintainNodes() {
        return hasMaintainNodes;
    }

    public boolean isHasRouter() {
        return hasRouter;
    }

    public boolean isHasOnlineMesh() {
        return hasOnlineMesh;
    }

    public boolean isHasMeshNode() {
        return hasMeshNode;
    }

    public boolean isHasApNodes() {
        return hasApNodes;
    }

    public boolean isHasOffline() {
        return hasOffline;
    }

    public boolean isAllCpe() {
        return allCpe;
    }

    public MaintainListResp getMaintainList() {
        return maintainList;
    }

    public List<Integer> getNetStatusGraphs() {
        // Returns an empty list when no rule matched the current project.
        return projectRule == null ? new ArrayList<>() : projectRule.getNetStatusGraphs();
    }

    public void setPagerInputEnabled(boolean isEnabled) {
        binding.viewPager.setUserInputEnabled(isEnabled);
    }

    public ProjectAllRule getProjectRule() {
        return projectRule;
    }

    @Override
    public void onApClassify(ApClassifyBean apClassifyBean) {
        if (currentFragment instanceof RouterOverviewFragment) {
            ((RouterOverviewFragment) currentFragment).setApClassify(apClassifyBean);
        }
    }

    @Override
    public void onLoopConfig(LoopConfigResponse response) {
        overviewFragment.applyLoopConfig(response);
    }

    @Override
    public void onLoopConfigFailed(int errCode) {
        Logger.e("getLoopConfigFailed: " + errCode);
    }

    @Override
    public void onPrivateConfig(PrivateConfigResponse response) {
        overviewFragment.applyPrivateConfig(response);
    }

    @Override
    public void onPrivateConfigFailed(int errCode) {
        Logger.e("getPrivateConfigFailed: " + errCode);
    }

    @Override
    public RouterMainPresenter createPresenter() {
        return new RouterMainPresenter(this);
    }

    // A time range picked on an overview chart reloads that chart over it.
    public void setChartTime(int time) { presenter.setWanTime(time); }

    /**
     * Each picker forwards its range to the presenter request behind its chart. setApLoadTime and
     * setApTopTime both use getDevicePage.
     */
    public void setBandwidthTime(int time) { presenter.getDeviceStatus(time); }

    public void setTopClientTime(int time) { presenter.getDeviceInfo(time); }

    public void setApLoadTime(int time) { presenter.getDevicePage(time); }

    public void setApTopTime(int time) { presenter.getDevicePage(time); }

    /** The notices were opened: the unread badge goes away. */
    public void clearNotice(String key) {
        updateUnreadBadge(0);
    }

    /**
     * These forwarders let the fragments reach the presenter through their host activity.
     */
    public void requestLoadData() {
        presenter.loadData();
    }

    public void requestDeviceInfo(int offset) {
        presenter.getDeviceInfo(offset);
    }

    public void requestDeviceStatus(int offset) {
        presenter.getDeviceStatus(offset);
    }

    public void requestDelete(int offset) {
        presenter.deleteByPos(offset);
    }

    public void requestDeviceByPos(int offset) {
        presenter.getDeviceByPos(offset);
    }

    public void requestConnectionState() {
        presenter.getConnectionState();
    }

    public void requestDevicePage(int offset) {
        presenter.getDevicePage(offset);
    }

    public void requestDeviceRecord(DeviceRecordResult recordResult) {
        presenter.setDeviceRecord(recordResult);
    }

    public void requestRefresh() {
        presenter.refresh();
    }

    public void requestSearch(String keyword) {
        presenter.search(keyword);
    }

    public void requestRefreshAll() {
        presenter.refreshAll();
    }

    public void requestNetStatus() {
        presenter.getNetStatus();
    }

    public void applyGraphs(List<Integer> graphs) {
        presenter.saveGraphs(graphs);
    }

    public void requestNotices() {
        presenter.getNotices();
    }

    @Override
    public void dismissAllDialogs() {
        hideDialog();
        hideConfigDialog();
    }

    @SuppressLint("NonConstantResourceId")
    private void onMaintainDialogClick(ArrayList<MaintainListResp.MaintainBean> maintainBeans, DialogPlus bind, View v) {
        switch (v.getId()) {
            case R.id.button_cancel: {
                // had_read
                bind.dismiss();
                break;
            }
            case R.id.button_ok: {
                // to_processing
                bind.dismiss();
                NodeRemoveBody nodeRemoveBody = new NodeRemoveBody();
                List<NodeRemoveBody.SnListBean> snList = new ArrayList<>();
                boolean isRelationNode = false;
                for (MaintainListResp.MaintainBean bean : maintainBeans) {
                    NodeRemoveBody.SnListBean snListBean = new NodeRemoveBody.SnListBean();
                    snListBean.setSn(bean.getSn());
                    snListBean.setDev_type(bean.getDevType());
                    snListBean.setMesh_id(null);
                    boolean isMaster = bean.getSubType() != null
                            && bean.getSubType().equals("v7")
                            && bean.getNodeType() == 0;
                    if (bean.getDevType().equals("router") || isMaster) {
                        isRelationNode = true;
                    }
                    snList.add(snListBean);
                }
                nodeRemoveBody.setSn_list(snList);
                nodeRemoveBody.setId(AppPreferences.getCurManageProjectId());
                showSavingConfigDialog();
                presenter.removeNodes(nodeRemoveBody, isRelationNode);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (!isShared && NetworkHelper.getInstance().getManageMode() != 500000) {
            FloatingWindowService windowService = (FloatingWindowService) ServiceStack.Companion
                    .getService(FloatingWindowService.class.getName());
            if (windowService != null) {
                windowService.dismissFloatingWindow();
            }
        }

        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        presenter.loadMessages();
        if (!isShared && NetworkHelper.getInstance().getManageMode() != 500000) {
            FloatingWindowService windowService = (FloatingWindowService) ServiceStack.Companion
                    .getService(FloatingWindowService.class.getName());
            if (windowService != null) {
                windowService.resumeFloatingWindow();
                windowService.refreshFloatingWindow();
            }
        }

        projectName = RenrorexApplication.getInstance().getToken();
        binding.tvProjectName.setText(projectName);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            addDeviceFlag = bundle.getBoolean("AddDevice", false);
            // key_pro_sta sends the user to the overview once; the bundle is rebuilt with it false
            // so it does not fire again.
            if (bundle.getBoolean("key_pro_sta", false)) {
                binding.tvOverview.performClick();
                bundle.clear();
                bundle.putString(projectNameKey, projectName);
                bundle.putBoolean("AddDevice", false);
                bundle.putBoolean("key_pro_sta", false);
                bundle.putBoolean("isShared", isShared);
                intent.putExtras(bundle);
                setIntent(intent);
            }
        }

        // initProjectData already wrote AddDevice back as false, so this branch runs for an intent
        // set later, for example through onNewIntent.
        if (addDeviceFlag) {
            addDeviceFlag = false;
            if (bundle != null) {
                bundle.clear();
                bundle.putString(projectNameKey, projectName);
                bundle.putBoolean("AddDevice", false);
                bundle.putBoolean("isShared", isShared);
                intent.putExtras(bundle);
                setIntent(intent);
            }
            binding.tvDevices.performClick();
        }

        // Restores the visible signal that onPause cleared, for whichever page is current.
        overviewFragment.onVisibilityChanged(currentFragment instanceof RouterOverviewFragment);
        cloudFragment.setVisibleToUser(currentFragment instanceof SpeedControlFragment);
    }

    /**
     * Returns the prebuilt instances instead of creating new ones, so the activity's fields and
     * the pager refer to the same fragments.
     */
    public static class RouterPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments;

        public RouterPagerAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    protected interface ClickCallback {

        void onClick(View view);
    }

    /**
     * These static accessors let the listeners, callbacks and receiver above read and write the
     * host's private fields through an explicit instance.
     */
    static boolean peekHasOffline(RouterMainActivity host) {
        return host.hasOffline;
    }

    static boolean peekHasRouter(RouterMainActivity host) {
        return host.hasRouter;
    }

    static boolean peekWifiActive(RouterMainActivity host) {
        return host.wifiReceiverActive;
    }

    static void setWifiActiveFor(RouterMainActivity host, boolean value) {
        host.wifiReceiverActive = value;
    }

    static AutoFindFragment peekFloatingDialog(RouterMainActivity host) {
        return host.floatingDialog;
    }

    /**
     * Login state is refreshed on every broadcast, before the action is checked. Once the first
     * delivery has cleared wifiReceiverActive, each later connectivity change starts a local
     * device search, provided Wi-Fi is connected and the presenter exists.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NetworkHelper.getInstance().updateLoginState(NetworkHelper.getInstance().isLoggedIn());
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Skip the broadcast delivered right after registration
                if (!peekWifiActive(RouterMainActivity.this)) {
                    if (presenter != null && CommonUtils.isWifiConnected(mContext)) {
                        Logger.info("WiFi is connected to search local device");
                        presenter.searchLocalDevice();
                    }
                }
                // Cleared after every connectivity broadcast, so only the first one is skipped.
                setWifiActiveFor(RouterMainActivity.this, false);
            }
        }
    }
}
