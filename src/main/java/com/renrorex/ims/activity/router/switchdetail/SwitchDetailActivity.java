/*
 * Shows one managed switch: its identity, run state, PoE budget, a port panel and a port list, and
 * sends configuration changes through the presenter. initActivity reads the device from the intent
 * extras, builds both port adapters, wires the listeners and asks the presenter for the device
 * password and router info. The SwitchDetailView callbacks then write into shared fields such as
 * interfaceList, selectedIndexes and the isRebooting, isUpgrading and isGsaveActive flags.
 * onRouterInfoLoaded and onPoeRebootInfo end with bindPortDetail and updateControlEnables, and
 * onPortStatusChanged ends with updateControlEnables, so those two methods decide what can be
 * tapped and what the selected-port panel shows. Toggle and dialog handlers build LoopConfigBody,
 * PoeRebootBody or SwitchPortBody requests and leave the on-screen switch state to the next device
 * report.
 */
package com.renrorex.ims.activity.router.switchdetail;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import screen.DpUtil;

import log.Logger;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.switchdetail.SwitchDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.activity.router.loopprevention.edittrustport.EditTrustPortActivity;
import com.renrorex.ims.activity.router.switchdetail.devpsw.DevPswActivity;
import com.renrorex.ims.activity.router.switchdetail.port.PortConfigNewActivity;
import com.renrorex.ims.activity.router.switchdetail.port.SpeedModeActivity;
import com.renrorex.ims.activity.router.switchdetail.vlan.VlanSetActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.LoopConfigBody;
import com.renrorex.ims.network.bean.PrivateConfigResponse;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.RemotePasswordResponse;
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.response.MaintainListResp;
import com.renrorex.ims.network.bean.router.PoeRebootBean;
import com.renrorex.ims.network.bean.router.PoeRebootBody;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.RouterUpgradeBody;
import com.renrorex.ims.network.bean.router.SwitchPortBody;
import com.renrorex.ims.network.bean.router.UpgradeDesBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.CommonLoadDialog;
import com.renrorex.ims.widget.InputDialog;
import com.renrorex.ims.widget.RotateImageView;
import com.renrorex.ims.widget.SelectDialog;
import com.renrorex.ims.widget.SkeletonBuilder;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.ViewFilter;

import app.db.AppPreferences;

import databinding.DeleteCloudDialogBinding;
import databinding.SwitchDetailBinding;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import network.ApiCallback;

import app.util.AppUtilsKt;
import app.util.CustomDialogKt;
import app.util.CommonUtils;
import app.util.MaxLengthFilter;
import app.util.TextFormat;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 交换机详情页
 * MVP架构：SwitchDetailPresenter 处理业务，SwitchDetailView 处理UI回调
 */
@SuppressLint("NonConstantResourceId")
public class SwitchDetailActivity extends BaseActivity<SwitchDetailPresenter> implements SwitchDetailView {

    /**
     * Assigned first in initActivity; every view access in this class goes through it, so no
     * helper that touches the UI may run before that assignment.
     */
    private SwitchDetailBinding binding;

    /**
     * Summary passed in under the "info" extra; it stays null when the caller passes only "keySn"
     * and "key_mode", and nothing after initActivity reads it.
     */
    private MaintainListResp.MaintainBean maintainInfo;
    /**
     * Last full report from onRouterInfoLoaded. It is null until the first load succeeds, which is
     * why the navigation handlers and the port mark dialog check it before building their bundles.
     */
    private RouterInfoBean routerInfo;
    /**
     * Feature flags of the device from the last report; onRouterInfoLoaded reads them to show or
     * hide feature rows, and the port configuration screen receives them under
     * "deviceSupportList".
     */
    private RouterInfoBean.ManageConfig.SupportList supportList;

    /**
     * portAdapter drives the horizontal port panel and shows interfaceList with its placeholder
     * entries; portListAdapter drives the vertical list and is fed the raw port list from the
     * report, so positions in the two adapters do not correspond.
     */
    private SwitchPortAdapter portAdapter;
    private PortListAdapter portListAdapter;

    /**
     * Sent as the device type of the single entry in the node removal request.
     */
    private final String devType = "switch";

    private final int typeOne = 1;

    private final int typeTwo = 2;

    private String deviceName;
    /**
     * Serial that identifies the device in every request this screen sends; read from the extras
     * in initActivity and never changed afterwards.
     */
    private String deviceSn;
    /**
     * Kept upper-case; empty until it is read from the extras or a report, and handed to the
     * device password screen under "key_mac".
     */
    private String macAddress = "";

    /**
     * Positions in interfaceList of the ports picked in the panel, not port numbers. Placeholder
     * entries count as positions, so an index only points at the intended port while interfaceList
     * keeps the same layout.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();

    /**
     * Aggregation group of the current selection, or empty when plain ports are selected; a group
     * is only ever selected through a single position.
     */
    private String selectedGroup = "";

    /**
     * True when the current selection is made of port_type 0 ports. A port is added to a
     * multi-selection only when its kind matches this flag, so type 0 and other ports are never
     * mixed.
     */
    private boolean isUplinkSelected = false;

    /**
     * Value passed to TextFormat.formatDuration for the status line; updateDeviceInfo chooses
     * between the device time and the run-status time.
     */
    private long runTime;

    /**
     * True for models that mApp.hasPortFormatOne accepts. The panel then has one row instead of
     * two, processInterfaceList inserts no placeholders, and the adapters treat every port as a
     * left item.
     */
    private boolean isGridLayout = false;

    /**
     * State flags fed by the presenter callbacks. updateControlEnables enables editing only when
     * isDeviceOnline is true and the admin, reboot, old-version, upgrade, restart, pending-reboot
     * and gsave flags are all false; bindPortDetail and the list adapter additionally require
     * isPoeRebooting to be false.
     */
    private boolean isRebooting;
    private boolean isDeviceOnline;
    private boolean isNetworkAdmin;
    private boolean isOldVersion;
    /**
     * Set once a status report says a reboot is pending; cleared when a later report finds the
     * device online again, or when a restart fails.
     */
    private boolean isPendingReboot;
    /**
     * Set as soon as the user confirms a restart, before the device reports anything;
     * isPendingReboot or isRestarting being true shows the rebooting status and blocks a second
     * restart dialog.
     */
    private boolean isRestarting = false;
    private boolean isUpgrading;
    /**
     * True while a reboot-all PoE request is running; it blocks another reboot-all and locks port
     * controls until onPoeRebootInfo sees completion or onPoeRebootError resets it.
     */
    private boolean isPoeRebooting;
    /**
     * Mirrors a non-zero gsave_status in the PoE reboot info; while true, the editing controls are
     * disabled and any saving dialog is closed.
     */
    private boolean isGsaveActive;
    private boolean isPoeSupported = false;
    /**
     * DHCP relay, DHCP server and default-route states from the last report. The toggle handlers
     * read them to decide whether turning one feature on needs the conflict dialog that switches
     * the others off.
     */
    private boolean isDhcpRelayEnabled;
    private boolean isDhcpServerEnabled;
    private boolean isRouterModeOn;
    /**
     * True when every entry of the last processed port list had def_router 2; the default-route
     * text then shows the all-ports string instead of a list.
     */
    private boolean allDefRouter;
    /**
     * Whether the device detail section is expanded; flipped by onExpandToggleClick, which also
     * swaps the arrow and the toggle text.
     */
    private boolean isPortListExpanded = false;
    /**
     * When false, updatePortList shows only the first 10 entries of a longer list; onShowMoreClick
     * flips it.
     */
    private boolean isShowAllPorts = false;

    /**
     * remoteLink is filled by onRemoteLinkLoaded and used by the remote link dialog;
     * remotePassword holds the decoded device password, and when it ends up empty the device
     * password button is hidden.
     */
    private String remoteLink = "";
    private String remotePassword = "";

    /**
     * Name of the active loop protocol, or empty when the report carries an id other than 1, 2 or
     * 3; the selector preselects it and getLoopProtocolId turns it back into an id.
     */
    private String loopProtocol;

    /**
     * PoE budget and surplus with the "W" suffix removed. They stay strings so onPoeRebootInfo can
     * redraw the totals without a fresh report; both start as "0" so the parse works before the
     * first online report.
     */
    private String poeAvailable = "0";
    private String poeSurplus = "0";
    /**
     * From the PoE reboot info: 1 makes the totals show zero usage and marks a reboot-all in
     * progress; 2 ends a reboot-all only when isPoeRebooting is set.
     */
    private int totalPoeRebooting;

    /**
     * Ports or group names with def_router 2, and those with any other value, rebuilt by each
     * processInterfaceList call; the first list, sorted with portComparator, is joined for the
     * default-route text.
     */
    private List<String> defRouterGroups = new ArrayList<>();
    private List<String> nonDefRouterGroups = new ArrayList<>();

    /**
     * interfaceList is the panel list with placeholder entries; aggregatePorts keeps the AGG
     * entries whose port_type is 2, which carry the group's own data; poeList holds per-port power
     * readings and rebootList the per-port PoE reboot states.
     */
    private List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> interfaceList = new ArrayList<>();
    private List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> aggregatePorts = new ArrayList<>();
    private List<RouterInfoBean.ManageConfig.SwitchConfig.Poe> poeList = new ArrayList<>();
    private List<PoeRebootBean.RebootOne> rebootList = new ArrayList<>();
    /**
     * Protocol names the selector offers; onRouterInfoLoaded falls back to STP, RSTP and MSTP when
     * the device lists none.
     */
    private List<String> loopProtocols = new ArrayList<>();

    /**
     * Progress dialogs for restart, upgrade and PoE reboot. Each is created once in initActivity;
     * when its operation ends, the callback shows the result and hides it two seconds later.
     */
    private CommonLoadDialog restartLoadDialog;
    private CommonLoadDialog upgradeLoadDialog;
    private CommonLoadDialog poeLoadDialog;
    private ObjectAnimator rotateAnimator;
    /**
     * Confirmation dialogs stored here are built on first use and then reused; loadingDialog is
     * the short loading dialog from the refresh button and onRouterInfoLoaded dismisses it.
     */
    private DialogPlus removeNodeDialog;
    private DialogPlus restartDialog;
    private DialogPlus resetDialog;
    private DialogPlus upgradeDialog;
    private DialogPlus poeRebootDialog;
    private DialogPlus loadingDialog;

    // 端口号排序：普通端口按数字，聚合组按AGG后的数字
    Comparator<String> portComparator = new Comparator<String>() {
        @Override
        public int compare(String str1, String str2) {
            // Two AGG names compare by the number after the prefix, so AGG2 sorts before AGG10. An
            // AGG name against a plain port falls back to String.compareTo, which puts "AGG1"
            // after "5" because 'A' sorts after every digit.
            if (str1.startsWith("AGG") || str2.startsWith("AGG")) {
                if (str1.startsWith("AGG") && str2.startsWith("AGG")) {
                    return Integer.parseInt(str1.replace("AGG", "").trim()) - Integer.parseInt(str2.replace("AGG", "").trim());
                }
                return str1.compareTo(str2);
            }
            // Plain port names must be numeric strings, since Integer.parseInt throws
            // NumberFormatException otherwise. Example: "3" against "12" gives 3 - 12 = -9, so
            // port 3 sorts first.
            return Integer.parseInt(str1.trim()) - Integer.parseInt(str2.trim());
        }
    };

    @Override
    public int getContentViewResId() {
        // Layout id handed to the base activity; initActivity still inflates the view binding and
        // calls setContentView with its root.
        return R.layout.switch_detail;
    }

    /**
     * 初始化Activity
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The binding must exist before showSkeletonView and bindViewListeners, which both reach
        // their views through it.
        binding = SwitchDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //设置状态栏颜色
        setColor(R.color.color_white);

        //骨架屏
        showSkeletonView();

        // The three progress dialogs are created once here; the result callbacks only ask
        // isLoadingShowing before showing a result or hiding them.
        poeLoadDialog = new CommonLoadDialog(mContext);
        upgradeLoadDialog = new CommonLoadDialog(mContext);
        restartLoadDialog = new CommonLoadDialog(mContext);

        // Read once at start. When true, updateControlEnables disables the editing controls, the
        // remote link button and the node removal button, and updateModeLabels shows the admin
        // tip.
        isNetworkAdmin = NetworkHelper.getInstance().isRouter();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A full summary under "info" fills the MAC and local serial at once; without it only
            // the serial and model come from the extras, and the rest waits for
            // onRouterInfoLoaded.
            maintainInfo = (MaintainListResp.MaintainBean) bundle.getSerializable("info");
            if (maintainInfo != null) {
                deviceSn = maintainInfo.getSn();
                deviceName = maintainInfo.getDevName();
                // getMac must return a non-null value here, because toUpperCase is called on it
                // directly.
                macAddress = maintainInfo.getMac().toUpperCase();
                binding.macText.setText(getString(R.string.switch_mac_format, macAddress));
                binding.localSnText.setText(getString(R.string.router_detail_local_sn, TextUtils.isEmpty(maintainInfo.getLocalSn()) ? "--" : maintainInfo.getLocalSn()));
                // Status 1 in the summary counts as online only until onRouterInfoLoaded replaces
                // the flag with bean.getStatus() != 0.
                isDeviceOnline = maintainInfo.getStatus() == 1;
                // The model decides the panel shape, so it must be known before the layout manager
                // below is created.
                isGridLayout = mApp.hasPortFormatOne(maintainInfo.getMode());
            } else {
                deviceSn = bundle.getString("keySn");
                String devMode = bundle.getString("key_mode");
                isGridLayout = mApp.hasPortFormatOne(devMode);
            }

        }

        // Both adapters start on the same empty list; onRouterInfoLoaded later hands each its own
        // data through setNewData.
        portAdapter = new SwitchPortAdapter(interfaceList);
        binding.portRecycler.setAdapter(portAdapter);

        portListAdapter = new PortListAdapter(interfaceList);
        binding.portListRecycler.setAdapter(portListAdapter);
        binding.portListRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Marks the panel tab as the active one at start; onPortTabClick and onPortListTabClick
        // swap the selection later.
        binding.portPanelTab.setSelected(true);

        // Horizontal grid: with spanCount 2, positions fill each column top then bottom, so
        // positions 0 and 1 share the first column; with spanCount 1 each position is its own
        // column. processInterfaceList relies on this when it places placeholders.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, isGridLayout ? 1 : 2, RecyclerView.HORIZONTAL, false);
        binding.portRecycler.setLayoutManager(layoutManager);

        // A 600 ms full turn of the refresh button, started by onRefreshClick when it is not
        // already running.
        rotateAnimator = CommonUtils.createAnimator(binding.refreshButton, "rotation", 600, 0.0F, 360.0F);

        //绑定事件
        bindViewListeners();

        //加载设备密码 + 状态
        presenter.loadDevPassword(deviceSn);
        // The data requests go out last, once adapters, layout managers and listeners are in place
        // for the callbacks to use.
        presenter.loadRouterInfo(deviceSn, 0, false);
    }

    /**
     * 创建 Presenter
     */
    @Override
    public SwitchDetailPresenter createPresenter() {
        // Hands this activity to the presenter as its view, so results come back through the
        // SwitchDetailView callbacks in this class.
        return new SwitchDetailPresenter(this);
    }

    /**
     * Static accessor that lets other code in this package reach the activity's binding.
     */
    static SwitchDetailBinding getBinding(SwitchDetailActivity activity) {
        return activity.binding;
    }

    /**
     * 显示骨架屏
     */
    private void showSkeletonView() {
        // Skeletons cover the port panel and the content area until hideSkeleton runs in
        // onRouterInfoLoaded or onPageError.
        skeletonAttach(binding.portRecycler, this::configurePortSkeleton);

        skeletonAttach(binding.contentLayout, this::configureTabSkeleton);

        showSkeleton();

    }

