/*
 * Runs a project's mesh screen: a three-page ViewPager2 (chart overview, devices, sharing) with
 * matching tab buttons, plus toolbar actions for adding devices, messages, sharing and going back.
 * On creation it resolves the project name, builds the three fragments once, registers a
 * connectivity receiver and asks MeshMainPresenter to load data. The presenter answers through the
 * MeshMainView callbacks, and most of them forward results to the chart fragment only while it is
 * the current page, so currentFragment, kept in step by selectTab, decides who receives data.
 * Fragments call back through the public getters, setters and request methods, which read activity
 * state or delegate to the presenter.
 */
package com.renrorex.ims.activity.mesh.projectmanage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import mesh.home.MeshMainView;
import mesh.home.MeshManageFragment;
import mesh.home.ProjectDeviceFragment;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.cloudscan.ViewClickListener;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.homepage.project.share.SharesProjectActivity;
import com.renrorex.ims.activity.mesh.adddevice.AddDevTipsActivity;
import com.renrorex.ims.activity.mesh.guide.GuideStartActivity;
import com.renrorex.ims.activity.mesh.scan.MeshQRScanActivity;
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.LocalWifiList;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo;
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean;
import com.renrorex.ims.network.bean.mesh.NodeInfo;
import com.renrorex.ims.network.bean.project.FlowTopBean;
import com.renrorex.ims.network.bean.project.HistoryClientNum;
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean;
import com.renrorex.ims.network.bean.project.NoticeAlarmBean;
import com.renrorex.ims.network.bean.project.ProjectAllRule;
import com.renrorex.ims.network.bean.project.TopLoadAP;
import com.renrorex.ims.network.bean.project.TopThroughputBean;
import com.renrorex.ims.network.bean.project.WanRateBean;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;

import app.db.AppPreferences;

import databinding.ActivityMeshMainBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import log.Logger;

import app.util.CommonUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class MeshMainActivity extends BaseActivity<MeshMainPresenter> implements MeshMainView {
    /**
     * Inflated in onCreate and set as the content view; every view except the toolbar field below
     * is reached through it.
     */
    private ActivityMeshMainBinding binding;

    /**
     * Not assigned in this class; MeshMainActivity_ViewBinding writes it when constructed for this
     * activity and clears it on unbind.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.cl_project_tool_bar)
    ConstraintLayout mClProjectToolBar;

    private MeshProjectChartFragment meshFragment;

    private ProjectDeviceFragment deviceFragment;
    private MeshManageFragment sharedFragment;

    /**
     * Fixed order of chart, devices, sharing; the TAB_ constants and the literal indices in
     * selectTab rely on it, and the pager adapter holds this same list.
     */
    private List<Fragment> fragments;

    /**
     * Rule for the current managed project, picked in initData; null when none matches, which
     * getNetStatusGraphs turns into an empty list.
     */
    private ProjectAllRule projectRule;

    /**
     * Last list from onNodeListLoaded; null until then, which getNodeList covers.
     */
    private List<NodeInfo> nodeList;

    private List<DeviceNotifyBean.Info> deviceNotifyList;

    /**
     * True when the last node list was non-empty, read by hasFreeNodes; onFreeNodesLoaded does not
     * change it.
     */
    private boolean hasFreeNode;

    /**
     * Last value passed to onSearchStateChanged.
     */
    private boolean hasOnlineNodes;

    private boolean hasDeviceNotify;

    /**
     * Decides in onDeleteSuccess whether the link switches to cloud; cleared by the skip button
     * and after that switch.
     */
    private boolean hasCloudNode;

    private String projectName;

    private boolean isShared;

    private DialogPlus dialog;

    private DialogPlus alarmDialog;

    /**
     * True from registration until the first connectivity broadcast, so that broadcast does not
     * start a local search while later ones may.
     */
    private boolean localSearching;

    private ConnectivityReceiver connectivityReceiver;

    /**
     * Pager positions; must match the order fragments are added in initData.
     */
    private final int TAB_MESH = 0;
    private final int TAB_DEVICE = 1;
    private final int TAB_SHARED = 2;

    /**
     * Index last passed to selectTab.
     */
    private int currentTab = 0;

    /**
     * Page now selected; starts as the chart fragment and is changed only by selectTab. Presenter
     * callbacks check its type before forwarding.
     */
    private Fragment currentFragment;

    /**
     * -1 means not known yet; onNodeListLoaded requests the mode while it stays negative.
     */
    private int workMode = -1;

    /**
     * Sum of the last alarm log counts; added to the notification count for the badge.
     */
    private int alarmCount;

    private final String projectNameKey = "project_name";
    private final String dataKey = "data";

    /**
     * Read once when the activity object is built; it disables the add-device button and is passed
     * to the device fragment.
     */
    private boolean isLocalMode = NetworkHelper.getInstance().isRouter();

    /**
     * True when at least one node in the last list has status 0, not only when all do; sent to the
     * share screen as hasOffline.
     */
    private boolean allNodesOffline = false;

    /**
     * Last list from onFreeNodesLoaded.
     */
    private List<FreeNodeInfo> freeNodeList;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_main;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is set as content before initData, which reads its views; initEvent runs
        // after so listeners attach to the configured pager.
        binding = ActivityMeshMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initData();
        initEvent();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            projectName = bundle.getString(projectNameKey);
            isShared = bundle.getBoolean("isShared");
        }

        // A non-empty name from the extras becomes the app token; otherwise the token is used as
        // the name, or an empty string when it is empty. Example: extras name Office sets the
        // token to Office; no extras and token Home shows Home.
        if (!TextUtils.isEmpty(projectName)) {
            mApp.setToken(projectName);
        } else {
            projectName = TextUtils.isEmpty(mApp.getToken()) ? "" : mApp.getToken();
        }
        binding.tvProjectName.setText(projectName);

        // Matches on the project id stored in AppPreferences, not on the name.
        projectRule = findProjectRule(mApp.getProjectRules());

        fragments = new ArrayList<>();
        meshFragment = MeshProjectChartFragment.newInstance(projectName);
        deviceFragment = ProjectDeviceFragment.newInstance(isLocalMode);
        sharedFragment = MeshManageFragment.newInstance(isShared);
        fragments.add(meshFragment);
        fragments.add(deviceFragment);
        fragments.add(sharedFragment);

        binding.viewPager.setAdapter(new MeshPageAdapter(this, fragments));
        // A limit equal to the page count keeps all three fragments created while off screen, so
        // the fragment fields can be called at any time.
        binding.viewPager.setOffscreenPageLimit(fragments.size());

        // Set before selectTab, which replaces it with fragments.get(0) and tells each fragment
        // whether it is visible.
        currentFragment = meshFragment;
        selectTab(0);

        // 通过反射将 ViewPager2 内部 RecyclerView 的字段值放大三倍
        try {
            // Touch slop is the distance a drag must cover before the RecyclerView treats it as a
            // scroll; tripling it, e.g. 8 px to 24 px, makes a sideways swipe harder to start, so
            // gestures inside a page are less often taken as page changes. If reflection fails,
            // only the trace is printed and the default stays.
            Field field = ViewPager2.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) field.get(binding.viewPager);
            Field e = RecyclerView.class.getDeclaredField("mTouchSlop");
            e.setAccessible(true);
            e.set(recyclerView, (int) e.get(recyclerView) * 3);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // In local mode adding devices is off, and a shared project cannot be shared again;
        // disabled buttons are drawn at 40% opacity.
        binding.btnAddDevice.setEnabled(!isLocalMode);
        binding.btnAddDevice.setAlpha(isLocalMode ? 0.4f : 1.0f);
        binding.btnShare.setEnabled(!isShared);
        binding.btnShare.setAlpha(isShared ? 0.4f : 1.0f);

        // Transparent status bar with light icons; the layout is not padded for system windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();

        // Registered before loadData; the first broadcast after registration is skipped, see
        // localSearching.
        initWiFiBroadCast();

        // Results come back through the MeshMainView callbacks below.
        presenter.loadData();
    }


    private void initEvent(){
        // Swipes and tab clicks both end in onPageSelected, so selectTab is the single place tab
        // state changes.
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            private float scrollOffset = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                selectTab(position);
            }
        });
        binding.tabMesh.setOnClickListener(this::onMeshTabClick);
        binding.tabDevice.setOnClickListener(this::onDeviceTabClick);
        binding.tabShared.setOnClickListener(this::onSharedTabClick);
        binding.btnAddDevice.setOnClickListener(this::onAddDeviceClick);
        binding.btnMessage.setOnClickListener(this::onMessageClick);
        // Passes allNodesOffline as hasOffline, the manage mode as projectId, and the app token,
        // which this class treats as the project name, as projectName.
        binding.btnShare.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasOffline",allNodesOffline);
                bundle.putInt("projectId", NetworkHelper.getInstance().getManageMode());
                bundle.putString("projectName", RenrorexApplication.getInstance().getToken());
                toNextActivity((SharesProjectActivity.class), bundle);
            }
        });
        binding.btnBack.setOnClickListener(this::onBackClick);
    }

    private void initWiFiBroadCast() {
        localSearching = true;
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // On API 33 and up the receiver is registered as not exported, so only the system and this
        // app can deliver to it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, mIntentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, mIntentFilter);
        }
    }

    /**
     * Scans all rules with no early exit, so if several share the current project id the last one
     * wins; returns null for a null or empty list or when nothing matches.
     */
    protected ProjectAllRule findProjectRule(List<ProjectAllRule> rules) {
        int curProjectId = AppPreferences.getCurManageProjectId();
        ProjectAllRule rule = null;
        if (!CommonUtils.isEmpty(rules)) {
            for (ProjectAllRule projectAllRule : rules) {
                if (projectAllRule.getProjectId() == curProjectId) {
                    rule = projectAllRule;
                }
            }
        }
        return rule;
    }

    private void onMeshTabClick(View v) {
        binding.viewPager.setCurrentItem(TAB_MESH);
    }

    private void onDeviceTabClick(View v) {
        binding.viewPager.setCurrentItem(TAB_DEVICE);
    }

    private void onSharedTabClick(View v) {
        binding.viewPager.setCurrentItem(TAB_SHARED);
    }

    private void onAddDeviceClick(View v) {
        // Stores the current node's mesh id through setUserName, or an empty string when there is
        // no current node, before choosing the next screen.
        RenrorexApplication.getInstance().setUserName(getCurrentNode() == null ? "" : getCurrentNode().getMesh_id());
        if (getCurrentNode() != null) {
            toNextActivity(AddDevTipsActivity.class);
        } else {
            // 无节点时扫码添加
            MeshQRScanActivity.start(this, true);
        }
    }

    private void onMessageClick(View v) {
        toNextActivity(MessageCenterActivity.class);
    }

    /**
     * Goes through onBackPressed, so the toolbar back button also opens the home page instead of
     * finishing.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onNodeListLoaded(List<NodeInfo> nodes) {
        nodeList = nodes;
        // hasFreeNode reflects only whether the list is non-empty; a null or empty list leaves
        // allNodesOffline false.
        hasFreeNode = !CommonUtils.isEmpty(nodes);

        allNodesOffline = false;
        if (hasFreeNode) {
            // Stops at the first node with status 0; e.g. statuses 1, 0, 1 give true.
            for (NodeInfo node : nodes) {
                if (node.getStatus() == 0) {
                    allNodesOffline = true;
                    break;
                }
            }
        }

        // The presenter's current node, if any, supplies the work mode before the check below.
        if (presenter.currentNode != null) {
            workMode = presenter.currentNode.getWork_mode();
        }

        // Only the visible page is refreshed; the sharing page gets nothing here.
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).refreshMeshNodes();
        } else if (currentFragment instanceof ProjectDeviceFragment) {
            ((ProjectDeviceFragment) currentFragment).refreshDevices();
        }

        // Still negative means no node gave a mode, so it is fetched; onWorkModeChanged stores the
        // answer.
        if(workMode < 0){
            presenter.requestWorkMode();
        }
    }

    @Override
    public void onSearchStateChanged(boolean hasDevice) {
        hasOnlineNodes = hasDevice;
    }

    @Override
    public void onWorkModeChanged(int workMode) {
        this.workMode = workMode;
        // The value is stored in every case; the chart fragment hears it only while it is current.
        if(currentFragment instanceof MeshProjectChartFragment){
            ((MeshProjectChartFragment) currentFragment).updateWifiCount(workMode);
        }
    }

    @Override
    public void onDeviceNotifyLoaded(List<DeviceNotifyBean.Info> notifyInfo) {
        // Closes the progress dialog before updating the badge.
        hideDialog();
        // A null or empty list becomes an empty list, so deviceNotifyList is non-null after this
        // call. Example: 4 notifications and alarmCount 3 give a badge of 7.
        hasDeviceNotify = notifyInfo != null && !notifyInfo.isEmpty();
        if (hasDeviceNotify) {
            deviceNotifyList = notifyInfo;
        } else {
            deviceNotifyList = new ArrayList<>();
        }
        updateMsgBadge(deviceNotifyList.size() + alarmCount);
    }

    @Override
    public void onLoadFailed() {
        // Only closes the progress dialog; existing data and badges stay.
        hideDialog();
    }

    @SuppressLint("NonConstantResourceId")
    public void showNodeDialog(List<NodeInfo> nodeList) {
        // Builds a non-cancelable dialog, so the user must choose remove or skip.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_node_dialog, null);
        Button btnCancel = view.findViewById(R.id.btn_dialog_cancel);
        btnCancel.setText(R.string.skip_setting);
        Button btnRemove = view.findViewById(R.id.btn_dialog_remove);
        btnRemove.setText(R.string.remove);
        TextView tvTitle = view.findViewById(R.id.tv_node_title);
        tvTitle.setText(R.string.mesh_base_on_add_success);
        TextView tvTips = view.findViewById(R.id.tv_node_dialog_tips);
        // hasCloudNode is recomputed for each dialog. After a confirmed dialog with a node of
        // type 0, onDeleteSuccess switches to the cloud link.
        hasCloudNode = false;
        for (NodeInfo node : nodeList) {
            if (node.getNode_type() == 0) {
                hasCloudNode = true;
                break;
            }
        }
        // A single node with a type 0 node gets mesh_node_offline; every other case, including
        // several nodes, gets this_mesh_offline.
        if (nodeList.size() == 1) {
            tvTips.setText(hasCloudNode ? R.string.mesh_node_offline : R.string.this_mesh_offline);
        } else {
            tvTips.setText(R.string.this_mesh_offline);
        }
        // Replaces any earlier dialog in the field; both buttons go to onNodeDialogButtonClick
        // with this nodeList.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setPadding(0, 0, 0, 0)
                .setContentBackgroundResource(R.drawable.bg_quick_pop)
                .setOnClickListener((dialog, view1) -> onNodeDialogButtonClick(nodeList, dialog, view1))
                .create();
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onNodeDialogButtonClick(List<NodeInfo> nodeList,  DialogPlus dialog, View v){
        int viewId = v.getId();
        // Remove dismisses first, then sends one request covering every node in the list under the
        // current project id; the removing message stays until onDeleteSuccess calls hideDialog.
        if (viewId == R.id.btn_dialog_remove) {
            dialog.dismiss();
            NodeRemoveBody body = new NodeRemoveBody();
            body.setId(AppPreferences.getCurManageProjectId());
            List<NodeRemoveBody.SnListBean> snList = new ArrayList<>();
            for (NodeInfo node : nodeList) {
                NodeRemoveBody.SnListBean snListBean = new NodeRemoveBody.SnListBean();
                snListBean.setMesh_id(node.getMesh_id());
                snListBean.setSn(node.getSn());
                // Each entry carries the fixed type string mesh.
                snListBean.setDev_type("mesh");
                snList.add(snListBean);
            }
            body.setSn_list(snList);
            presenter.deleteNodes(body);
            showCustomMsgDialog(R.string.node_removing);
        } else if (viewId == R.id.btn_dialog_cancel) {
            // Skipping clears the flag so a later delete success does not switch to the cloud
            // link.
            hasCloudNode = false;
            dialog.dismiss();
        }
    }

    /**
     * Like the other chart callbacks below, the data is dropped while another tab is current;
     * nothing keeps it for later.
     */
    @Override
    public void onStatusCounts(int offline, int poor, int normal) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).updateNodeCounts(offline, poor, normal);
        }
    }

    @Override
    public void onOfflineChanged(boolean offline){
        // Skips the update once the activity is finishing.
        if(!isFinishing()){
            if (currentFragment instanceof MeshProjectChartFragment) {
                ((MeshProjectChartFragment) currentFragment).setPanelVisible(offline);
            }
        }
    }

    @Override
    public void onAlarmLogsLoaded(AlarmLogsNum alarmLogsNum) {
        if(alarmDialog != null){
            alarmDialog.dismiss();
        }
        // Resets, then sums every value in the response map, e.g. values 2 and 5 give 7, so
        // repeated loads replace the count rather than add to it.
        alarmCount = 0;
        List<Integer> values = new ArrayList<>(alarmLogsNum.getResp().values());
        for(Integer num : values){
            alarmCount += num;
        }
        updateMsgBadge(deviceNotifyList.size() + alarmCount);
    }

    @Override
    public void onWirelessConfig(NewWirelessCfg wanCfg) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).showGuestWifi(wanCfg);
        }
    }

    @Override
    public void onLocalWifiList(LocalWifiList wifiList) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).showLocalWifi(wifiList);
        }
    }

    @Override
    public void onFreeNodesLoaded(List<FreeNodeInfo> nodes){
        this.freeNodeList = nodes;
        // This local shadows the field, so hasFreeNodes keeps the value from onNodeListLoaded.
        boolean hasFreeNode = !CommonUtils.isEmpty(freeNodeList);
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).showFreeNodes(hasFreeNode, freeNodeList);
        }
    }

    @Override
    public void onGuideStatus(GuideDoneStatusBean guideDoneStatusBean) {
        // A value of 0 opens the guide start screen; any other value does nothing.
        if(guideDoneStatusBean.getHas_guide_done() == 0){
            toNextActivity(GuideStartActivity.class);
        }
    }

    @Override
    public void onNetStatusGraphs(List<Integer> netStatusGraphs) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).setNetChartOption(netStatusGraphs);
        }
    }

    @Override
    public void onHistoryClientNum(HistoryClientNum clientNum) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).showClientHistory(clientNum);
        }
    }

    @Override
    public void onHistoryClientNumUpdated(HistoryClientNum clientNum) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).setHistoryClientNum(clientNum);
        }
    }

    @Override
    public void onHistoryDeviceOnline(HistoryDeviceOnlineBean historyDeviceOnlineBean) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).setHistoryOnline(historyDeviceOnlineBean);
        }
    }

    @Override
    public void onTopThroughput(TopThroughputBean topThroughputBean) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).setTopThroughput(topThroughputBean);
        }
    }

    @Override
    public void onNoticeAlarm(NoticeAlarmBean alarmBean) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).showNoticeAlarms(alarmBean);
        }
    }

    @Override
    public void onWanRate(WanRateBean wanRateBean) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).showWanRate(wanRateBean);
        }
    }

    @Override
    public void onFlowTopUpdated(FlowTopBean flowTop) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).showFlowTop(flowTop);
        }
    }

    @Override
    public void onFlowTopLoaded(FlowTopBean flowTopBean) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).setDownFlowTop(flowTopBean);
        }
    }

    @Override
    public void onDeleteSuccess() {
        // Set by showNodeDialog; clearing the device host and switching to the cloud link happens
        // once per confirmed dialog.
        if (hasCloudNode) {
            NetworkHelper.getInstance().setDevHost("");
            NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.CLOUD_LINK);
            hasCloudNode = false;
        }
        hideDialog();
        // Called through the field whichever tab is current.
        deviceFragment.deleteSuccess();
    }

    @Override
    public void onTopLoadAp(TopLoadAP topLoadAP) {
        if (currentFragment instanceof MeshProjectChartFragment) {
            ((MeshProjectChartFragment) currentFragment).showTopLoad(topLoadAP);
        }
    }

    public boolean hasFreeNodes() {
        return hasFreeNode;
    }

    /**
     * Reads the presenter field on each call, so the result follows the presenter's latest node.
     */
    public NodeInfo getCurrentNode() {
        return presenter.currentNode;
    }

    public List<Integer> getNetStatusGraphs() {
        if (projectRule == null) {
            return new ArrayList<>();
        }
        return projectRule.getNetStatusGraphs();
    }

    public boolean hasOnlineNodes() {
        return hasOnlineNodes;
    }

    /**
     * Creates and keeps an empty list on first use so callers never get null; items callers add
     * stay in the field until the next load replaces it.
     */
    public List<NodeInfo> getNodeList() {
        if (nodeList == null) {
            nodeList = new ArrayList<>();
        }
        return nodeList;
    }

    public int getWorkMode(){
        return workMode;
    }

    public boolean isAllNodesOffline() {
        return allNodesOffline;
    }

    /**
     * performClick runs onDeviceTabClick, which moves the pager and, through onPageSelected,
     * reaches selectTab; the device list is then refreshed.
     */
    public void selectDeviceTab() {
        binding.tabDevice.performClick();
        deviceFragment.refreshDeviceList();
    }

    /**
     * Shows the devices page, where the node list lives.
     */
    public void openNodeList() {
        selectDeviceTab();
    }

    /**
     * The chart choices of the overview page; the same list as getNetStatusGraphs.
     */
    public List<Integer> getNetChartOption() {
        return getNetStatusGraphs();
    }

    /**
     * These setters write presenter fields directly and send no request themselves.
     */
    public void setClientsAll(int clientsAll) {
        presenter.clientsAll = clientsAll;
    }

    public void setClientPeriod(int clientPeriod) {
        presenter.clientPeriod = clientPeriod;
    }

    public void setClients5G(int clients5G) {
        presenter.clients5G = clients5G;
    }

    public void setDevSortMode(int devSortMode) {
        presenter.devSortMode = devSortMode;
    }

    public void setClientSortMode(int clientSortMode) {
        presenter.clientSortMode = clientSortMode;
    }

    /**
     * Turns off only swiping; tab clicks still move the pager because setCurrentItem is not user
     * input.
     */
    public void setPagerScrollable(boolean enable) {
        binding.viewPager.setUserInputEnabled(enable);
    }

    public void updateNetStatusGraphs(List<Integer> graphs) {
        presenter.updateNetStatusGraphs(graphs);
    }

    /**
     * 1 to 99 show the number, above 99 the message_too_much string, and 0 hides the badge.
     * Example: 120 shows message_too_much.
     */
    public void updateMsgBadge(int msgCount) {
        if (msgCount > 0 && msgCount <= 99) {
            binding.tvAlarmCount.setText(String.valueOf(msgCount));
        } else if (msgCount > 99) {
            binding.tvAlarmCount.setText(getString(R.string.message_too_much));
        }
        binding.tvAlarmCount.setVisibility(msgCount == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * This and the request methods below forward their arguments to the presenter unchanged.
     */
    public void requestProjectRename(String name) {
        presenter.requestProjectRename(name);
    }

    public void requestAlarmNum() {
        presenter.requestAlarmNum();
    }

    public void requestNodeInfo(int projectId) {
        presenter.requestNodeInfo(projectId);
    }

    public void requestNodeSync() {
        presenter.requestNodeSync();
    }

    public void requestNoticeAlarm() {
        presenter.requestNoticeAlarm();
    }

    public void requestNodeStatus(int projectId) {
        presenter.requestNodeStatus(projectId);
    }

    public void requestClientNum(int projectId) {
        presenter.requestClientNum(projectId);
    }

    public void requestTopLoad() {
        presenter.requestTopLoad();
    }

    public void requestTopThroughput(int focusType) {
        presenter.requestTopThroughput(focusType);
    }

    public void requestDeviceOnline(int focusType) {
        presenter.requestDeviceOnline(focusType);
    }

    protected void requestDeviceList() {
        presenter.requestDeviceList();
    }

    public void refreshMeshData() {
        presenter.refreshMeshData();
    }

    /**
     * Does not call super, so the activity is not finished here; it opens HomePageActivity with
     * homePagePosition 1.
     */
    @Override
    public void onBackPressed() {
        Bundle extras = new Bundle();
        extras.putInt("homePagePosition", 1);
        toNextActivity(HomePageActivity.class, extras);
    }

    /**
     * Leaving the screen tells every fragment it is hidden; onResume restores visibility from
     * currentFragment.
     */
    @Override
    protected void onPause() {
        super.onPause();
        meshFragment.updateProjectName(false);
        deviceFragment.setUserVisible(false);
        sharedFragment.setUserVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the token on each resume so the title follows any change made while the screen
        // was away.
        projectName = RenrorexApplication.getInstance().getToken();
        binding.tvProjectName.setText(projectName);
        meshFragment.updateProjectName(currentFragment instanceof MeshProjectChartFragment);
        deviceFragment.setUserVisible(currentFragment instanceof ProjectDeviceFragment);
        sharedFragment.setUserVisible(currentFragment instanceof MeshManageFragment);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super; the null check covers a destroy before initWiFiBroadCast ran.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        super.onDestroy();
    }

    @Override
    public MeshMainPresenter createPresenter() {
        return new MeshMainPresenter(this);
    }

    /**
     * Hands out the prebuilt instances instead of new ones, so the activity fields point at the
     * pages the pager shows; the list is stored by reference.
     */
    private static class MeshPageAdapter extends FragmentStateAdapter {

        private final List<Fragment> fragments;

        public MeshPageAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

    }

    /**
     * Index must be 0 to 2, matching the fragments order; selects and bolds one tab, records
     * currentFragment and tells each fragment whether it is visible.
     */
    private void selectTab(int index) {
        binding.tabMesh.setSelected(index == 0);
        binding.tabDevice.setSelected(index == 1);
        binding.tabShared.setSelected(index == 2);

        binding.tabMesh.setTypeface(index == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        binding.tabDevice.setTypeface(index == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        binding.tabShared.setTypeface(index == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        currentFragment = fragments.get(index);
        currentTab = index;
        meshFragment.updateProjectName(currentFragment instanceof MeshProjectChartFragment);
        deviceFragment.setUserVisible(currentFragment instanceof ProjectDeviceFragment);
        sharedFragment.setUserVisible(currentFragment instanceof MeshManageFragment);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            NetworkHelper.getInstance().setLoggedIn(NetworkHelper.getInstance().isLoggedIn());
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Searches only after the first broadcast, while the presenter exists and Wi-Fi is
                // connected; the flag is cleared after every connectivity broadcast.
                if (!localSearching && presenter != null && CommonUtils.isWifiConnected(mContext)) {
                    Logger.info("WiFi is connected to search local device");
                    presenter.searchLocalDevice();
                }
                localSearching = false;
            }
        }
    }

}