    /**
     * 配置骨架屏
     */
    private void configurePortSkeleton(SkeletonBuilder builder) {
        // Four placeholder port items in a horizontal row stand in for the panel while loading;
        // the three item ids get the IGNORE_SELF filter.
        builder.setItemLayout(R.layout.item_switch_port_skeleton);

        builder.setItemCount(4);

        builder.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        builder.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.ll_content, R.id.ll_port, R.id.iv_poe);
    }

    /**
     * 配置骨架屏
     */
    private void configureTabSkeleton(SkeletonBuilder builder) {
        builder.addViewFilter(ViewFilter.FilterType.IGNORE_SELF, binding.contentLayout, binding.deviceInfoLayout, binding.operationLayout);

        builder.addViewFilter(ViewFilter.FilterType.IGNORE_WITH_CHILD, binding.detailToggleLayout);
    }

    /**
     * 绑定所有控件事件
     */
    private void bindViewListeners() {
        // 端口适配器点击事件
        setupPortListeners();

        // Pull-to-refresh goes through onRefreshLayout, which reloads everything through the
        // presenter.
        binding.refreshLayout.setOnRefreshListener(this::onRefreshLayout);

        // 其他控件事件
        binding.backButton.setOnClickListener(this::onBackClick);

        binding.editNameButton.setOnClickListener(this::onEditNameClick);

        binding.refreshButton.setOnClickListener(this::onRefreshClick);

        binding.detailToggleLayout.setOnClickListener(this::onExpandToggleClick);

        binding.resetEntry.setOnClickListener(this::onResetEntryClick);

        binding.remoteLinkButton.setOnClickListener(this::onRemoteLinkClick);

        binding.poeRebootAllButton.setOnClickListener(this::onPoeRebootAllClick);

        binding.resetButton.setOnClickListener(this::onResetMenuClick);

        binding.restartButton.setOnClickListener(this::onRestartClick);

        binding.upgradeButton.setOnClickListener(this::onUpgradeRetryClick);

        binding.removeNodeButton.setOnClickListener(this::onRemoveNodeClick);

        binding.newVersionButton.setOnClickListener(this::onUpgradeCheckClick);

        binding.portConfigButton.setOnClickListener(this::onPortConfigClick);

        binding.poeRebootButton.setOnClickListener(this::onPoeRebootClick);

        binding.helpIcon.setOnClickListener(this::onSimplePopupClick);

        binding.portRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Moves the scroll indicator in step with the panel: offset is the scrolled
                // fraction of the scrollable distance, and the indicator travels at most 32dp
                // minus 16dp. Example: 100 px scrolled of a 400 px scrollable distance gives 0.25,
                // so the indicator moves a quarter of that 16dp track.
                int scrollRange = binding.portRecycler.computeHorizontalScrollRange();
                int scrollOffset = recyclerView.computeHorizontalScrollOffset();
                int scrollExtent = recyclerView.computeHorizontalScrollExtent();

                double offset = (scrollOffset * 1.0) / (scrollRange - scrollExtent);

                int maxOffset = DpUtil.dp2px(32f) - DpUtil.dp2px(16f);

                binding.scrollIndicator.setTranslationX((float) (maxOffset * offset));
            }
        });

        binding.fanTipIcon.setOnClickListener(this::onFanTipClick);

        binding.qvlanTipIcon.setOnClickListener(this::onQvlanTipClick);

        binding.poeWatchdogTipIcon.setOnClickListener(this::onPoeWatchdogTipClick);

        binding.loopTipIcon.setOnClickListener(this::onLoopTipClick);

        binding.defRouterTipIcon.setOnClickListener(this::onDefRouterTipClick);

        binding.loopProtocolLayout.setOnClickListener(this::onLoopProtocolClick);

        binding.markPortButton.setOnClickListener(this::onMarkPortClick);

        binding.poeWatchdogToggle.setOnClickListener(this::onSwitchToggleClick);

        binding.fanToggle.setOnClickListener(this::onFanToggleClick);

        binding.qvlanToggle.setOnClickListener(this::onQvlanToggleClick);

        binding.loopToggle.setOnClickListener(this::onPreventLoopToggleClick);

        binding.defRouterToggle.setOnClickListener(this::onDefRouterToggleClick);

        binding.trustPortLayout.setOnClickListener(this::onEditTrustPortClick);

        binding.dhcpServerToggle.setOnClickListener(this::onDhcpServerToggleClick);

        binding.dhcpRelayToggle.setOnClickListener(this::onDhcpRelayToggleClick);

        binding.vlanEntry.setOnClickListener(this::onVlanSetClick);

        binding.vlanSetButton.setOnClickListener(this::onVlanSetButtonClick);

        binding.poeHelpIcon.setOnClickListener(this::onHelpClick);

        binding.speedModeEntry.setOnClickListener(this::onSpeedModeClick);

        binding.portPanelTab.setOnClickListener(this::onPortTabClick);

        binding.portListTab.setOnClickListener(this::onPortListTabClick);

        binding.showMoreLayout.setOnClickListener(this::onShowMoreClick);

        binding.devPasswordButton.setOnClickListener(this::onDevPswClick);

        binding.lightButton.setOnClickListener(this::onLightToggleClick);
    }

    /**
     * 初始化端口点击事件
     */
    private void setupPortListeners() {
        // The panel listener is installed only when none exists yet, so a repeated
        // setupPortListeners call does not replace it.
        if (portAdapter != null && portAdapter.getOnItemClickListener() == null) {
            portAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Panel taps are checked in this order: a port of the selected group clears
                    // the whole selection; a selected plain port is removed; with nothing
                    // selected, the tapped port starts a selection and a grouped port also sets
                    // selectedGroup; otherwise a plain port is added only while no group is
                    // selected and its port_type 0 or non-0 kind matches isUplinkSelected.
                    // Example: with type 1 port 3 selected, tapping type 0 port 9 changes nothing.
                    String group = interfaceList.get(position).getGroup();
                    boolean hasGroup = !TextUtils.isEmpty(group);
                    boolean isPortUp = interfaceList.get(position).getPort_type() == 0;

                    if (!TextUtils.isEmpty(selectedGroup) && group.equals(selectedGroup)) {
                        selectedIndexes.clear();
                        selectedGroup = "";
                        isUplinkSelected = false;
                    } else if (selectedIndexes.contains(position) && !hasGroup) {
                        // removeAll with a singleton removes the Integer value, not the element at
                        // that index, which remove(int) would do.
                        selectedIndexes.removeAll(Collections.singleton(position));
                        // The type 0 kind is forgotten only when the last such port leaves the
                        // selection, so a new selection can start with either kind.
                        if (isPortUp && selectedIndexes.isEmpty()) {
                            isUplinkSelected = false;
                        }
                    } else if (selectedIndexes.isEmpty()) {
                        selectedIndexes.add(position);
                        if (hasGroup) {
                            selectedGroup = group;
                        }
                        if (isPortUp) {
                            isUplinkSelected = true;
                        }
                    } else if (!selectedIndexes.contains(position) && !hasGroup &&
                            ((isUplinkSelected && isPortUp) || (!isUplinkSelected && !isPortUp)) &&
                            TextUtils.isEmpty(selectedGroup)) {
                        selectedIndexes.add(position);
                    }

                    // bindPortDetail may rewrite the selection, keeping a grouped port alone or
                    // dropping grouped ports from a multi-selection, before the panel redraws with
                    // the result.
                    bindPortDetail();
                    portAdapter.notifyDataSetChanged();
                }
            });
        }

        portListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item =
                        (RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo) adapter.getData().get(position);
                int id1 = view.getId();
                // Tapping a row opens port configuration. A plain port is sent alone with
                // hasUpport set from its own label 4; for an AGG row only the first member of that
                // group is sent, and hasUpport is set when a member with port_label 4 is found.
                if (id1 == R.id.ll_content) {
                    ArrayList<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> selected = new ArrayList<>();
                    boolean hasUpport = false;

                    if (!item.getPort().startsWith("AGG")) {
                        hasUpport = item.getPort_label() == 4;
                        selected.add(item);
                    } else {
                        // The scan stops at the first member with port_label 4; members after it
                        // are not looked at, which does not matter since only the first member is
                        // sent.
                        for (RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo p : interfaceList) {
                            if (!TextUtils.isEmpty(p.getGroup()) && p.getGroup().equals(item.getPort())) {
                                if (selected.isEmpty()) {
                                    selected.add(p);
                                }
                                if (p.getPort_label() == 4) {
                                    hasUpport = true;
                                    break;
                                }
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("keySn", deviceSn);
                    bundle.putBoolean("old", isOldVersion);
                    bundle.putBoolean("keyDevIsOnline", isDeviceOnline);
                    bundle.putBoolean("hasUpport", hasUpport);
                    bundle.putSerializable("portData", selected);
                    bundle.putSerializable("deviceSupportList", supportList);
                    toNextActivity(PortConfigNewActivity.class, bundle);
                } else if (id1 == R.id.tv_poe_power) {
                    String strPort = item.getPort();

                    PoeRebootBody poeRebootBody = new PoeRebootBody();
                    poeRebootBody.setSn(deviceSn);
                    poeRebootBody.setProject_id(AppPreferences.getProjectId());
                    PoeRebootBody.Conf conf = new PoeRebootBody.Conf();
                    conf.setOp(1);
                    conf.setPort(strPort);
                    poeRebootBody.setConf(conf);
                    showPoeRebootConfirm(poeRebootBody);
                }
            }
        });
    }

    /**
     * 更新设备信息
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void updateDeviceInfo(RouterInfoBean.DeviceInfo deviceInfo,
                                  RouterInfoBean.RunStatus runStatus) {
        // An offline device with no restart or upgrade running shows dev_time; otherwise run_time
        // from the run status is parsed with Long.parseLong, so it must be a numeric string.
        runTime = !isDeviceOnline && !isUpgrading && !isPendingReboot && !isRestarting ?
                deviceInfo.getDev_time() : Long.parseLong(runStatus.getRun_time());

        // Header values from the report replace those taken from the intent extras.
        deviceName = deviceInfo.getName();
        macAddress = deviceInfo.getMac().toUpperCase();

        // Name first, then the model photo from mApp.getPhysicalImage, with the device-type icon
        // as placeholder and as fallback when the photo cannot be loaded.
        binding.deviceNameText.setText(deviceName);
        ((RequestBuilder) ((RequestBuilder) Glide.with(mContext)
                .load(mApp.getPhysicalImage(deviceInfo.getMode()))
                .placeholder(CommonUtils.getDeviceIconRes(deviceInfo.getMode(), deviceInfo.getDev_type())))
                .error(CommonUtils.getDeviceIconRes(deviceInfo.getMode(), deviceInfo.getDev_type())))
                .into(binding.deviceImage);

        binding.modelText.setText(deviceInfo.getMode());

        // The same status rules appear in onPortStatusChanged: a restart takes precedence over an
        // upgrade, and only without either does the online flag pick the run or offline label and
        // time format.
        if (isPendingReboot || isRestarting) {
            binding.statusText.setText(R.string.rebooting);
            binding.statusText.setBackground(getResources().getDrawable(R.drawable.maintain_point_warn_bg));
            binding.runTimeText.setText(getString(R.string.switch_run_time_format, TextFormat.formatDuration(runTime)));
        } else if (isUpgrading) {
            binding.statusText.setText(R.string.upgrading);
            binding.statusText.setBackground(getResources().getDrawable(R.drawable.maintain_point_warn_bg));
            binding.runTimeText.setText(getString(R.string.switch_run_time_format, TextFormat.formatDuration(runTime)));
        } else {
            binding.statusText.setText(isDeviceOnline ? R.string.common_run : R.string.common_offline);
            binding.statusText.setBackground(getResources().getDrawable(isDeviceOnline ?
                    R.drawable.maintain_point_suc_bg : R.drawable.maintain_point_error_bg));
            binding.runTimeText.setText(getString(isDeviceOnline ? R.string.switch_run_time_format : R.string.switch_offline_time_format,
                    TextFormat.formatDuration(runTime)));
        }

        // A missing management IP shows "--" after the label.
        String manageIp = TextUtils.isEmpty(deviceInfo.getManage_ip()) ? "--" : deviceInfo.getManage_ip();
        binding.manageIpText.setText(getString(R.string.manage_ip_label) + manageIp);

        binding.macText.setText(getString(R.string.switch_mac_format,
                TextUtils.isEmpty(macAddress) ? "--" : macAddress.toUpperCase()));

        // The new-version button shows only for an online device whose report sets is_new_ver to
        // 1; updateControlEnables applies the stricter enabled rule right after.
        binding.newVersionButton.setVisibility(isDeviceOnline && deviceInfo.getIs_new_ver() == 1 ?
                View.VISIBLE : View.GONE);

        // Any non-zero light_status counts as on for both the selected state and the button text.
        binding.lightButton.setSelected(deviceInfo.getLight_status() != 0);
        binding.lightButton.setText(deviceInfo.getLight_status() != 0 ?
                R.string.switch_light_on : R.string.switch_light_off);

        // Builds "cpu% / mem%" and colours each figure red from 90 up. Trace for cpu 45 and mem
        // 30: the text is "45% / 30%", the cpu span covers indexes 0 to 4 ("45% "), indexM is 5,
        // and the memory span covers 5 to 9 (" 30%").
        int cpuInfo = runStatus.getCpu_info();
        int memInfo = runStatus.getMem_info();
        StringBuffer result = new StringBuffer();
        result.append(cpuInfo).append("% / ").append(memInfo).append("%");

        ForegroundColorSpan cSpan = new ForegroundColorSpan(getResources().getColor(cpuInfo >= 90 ?
                R.color.c_red : R.color.c_normal));
        ForegroundColorSpan mSpan = new ForegroundColorSpan(getResources().getColor(memInfo >= 90 ?
                R.color.c_red : R.color.c_normal));
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(result.toString());

        // indexOf finds the cpu figure at index 0 because the text starts with it.
        int indexC = result.toString().indexOf(String.valueOf(cpuInfo));
        int indexLastC = indexC + String.valueOf(cpuInfo).length();
        int indexM = indexLastC + 3;
        int indexLastM = indexM + String.valueOf(memInfo).length() + 2;

        spannableStr.setSpan(cSpan, indexC, indexLastC + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(mSpan, indexM, indexLastM,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A cpu value of -1 or an offline device shows "--" instead of the coloured figures.
        binding.cpuMemText.setText(!isDeviceOnline || cpuInfo == -1 ? "--" : spannableStr);

        binding.softVersionText.setText(getString(R.string.switch_firmware_format, deviceInfo.getSoft_ver()));

        // Only a non-empty local serial replaces the one set from the extras, so an empty one in
        // the report keeps the earlier text.
        if (!TextUtils.isEmpty(deviceInfo.getLocal_sn())) {
            binding.localSnText.setText(getString(R.string.router_detail_local_sn, TextUtils.isEmpty(deviceInfo.getLocal_sn()) ? "--" : deviceInfo.getLocal_sn()));
        }

        // Used power is the budget minus the surplus, both parsed after stripping "W". Example:
        // "120W" and "80.5W" show 39.50W used and 80.50W left. While a reboot-all runs
        // (totalPoeRebooting 1), used shows 0.00W and the whole budget counts as surplus.
        if (isDeviceOnline) {
            poeAvailable = runStatus.getPoe_avaliable().replace("W", "");
            poeSurplus = runStatus.getPoe_surplus().replace("W", "");

            if (totalPoeRebooting == 1) {
                binding.poeUsedText.setText(String.format("%.2f", Double.parseDouble("0")) + "W");
                binding.poeSurplusText.setText(String.format("%.2f", Double.parseDouble(poeAvailable)) + "W");
            } else {
                binding.poeUsedText.setText(String.format("%.2f", Double.parseDouble(poeAvailable) - Double.parseDouble(poeSurplus)) + "W");
                binding.poeSurplusText.setText(String.format("%.2f", Double.parseDouble(poeSurplus)) + "W");
            }
        } else {
            binding.poeUsedText.setText("--");
            binding.poeSurplusText.setText("--");
        }

    }

    /**
     * 更新控件使能状态，并刷新端口面板
     */
    private void updateControlEnables(boolean isDeviceOnline, boolean isNetworkAdmin, boolean isRebooting,
                                      boolean isOldVersion, boolean isPendingReboot, boolean isGsaveActive, boolean isUpgrading) {
        // One flag gates nearly every editing control. The parameters shadow the fields of the
        // same name, while isRestarting is read from the field itself.
        boolean enabled = isDeviceOnline && !isNetworkAdmin && !isRebooting && !isOldVersion && !isUpgrading
                && !isRestarting && !isPendingReboot && !isGsaveActive;

        binding.editNameButton.setEnabled(enabled);
        binding.editNameButton.setImageResource(enabled ? R.mipmap.icon_edit_name : R.mipmap.icon_edit_name_disable);

        binding.speedModeEntry.setEnabled(enabled);

        binding.vlanEntry.setEnabled(enabled);
        binding.vlanLabel.setEnabled(enabled);
        binding.loopTipIcon.setEnabled(enabled);
        binding.loopToggle.setEnabled(enabled);
        binding.loopLabel.setEnabled(enabled);
        binding.loopProtocolText.setEnabled(enabled);
        binding.loopProtocolLayout.setEnabled(enabled);
        binding.loopProtocolLabel.setEnabled(enabled);
        binding.defRouterTipIcon.setEnabled(enabled);
        binding.defRouterToggle.setEnabled(enabled);
        binding.defRouterLabel.setEnabled(enabled);
        binding.defRouterPortText.setEnabled(enabled);
        binding.trustPortLayout.setEnabled(enabled);
        binding.markPortButton.setEnabled(enabled);
        binding.dhcpServerLabel.setEnabled(enabled);
        binding.dhcpServerToggle.setEnabled(enabled);
        binding.dhcpRelayLabel.setEnabled(enabled);
        binding.dhcpRelayToggle.setEnabled(enabled);

        // The hint under the panel switches to the locked text whenever editing is disabled.
        binding.portHintText.setText(enabled ? R.string.switch_port_hint : R.string.switch_port_hint_locked);

        // This also reads routerInfo, so the button stays hidden until the first report arrives.
        binding.newVersionButton.setVisibility(enabled
                && routerInfo != null && routerInfo.getDev_info().getIs_new_ver() == 1 ? View.VISIBLE : View.GONE);

        // The remote link button ignores the online and old-firmware states; only admin mode and a
        // running reboot, pending reboot, upgrade or gsave disable it.
        binding.remoteLinkButton.setEnabled(!isNetworkAdmin && !isRebooting && !isPendingReboot && !isUpgrading && !isGsaveActive);

        binding.upgradeButton.setEnabled(enabled);
        binding.restartButton.setEnabled(enabled);
        binding.poeRebootAllButton.setEnabled(enabled);
        binding.resetButton.setEnabled(enabled);

        // Node removal is blocked only in admin mode, whatever the device state.
        binding.removeNodeButton.setEnabled(!isNetworkAdmin);

        binding.qvlanLabel.setEnabled(enabled);
        binding.qvlanToggle.setEnabled(enabled);
        binding.vlanSetButton.setEnabled(enabled);
        binding.poeWatchdogTipIcon.setEnabled(enabled);
        binding.poeWatchdogLabel.setEnabled(enabled);
        binding.poeWatchdogToggle.setEnabled(enabled);
        binding.fanTipIcon.setEnabled(enabled);
        binding.fanLabel.setEnabled(enabled);
        binding.fanToggle.setEnabled(enabled);
        binding.qvlanTipIcon.setEnabled(enabled);

        binding.lightButton.setEnabled(enabled);
        binding.lightButton.setTextColor(ContextCompat.getColor(mContext, enabled ? R.color.c_333 : R.color.c_999));

        binding.devPasswordButton.setEnabled(enabled);

        // Redraws the panel so its items pick up the new state.
        if (portAdapter != null) {
            portAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新端口列表（超过10个时默认只显示前10个）
     */
    private void updatePortList(List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> infos) {
        // Shows at most 10 rows unless isShowAllPorts is set, and the show-more row appears only
        // when there are more than 10. A null list leaves the adapter with an empty list. subList
        // returns a view of the report's list rather than a copy.
        List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> interfaceInfos = new ArrayList<>();
        if (infos != null) {
            binding.showMoreLayout.setVisibility(infos.size() > 10 ? View.VISIBLE : View.GONE);
            binding.showMoreText.setText(isShowAllPorts ? R.string.switch_show_less : R.string.switch_show_all);
            binding.moreArrow.setImageResource(isShowAllPorts ? R.mipmap.illustration_arrows_down_normal : R.mipmap.illustration_arrows_normal);

            if (!isShowAllPorts && infos.size() > 10) {
                interfaceInfos = infos.subList(0, 10);
            } else {
                interfaceInfos = infos;
            }
        }

        portListAdapter.setNewData(interfaceInfos);
    }

    /**
     * 处理端口列表
     */
    private List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> processInterfaceList(List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> list) {
        // Turns the report's port list into the panel list and refreshes the state other methods
        // read: the default-route groups, allDefRouter, aggregatePorts and the online and offline
        // port count. AGG entries with port_type 2 go into aggregatePorts, other port_type 2
        // entries are dropped, and every other entry is kept in order with placeholders added.
        List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> interfaceInfos = new ArrayList<>();
        defRouterGroups.clear();
        nonDefRouterGroups.clear();
        aggregatePorts.clear();
        allDefRouter = true;

        // Counts the non-AGG ports. The index check below, i == totalClientPort - 1, hits the last
        // real port when the real ports come before any AGG entries in the list.
        int totalClientPort = 0;
        for (RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo info : list) {
            if (!info.getPort().startsWith("AGG")) {
                totalClientPort++;
            }
        }

        int onlinePortCnt = 0;
        int offlinePortCnt = 0;
        for (int i = 0, len = list.size(); i < len; i++) {
            RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo info = list.get(i);

            if (!info.getPort().startsWith("AGG")) {
                // Only plain ports are counted; status 1 counts as online and every other value as
                // offline.
                if (info.getStatus() == 1) {
                    onlinePortCnt++;
                } else {
                    offlinePortCnt++;
                }
            }

            // def_router 2 puts the port, or its group once, into defRouterGroups; any other value
            // clears allDefRouter and adds the group or port to nonDefRouterGroups instead.
            if (info.getDef_router() == 2) {
                if (!TextUtils.isEmpty(info.getGroup())) {
                    if (!defRouterGroups.contains(info.getGroup())) {
                        defRouterGroups.add(info.getGroup());
                    }
                } else {
                    if (!info.getPort().startsWith("AGG") && !defRouterGroups.contains(info.getPort())) {
                        defRouterGroups.add(info.getPort());
                    }
                }
            } else {
                allDefRouter = false;
                if (!TextUtils.isEmpty(info.getGroup())) {
                    if (!nonDefRouterGroups.contains(info.getGroup())) {
                        nonDefRouterGroups.add(info.getGroup());
                    }
                } else {
                    if (!nonDefRouterGroups.contains(info.getPort())) {
                        nonDefRouterGroups.add(info.getPort());
                    }
                }
            }

            if (info.getPort_type() == 2) {
                if (info.getPort().startsWith("AGG")) {
                    aggregatePorts.add(info);
                }
            } else {
                RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo nextInfo =
                        i + 1 < list.size() ? list.get(i + 1) : null;

                // Placeholders are new entries with port_type 2, which the panel adapter hides
                // while keeping their grid slot. Example in two-row mode: four type 1 ports then
                // two type 0 ports give 1,2,3,4,ph,5,ph,6, which the grid lays out as columns
                // (1,2),(3,4),(ph,5),(ph,6), so each type 0 port sits in the bottom row.
                if (!isGridLayout) {
                    // 插入占位项，保证双行面板的上下对齐
                    if (nextInfo != null && nextInfo.getPort_type() == 0 && info.getPort_type() == 1 && i % 2 == 0) {
                        RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo e = new RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo();
                        e.setPort_type(2);
                        interfaceInfos.add(e);
                    }

                    // Example for the first rule above: three type 1 ports and one type 0 port
                    // give 1,2,ph,3,ph,4, because port 3 at even index 2 is followed by a type 0
                    // port. Example for the last-port case: five type 1 ports give 1,2,3,4,ph,5,
                    // since the last real port sits at even index 4.
                    if (info.getPort_type() == 0 || (i == totalClientPort - 1 && i % 2 == 0)) {
                        RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo e = new RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo();
                        e.setPort_type(2);
                        interfaceInfos.add(e);
                    }
                }
                interfaceInfos.add(info);
            }
        }

        // Only the default-route list is sorted; onRouterInfoLoaded joins it for display.
        Collections.sort(defRouterGroups, portComparator);
        // The count shows online and offline plain ports, AGG entries excluded.
        binding.portCountText.setText(getString(R.string.switch_port_count_format, onlinePortCnt, offlinePortCnt));

        return interfaceInfos;
    }

    /**
     * 获取环路协议名称
     */
    private String getLoopProtocolName(int protocol) {
        // Maps protocol ids 1, 2 and 3 to STP, RSTP and MSTP. Any other id, 0 included, gives an
        // empty name, which onRouterInfoLoaded leaves off the screen; getLoopProtocolId does the
        // reverse mapping.
        switch (protocol) {
            case 1:
                return "STP";
            case 2:
                return "RSTP";
            case 3:
                return "MSTP";
            default:
                return "";
        }
    }

    /**
     * 获取端口类型标签名称
     */
    private String getPortLabelName(int portLabel) {
        // Display text for a port_label value; label 4 has no case here and gives "--", as does
        // any value outside the list.
        switch (portLabel) {
            case 1:
                return getString(R.string.port_label_none);
            case 2:
                return getString(R.string.device_ap);
            case 3:
                return getString(R.string.port_label_3);
            case 5:
                return getString(R.string.port_label_5);
            case 6:
                return getString(R.string.port_label_6);
            case 7:
                return getString(R.string.port_label_7);
            case 8:
                return getString(R.string.port_label_8);
            case 9:
                return getString(R.string.port_label_9);
            case 10:
                return getString(R.string.port_label_10);
            case 11:
                return getString(R.string.port_label_11);
            case 12:
                return getString(R.string.port_label_12);
            default:
                return "--";
        }
    }

    /**
     * 绑定端口详情信息
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void bindPortDetail() {
        // Fills the detail panel for the current selection. With one entry it shows that port or
        // group in full; with several it shows the joined port numbers and a multiple-value text.
        // It runs after every tap and after each data refresh.
        binding.portHintText.setVisibility(selectedIndexes.isEmpty() ? View.VISIBLE : View.GONE);
        binding.portDetailLayout.setVisibility(selectedIndexes.isEmpty() ? View.GONE : View.VISIBLE);

        if (selectedIndexes.isEmpty()) {
            return;
        }

        // The first selected position decides whether a group or plain ports are shown.
        Integer index = selectedIndexes.get(0);
        RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo portData = interfaceList.get(index);
        int portRebootState = getPortRebootState(portData.getPort());
        String groupName = portData.getGroup();
        boolean hasGroup = !TextUtils.isEmpty(groupName);

        // A grouped first entry reduces the selection to that entry alone; otherwise every grouped
        // entry is dropped, so the panel never mixes a group with plain ports.
        if (hasGroup) {
            selectedGroup = portData.getGroup();
            selectedIndexes.clear();
            selectedIndexes.add(index);
        } else {
            selectedGroup = "";
            // Removing through the iterator avoids ConcurrentModificationException while grouped
            // entries are dropped in the loop.
            Iterator<Integer> it = selectedIndexes.iterator();
            while (it.hasNext()) {
                RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item = interfaceList.get(it.next());
                if (!TextUtils.isEmpty(item.getGroup())) {
                    it.remove();
                }
            }
        }

        // Same conditions as the list adapter's enable flag: online, not admin, no reboot,
        // restart, upgrade, PoE reboot or gsave in progress, and not old firmware.
        boolean showControls = isDeviceOnline && !isNetworkAdmin && !isRebooting && !isOldVersion
                && !isPendingReboot && !isRestarting && !isUpgrading && !isPoeRebooting && !isGsaveActive;

        binding.aggGroupText.setVisibility(hasGroup ? View.VISIBLE : View.GONE);

        if (selectedIndexes.size() == 1) {
            binding.multiPortLayout.setVisibility(View.GONE);
            binding.singlePortLayout.setVisibility(View.VISIBLE);

            boolean allFault = false;

            // For a group, all members are joined with the ideographic comma, a PoE fault is
            // flagged when any member reports poePowerException 1, and portData is then swapped
            // for the matching AGG entry so the rest of the panel shows the group's own data.
            if (hasGroup) {
                StringBuilder groupPorts = new StringBuilder();
                for (RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo p : interfaceList) {
                    if (!TextUtils.isEmpty(p.getGroup()) && p.getGroup().equals(portData.getGroup())) {
                        if (!TextUtils.isEmpty(groupPorts.toString())) {
                            groupPorts.append("\u3001");
                        }
                        groupPorts.append(p.getPort());

                        if (p.getPoePowerException() == 1) {
                            allFault = true;
                        }
                    }
                }

                // 聚合组取聚合端口本身的数据展示
                for (RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo p : aggregatePorts) {
                    if (p.getPort().equals(portData.getGroup())) {
                        portData = p;
                        break;
                    }
                }

                binding.aggGroupText.setText(getString(R.string.switch_agg_group_format, groupPorts.toString()));
            } else {
                if (portData.getPoePowerException() == 1) {
                    allFault = true;
                }
            }

            // PoE controls hide for groups and for ports with poe_status 1, and the per-port
            // reboot row also hides for status 2.
            boolean poeUnSupported = portData.getPoe_status() == 1 || hasGroup;

            binding.poeRebootPortLayout.setVisibility(!poeUnSupported && portData.getStatus() != 2 ?
                    View.VISIBLE : View.GONE);
            binding.poeRebootPortDivider.setVisibility(!poeUnSupported && portData.getStatus() != 2 ?
                    View.VISIBLE : View.GONE);

            // Name preference: group title, then the user-given name, then real_name, then
            // light_to_elect, and last the port prefix followed by the port number.
            String strPortName;
            if (hasGroup) {
                strPortName = getString(R.string.switch_group_title_format, groupName);
            } else if (!TextUtils.isEmpty(portData.getName())) {
                strPortName = "(" + portData.getName();
            } else if (!TextUtils.isEmpty(portData.getReal_name())) {
                strPortName = "(" + portData.getReal_name();
            } else if (!TextUtils.isEmpty(portData.light_to_elect)) {
                strPortName = "(" + portData.light_to_elect;
            } else {
                strPortName = "(" + getString(R.string.port_prefix) + portData.getPort();
            }

            if (hasGroup) {
                binding.portTitleText.setText(getString(R.string.switch_group_title_format, groupName));
            } else {
                binding.portTitleText.setText(getString(R.string.switch_port_title_format, portData.getPort()));
            }

            binding.portNameLabel.setVisibility(hasGroup ? View.GONE : View.VISIBLE);
            binding.portNameText.setVisibility(hasGroup ? View.GONE : View.VISIBLE);
            binding.portNameText.setText(strPortName);

            // Status 2 shows only the power line with the unavailable text and hides the link,
            // peer and fault rows.
            if (portData.getStatus() == 2) {
                binding.portPowerText.setText(getString(R.string.switch_poe_power_label) + getString(R.string.switch_poe_unavailable));
                binding.portPowerText.setVisibility(View.VISIBLE);
                binding.oppositeLabelText.setVisibility(View.GONE);
                binding.oppositeInfoLayout.setVisibility(View.GONE);
                binding.poeExceptionLayout.setVisibility(View.GONE);
                binding.linkStatusText.setVisibility(View.GONE);
            } else {
                binding.linkStatusText.setVisibility(View.VISIBLE);

                // A peer counts only when the first opposite_info entry has a MAC;
                // getOpposite_info must not return null here.
                boolean hasOpposite = !portData.getOpposite_info().isEmpty()
                        && portData.getOpposite_info().get(0).getOp_mac() != null;
                boolean isUpport = portData.getPort_label() == 4;

                // The label row shows for labels above 1 when the port is not in a group; for a
                // label 4 port it shows only when a peer is known, using the uplink format.
                binding.oppositeLabelText.setVisibility(portData.getPort_label() > 1 &&
                        (!isUpport || hasOpposite) && !hasGroup ? View.VISIBLE : View.GONE);
                binding.oppositeLabelText.setText(getString(isUpport ? R.string.switch_uplink_label_format : R.string.switch_port_label_format,
                        getPortLabelName(portData.getPort_label())));

                binding.oppositeInfoLayout.setVisibility(hasOpposite && !hasGroup ? View.VISIBLE : View.GONE);
                if (hasOpposite) {
                    String oppDevIp = TextUtils.isEmpty(portData.getOpposite_info().get(0).getOp_ip()) ?
                            "--" : portData.getOpposite_info().get(0).getOp_ip();
                    String oppDevName = TextUtils.isEmpty(portData.getOpposite_info().get(0).getOp_name()) ?
                            "--" : portData.getOpposite_info().get(0).getOp_name();
                    String oppDev = getString(R.string.peer_device) + "\uff1a" + oppDevName;
                    String oppDevIpStr = getString(isUpport ? R.string.switch_uplink_ip_label : R.string.manage_ip_label) + oppDevIp;
                    String oppDevMacStr = getString(isUpport ? R.string.switch_uplink_mac_format : R.string.switch_mac_format,
                            TextUtils.isEmpty(portData.getOpposite_info().get(0).getOp_mac()) ?
                                    "--" : portData.getOpposite_info().get(0).getOp_mac());

                    binding.oppositeNameText.setText(oppDev);
                    binding.oppositeNameText.setVisibility(isUpport ? View.GONE : View.VISIBLE);
                    binding.oppositeIpText.setText(oppDevIpStr);
                    binding.oppositeMacText.setText(oppDevMacStr);
                }

                binding.poeExceptionLayout.setVisibility(allFault ? View.VISIBLE : View.GONE);

                // Example "1_1000M/FDX": the "/FDX" suffix becomes the full-duplex text, the "1_"
                // prefix is stripped, and because the raw value starts with "1_" and has no
                // "/auto", the fiber text and "_" go in front. A value with none of the three
                // suffixes shows the auto text alone.
                String isLink;
                if (portData.getLink_status().contains("/auto")) {
                    isLink = portData.getLink_status().replace("/auto", "" + getString(R.string.link_auto));
                } else if (portData.getLink_status().contains("/FDX")) {
                    isLink = portData.getLink_status().replace("/FDX", getString(R.string.common_full_duplex));
                } else if (portData.getLink_status().contains("/HDX")) {
                    isLink = portData.getLink_status().replace("/HDX", getString(R.string.common_half_duplex));
                } else {
                    isLink = getString(R.string.link_auto);
                }

                // Only the first matching prefix is removed: "1_" is tried before "0_".
                if (isLink.contains("1_")) {
                    isLink = isLink.replace("1_", "");
                } else if (isLink.contains("0_")) {
                    isLink = isLink.replace("0_", "");
                }

                if (portData.getLink_status().startsWith("1_") && portData.getStatus() != 2 &&
                        !portData.getLink_status().contains("/auto")) {
                    isLink = getString(R.string.link_fiber) + "_" + isLink;
                }

                // Status 2 greys the text out and shows "--"; speeds containing "G" or "1000M" use
                // the normal colour, and slower links use aqua.
                if (portData.getStatus() == 2) {
                    binding.linkStatusText.setTextColor(getResources().getColor(R.color.port_disabled_text));
                    isLink = "--";
                } else if (!portData.getLink_status().contains("G") && !portData.getLink_status().contains("1000M")) {
                    binding.linkStatusText.setTextColor(getResources().getColor(R.color.common_aqua));
                } else {
                    binding.linkStatusText.setTextColor(getResources().getColor(R.color.c_normal));
                }

                binding.linkStatusText.setText(isLink);

                // Power defaults to 0.00 and is looked up in poeList by port number or new_port
                // only while neither this port nor the whole switch is rebooting PoE.
                String strPoePower = "0.00";
                if (!CommonUtils.isEmpty(poeList) && portRebootState != 1 && totalPoeRebooting != 1) {
                    for (RouterInfoBean.ManageConfig.SwitchConfig.Poe e : poeList) {
                        if (TextUtils.equals(portData.getPort(), String.valueOf(e.getPort())) ||
                                TextUtils.equals(portData.getPort(), e.getNew_port())) {
                            strPoePower = String.format("%.2f", e.getPower());
                            break;
                        }
                    }
                }

                binding.portPowerText.setVisibility(!poeUnSupported && !allFault ? View.VISIBLE : View.GONE);
                // poe_status 3 shows the unavailable text in place of a wattage; a PoE fault or
                // unsupported PoE hides the line.
                binding.portPowerText.setText(getString(R.string.switch_poe_power_format, portData.getPoe_status() == 3 ?
                        getString(R.string.switch_poe_unavailable) : strPoePower + "W"));
            }
        } else {
            // Several plain ports: speed and power show the multiple-value text, and the title
            // lists the port numbers in panel order after the sort, e.g. "2、5、7". Any port with
            // poe_status 1 hides the PoE rows for the whole selection.
            binding.multiPortLayout.setVisibility(View.VISIBLE);
            binding.singlePortLayout.setVisibility(View.GONE);

            binding.multiPortSpeedText.setText(getString(R.string.link_speed_label) + getString(R.string.switch_multi_value));
            binding.multiPortPowerText.setText(getString(R.string.switch_poe_power_format, getString(R.string.switch_multi_value)));

            StringBuilder groupPorts = new StringBuilder();
            Collections.sort(selectedIndexes);

            boolean isPoSupported = true;
            for (int i : selectedIndexes) {
                if (TextUtils.isEmpty(groupPorts.toString())) {
                    groupPorts = new StringBuilder(interfaceList.get(i).getPort());
                } else {
                    groupPorts.append("\u3001").append(interfaceList.get(i).getPort());
                }

                if (interfaceList.get(i).getPoe_status() == 1) {
                    isPoSupported = false;
                }
            }

            binding.multiPortPowerText.setVisibility(isPoSupported ? View.VISIBLE : View.GONE);

            binding.poeRebootPortLayout.setVisibility(isPoSupported ? View.VISIBLE : View.GONE);
            binding.poeRebootPortDivider.setVisibility(isPoSupported ? View.VISIBLE : View.GONE);

            binding.portTitleText.setText(getString(R.string.switch_port_title_format, groupPorts.toString()));

            binding.portNameLabel.setVisibility(View.GONE);
            binding.portNameText.setVisibility(View.GONE);
        }

        // The reboot-state row follows the first selected port: 1 shows the running animation, any
        // other non-zero value the restored icon, and groups never show it.
        binding.poeRebootStateLayout.setVisibility(portRebootState != 0 && !hasGroup ?
                View.VISIBLE : View.GONE);
        binding.poeRebootStateText.setText(portRebootState == 1 ? R.string.switch_poe_restarting_port : R.string.switch_poe_restored);

        if (portRebootState == 1) {
            binding.poeRebootingAnimView.playAnimation();
            binding.poeRebootingAnimView.setVisibility(View.VISIBLE);
            binding.poeRebootRecoverIcon.setVisibility(View.GONE);
        } else {
            binding.poeRebootingAnimView.cancelAnimation();
            binding.poeRebootingAnimView.setVisibility(View.GONE);
            binding.poeRebootRecoverIcon.setVisibility(View.VISIBLE);
        }

        // Per-port PoE reboot also needs this port to have no PoE reboot state, on top of the
        // general control conditions.
        binding.poeRebootButton.setEnabled(portRebootState == 0 && showControls);
        binding.portConfigButton.setEnabled(showControls);
    }

    @Override
    public void onPageError(int errorCode) {
        // Every load failure clears the skeleton and any saving dialog. 15002 shows the
        // token-expired warning and 10410 closes the screen after 1.5 s; other codes show nothing
        // more.
        hideSkeleton();
        hideConfigDialog();

        if (errorCode == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired);
        } else if (errorCode == 10410) {
            delayFinish(1500L);
        }
    }

    @Override
    public void hideTipView(int i) {
        // The argument is ignored; the remote link button is hidden.
        binding.remoteLinkButton.setVisibility(View.GONE);
    }

    @Override
    public void onSetError(int errorCode) {
        // 15002 shows the token-expired warning; other codes get the failure toast only when
        // ErrorCode.isHandled does not accept them.
        hideConfigDialog();

        if (errorCode == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired);
        } else if (!ErrorCode.isHandled(errorCode)) {
            ToastUtils2.showFailure(R.string.delete_failed);
        }
    }

    @Override
    public void onSaveFailed(int errorCode) {
        hideConfigDialog();

        // Code 0 shows the no-change info message instead of a failure; codes that
        // ErrorCode.isHandled accepts get no toast here.
        if (errorCode == 0) {
            ToastUtils2.showInfo(R.string.switch_save_no_change);
        } else if (!ErrorCode.isHandled(errorCode)) {
            ToastUtils2.showError(R.string.switch_save_failed);
        }
    }

    @Override
    public void setSuccess() {
        // Also reused by onRouterInfoLoaded to report a successful manual refresh.
        hideConfigDialog();
        ToastUtils2.showInfo(R.string.set_success);
    }

    @Override
    public void onSaveResult(boolean success) {
        hideConfigDialog();
        // Both outcomes use the success toast style; only the text differs.
        ToastUtils2.showSuccess(success ? R.string.switch_dev_pwd_saved : R.string.switch_dev_pwd_save_failed);
    }

    @Override
    public void onRenameSuccess(String newName) {
        ToastUtils2.showInfo(R.string.set_success);
        hideConfigDialog();

        // deviceName is updated too, so the next rename dialog starts from the new name.
        deviceName = newName;
        binding.deviceNameText.setText(newName);
    }

    @Override
    public void onSwitchError(int errorCode) {
        hideConfigDialog();
        if (errorCode == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired);
            return;
        }
        if (!ErrorCode.isHandled(errorCode)) {
            ToastUtils2.showInfo(R.string.switch_toggle_failed);
        }
    }

    @Override
    public void onPoeRebootError(int errorCode) {
        // Acts only for a reboot-all started here; a failed single-port reboot leaves this screen
        // unchanged.
        if (isPoeRebooting) {
            isPoeRebooting = false;

            binding.poeRebootAllButton.setEnabled(true);
            binding.poeRebootAllProgress.setVisibility(View.GONE);

            if (errorCode == 15002) {
                ToastUtils2.showWarning(R.string.common_token_expired);
                if (poeLoadDialog.isLoadingShowing()) {
                    poeLoadDialog.hideLoading();
                }
                return;
            }
            // With the progress dialog up, the failure is shown in it and it closes 2 s later;
            // otherwise a failure toast is used.
            if (poeLoadDialog.isLoadingShowing()) {
                poeLoadDialog.showResult(false, R.string.switch_poe_reboot_failed);

                Observable.timer(2000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                poeLoadDialog.hideLoading();
                            }
                        });
            } else {
                ToastUtils2.showFailure(R.string.switch_poe_reboot_failed);
            }
        }
    }

    @Override
    public void onRemotePasswordLoaded(RemotePasswordResponse resp) {
        // Decodes the password and strips the "_" plus timestamp suffix, e.g. a decoded "abc_123"
        // with timestamp 123 gives "abc".
        remotePassword = AppUtilsKt.decodePassword(resp.getPwd()).replace("_" + resp.getTimestamp(), "");

        if (TextUtils.isEmpty(remotePassword)) {
            binding.devPasswordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemoteLinkLoaded(String link, boolean show) {
        // The button becomes visible whenever a link arrives; show is true when the caller wants
        // the dialog opened at once.
        binding.remoteLinkButton.setVisibility(View.VISIBLE);
        remoteLink = link;

        if (show) {
            showRemoteLinkDialog();
        }
    }

    @Override
    public void onRemoteLinkError(int errorCode) {
        // A failed link load also hides the device password button when no password has been
        // decoded.
        if (TextUtils.isEmpty(remotePassword)) {
            binding.devPasswordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoeRebootInfo(PoeRebootBean poeRebootBean) {
        // A null info changes nothing, so the previous reboot and gsave states stay in force.
        if (poeRebootBean == null) {
            return;
        }

        totalPoeRebooting = poeRebootBean.total_poe_rebooting;

        rebootList = poeRebootBean.reboot_one;
        isGsaveActive = poeRebootBean.gsave_status != 0;

        // The PoE totals are redrawn from the cached budget strings because totalPoeRebooting may
        // have changed since updateDeviceInfo last ran.
        if (isDeviceOnline) {
            if (totalPoeRebooting == 1) {
                binding.poeUsedText.setText(String.format("%.2f", Double.parseDouble("0")) + "W");
                binding.poeSurplusText.setText(String.format("%.2f", Double.parseDouble(poeAvailable)) + "W");
            } else {
                binding.poeUsedText.setText(String.format("%.2f", Double.parseDouble(poeAvailable) - Double.parseDouble(poeSurplus)) + "W");
                binding.poeSurplusText.setText(String.format("%.2f", Double.parseDouble(poeSurplus)) + "W");
            }
        } else {
            binding.poeUsedText.setText("--");
            binding.poeSurplusText.setText("--");
        }

        // 1 marks a reboot-all in progress even when this screen did not start it; 2 ends it only
        // when isPoeRebooting was set, so a 2 without a running reboot shows no success.
        if (totalPoeRebooting == 1) {
            isPoeRebooting = true;
            binding.poeRebootAllButton.setEnabled(false);
            binding.poeRebootAllProgress.setVisibility(View.VISIBLE);
        } else if (totalPoeRebooting == 2 && isPoeRebooting) {
            isPoeRebooting = false;

            binding.poeRebootAllButton.setEnabled(true);
            binding.poeRebootAllProgress.setVisibility(View.GONE);

            if (poeLoadDialog.isLoadingShowing()) {
                // The success is shown in the progress dialog, which hides 2 s later, or as a
                // toast when the dialog is not up.
                poeLoadDialog.showResult(true, R.string.switch_poe_reboot_success);

                Observable.timer(2000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                poeLoadDialog.hideLoading();
                            }
                        });
            } else {
                ToastUtils2.showSuccess(R.string.switch_poe_reboot_success);
            }
        }

        // Any saving dialog is closed while gsave is active.
        if (isGsaveActive) {
            hideConfigDialog();
        }

        // Both calls pick up the new per-port reboot states and isGsaveActive.
        bindPortDetail();

        updateControlEnables(isDeviceOnline, isNetworkAdmin, isRebooting, isOldVersion,
                isPendingReboot, isGsaveActive, isUpgrading);
    }

    @Override
    public void onPortStatusChanged(boolean isOnline, boolean pendingReboot, boolean upgradeReported,
                                    boolean rebooting, int upgradeStatus) {
        // Restart trace: confirming sets isRestarting; a report with pendingReboot sets
        // isPendingReboot; a later report without it and with the device online clears both and
        // shows success. Until then the restart button stays disabled with its progress shown.
        this.isRebooting = rebooting;

        this.isDeviceOnline = isOnline;

        // The first branch runs when no reboot is pending and either no restart was requested or a
        // pending reboot was seen earlier; a restart whose pending state has not been reported yet
        // goes to the else branch and keeps waiting.
        if (!pendingReboot && (!isRestarting || isPendingReboot)) {
            if (isPendingReboot && isOnline) {
                this.isPendingReboot = false;
                this.isRestarting = false;
                binding.restartButton.setEnabled(true);
                binding.restartProgress.setVisibility(View.GONE);

                if (restartLoadDialog.isLoadingShowing()) {
                    restartLoadDialog.showResult(true, R.string.switch_restart_success);

                    Observable.timer(2000L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    restartLoadDialog.hideLoading();
                                }
                            });
                } else {
                    ToastUtils2.showSuccess(R.string.switch_restart_success);
                }
            }
        } else {
            if (pendingReboot) {
                this.isPendingReboot = true;
            }

            binding.restartButton.setEnabled(false);
            binding.restartProgress.setVisibility(View.VISIBLE);
        }

        // With an upgrade status: 11 and 12 end a running upgrade as failed; 2 ends it as
        // successful and reloads everything through refreshAll; any other value marks an upgrade
        // in progress, even one this screen did not start.
        if (upgradeReported) {
            if (upgradeStatus != 11 && upgradeStatus != 12) {
                if (upgradeStatus == 2) {
                    if (isUpgrading) {
                        this.isUpgrading = false;

                        binding.upgradeButton.setEnabled(true);
                        binding.upgradeProgress.setVisibility(View.GONE);
                        if (upgradeLoadDialog.isLoadingShowing()) {
                            upgradeLoadDialog.showResult(true, R.string.upgrade_device_success_msg);

                            Observable.timer(2000L, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            upgradeLoadDialog.hideLoading();
                                        }
                                    });
                        } else {
                            ToastUtils2.showSuccess(R.string.upgrade_succeeded);
                        }

                        presenter.refreshAll();
                    }
                } else {
                    this.isUpgrading = true;

                    binding.upgradeButton.setEnabled(false);
                    binding.upgradeProgress.setVisibility(View.VISIBLE);
                }
            } else if (isUpgrading) {
                this.isUpgrading = false;

                binding.upgradeButton.setEnabled(true);
                binding.upgradeProgress.setVisibility(View.GONE);
                if (upgradeLoadDialog.isLoadingShowing()) {
                    upgradeLoadDialog.showResult(false, R.string.upgrade_device_failed_msg);

                    Observable.timer(2000L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    upgradeLoadDialog.hideLoading();
                                }
                            });
                } else {
                    ToastUtils2.showFailure(R.string.upgrade_failed);
                }
            }
        } else if (isUpgrading) {
            this.isUpgrading = false;

            binding.upgradeButton.setEnabled(true);
            binding.upgradeProgress.setVisibility(View.GONE);
            if (upgradeLoadDialog.isLoadingShowing()) {
                upgradeLoadDialog.showResult(true, R.string.upgrade_device_success_msg);

                Observable.timer(2000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                upgradeLoadDialog.hideLoading();
                            }
                        });
            }
        }

        // Same status rules as updateDeviceInfo, but the online label follows the reported
        // isOnline value.
        if (isPendingReboot || isRestarting) {
            binding.statusText.setText(R.string.rebooting);
            binding.statusText.setBackground(getResources().getDrawable(R.drawable.maintain_point_warn_bg));
            binding.runTimeText.setText(getString(R.string.switch_run_time_format, TextFormat.formatDuration(runTime)));
        } else if (isUpgrading) {
            binding.statusText.setText(R.string.upgrading);
            binding.statusText.setBackground(getResources().getDrawable(R.drawable.maintain_point_warn_bg));
            binding.runTimeText.setText(getString(R.string.switch_run_time_format, TextFormat.formatDuration(runTime)));
        } else {
            binding.statusText.setText(isOnline ? R.string.common_run : R.string.common_offline);
            binding.statusText.setBackground(getResources().getDrawable(isOnline ?
                    R.drawable.maintain_point_suc_bg : R.drawable.maintain_point_error_bg));
            binding.runTimeText.setText(getString(isOnline ? R.string.switch_run_time_format : R.string.switch_offline_time_format,
                    TextFormat.formatDuration(runTime)));
        }

        // Passes the reported rebooting value; the field was set to the same value at the top of
        // this method.
        updateControlEnables(isDeviceOnline, isNetworkAdmin, rebooting, isOldVersion, isPendingReboot, isGsaveActive, isUpgrading);
    }

    @Override
    public void onRestartError(int errorCode) {
        // Both restart flags are cleared so the button works again; this runs for presenter errors
        // and for failures of the 12 s fallback request.
        isRestarting = false;
        isPendingReboot = false;

        binding.restartButton.setEnabled(true);
        binding.restartProgress.setVisibility(View.GONE);

        if (errorCode == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired);
            if (restartLoadDialog.isLoadingShowing()) {
                restartLoadDialog.hideLoading();
            }
            return;
        }
        // With the progress dialog up, the failure is shown in it regardless of the code; without
        // it, codes accepted by ErrorCode.isHandled get no toast.
        if (restartLoadDialog.isLoadingShowing()) {
            restartLoadDialog.showResult(false, R.string.switch_restart_failed);

            Observable.timer(2000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            restartLoadDialog.hideLoading();
                        }
                    });
        } else if (!ErrorCode.isHandled(errorCode)) {
            ToastUtils2.showFailure(R.string.switch_restart_failed);
        }
    }

    @Override
    public void onUpgradeError(int errorCode) {
        // The saving or checking dialog closes first; 15002 shows the token-expired warning and
        // other unhandled codes the check-update failure message.
        hideConfigDialog();

        if (errorCode == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired);
            return;
        }
        if (!ErrorCode.isHandled(errorCode)) {
            ToastUtils2.showError(R.string.check_update_failed);
        }
    }

    @Override
    public void onRemoveNodeError(int errorCode) {
        binding.upgradeButton.setEnabled(true);
        binding.upgradeProgress.setVisibility(View.GONE);
        isUpgrading = false;

        if (errorCode == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired);
            if (upgradeLoadDialog.isLoadingShowing()) {
                upgradeLoadDialog.hideLoading();
            }
            return;
        }
        if (upgradeLoadDialog.isLoadingShowing()) {
            upgradeLoadDialog.showResult(false, R.string.upgrade_device_failed_msg);

            Observable.timer(2000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            upgradeLoadDialog.hideLoading();
                        }
                    });
        } else {
            ToastUtils2.showFailure(R.string.upgrade_failed);
        }
    }

    @Override
    public void onDeleteSuccess() {
        // Closes the screen after the removal toast.
        hideConfigDialog();
        ToastUtils2.showSuccess(R.string.remove_node_success);
        finish();
    }

    @Override
    public void onRefreshRequest() {
        // Stops any pull-to-refresh indicator and reloads the project info for this serial under
        // the current project id.
        if (binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.finishRefresh();
        }

        ProjectInfoBody projectInfoBody = new ProjectInfoBody(deviceSn, null);
        projectInfoBody.setId(AppPreferences.getProjectId());
        presenter.loadProjectInfo(projectInfoBody, false);
    }

    @Override
    public void onRouterInfoLoaded(RouterInfoBean bean, boolean isRefresh) {
        // The skeleton and any refresh loading dialog go away first, so they also close when the
        // bean is null.
        hideSkeleton();

        if (isRefresh) {
            setSuccess();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (bean == null) {
            return;
        }

        this.routerInfo = bean;
        // Any status other than 0 counts as online. This must be set before updateDeviceInfo,
        // which reads the flag to pick the run time and PoE display.
        isDeviceOnline = bean.getStatus() != 0;

        supportList = bean.getManage_config().getSupport_list();

        updateDeviceInfo(bean.getDev_info(), bean.getRun_status());

        RouterInfoBean.ManageConfig.SwitchConfig switchConfig = bean.getManage_config().getSwitch_config();
        supportList = bean.getManage_config().getSupport_list();
        // version_type 0 sets isOldVersion, which disables editing and shows the old-firmware tip.
        isOldVersion = switchConfig.getVersion_type() == 0;

        poeList = switchConfig.getPoe();

        // An empty or missing list of supported protocols falls back to all three names.
        if (switchConfig.getLoop_protocol_sup() == null || switchConfig.getLoop_protocol_sup().isEmpty()) {
            loopProtocols = Arrays.asList("STP", "RSTP", "MSTP");
        } else {
            loopProtocols = switchConfig.getLoop_protocol_sup();
        }

        // The speed mode entry shows only when the device reports at least one port rate mode
        // group.
        binding.speedModeEntry.setVisibility(switchConfig.getPort_rate_mode_group() != null &&
                switchConfig.getPort_rate_mode_group().size() > 0 ? View.VISIBLE : View.GONE);

        // interfaceList is replaced by the processed list with placeholders and given to the
        // panel, while the list view receives the raw ports. processInterfaceList must run before
        // the default-route text below, which reads its results.
        interfaceList = processInterfaceList(switchConfig.getNewInterface_info());
        portAdapter.setNewData(interfaceList);

        updatePortList(switchConfig.getNewInterface_info());

        // The 50 ms delay lets the panel lay out before canScrollHorizontally decides whether the
        // scroll indicator is needed.
        Observable.timer(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        boolean hasScroll = binding.portRecycler.canScrollHorizontally(1) ||
                                binding.portRecycler.canScrollHorizontally(-1);
                        binding.scrollIndicatorLayout.setVisibility(hasScroll ? View.VISIBLE : View.GONE);
                    }
                });

        isPoeSupported = switchConfig.getPoe_switch() == 1;
        binding.poeLayout.setVisibility(isPoeSupported ? View.VISIBLE : View.GONE);
        binding.poePowerLayout.setVisibility(isPoeSupported ? View.VISIBLE : View.GONE);

        // Relies on isOldVersion and routerInfo, both set above in this method.
        updateModeLabels();

        // Flag polarity differs per feature: def_router_enable 0 shows the default-route row and
        // loop_enable 1 hides the loop row, while the DHCP, qvlan, fan, watchdog and light flags
        // show their rows when set to 1.
        int loopEnable = supportList.getLoop_enable();
        boolean defRouterSup = supportList.getDef_router_enable() == 0;
        boolean preventLoopOpen = switchConfig.getLoop() == 1;
        binding.loopToggle.setChecked(preventLoopOpen);
        // DHCP relay and server count as on when their value is 2, the same value the toggles send
        // when checked.
        isDhcpRelayEnabled = switchConfig.getDhcp_relay() == 2;
        binding.dhcpRelayToggle.setChecked(isDhcpRelayEnabled);
        isDhcpServerEnabled = switchConfig.getDhcp_server() == 2;
        binding.dhcpServerToggle.setChecked(isDhcpServerEnabled);
        isRouterModeOn = switchConfig.getRouter_switch() == 1;
        binding.defRouterToggle.setChecked(isRouterModeOn);

        // The protocol row shows only when a protocol is set, loop prevention is on and more than
        // one protocol is offered.
        boolean protocolOpen = switchConfig.getLoop_protocol() != 0;
        loopProtocol = getLoopProtocolName(switchConfig.getLoop_protocol());
        if (!TextUtils.isEmpty(loopProtocol)) {
            binding.loopProtocolText.setText(loopProtocol);
        }

        // Trust port settings are reachable only while the default-route switch is on.
        binding.trustPortLayout.setVisibility(isRouterModeOn ? View.VISIBLE : View.GONE);

        // Shows the all-ports text when every port had def_router 2, the none text when no port or
        // group did, and otherwise the joined sorted list.
        binding.defRouterPortText.setText(allDefRouter ?
                getString(R.string.all_ports) :
                AppUtilsKt.joinPorts(defRouterGroups).isEmpty() ?
                        getString(R.string.port_label_none) :
                        AppUtilsKt.joinPorts(defRouterGroups));

        binding.loopProtocolLayout.setVisibility(protocolOpen && preventLoopOpen &&
                loopProtocols.size() > 1 ? View.VISIBLE : View.GONE);

        binding.dhcpRelayLayout.setVisibility(supportList.getDhcp_relay_enable() == 1 ? View.VISIBLE : View.GONE);
        binding.dhcpServerLayout.setVisibility(supportList.getDhcp_server_enable() == 1 ? View.VISIBLE : View.GONE);

        binding.defRouterLayout.setVisibility(defRouterSup ? View.VISIBLE : View.GONE);

        binding.loopLayout.setVisibility(loopEnable == 1 ? View.GONE : View.VISIBLE);

        binding.qvlanLayout.setVisibility(supportList.getQvlan_enable() == 1 ? View.VISIBLE : View.GONE);

        // Devices without the qvlan feature get the VLAN entry instead of the qvlan row.
        binding.vlanEntry.setVisibility(supportList.getQvlan_enable() == 0 ? View.VISIBLE : View.GONE);

        binding.qvlanToggle.setChecked(switchConfig.getQvlan() == 1);

        // The VLAN settings button next to the qvlan switch appears only while qvlan is on.
        binding.vlanSetButton.setVisibility(switchConfig.getQvlan() == 1 ? View.VISIBLE : View.GONE);

        binding.fanLayout.setVisibility(supportList.getSwitch_fan_enable() == 1 ? View.VISIBLE : View.GONE);
        binding.poeWatchdogLayout.setVisibility(supportList.getSwitch_poe_watchdog_enable() == 1 ?
                View.VISIBLE : View.GONE);

        binding.fanToggle.setChecked(switchConfig.getFan() == 1);
        binding.poeWatchdogToggle.setChecked(switchConfig.getPoe_watchdog() == 1);

        binding.lightButton.setVisibility(supportList.getLight_status_support() != 1 ? View.GONE : View.VISIBLE);

        // Redraws the detail panel and then the control states from the new data.
        bindPortDetail();

        updateControlEnables(isDeviceOnline, isNetworkAdmin, isRebooting, isOldVersion,
                isPendingReboot, isGsaveActive, isUpgrading);
    }

    @Override
    public void showUpgradeInfo(UpgradeDesBean bean) {
        // Shows the version and its description split into one row per line; confirming waits 600
        // ms after closing this dialog before opening the upgrade confirmation.
        hideConfigDialog();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_switch_upgrade_info, null);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        RecyclerView rcv = (RecyclerView) view.findViewById(R.id.rcv_version);

        tv_version.setText(bean.getVer());

        // 版本描述
        List<String> versionDesList = Arrays.asList(bean.getDesc().split("\n"));
        VersionListAdapter versionAdapter = new VersionListAdapter(versionDesList);
        rcv.setLayoutManager(new LinearLayoutManager(mContext));
        rcv.setAdapter(versionAdapter);

        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setMargin(CommonUtils.dpToPx(mContext, 24.0F),
                        0,
                        CommonUtils.dpToPx(mContext, 24.0F),
                        CommonUtils.dpToPx(mContext, 70.0F))
                .setContentBackgroundResource(R.color.transparent)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        int id = view.getId();
                        if (id == R.id.btn_cancel) {
                            dialog.dismiss();
                        } else if (id == R.id.btn_confirm) {
                            dialog.dismiss();

                            Observable.timer(600L, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            showUpgradeDialog();
                                        }
                                    });
                        }
                    }
                }).create().show();
    }

    /**
     * 版本列表适配器
     */
    protected class VersionListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public VersionListAdapter(List<String> data) {
            // One text row per description line.
            super(R.layout.item_text_line, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String mesh) {
            holder.setText(R.id.textname, mesh);
        }
    }

    /**
     * 交换机端口适配器
     */
    protected class SwitchPortAdapter extends BaseQuickAdapter<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo, BaseViewHolder> {

        /**
         * Draws the panel over interfaceList; each item's look depends on selectedIndexes,
         * isGridLayout and poeList from the activity.
         */
        public SwitchPortAdapter(List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> data) {
            super(R.layout.item_switch_port, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item) {
            // A port is highlighted when its position is selected, or when the single selection is
            // a grouped port in the same group, so the whole group lights up together.
            boolean isOpen = selectedIndexes.contains(helper.getLayoutPosition());

            if (selectedIndexes.size() == 1 && !TextUtils.isEmpty(interfaceList.get(selectedIndexes.get(0)).getGroup()) &&
                    !TextUtils.isEmpty(item.getGroup()) &&
                    interfaceList.get(selectedIndexes.get(0)).getGroup().equals(item.getGroup())) {
                isOpen = true;
            }

            // Placeholders are hidden but keep their position in the grid, which holds the two-row
            // alignment built by processInterfaceList.
            helper.itemView.setVisibility(item.getPort_type() == 2 ? View.GONE : View.VISIBLE);

            // The group number is shown without the "AGG" prefix, e.g. AGG3 shows 3, and not for
            // status 2 or label 4 ports.
            boolean hasGroup = item.getStatus() != 2 && item.getPort_label() != 4 &&
                    !TextUtils.isEmpty(item.getGroup());
            // Even positions are the top row in two-row mode; in one-row mode every port counts as
            // a left item.
            boolean isLeft = ((helper.getLayoutPosition() % 2 == 0) || isGridLayout);
            // With this adapter library's setGone, true shows the view and false hides it. Left
            // items show tv_port_bottom and the others tv_port_top; the left edge line shows only
            // in the first column and the right edge line only in the last column.
            helper.setText(R.id.tv_port_top, item.getPort())
                    .setTextColor(R.id.tv_port_top, getResources().getColor(isOpen ? R.color.main_theme_color :
                            R.color.c_333))
                    .setTypeface(R.id.tv_port_top, isOpen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)
                    .setText(R.id.tv_port_bottom, item.getPort())
                    .setTextColor(R.id.tv_port_bottom, getResources().getColor(isOpen ? R.color.main_theme_color :
                            R.color.c_333))
                    .setTypeface(R.id.tv_port_bottom, isOpen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)
                    .setText(R.id.tv_port_group, hasGroup ? item.getGroup().replace("AGG", "") : "")
                    .setImageResource(R.id.iv_port, AppUtilsKt.getPortIconRes(item, isLeft))
                    .setImageResource(R.id.iv_poe, AppUtilsKt.getPoeIconRes(item, poeList))
                    .setBackgroundRes(R.id.iv_port_label, AppUtilsKt.getPortLabelBgRes(item))
                    .setImageResource(R.id.iv_port_label, AppUtilsKt.getPortLabelIconRes(item))
                    .setGone(R.id.iv_port_label, AppUtilsKt.getPortLabelIconRes(item) != 0)
                    .setGone(R.id.tv_port_group, !TextUtils.isEmpty(item.getGroup()) &&
                            AppUtilsKt.getPoeIconRes(item, poeList) == 0)
                    .setGone(R.id.view_port_gap, isLeft && item.getPort_type() != 0)
                    .setGone(R.id.tv_port_top, !isLeft)
                    .setGone(R.id.tv_port_bottom, isLeft)
                    .setGone(R.id.view_line_left, helper.getLayoutPosition() == 0 || (helper.getLayoutPosition() == 1 && !isGridLayout))
                    .setGone(R.id.view_line_right, helper.getLayoutPosition() == getItemCount() - 2 && !isGridLayout ||
                            helper.getLayoutPosition() == getItemCount() - 1);

            // In two-row mode a divider follows every fourth column, at positions 6 and 7, 14 and
            // 15 and so on, except in the last column; in one-row mode it follows every fourth
            // port except the last.
            if (!isGridLayout) {
                helper.setGone(R.id.view_divider, ((helper.getLayoutPosition() + 1) % 8 == 0 || (helper.getLayoutPosition() + 1) % 8 == 7) &&
                        helper.getLayoutPosition() + 2 != getItemCount() && helper.getLayoutPosition() + 1 != getItemCount());
            } else {
                helper.setGone(R.id.view_divider, ((helper.getLayoutPosition() + 1) % 4 == 0) &&
                        helper.getLayoutPosition() + 1 != getItemCount());
            }

            // The selected state of the port body follows the same highlight rule as the texts.
            helper.getView(R.id.ll_port).setSelected(isOpen);
        }
    }

    /**
     * 交换机端口列表适配器
     */
    protected class PortListAdapter extends BaseQuickAdapter<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo, BaseViewHolder> {

        public PortListAdapter(List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> data) {
            // Draws the list from the raw report list, AGG rows included; row and power taps are
            // delivered to the child click listener set in setupPortListeners.
            super(R.layout.item_switch_port_list, data);
        }

        /**
         * 获取分组类型：-1 无成员，0 全为上联口，1 全为普通口，2 混合
         */
        private int getGroupType(RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo portData) {
            // Members are entries of this adapter's current data whose group equals this AGG name.
            // Example: members of type 0 then type 1 give 0 and then 2, and once 2 the value stays
            // 2.
            int type = -1;
            for (RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item : getData()) {
                if (!TextUtils.isEmpty(item.getGroup()) && item.getGroup().equals(portData.getPort())) {
                    if (type == -1 && item.getPort_type() == 0) {
                        type = 0;
                    } else if (type == -1 && item.getPort_type() == 1) {
                        type = 1;
                    } else if ((type == 0 && item.getPort_type() == 1) || (type == 1 && item.getPort_type() == 0)) {
                        type = 2;
                    }
                }
            }
            return type;
        }

        /**
         * 获取端口图标
         */
        private int getPortIcon(RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo portData) {
            // Plain ports use the left-item icon; AGG rows use the aggregate icon chosen from
            // getGroupType.
            int icon = AppUtilsKt.getPortIconRes(portData, true);
            if (portData.getPort().startsWith("AGG")) {
                icon = AppUtilsKt.getAggPortIconRes(portData, getGroupType(portData));
            }
            return icon;
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void convert(BaseViewHolder helper, RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item) {
            // Same conditions as showControls in bindPortDetail.
            boolean enable = isDeviceOnline && !isNetworkAdmin && !isRebooting && !isOldVersion &&
                    !isPendingReboot && !isRestarting && !isUpgrading && !isPoeRebooting && !isGsaveActive;

            String portName = "";
            boolean hasGroup = !TextUtils.isEmpty(item.getGroup());

            // AGG rows get no name; plain ports show their group, then name, real_name or
            // light_to_elect, whichever is first non-empty.
            if (!item.getPort().startsWith("AGG")) {
                portName = hasGroup ? item.getGroup() :
                        !TextUtils.isEmpty(item.getName()) ? item.getName() :
                                !TextUtils.isEmpty(item.getReal_name()) ? item.getReal_name() :
                                        !TextUtils.isEmpty(item.light_to_elect) ? item.light_to_elect : "";
            }

            // AGG rows show "--" as port type. view_sfp_tag shows for plain ports whose port_type
            // is not 0 and for AGG rows whose group type is not 0. Both the row and the power text
            // report taps to the child click listener.
            helper.setText(R.id.tv_port_num, item.getPort())
                    .setText(R.id.devName, portName)
                    .setGone(R.id.devName, !portName.isEmpty())
                    .setText(R.id.tv_port_type, item.getPort().startsWith("AGG") ? "--" :
                            getString(item.getPort_type() == 0 ? R.string.switch_port_type_sfp : R.string.switch_port_type_rj45))
                    .setText(R.id.tv_port_group, hasGroup && item.getStatus() != 2 && item.getPort_label() != 4 ? item.getGroup().replace("AGG", "") : "")
                    .setImageResource(R.id.iv_port, getPortIcon(item))
                    .setImageResource(R.id.iv_poe, AppUtilsKt.getPoeIconRes(item, poeList))
                    .setBackgroundRes(R.id.iv_port_label, AppUtilsKt.getPortLabelBgRes(item))
                    .setImageResource(R.id.iv_port_label, AppUtilsKt.getPortLabelIconRes(item))
                    .setGone(R.id.iv_port_label, AppUtilsKt.getPortLabelIconRes(item) != 0)
                    .setGone(R.id.tv_port_group, !TextUtils.isEmpty(item.getGroup()) &&
                            AppUtilsKt.getPoeIconRes(item, poeList) == 0)
                    .setGone(R.id.view_sfp_tag, item.getPort_type() != 0 && !item.getPort().startsWith("AGG") ||
                            item.getPort().startsWith("AGG") && getGroupType(item) != 0)
                    .addOnClickListener(R.id.ll_content)
                    .addOnClickListener(R.id.tv_poe_power);

            TextView tvLinkStatus = (TextView) helper.getView(R.id.tv_link_status);
            String linkStatus;
            String tipStatus;
            // Splits the raw status into the speed that is shown and a tip: duplex or auto text,
            // led by the fiber text for "1_" values or the copper text for "0_" values. Example
            // "0_100M/HDX" gives "100M" with copper plus half-duplex text; without a known suffix
            // the speed shows the auto text and no tip.
            if (item.getLink_status().contains("/auto")) {
                linkStatus = item.getLink_status().replace("/auto", "");
                tipStatus = getString(R.string.link_auto);
            } else if (item.getLink_status().contains("/FDX")) {
                linkStatus = item.getLink_status().replace("/FDX", "");
                tipStatus = getString(R.string.common_full_duplex);
            } else if (item.getLink_status().contains("/HDX")) {
                linkStatus = item.getLink_status().replace("/HDX", "");
                tipStatus = getString(R.string.common_half_duplex);
            } else {
                linkStatus = getString(R.string.link_auto);
                tipStatus = "";
            }

            if (linkStatus.contains("1_")) {
                linkStatus = linkStatus.replace("1_", "");
            } else if (linkStatus.contains("0_")) {
                linkStatus = linkStatus.replace("0_", "");
            }

            if (item.getLink_status().startsWith("1_") && item.getStatus() != 2 &&
                    !item.getLink_status().contains("/auto")) {
                tipStatus = getString(R.string.link_fiber) + tipStatus;
            } else if (item.getLink_status().startsWith("0_") && item.getStatus() != 2 &&
                    !item.getLink_status().contains("/auto")) {
                tipStatus = getString(R.string.link_copper) + tipStatus;
            }

            String negotiatedRate = "";
            // Status 2 greys out and shows "--" with no tip; gigabit speeds use the normal colour,
            // slower ones aqua, and the plain auto text stays grey.
            if (item.getStatus() == 2) {
                tvLinkStatus.setTextColor(SwitchDetailActivity.this.getResources().getColor(R.color.text_2_5_gray));
                linkStatus = "--";
            } else {
                if (!item.getLink_status().contains("G") && !item.getLink_status().contains("1000M")) {
                    if (linkStatus.equals(getString(R.string.link_auto))) {
                        tvLinkStatus.setTextColor(SwitchDetailActivity.this.getResources().getColor(R.color.text_2_5_gray));
                    } else {
                        tvLinkStatus.setTextColor(SwitchDetailActivity.this.getResources().getColor(R.color.common_aqua));
                    }
                } else {
                    tvLinkStatus.setTextColor(SwitchDetailActivity.this.getResources().getColor(R.color.c_normal));
                }
                negotiatedRate = tipStatus;
            }

            tvLinkStatus.setText(linkStatus);
            helper.setText(R.id.tv_negotiated_rate, negotiatedRate)
                    .setGone(R.id.tv_negotiated_rate, !TextUtils.isEmpty(negotiatedRate));

            String strPoePower = "--";
            // With PoE on the switch, a plain poe_status 1 port shows the not-supported text;
            // other plain ports that are not type 0 and not poe_status 3 show their wattage or
            // 0.00W; the rest keep "--". isNode rows show the value as plain text rather than the
            // tappable power view.
            if (isPoeSupported) {
                int poeStatus = getPortRebootState(item.getPort());

                boolean isNode = item.getPoe_status() == 1 || item.getStatus() == 2 ||
                        item.getPort().startsWith("AGG") || hasGroup;

                if (item.getPoe_status() == 1 && !item.getPort().startsWith("AGG")) {
                    strPoePower = getString(R.string.switch_poe_not_supported);
                } else if (item.getPoe_status() != 3 && !item.getPort().startsWith("AGG") &&
                        item.getPort_type() != 0) {
                    strPoePower = "0.00W";
                    if (!CommonUtils.isEmpty(poeList)) {
                        for (RouterInfoBean.ManageConfig.SwitchConfig.Poe poe : poeList) {
                            if (TextUtils.equals(item.getPort(), String.valueOf(poe.getPort()))
                                    || TextUtils.equals(item.getPort(), poe.getNew_port())) {
                                strPoePower = String.format("%.2f", poe.getPower()) + "W";
                                break;
                            }
                        }
                    }
                }

                // A reboot state of 1 shows the rotating rebooting icon; any other non-zero state
                // shows the recovered icon without rotation.
                RotateImageView ivReboot = (RotateImageView) helper.getView(R.id.iv_poe_reboot);
                ivReboot.setImageResource(poeStatus == 1 ? R.mipmap.ic_poe_rebooting : R.mipmap.ic_poe_recovered);
                if (poeStatus == 1) {
                    ivReboot.startRotate();
                } else {
                    ivReboot.stopRotate();
                }

                helper.setText(R.id.tv_poe_power, strPoePower)
                        .setText(R.id.tv_poe_text, strPoePower)
                        .setGone(R.id.tv_poe_text, isNode)
                        .setGone(R.id.tv_poe_power, poeStatus == 0)
                        .setGone(R.id.iv_poe_reboot, poeStatus != 0)
                        .setGone(R.id.tv_poe_state, poeStatus != 0)
                        .setText(R.id.tv_poe_state, poeStatus == 1 ? R.string.rebooting : R.string.poe_restored)
                        .setTextColor(R.id.tv_poe_state, getResources().getColor(poeStatus == 1 ?
                                R.color.common_aqua : R.color.c_normal));

            } else {
                // Switch without PoE: the tappable power view is hidden, plain rows show the
                // not-supported text and AGG rows "--".
                helper.setGone(R.id.tv_poe_text, true)
                        .setGone(R.id.tv_poe_power, false)
                        .setText(R.id.tv_poe_text, !item.getPort().startsWith("AGG") ?
                                getString(R.string.switch_poe_not_supported) : strPoePower);
            }

            TextView tvPort = (TextView) helper.getView(R.id.tv_poe_power);
            View ivRemindTalk = (ImageView) helper.getView(R.id.iv_remind);
            View llContent = (LinearLayout) helper.getView(R.id.ll_content);
            // Grouped ports cannot be opened one by one, so their row and remind icon are
            // disabled; the power text follows the general enable flag.
            tvPort.setEnabled(enable);
            ivRemindTalk.setEnabled(enable && !hasGroup);
            llContent.setEnabled(enable && !hasGroup);
        }
    }

    /**
     * 重置菜单点击
     */
    private void onResetMenuClick(View v) {
        // Reset from the menu and from the entry row share one dialog.
        showResetDialog();
    }

    /**
     * 重置入口点击
     */
    private void onResetEntryClick(View v) {
        showResetDialog();
    }

    /**
     * 显示重置对话框
     */
    private void showResetDialog() {
        // Built once; confirming shows the resetting dialog and calls restartDevice with true, the
        // same call a plain restart makes with false.
        if (resetDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView yes = (Button) view.findViewById(R.id.btn_confirm);
            TextView cancel = (Button) view.findViewById(R.id.btn_cancel);

            title.setText(R.string.switch_reset_title);
            content.setText(R.string.switch_reset_content);
            yes.setText(R.string.switch_reset_confirm);
            cancel.setText(R.string.switch_reset_cancel);

            resetDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dpToPx(mContext, 24.0F), 0, CommonUtils.dpToPx(mContext, 24.0F), 0)
                    .setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.btn_cancel) {
                                dialog.dismiss();
                            } else if (id == R.id.btn_confirm) {
                                dialog.dismiss();
                                showCustomConfigMsgDialog(R.string.switch_resetting);
                                presenter.restartDevice(deviceSn, true);
                            }
                        }
                    }).create();
        }

        if (!resetDialog.isShowing()) {
            resetDialog.show();
        }
    }

    /**
     * 重启按钮点击
     */
    private void onRestartClick(View v) {
        // While a restart is already running, tapping only reopens the progress dialog.
        if (isPendingReboot || isRestarting) {
            restartLoadDialog.showLoading(R.string.switch_restarting);
            return;
        }
        showRestartDialog();
    }

    /**
     * 显示重启对话框
     */
    private void showRestartDialog() {
        if (restartDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView yes = (Button) view.findViewById(R.id.btn_confirm);
            TextView cancel = (Button) view.findViewById(R.id.btn_cancel);

            title.setText(R.string.restart_device_title);
            content.setText(R.string.switch_restart_content);
            yes.setText(R.string.restart);
            cancel.setText(R.string.common_cancel);

            restartDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dpToPx(mContext, 24.0F), 0, CommonUtils.dpToPx(mContext, 24.0F), 0)
                    .setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View v) {
                            // 重启确定
                            if (v.getId() == R.id.btn_confirm) {
                                presenter.trackEvent("switch_restart");
                                dialog.dismiss();
                                // isRestarting is set before the request so the two timers below
                                // and onPortStatusChanged see it.
                                isRestarting = true;
                                presenter.restartDevice(deviceSn, false);

                                // 超过12s远程重启
                                Observable.timer(12000L, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                // If after 12 s the device has not reported a
                                                // pending reboot, a second reboot request goes out
                                                // through RequestManager; a failure goes to
                                                // onRestartError and a success re-reads maintain
                                                // info, both only while the activity is not
                                                // finishing.
                                                if (isRestarting && !isPendingReboot) {
                                                    MeshMaintainBody meshMaintainBody = new MeshMaintainBody();
                                                    meshMaintainBody.projectid = AppPreferences.getProjectId();
                                                    meshMaintainBody.addSnInfoList(deviceSn, null);

                                                    RequestManager.getInstance().rebootDeviceNode2(meshMaintainBody, new ApiCallback<BaseResponse>() {
                                                        @Override
                                                        public void onFailure(int i) {
                                                            if (!isFinishing()) {
                                                                onRestartError(i);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSuccess(BaseResponse baseResponse) {
                                                            if (!isFinishing()) {
                                                                presenter.getMaintainInfo();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                // 600毫秒
                                Observable.timer(600L, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                // The progress UI appears 600 ms after confirming,
                                                // and only if onRestartError has not already cleared
                                                // the flag.
                                                if (isRestarting) {
                                                    binding.restartButton.setEnabled(false);
                                                    binding.restartProgress.setVisibility(View.VISIBLE);
                                                    restartLoadDialog.showLoading(R.string.switch_restarting);
                                                }
                                            }
                                        });

                            } else if (v.getId() == R.id.btn_cancel) {
                                dialog.dismiss();
                            }
                        }
                    }).create();
        }
        if (!restartDialog.isShowing()) {
            restartDialog.show();
        }
    }

    /**
     * 删除节点按钮点击
     */
    private void onRemoveNodeClick(View v) {
        showRemoveNodeDialog();
    }

    /**
     * 显示删除节点对话框
     */
    private void showRemoveNodeDialog() {
        // Built once; the body carries the project id and one entry with the "switch" type, this
        // serial and no mesh id, and onDeleteSuccess closes the screen.
        if (removeNodeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView yes = (Button) view.findViewById(R.id.btn_confirm);
            TextView cancel = (Button) view.findViewById(R.id.btn_cancel);

            title.setText(R.string.tips);
            content.setText(R.string.remove_node_dialog_content);
            yes.setText(R.string.remove_node_dialog_ok);
            cancel.setText(R.string.remove_node_dialog_cancel);

            removeNodeDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dpToPx(mContext, 24.0F), 0, CommonUtils.dpToPx(mContext, 24.0F), 0)
                    .setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.btn_confirm) {
                                dialog.dismiss();

                                NodeRemoveBody body = new NodeRemoveBody();
                                body.setId(AppPreferences.getProjectId());

                                NodeRemoveBody.SnListBean bean = new NodeRemoveBody.SnListBean();
                                bean.setDev_type(devType);
                                bean.setSn(deviceSn);
                                bean.setMesh_id(null);
                                body.setSnBean(bean);

                                showCustomConfigMsgDialog(R.string.removing_node_tip);
                                presenter.removeNode(body);

                            } else if (id == R.id.btn_cancel) {
                                dialog.dismiss();
                            }
                        }
                    }).create();
        }

        if (!removeNodeDialog.isShowing()) {
            removeNodeDialog.show();
        }
    }

    /**
     * 升级按钮点击
     */
    private void onUpgradeRetryClick(View v) {
        // While upgrading, the button only reopens the progress dialog; otherwise it starts an
        // update check whose result arrives in showUpgradeInfo or onUpgradeError.
        if (isUpgrading) {
            upgradeLoadDialog.showLoading(R.string.switch_upgrading);
            return;
        }

        showCustomConfigMsgDialog(R.string.checking_update_tip);
        presenter.checkUpgrade();
    }

    /**
     * 新版本提示点击
     */
    private void onUpgradeCheckClick(View v) {
        // Same flow as onUpgradeRetryClick, reached from the new-version button.
        if (isUpgrading) {
            upgradeLoadDialog.showLoading(R.string.switch_upgrading);
            return;
        }

        showCustomConfigMsgDialog(R.string.checking_update_tip);
        presenter.checkUpgrade();
    }

    /**
     * 显示升级确认对话框
     */
    private void showUpgradeDialog() {
        // Built once; confirming sends one serial without mesh id, and the upgrading state and
        // progress dialog appear 600 ms later, to be ended by onPortStatusChanged.
        if (upgradeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView yes = (Button) view.findViewById(R.id.btn_confirm);
            TextView cancel = (Button) view.findViewById(R.id.btn_cancel);

            title.setText(R.string.upgrade_dialog_title);
            content.setText(R.string.upgrade_dialog_tip);
            yes.setText(R.string.upgrade_dialog_confirm);
            cancel.setText(R.string.upgrade_later);

            upgradeDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dpToPx(mContext, 24.0F), 0, CommonUtils.dpToPx(mContext, 24.0F), 0)
                    .setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.btn_cancel) {
                                dialog.dismiss();
                            } else if (id == R.id.btn_confirm) {
                                presenter.trackEvent("switch_upgrade");
                                dialog.dismiss();

                                RouterUpgradeBody.SnInfoBean bean = new RouterUpgradeBody.SnInfoBean();
                                bean.setSn(deviceSn);
                                bean.setMesh_id(null);

                                List<RouterUpgradeBody.SnInfoBean> list = new ArrayList<>();
                                list.add(bean);

                                presenter.upgradeDevice(list);
                                Observable.timer(600L, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                isUpgrading = true;
                                                binding.upgradeButton.setEnabled(false);
                                                binding.upgradeProgress.setVisibility(View.VISIBLE);
                                                upgradeLoadDialog.showLoading(R.string.switch_upgrading);
                                            }
                                        });
                            }
                        }
                    }).create();
        }

        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    /**
     * 环路防护开关点击
     */
    private void onPreventLoopToggleClick(View v) {
        // The tap has already flipped the switch, so isChecked() is the requested value; it is
        // flipped back at the end so the switch keeps the device's state until onRouterInfoLoaded
        // sets it from a new report. Going by the handlers in this class, the LoopConfig slots are
        // loop, protocol id, default-route config, DHCP server, DHCP relay and qvlan, with -1 for
        // each one left unchanged.
        presenter.trackEvent("switch_prevent_loop");
        showSavingConfigDialog();

        LoopConfigBody.LoopConfig loopConfig = new LoopConfigBody.LoopConfig(
                binding.loopToggle.isChecked() ? 1 : 0,
                -1,
                new LoopConfigBody.LoopConfig.DefRouterConfig(-1, null),
                -1,
                -1,
                -1);
        LoopConfigBody config = new LoopConfigBody(Arrays.asList(deviceSn), loopConfig, 1);
        presenter.updateLoopConfig(config);
        binding.loopToggle.setChecked(!binding.loopToggle.isChecked());
    }

    /**
     * QVLAN开关点击
     */
    private void onQvlanToggleClick(View v) {
        // Turning qvlan off asks first; turning it on sends 1 in the qvlan slot at once. Either
        // way the switch is set back to its previous state.
        if (!binding.qvlanToggle.isChecked()) {
            showQvlanCloseDialog();
        } else {
            showSavingConfigDialog();
            LoopConfigBody.LoopConfig loopConfig = new LoopConfigBody.LoopConfig(
                    -1,
                    -1,
                    new LoopConfigBody.LoopConfig.DefRouterConfig(-1, null),
                    -1,
                    -1,
                    1);
            LoopConfigBody config = new LoopConfigBody(Arrays.asList(deviceSn), loopConfig, 1);
            presenter.updateLoopConfig(config);
        }

        binding.qvlanToggle.setChecked(!binding.qvlanToggle.isChecked());
    }

    /**
     * 关闭QVLAN确认对话框
     */
    private void showQvlanCloseDialog() {
        // The dialog content comes from buildQvlanCloseView, which receives the dialog so its
        // buttons can dismiss it.
        CustomDialogKt.createCustomDialog(mContext, 17, dialog -> buildQvlanCloseView(dialog)).show();
    }

    private View buildQvlanCloseView(Dialog dialog) {
        // Confirming closes the dialog, shows the saving dialog and sends qvlan 0; cancelling only
        // closes it.
        DeleteCloudDialogBinding dialogBinding = DeleteCloudDialogBinding.inflate(getLayoutInflater());
        AppUtilsKt.setMarginsDp(dialogBinding.clContainer, mContext, 24, 24, 0, 0);
        dialogBinding.clContainer.setBackgroundResource(R.drawable.bg_white_rounded_corner_shape);
        dialogBinding.titleText.setText(R.string.switch_qvlan_close_title);
        dialogBinding.contentText.setText(R.string.switch_qvlan_close_content);
        dialogBinding.confirmButton.setText(R.string.sure);
        dialogBinding.confirmButton.setOnClickListener(view -> {
            dialog.dismiss();
            showSavingConfigDialog();
            LoopConfigBody.LoopConfig loopConfig = new LoopConfigBody.LoopConfig(
                    -1,
                    -1,
                    new LoopConfigBody.LoopConfig.DefRouterConfig(-1, null),
                    -1,
                    -1,
                    0);
            LoopConfigBody config = new LoopConfigBody(Arrays.asList(deviceSn), loopConfig, 1);
            presenter.updateLoopConfig(config);
        });
        dialogBinding.cancelButton.setText(R.string.cancel);
        dialogBinding.cancelButton.setOnClickListener(view -> dialog.dismiss());
        return dialogBinding.getRoot();
    }

    /**
     * 默认路由开关点击
     */
    private void onDefRouterToggleClick(View v) {
        // Turning the default route on goes straight through only while neither DHCP server nor
        // relay is on, otherwise the conflict dialog offers to switch them off; turning it off
        // always goes through with a null port list.
        if (binding.defRouterToggle.isChecked() && !isDhcpRelayEnabled && !isDhcpServerEnabled || !binding.defRouterToggle.isChecked()) {
            showSavingConfigDialog();
            List<String> upportGroups = new ArrayList<>();
            List<String> portList = null;
            // Collects each plain port except label 4 ports and each group once, then removes
            // groups that hold a label 4 member; placeholders with an empty port are skipped.
            // Example: ports 1, 2, 3 (label 4) and group AGG1 with a label 4 member give [1, 2].
            if (binding.defRouterToggle.isChecked()) {
                for (RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo info : interfaceList) {
                    if (TextUtils.isEmpty(info.getPort())) {
                        continue;
                    }
                    if (portList == null) {
                        portList = new ArrayList<>();
                    }
                    if (!TextUtils.isEmpty(info.getGroup())) {
                        if (!portList.contains(info.getGroup())) {
                            portList.add(info.getGroup());
                        }
                        if (info.getPort_label() == 4 && !upportGroups.contains(info.getGroup())) {
                            upportGroups.add(info.getGroup());
                        }
                        continue;
                    }
                    if (!portList.contains(info.getPort()) && info.getPort_label() != 4) {
                        portList.add(info.getPort());
                    }
                }
                // 上联口所在的聚合组不作为默认路由端口
                portList.removeAll(upportGroups);
            }
            LoopConfigBody.LoopConfig loopConfig = new LoopConfigBody.LoopConfig(
                    -1,
                    -1,
                    new LoopConfigBody.LoopConfig.DefRouterConfig(binding.defRouterToggle.isChecked() ? 1 : 0, portList),
                    -1,
                    -1,
                    -1);
            LoopConfigBody configBody = new LoopConfigBody(Arrays.asList(deviceSn), loopConfig, 1);
            presenter.updateLoopConfig(configBody);
        } else {
            showLoopConfirmDialog(0);
        }
        binding.defRouterToggle.setChecked(!binding.defRouterToggle.isChecked());
    }

    /**
     * VLAN设置 - 列表项点击
     */
    private void onVlanSetClick(View v) {
        // Opens VLAN settings with the full report; nothing happens before the first report
        // arrives.
        presenter.trackEvent("switch_lan");
        if (routerInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ROUTER_INFO", routerInfo);
            bundle.putString("keySn", deviceSn);
            toNextActivity(VlanSetActivity.class, bundle);
        }
    }

    /**
     * VLAN设置 - 按钮点击
     */
    private void onVlanSetButtonClick(View v) {
        // Same navigation as onVlanSetClick, from the button next to the qvlan switch.
        presenter.trackEvent("switch_lan");
        if (routerInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ROUTER_INFO", routerInfo);
            bundle.putString("keySn", deviceSn);
            toNextActivity(VlanSetActivity.class, bundle);
        }
    }

    /**
     * DHCP中继开关点击
     */
    private void onDhcpRelayToggleClick(View v) {
        // Relay turns on directly only while DHCP server and default route are off, otherwise the
        // type 2 conflict dialog appears; the relay slot gets 2 when checked and 1 when not.
        presenter.trackEvent("switch_dhcp_relay");
        if ((binding.dhcpRelayToggle.isChecked() && !isDhcpServerEnabled && !isRouterModeOn) || (!binding.dhcpRelayToggle.isChecked())) {
            showSavingConfigDialog();

            LoopConfigBody.LoopConfig loopConfig = new LoopConfigBody.LoopConfig(
                    -1,
                    -1,
                    new LoopConfigBody.LoopConfig.DefRouterConfig(-1, null),
                    -1,
                    binding.dhcpRelayToggle.isChecked() ? 2 : 1,
                    -1
            );

            LoopConfigBody configBody = new LoopConfigBody(Arrays.asList(deviceSn), loopConfig, 1);
            presenter.updateLoopConfig(configBody);
        } else {
            showLoopConfirmDialog(2);
        }
        binding.dhcpRelayToggle.setChecked(!binding.dhcpRelayToggle.isChecked());
    }

    /**
     * DHCP服务器开关点击
     */
    private void onDhcpServerToggleClick(View v) {
        presenter.trackEvent("switch_dhcp");
        // DHCP server turns on directly only while relay and default route are off, otherwise the
        // type 1 conflict dialog appears; the server slot gets 2 when checked and 1 when not.
        if ((binding.dhcpServerToggle.isChecked() && !isDhcpRelayEnabled && !isRouterModeOn) || (!binding.dhcpServerToggle.isChecked())) {
            showSavingConfigDialog();
            LoopConfigBody.LoopConfig loopConfig = new LoopConfigBody.LoopConfig(
                    -1,
                    -1,
                    new LoopConfigBody.LoopConfig.DefRouterConfig(-1, null),
                    binding.dhcpServerToggle.isChecked() ? 2 : 1,
                    -1,
                    -1
            );

            LoopConfigBody configBody = new LoopConfigBody(Arrays.asList(deviceSn), loopConfig, 1);
            presenter.updateLoopConfig(configBody);
        } else {
            showLoopConfirmDialog(1);
        }
        binding.dhcpServerToggle.setChecked(!binding.dhcpServerToggle.isChecked());
    }

    /**
     * 显示互斥功能确认对话框：0 默认路由，1 DHCP服务器，2 DHCP中继
     */
    private void showLoopConfirmDialog(int type) {
        // Confirming turns the chosen feature on and the other two off in one request: type 0
        // sends default route 1 with a port list and DHCP server and relay 1; type 1 sends server
        // 2, relay 1 and default route 0; type 2 sends relay 2, server 1 and default route 0.
        // Cancel sends nothing.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);

        title.setText(R.string.switch_conflict_title);
        if (type == 0) {
            content.setText(R.string.switch_conflict_def_router);
        } else if (type == 1) {
            content.setText(R.string.switch_conflict_dhcp_server);
        } else {
            content.setText(R.string.switch_conflict_dhcp_relay);
        }

        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(
                        CommonUtils.dpToPx(mContext, 24.0f),
                        0,
                        CommonUtils.dpToPx(mContext, 24.0f),
                        0
                )
                .setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                .setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int id = view.getId();
                                if (id != R.id.btn_cancel) {
                                    if (id == R.id.btn_confirm) {
                                        dialog.dismiss();
                                        showSavingConfigDialog();
                                        int defRouterSwitch = type == 0 ? 1 : 0;
                                        int dhcpStats = type == 1 ? 2 : 1;
                                        int dhcpRelayStatus = type == 2 ? 2 : 1;

                                        List<String> snList = null;

                                        // For type 0 the list skips label 4 ports, adds plain
                                        // ports by number and adds each group once through its
                                        // members that are not label 4.
                                        if (type == 0) {
                                            for (RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo info : interfaceList) {
                                                boolean hasGroup = !TextUtils.isEmpty(info.getGroup()) && info.getPort_label() != 4;

                                                if (info.getPort_label() != 4 && !TextUtils.isEmpty(info.getPort())) {
                                                    if (snList == null) snList = new ArrayList<>();

                                                    if (!hasGroup && !snList.contains(info.getPort())) {
                                                        snList.add(info.getPort());
                                                    } else if (hasGroup && !snList.contains(info.getGroup())) {
                                                        snList.add(info.getGroup());
                                                    }
                                                }
                                            }
                                        }

                                        LoopConfigBody.LoopConfig loopConfig = new LoopConfigBody.LoopConfig(
                                                -1,
                                                -1,
                                                new LoopConfigBody.LoopConfig.DefRouterConfig(defRouterSwitch, snList),
                                                dhcpStats,
                                                dhcpRelayStatus,
                                                -1
                                        );

                                        LoopConfigBody body = new LoopConfigBody(Arrays.asList(deviceSn), loopConfig, 1);
                                        presenter.updateLoopConfig(body);
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }
                )
                .create()
                .show();
    }

    /**
     * 远程链接按钮点击
     */
    private void onRemoteLinkClick(View v) {
        showRemoteLinkDialog();
    }

    /**
     * 显示远程链接对话框
     */
    private void showRemoteLinkDialog() {
        // Copy puts the link on the clipboard and closes the sheet; tapping the link itself opens
        // it with an ACTION_VIEW intent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_remote_link_dialog, null);
        TextView tvLink = (TextView) view.findViewById(R.id.url);
        tvLink.setText(remoteLink);

        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        int id = view.getId();
                        if (id == R.id.closeBtn) {
                            dialog.dismiss();
                        } else if (id == R.id.copyLink) {
                            presenter.trackEvent("switch_copy_remote_link");
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(remoteLink);
                            ToastUtils2.showSuccess(R.string.copy_success_tip);
                            dialog.dismiss();
                        } else if (id == R.id.url) {
                            presenter.trackEvent("switch_click_remote_link");
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(remoteLink));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                })
                .setMargin(CommonUtils.dpToPx(mContext, 0f), 0, CommonUtils.dpToPx(mContext, 0f), 0)
                .setContentBackgroundResource(R.drawable.bg_bottom_dialog)
                .create()
                .show();
    }

    /**
     * 端口速率模式点击
     */
    private void onSpeedModeClick(View v) {
        // Opens the speed mode screen with the full report; nothing happens before the first
        // report.
        if (routerInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ROUTER_INFO", routerInfo);
            bundle.putString("keySn", deviceSn);
            toNextActivity(SpeedModeActivity.class, bundle);
        }
    }

    /**
     * 设备名称编辑点击
     */
    private void onEditNameClick(View v) {
        showRenameDialog(deviceName);
    }

    /**
     * 显示修改设备名称对话框
     */
    private void showRenameDialog(String name) {
        // Input is capped at 60 characters and filtered for emoji and spaces. An empty name keeps
        // the dialog open with an error; otherwise the rename request goes out and onRenameSuccess
        // updates the header.
        InputDialog inputDialog = new InputDialog(mContext);
        inputDialog.setTitleText(getString(R.string.switch_rename_title));
        inputDialog.setInputContent(getString(R.string.switch_name_hint), name,
                new InputFilter[]{new MaxLengthFilter(60), CommonUtils.noEmojiFilter(), CommonUtils.noSpaceFilter()});
        inputDialog.setOnYesClickListener(new InputDialog.OnYesClickListener() {
            @Override
            public void onYesClick(String newName) {
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils2.showText(getString(R.string.mixdetail_network_name_limit));
                    inputDialog.showInputError();
                    return;
                }
                showSavingConfigDialog();
                presenter.renameDevice(newName, deviceSn);
                CommonUtils.hideSoftInput(SwitchDetailActivity.this);
                inputDialog.dismiss();
            }
        });
        inputDialog.setOnNoClickListener(new InputDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                CommonUtils.hideSoftInput(SwitchDetailActivity.this);
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    private void showLoopProtocolSelector() {
        // Preselects the index of the current protocol, which is -1 when loopProtocol is empty or
        // not offered. Saving stores the picked name and sends its id in the protocol slot.
        SelectDialog loopProtocolDialog = new SelectDialog(this, loopProtocols, loopProtocols.indexOf(loopProtocol));
        loopProtocolDialog.setTitleText(getString(R.string.switch_loop_protocol_title));
        loopProtocolDialog.setConfirmText(getString(R.string.save));
        loopProtocolDialog.setCancelText(getString(R.string.cancel));
        loopProtocolDialog.setCanceledOutside(false);
        loopProtocolDialog.setOnConfirmListener(selectDialog -> {
            loopProtocol = loopProtocols.get(loopProtocolDialog.getSelectedIndex());

            showSavingConfigDialog();
            loopProtocolDialog.dismissDialog();
            LoopConfigBody.LoopConfig loopConfig = new LoopConfigBody.LoopConfig(
                    -1,
                    getLoopProtocolId(loopProtocol),
                    new LoopConfigBody.LoopConfig.DefRouterConfig(-1, null),
                    -1,
                    -1,
                    -1
            );

            LoopConfigBody config = new LoopConfigBody(Arrays.asList(deviceSn), loopConfig, 1);
            presenter.updateLoopConfig(config);

            return null;
        });
        loopProtocolDialog.setOnCancelListener(selectDialog -> {
            loopProtocolDialog.dismissDialog();
            return null;
        });
        loopProtocolDialog.setButtonsVisible(true);
        loopProtocolDialog.showDialog();
    }

    private int getLoopProtocolId(String protocol) {
        // Inverse of getLoopProtocolName: STP gives 1, RSTP 2 and MSTP 3, while empty or unknown
        // names give 0.
        if (TextUtils.isEmpty(protocol)) {
            return 0;
        }

        if (protocol.equals("STP")) {
            return 1;
        }

        if (protocol.equals("RSTP")) {
            return 2;
        }

        if (protocol.equals("MSTP")) {
            return 3;
        }

        return 0;
    }


    /**
     * 端口标记按钮点击
     */
    private void onMarkPortClick(View v) {
        // Opens the port mark sheet built by showPortMarkDialog.
        showPortMarkDialog();
    }

    /**
     * 显示端口标记对话框
     */
    @SuppressLint("CheckResult")
    private void showPortMarkDialog() {
        // The event is tracked before the routerInfo check, so it is recorded even when the sheet
        // cannot open yet.
        presenter.trackEvent("switch_mark_port");
        if (routerInfo == null) {
            return;
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_port_mark, null);
        RecyclerView rcvPort = (RecyclerView) view.findViewById(R.id.rcv_port);
        RecyclerView rcvRemark = (RecyclerView) view.findViewById(R.id.rcv_remark);
        // Offers labels 2, 3 and 5 through 12; label 4 is not offered and 1 is the mode the sheet
        // falls back to when no port is selected.
        List<PortRemarkAdapter.PortRemark> types = new ArrayList<>();
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_2, R.string.device_ap, 2));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_3, R.string.port_label_3, 3));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_5, R.string.port_label_5, 5));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_6, R.string.port_label_6, 6));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_7, R.string.port_label_7, 7));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_8, R.string.port_label_8, 8));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_9, R.string.port_label_9, 9));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_10, R.string.port_label_10, 10));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_11, R.string.port_label_11, 11));
        types.add(new PortRemarkAdapter.PortRemark(R.drawable.ic_port_remark_12, R.string.port_label_12, 12));

        final PortRemarkAdapter selectMarkAdapter = new PortRemarkAdapter(types);
        rcvRemark.setAdapter(selectMarkAdapter);
        rcvRemark.setLayoutManager(new GridLayoutManager(this, 2));
        rcvRemark.setNestedScrollingEnabled(false);

        RelativeLayout lyLine = (RelativeLayout) view.findViewById(R.id.ly_line);
        View line = view.findViewById(R.id.line_indicator);

        Button save = (Button) view.findViewById(R.id.btn_confirm);
        // PortTerminalAdapter shares interfaceList, so its positions match the panel's,
        // placeholders included, and uses the same row count.
        final PortTerminalAdapter portTerminalAdapter = new PortTerminalAdapter(interfaceList, isGridLayout);
        rcvPort.setAdapter(portTerminalAdapter);
        rcvPort.setLayoutManager(new GridLayoutManager(mContext, isGridLayout ? 1 : 2, RecyclerView.HORIZONTAL, false));
        // Same indicator arithmetic as the main panel, moving the sheet's own line.
        rcvPort.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollRange = rcvPort.computeHorizontalScrollRange();
                int scrollOffset = recyclerView.computeHorizontalScrollOffset();
                int scrollExtent = recyclerView.computeHorizontalScrollExtent();

                double offset = (scrollOffset * 1.0) / (scrollRange - scrollExtent);
                int maxOffset = DpUtil.dp2px(32f) - DpUtil.dp2px(16f);

                line.setTranslationX((float) (maxOffset * offset));
            }
        });

        portTerminalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only plain ports that are not label 4 and have no peer MAC can be picked. Save
                // and the label grid unlock once a port is picked; emptying the selection resets
                // the mode to 1 and clears the chosen label.
                if (TextUtils.isEmpty(interfaceList.get(position).getGroup()) && interfaceList.get(position).getPort_label() != 4
                        && (interfaceList.get(position).getOpposite_info().size() <= 0
                        || interfaceList.get(position).getOpposite_info().get(0).getOp_mac() == null)) {
                    portTerminalAdapter.toggleSelectedPort(interfaceList.get(position).getPort());
                    save.setEnabled(portTerminalAdapter.getSelectedPorts().size() > 0);

                    selectMarkAdapter.setEditable(portTerminalAdapter.getSelectedPorts().size() > 0);

                    if (portTerminalAdapter.getSelectedPorts().size() == 0) {
                        portTerminalAdapter.setMode(1);
                        selectMarkAdapter.toggleSelection(-1);
                    }
                }
            }
        });

        selectMarkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Labels can be chosen only after at least one port is selected.
                if (!selectMarkAdapter.isEditable()) {
                    return;
                }

                selectMarkAdapter.toggleSelection(position);
                portTerminalAdapter.setMode(types.get(position).getLabelType());
            }
        });

        // After 50 ms the sheet's indicator shows only when its port row can scroll.
        Observable.timer(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        boolean isScroll = rcvPort.canScrollHorizontally(1) ||
                                rcvPort.canScrollHorizontally(-1);
                        lyLine.setVisibility(isScroll ? View.VISIBLE : View.GONE);
                    }
                });

        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        int id = v.getId();
                        if (id == R.id.btn_cancel) {
                            dialog.dismiss();
                        } else if (id == R.id.btn_confirm) {
                            dialog.dismiss();
                            // Sends the picked ports with the chosen label and leaves the other
                            // port settings alone through "nochange" and -1; the project id comes
                            // from getManageMode.
                            List<String> portList = new ArrayList<>();
                            portList.addAll(portTerminalAdapter.getSelectedPorts());

                            SwitchPortBody body = new SwitchPortBody();
                            body.setProject_id(NetworkHelper.getInstance().getManageMode());
                            body.setSn(deviceSn);

                            SwitchPortBody.ReqData reqData = new SwitchPortBody.ReqData();
                            reqData.setPort(portList);
                            reqData.setLink_status("nochange");
                            reqData.setStatus(0);
                            reqData.setEtd_mode(-1);
                            reqData.setDef_router(-1);
                            reqData.setPort_label(portTerminalAdapter.getMode());

                            body.setReq_data(reqData);
                            showSavingConfigDialog();
                            presenter.setPortLabel(body);
                        }
                    }
                })
                .setContentBackgroundResource(R.drawable.bg_bottom_dialog)
                .create()
                .show();
    }

    /**
     * PoE看门狗开关点击
     */
    private void onSwitchToggleClick(View v) {
        // Same pattern as the loop toggle: the requested state goes to the presenter and the
        // switch is flipped back until a report sets it.
        showSavingConfigDialog();
        presenter.setPoeWatchdog(binding.poeWatchdogToggle.isChecked() ? 1 : 0);
        binding.poeWatchdogToggle.setChecked(!binding.poeWatchdogToggle.isChecked());
    }

    /**
     * 风扇开关点击
     */
    private void onFanToggleClick(View v) {
        // Fan mode follows the same request-then-revert pattern as the watchdog toggle.
        showSavingConfigDialog();
        presenter.setFanMode(binding.fanToggle.isChecked() ? 1 : 0);
        binding.fanToggle.setChecked(!binding.fanToggle.isChecked());
    }

    /**
     * 信任端口设置点击
     */
    private void onEditTrustPortClick(View v) {
        // Opens trust port editing for this device with its model and name; nothing happens before
        // the first report.
        if (routerInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(
                    "pageTypeKey",
                    new PrivateConfigResponse.PrivateConfigInfo(deviceSn, 1, routerInfo.getDev_info().getMode(), deviceName, -1, new ArrayList<>())
            );
            toNextActivity(EditTrustPortActivity.class, bundle);
        }
    }

    /**
     * 设备密码按钮点击
     */
    private void onDevPswClick(View v) {
        // Hands the device password screen the serial, MAC and the model, IP, name and type from
        // the last report.
        if (routerInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("sn", deviceSn);
            bundle.putString("key_mac", macAddress);
            bundle.putString("key_mode", routerInfo.getDev_info().getMode());
            bundle.putString("key_ip", routerInfo.getDev_info().getManage_ip());
            bundle.putString("key_name", routerInfo.getDev_info().getName());
            bundle.putString("key_dev_type", routerInfo.getDev_info().getDev_type());
            toNextActivity(DevPswActivity.class, bundle);
        }
    }

    /**
     * 点灯按钮点击
     */
    private void onLightToggleClick(View v) {
        // Requests the opposite of the last reported light status; the button only changes when a
        // new report arrives.
        if (routerInfo != null) {
            showSavingConfigDialog();
            presenter.setLightStatus(routerInfo.getDev_info().getLight_status() == 0 ? 1 : 0);
        }
    }

    /**
     * 详细信息展开/收起
     */
    private void onExpandToggleClick(View v) {
        // Toggles the detail section together with its arrow and the more or fewer text.
        isPortListExpanded = !isPortListExpanded;
        binding.detailInfoLayout.setVisibility(isPortListExpanded ? View.VISIBLE : View.GONE);
        binding.detailArrow.setImageResource(isPortListExpanded ? R.mipmap.illustration_arrows_down_normal : R.mipmap.illustration_arrows_normal);
        binding.detailToggleText.setText(isPortListExpanded ? R.string.wifi_edit_fewer_options : R.string.expand_more);
    }

    /**
     * 端口列表Tab点击
     */
    private void onPortListTabClick(View v) {
        // Switches to the list view and hides the panel.
        binding.portPanelTab.setSelected(false);
        binding.portListTab.setSelected(true);
        binding.portListLayout.setVisibility(View.VISIBLE);
        binding.portPanelLayout.setVisibility(View.GONE);
    }

    /**
     * 端口面板Tab点击
     */
    private void onPortTabClick(View v) {
        // Returning to the panel rechecks after 50 ms whether the scroll indicator is needed, once
        // the panel has been laid out again.
        binding.portPanelTab.setSelected(true);
        binding.portListTab.setSelected(false);
        binding.portListLayout.setVisibility(View.GONE);
        binding.portPanelLayout.setVisibility(View.VISIBLE);

        Observable.timer(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        boolean isScroll = binding.portRecycler.canScrollHorizontally(1) ||
                                binding.portRecycler.canScrollHorizontally(-1);
                        binding.scrollIndicatorLayout.setVisibility(isScroll ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * 显示更多端口点击
     */
    private void onShowMoreClick(View v) {
        // Rebuilds the list from the raw port list of the last report; before the first report
        // only the flag changes.
        isShowAllPorts = !isShowAllPorts;
        if (routerInfo != null) {
            updatePortList(routerInfo.getManage_config().getSwitch_config().getNewInterface_info());
        }
    }

    /**
     * PoE重启按钮点击
     */
    private void onPoeRebootClick(View v) {
        // Joins the selected ports with commas in selection order; more than one port uses op 3
        // and one port op 1. Example: ports 2 and 6 give "2,6" with op 3.
        String strPort = "";
        for (int index : selectedIndexes) {
            if (TextUtils.isEmpty(strPort)) {
                strPort = interfaceList.get(index).getPort();
            } else {
                strPort = strPort + "," + interfaceList.get(index).getPort();
            }
        }

        PoeRebootBody poeRebootBody = new PoeRebootBody();
        poeRebootBody.setSn(deviceSn);
        poeRebootBody.setProject_id(AppPreferences.getProjectId());
        PoeRebootBody.Conf conf = new PoeRebootBody.Conf();
        conf.setOp(selectedIndexes.size() > 1 ? 3 : 1);
        conf.setPort(strPort);
        poeRebootBody.setConf(conf);
        showPoeRebootConfirm(poeRebootBody);
    }

    /**
     * 端口配置按钮点击
     */
    private void onPortConfigClick(View v) {
        // For a selected group, only its first member is sent, and hasUpport stays true only when
        // a member with label 4 is found; for plain ports every selected port is sent and
        // hasUpport is true when one of them has label 4.
        ArrayList<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> selected = new ArrayList<>();
        boolean hasUpport = true;
        if (!TextUtils.isEmpty(selectedGroup)) {
            Iterator<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> iterator = interfaceList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    hasUpport = false;
                    break;
                }
                RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo info = iterator.next();
                if (!TextUtils.isEmpty(info.getGroup()) && info.getGroup().equals(selectedGroup)) {
                    if (selected.isEmpty()) {
                        selected.add(info);
                    }
                    if (info.getPort_label() == 4) {
                        break;
                    }
                }
            }
        } else {
            boolean containsUpport = false;
            for (int index : selectedIndexes) {
                selected.add(interfaceList.get(index));
                if (interfaceList.get(index).getPort_label() == 4) {
                    containsUpport = true;
                }
            }
            hasUpport = containsUpport;
        }
        Bundle bundle = new Bundle();
        bundle.putString("keySn", deviceSn);
        bundle.putBoolean("old", isOldVersion);
        bundle.putBoolean("keyDevIsOnline", isDeviceOnline);
        bundle.putBoolean("hasUpport", hasUpport);
        bundle.putSerializable("portData", selected);
        bundle.putSerializable("deviceSupportList", supportList);
        toNextActivity(PortConfigNewActivity.class, bundle);
    }

    /**
     * PoE重启确认对话框
     */
    private void showPoeRebootConfirm(PoeRebootBody body) {
        // A new dialog is built on each call; confirming hands the body to presenter.rebootPoe,
        // and cancel sends nothing.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);

        title.setText(R.string.switch_poe_reboot_title);
        content.setText(R.string.poe_reboot_port_content);

        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(
                        CommonUtils.dpToPx(mContext, 24.0f),
                        0,
                        CommonUtils.dpToPx(mContext, 24.0f),
                        0
                )
                .setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                .setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int id = view.getId();
                                if (id != R.id.btn_cancel) {
                                    if (id == R.id.btn_confirm) {
                                        dialog.dismiss();
                                        presenter.rebootPoe(body);
                                    }
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }
                )
                .create()
                .show();
    }

    /**
     * 全部重启按钮点击
     */
    private void onPoeRebootAllClick(View v) {
        // A running reboot-all blocks another one.
        if (isPoeRebooting) {
            return;
        }

        showPoeRebootDialog();
    }

    /**
     * 显示PoE重启对话框
     */
    @SuppressLint("CheckResult")
    private void showPoeRebootDialog() {
        // Reboot-all uses op 2 with no port. isPoeRebooting is set before the request so the 600
        // ms timer and onPoeRebootInfo see it; if onPoeRebootError clears it first, the progress
        // UI never appears.
        if (poeRebootDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_confirm, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView yes = (Button) view.findViewById(R.id.btn_confirm);
            TextView cancel = (Button) view.findViewById(R.id.btn_cancel);

            title.setText(R.string.switch_poe_reboot_title);
            content.setText(R.string.switch_poe_reboot_all_content);
            yes.setText(R.string.restart);
            cancel.setText(R.string.common_cancel);

            poeRebootDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dpToPx(mContext, 24.0f),
                            0,
                            CommonUtils.dpToPx(mContext, 24.0f),
                            0)
                    .setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.btn_confirm) {
                                dialog.dismiss();

                                PoeRebootBody poeRebootBody = new PoeRebootBody();
                                poeRebootBody.setSn(deviceSn);
                                poeRebootBody.setProject_id(AppPreferences.getProjectId());
                                PoeRebootBody.Conf conf = new PoeRebootBody.Conf();
                                conf.setOp(2);
                                conf.setPort(null);
                                poeRebootBody.setConf(conf);

                                isPoeRebooting = true;
                                // 600毫秒后显示重启中状态
                                Observable.timer(600L, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                if (isPoeRebooting) {
                                                    binding.poeRebootAllButton.setEnabled(false);
                                                    binding.poeRebootAllProgress.setVisibility(View.VISIBLE);
                                                    poeLoadDialog.showLoading(R.string.switch_poe_rebooting);
                                                }
                                            }
                                        });

                                presenter.rebootPoe(poeRebootBody);

                            } else if (id == R.id.btn_cancel) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();
        }

        if (!poeRebootDialog.isShowing()) {
            poeRebootDialog.show();
        }
    }

    /**
     * 刷新按钮点击
     */
    private void onRefreshClick(View v) {
        // Spins the refresh icon, shows a loading dialog given 2000 ms, and reloads everything
        // plus the remote link.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }

        loadingDialog = AppUtilsKt.showLoadingDialog(this, 2000L);
        presenter.refreshAll();
        presenter.loadRemoteLink(deviceSn);
    }

    /**
     * 环路协议选择点击
     */
    private void onLoopProtocolClick(View v) {
        showLoopProtocolSelector();
    }

    /**
     * 下拉刷新
     */
    private void onRefreshLayout(RefreshLayout refreshLayout) {
        // The pull indicator is closed after 2 s whatever the request does; onRefreshRequest may
        // close it earlier.
        refreshLayout.finishRefresh(2000);
        presenter.refreshAll();
    }

    /**
     * 风扇提示点击
     */
    private void onFanTipClick(View v) {
        // Each tip icon opens the same popup with its own text.
        showTipPopup(binding.fanTipIcon, R.string.switch_fan_tip);
    }

    /**
     * QVLAN提示点击
     */
    private void onQvlanTipClick(View v) {
        showTipPopup(binding.qvlanTipIcon, R.string.switch_qvlan_tip);
    }

    /**
     * PoE看门狗提示点击
     */
    private void onPoeWatchdogTipClick(View v) {
        showTipPopup(binding.poeWatchdogTipIcon, R.string.switch_poe_watchdog_tip);
    }

    /**
     * 环路防护提示点击
     */
    private void onLoopTipClick(View v) {
        showTipPopup(binding.loopTipIcon, R.string.switch_loop_tip);
    }

    /**
     * 默认路由提示点击
     */
    private void onDefRouterTipClick(View v) {
        showTipPopup(binding.defRouterTipIcon, R.string.switch_def_router_tip);
    }

    /**
     * 返回按钮点击
     */
    private void onBackClick(View v) {
        // Delegates to onBackPressed, so the back button and the system back behave the same.
        onBackPressed();
    }

    private void onSimplePopupClick(View v) {
        showSimplePopup();
    }

    private void onHelpClick(View v) {
        showHelpPopup();
    }

    /**
     * 提示弹窗
     */
    private void showTipPopup(ImageView v, int content) {
        // Marks the icon selected while the popup is open. The popup covers the window; its
        // content is measured so the bubble sits its own height above the icon and 12dp right of
        // the icon's x, and the root is padded to the same spot. Tapping outside the text closes
        // it, while tapping the text only logs and so keeps it open.
        v.setSelected(true);
        View line = View.inflate(this, R.layout.popup_switch_tip, null);
        View loop = (LinearLayout) line.findViewById(R.id.ll_tip_root);
        TextView tvContent = (TextView) line.findViewById(R.id.tv_content);
        tvContent.setText(content);

        PopupWindow popup = new PopupWindow(line, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.getContentView().measure(0, 0);
        popup.setOutsideTouchable(true);

        int height = popup.getContentView().getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int y = location[1] - height;
        popup.showAtLocation(v, Gravity.NO_GRAVITY, (int) v.getX() + DpUtil.dp2px(12f), y);
        loop.setPadding((int) v.getX() + DpUtil.dp2px(11f), y, 0, 0);

        loop.setOnClickListener(view -> dismissPopup(popup, view));
        tvContent.setOnClickListener(view -> onTrackClick(view));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                v.setSelected(false);
            }
        });
    }

    private static void dismissPopup(PopupWindow popup, View view) {
        // The view argument is not used.
        popup.dismiss();
    }

    private static void onTrackClick(View view) {
        // Consumes taps on the tip text so they do not reach the root's dismiss listener.
        Logger.log("click");
    }

    private void showHelpPopup() {
        // Bottom sheet that closes only through its confirm button or by cancelling.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_switch_help, null);
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.btn_dialog_confirm) {
                            dialog.dismiss();
                        }
                    }
                })
                .setMargin(CommonUtils.dpToPx(mContext, 0f), 0, CommonUtils.dpToPx(mContext, 0f), 0)
                .setContentBackgroundResource(R.drawable.bg_bottom_dialog)
                .create()
                .show();
    }

    private void showSimplePopup() {
        // Same bottom sheet pattern with the notice layout and its confirm button.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_switch_notice, null);
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.bg_bottom_dialog)
                .setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                if (view.getId() == R.id.btn_confirm) {
                                    dialog.dismiss();
                                }
                            }
                        }
                )
                .create()
                .show();
    }

    private void updateModeLabels() {
        // The tip hides when the device is fully usable, meaning new firmware, online, not
        // rebooting and not admin, or while a restart or upgrade runs; otherwise it shows the
        // first matching reason: offline, admin mode, rebooting, then old firmware.
        binding.modeTipText.setVisibility(!isOldVersion &&
                isDeviceOnline &&
                !isRebooting &&
                !isNetworkAdmin ||
                isPendingReboot ||
                isRestarting ||
                isUpgrading ? View.GONE : View.VISIBLE);
        if (!isDeviceOnline) {
            binding.modeTipText.setText(R.string.network_offline_cant_operate);
            binding.statusTipLayout.setVisibility(View.GONE);
        } else if (isNetworkAdmin) {
            binding.modeTipText.setText(R.string.network_admin_mode_tip);
            binding.statusTipLayout.setVisibility(View.GONE);
        } else if (isRebooting) {
            binding.modeTipText.setText(R.string.device_rebooting_tip);
            binding.statusTipLayout.setVisibility(View.GONE);
        } else if (isOldVersion) {
            binding.modeTipText.setText(R.string.firmware_too_old_tip);
            binding.statusTipLayout.setVisibility(View.GONE);
        } else {
            // With none of those reasons, the status tip shows for routerInfo status 7 when no
            // restart or upgrade runs; routerInfo is set by onRouterInfoLoaded before its call
            // here.
            boolean visibility = routerInfo.getStatus() == 7 &&
                    !isPendingReboot && !isUpgrading && !isRestarting;
            binding.statusTipLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    private int getPortRebootState(String port) {
        // Returns port_poe_rebooting for the entry whose port matches, or 0 when the list is empty
        // or the port is absent; callers treat 1 as rebooting and any other non-zero value as
        // restored.
        if (!CommonUtils.isEmpty(rebootList)) {
            for (PoeRebootBean.RebootOne rebootOne : rebootList) {
                if (TextUtils.equals(port, rebootOne.port)) {
                    return rebootOne.port_poe_rebooting;
                }
            }
        }
        return 0;
    }
}
