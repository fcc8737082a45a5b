/*
 * Shows the detail screen for one managed network device of type router, switch or AP, and sends
 * actions on it through RouterDetailPresenter. initActivity reads the device passed in the intent,
 * shapes the layout for its type and asks the presenter for data. The presenter answers through
 * the view callbacks: onDeviceInfoLoaded, updateRebootState, updatePoeRebootInfo, setVersionText
 * and the hide-dialog callbacks. These store shared flags such as isOnline, isRebooting, isLocal,
 * isOldVersion and hasUnsavedConfig in fields. updateButtonStates turns those flags into enabled
 * and dimmed controls, so it has to run again after any flag changes. Switches get a two-row port
 * grid in which a tapped port fills a detail panel with PoE controls, and confirmation dialogs
 * send reboot, PoE reboot, upgrade and remove requests.
 */
package com.renrorex.ims.activity.router.detail;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.node.NodeConfigActivity;
import com.renrorex.ims.activity.mesh.node.remote.MeshRemoteWebActivity;
import com.renrorex.ims.activity.onlineuserlist.OnlineUserListActivity;
import com.renrorex.ims.activity.router.gateway.dhcp.DhcpStatusActivity;
import com.renrorex.ims.activity.router.switchdetail.port.PortConfigNewActivity;
import com.renrorex.ims.activity.router.switchconfig.SwitchConfigActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.response.NetworkRateBean;
import com.renrorex.ims.network.bean.router.IfStatus;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.PoeRebootBean;
import com.renrorex.ims.network.bean.router.PoeRebootBody;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.RouterUpgradeBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import contract.RouterDetailView;

import app.db.AppPreferences;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;
import app.util.TextFormat;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * The lint suppression is needed because onClick and the dialog listeners use R.id values as
 * switch case labels, which this lint check reports.
 */
@SuppressLint("NonConstantResourceId")
public class RouterDetailActivity extends BaseActivity<RouterDetailPresenter> implements RouterDetailView {
    private final int portTypeRouter = 1;
    private final int portTypeSwitch = 2;
    /**
     * The views below are filled in by ButterKnife from activity_router_detail; updateRebootState
     * checks rebootLayout for null before touching any of them.
     */
    @BindView(R.id.gate_port_layout)
    LinearLayout gatePortLayout;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.text_global_save)
    TextView textGlobalSave;
    @BindView(R.id.switch_dev_layout)
    RelativeLayout switchDevLayout;
    @BindView(R.id.all_reboot_layout)
    RelativeLayout allRebootLayout;
    @BindView(R.id.global_save_layout)
    RelativeLayout globalSaveLayout;
    @BindView(R.id.tv_cup_used)
    TextView tvCupUsed;
    @BindView(R.id.cpu_used_layout)
    RelativeLayout cpuUsedLayout;
    @BindView(R.id.image_dev_icon)
    ImageView imageDevIcon;
    @BindView(R.id.text_sf_p)
    TextView textSFP;
    @BindView(R.id.lan_exp_layout)
    LinearLayout lanExpLayout;
    @BindView(R.id.wan_exp_layout)
    LinearLayout wanExpLayout;
    @BindView(R.id.tv_po_e_power)
    TextView tvPoePower;
    @BindView(R.id.poe_power_layout)
    RelativeLayout poePowerLayout;
    @BindView(R.id.gate_icon_layout)
    RelativeLayout gateIconLayout;
    @BindView(R.id.image_status)
    ImageView imageStatus;
    @BindView(R.id.move_layout)
    TextView moveLayout;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.tv_manage_ip)
    TextView tvManageIp;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.text_dev_status)
    TextView textDevStatus;
    @BindView(R.id.text_dev_mode)
    TextView textDevMode;
    @BindView(R.id.text_dev_nick)
    TextView textDevNick;
    @BindView(R.id.text_online_time)
    TextView textOnlineTime;
    @BindView(R.id.text_port_disconnect)
    TextView textPortDisconnect;
    @BindView(R.id.text_agg_port)
    TextView textAggPort;
    @BindView(R.id.text_port_set)
    TextView textPortSet;
    @BindView(R.id.text_port_custom)
    TextView textPortCustom;
    @BindView(R.id.text_reboot_poe)
    TextView textRebootPoe;
    @BindView(R.id.text_port_disable)
    TextView textPortDisable;
    @BindView(R.id.text_poe_disable)
    TextView textPoeDisable;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_custom_detail)
    TextView textCustomDetail;
    @BindView(R.id.text_wan_speed)
    TextView textWanSpeed;
    @BindView(R.id.text_upport)
    TextView textUpport;
    @BindView(R.id.text_poe_detail)
    TextView textPoeDetail;
    @BindView(R.id.version_layout)
    TextView versionLayout;
    @BindView(R.id.text_vlan_speed)
    TextView textVlanSpeed;
    @BindView(R.id.port_list)
    RecyclerView portList;
    @BindView(R.id.text_warning_tips_switch)
    TextView textWarningTipsSwitch;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_software_version)
    TextView tvSoftwareVersion;
    @BindView(R.id.text_un_know_speed)
    TextView textUnKnowSpeed;
    @BindView(R.id.text_port_disconnect2)
    TextView textPortDisconnect2;
    @BindView(R.id.tv_online_user_num)
    TextView tvOnlineUserNum;
    @BindView(R.id.reboot_layout)
    TextView rebootLayout;
    @BindView(R.id.reboot_poe_layout)
    TextView rebootPoeLayout;
    @BindView(R.id.remove_layout)
    TextView removeLayout;
    @BindView(R.id.layout_dhcp_status)
    TextView layoutDhcpStatus;
    @BindView(R.id.layout_remote_web)
    TextView layoutRemoteWeb;
    @BindView(R.id.online_dev_layout)
    RelativeLayout onlineDevLayout;
    @BindView(R.id.image_poe_blue)
    ImageView imagePoeBlue;
    @BindView(R.id.tv_power_title)
    TextView tvPowerTitle;
    @BindView(R.id.text_label_ip)
    TextView textLabelIp;
    @BindView(R.id.text_label_cup)
    TextView textLabelCup;
    @BindView(R.id.text_label_sn)
    TextView textLabelSn;
    @BindView(R.id.text_label_mac)
    TextView textLabelMac;
    @BindView(R.id.text_label_online)
    TextView textLabelOnline;
    @BindView(R.id.text_label_version)
    TextView textLabelVersion;
    @BindView(R.id.text_poe_power)
    TextView textPoePower;

    /**
     * These are constant expressions because they are final with literal initialisers, which is
     * what lets setupLayoutForType and onDeviceInfoLoaded use them as case labels; removing final
     * or the literal would break compilation of those switches.
     */
    private final String devTypeRouter = "router";
    private final String devTypeSwitch = "switch";
    private final String devTypeAp = "ap";
    /**
     * Bundle keys read by OnlineUserListActivity when the online users row is tapped.
     */
    private final String devDataKey = "data";
    private final String devDetailKey = "detail";
    /**
     * Layout manager state captured each time the port list's scroll state changes;
     * updateButtonStates reapplies it after rebinding so the horizontal list stays where the user
     * left it.
     */
    private Parcelable listScrollState;
    /**
     * Kept so that each reload in onDeviceInfoLoaded can remove the previous listener before
     * adding a new one, rather than stacking listeners on the same RecyclerView.
     */
    private RecyclerView.OnScrollListener scrollStateListener;

    /**
     * The upgrade and reboot dialogs are built once and reused, while the remove and PoE dialogs
     * are rebuilt on every call.
     */
    private DialogPlus upgradeDialog;
    private DialogPlus rebootDialog;
    private DialogPlus removeDialog;
    private DialogPlus poeRebootDialog;

    private String devSn;
    private String devType;
    private String devMac = "";
    private String devName;
    private String devMode;
    /**
     * Run time when online, otherwise dev_time from device info; formatted by
     * TextFormat.formatDurationShort and handed to the config screens.
     */
    private long devTime;

    private NetworkRateBean.RouterDevice routerDevice;

    /**
     * -1 means no port is selected. Otherwise it is a position in switchPortList, which includes
     * the placeholder entries, so it matches adapter positions directly.
     */
    private int selectedIndex = -1;
    private RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo selectedPort; //点击的端口信息
    /**
     * Numeric strings with the trailing "W" removed by updateDeviceInfo; they start at "0" so
     * Double.parseDouble in updatePoeRebootInfo works before device info has arrived.
     */
    private String poeAvailable = "0";
    private String poeSurplus = "0";
    /**
     * total_poe_rebooting from the last PoE status: 0 enables reboot-all, 1 shows the
     * config_saveing label and zero consumption, and any other value shows the poe_opening label.
     */
    private int rebootingPoeCount;
    private List<PoeRebootBean.RebootOne> poeRebootList;

    private boolean isOldVersion;
    private boolean isOnline;
    private boolean isRebooting;
    private boolean isUpgradingVersion;//是否显示升级
    /**
     * True when gsave_status is non-zero; it disables nearly every action in updateButtonStates
     * and also blocks removal.
     */
    private boolean hasUnsavedConfig;
    private boolean hasPoeAlert;
    private boolean isNetworkAdmin;//是否为网管
    private boolean isLocal;

    /**
     * Set while updateRebootState reports an upgrade in progress. The first report without an
     * upgrade clears it, resets the version button and refreshes device info once.
     */
    private boolean isVersionPending;
    /**
     * Decides what a tap on the version row does: open the upgrade dialog if true, or ask the
     * presenter to check for a version if false.
     */
    private boolean hasVersionInfo;

    private PortListAdapter portAdapter;
    private SwitchPortAdapter switchPortAdapter;
    //交换机接口列表
    private List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> switchPortList;
    //路由器接口列表
    private List<IfStatus.DevicePort> devicePortList;
    //交换机需要
    private List<RouterInfoBean.ManageConfig.SwitchConfig.Poe> poeList;
    private List<String> portGroupNames;
    private List<String> electToLightList;
    private List<RouterInfoBean.ManageConfig.DHCPStatus>  dhcpStatusList;

    /**
     * Whole-device aggregation support flags; updatePortDetail uses them to decide PoE controls
     * for grouped ports, and they are passed on to the config screens.
     */
    private RouterInfoBean.ManageConfig.SupportList.SwitchAggPortEnable aggPortEnable;
    private RouterInfoBean.ManageConfig.SupportList supportList;

    /**
     * 展示端口
     */
    private List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> buildSwitchPortList(List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> data) {
        // Builds a new list padded with placeholder entries of port_type 2 so the ports line up in
        // the two-row horizontal grid; SwitchPortAdapter.convert hides the placeholders. For
        // example, input types [1,1,1,0] become [1,1,pad,1,pad,0].
        List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> tempList = new ArrayList<>();
        for (int i = 0; i < data.size(); i ++) {
            RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo bean = data.get(i);
            // Entries that already have type 2 are dropped, so every type-2 entry in the result is
            // a generated placeholder.
            if (bean.getPort_type() == 2){
                continue;
            }
            RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo next = null;
            if ((i +1) < data.size()) {
                next = data.get(i + 1);
            }
            // i is the index in the input, not in the output. A type-1 port at an even input index
            // whose next port is type 0 gets a placeholder before it; in the example, input index
            // 2 qualifies and index 0 does not because its neighbour is type 1.
            if (next != null && next.getPort_type() == 0 && bean.getPort_type() == 1 && i % 2 == 0) {//每行第一个端口是电口,第二个端口是光口时显示一个空格
                RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo passBean = new RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo();
                passBean.setPort_type(2);
                tempList.add(passBean);
            }
            // Every type-0 port gets its own placeholder in front, which produces the second pad
            // in the example.
            if (bean.getPort_type() == 0) {//添加sfp端口前面加空格
                RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo emptyBean = new RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo();
                emptyBean.setPort_type(2);
                tempList.add(emptyBean);
            }
            if (bean.getPoe_status() == 2) {
                hasPoeAlert = true;
            }
            tempList.add(bean);

        }
        return tempList;
    }

    /**
     * Returns port_poe_rebooting of the first entry whose port matches (TextUtils.equals also
     * matches two nulls), or 0 when the list is null or empty or no entry matches.
     */
    private int getPoeRebootingCount(String port) {//获取接口是否正在重启poe
        if (!CommonUtils.isListEmpty(poeRebootList)) {
            for (PoeRebootBean.RebootOne rebootOne : poeRebootList) {
                if (TextUtils.equals(port, rebootOne.port)) {
                    return rebootOne.port_poe_rebooting;
                }
            }
        }
        return 0;
    }

    /**
     * 更新设备信息
     */
    private void updateDeviceInfo(RouterInfoBean.DeviceInfo deviceInfo, RouterInfoBean.RunStatus runStatus) {
        // Both arguments must be non-null, because runStatus is read for CPU and memory even when
        // offline. When online, run_time must be a numeric string or parseLong throws
        // NumberFormatException.
        devTime = isOnline ? Long.parseLong(runStatus.getRun_time()) : deviceInfo.getDev_time();

        textDevStatus.setText(isOnline ? R.string.online : R.string.onboffline);
        textDevStatus.setTextColor(getResources().getColor(isOnline ? R.color.color_green : R.color.color_red));

        imageStatus.setImageResource(isOnline ? R.drawable.icon_online : R.drawable.icon_device_offline);
        // The image for the model is loaded from the app's URL; while loading and on failure, the
        // bundled icon chosen from mode and type is shown instead.
        Glide.with(mContext).load(mApp.getDevImageUrl(deviceInfo.getMode()))
                .placeholder(CommonUtils.getDevIconRes(deviceInfo.getMode(), deviceInfo.getDev_type()))
                .error(CommonUtils.getDevIconRes(deviceInfo.getMode(), deviceInfo.getDev_type()))
                .into(imageDevIcon);

        // Overwrites the name taken from the intent, so the config screens opened from the menu
        // get the name the server reports now.
        devName = deviceInfo.getName();

        textDevNick.setText(deviceInfo.getName());
        textDevMode.setText(deviceInfo.getMode());

        textOnlineTime.setText(TextFormat.formatDurationShort(devTime));
        textOnlineTime.setTextColor(getResources().getColor(isOnline ? R.color.color_green : R.color.color_red));
        tvManageIp.setText(deviceInfo.getManage_ip());
        // The serial shown comes from the intent's device, not from deviceInfo, and "--" stands in
        // when it is empty.
        tvSn.setText(TextUtils.isEmpty(routerDevice.getLocalSn()) ? "--" : routerDevice.getLocalSn());
        tvSoftwareVersion.setText(deviceInfo.getSoft_ver());

        // Offline devices show 0 users whatever runStatus reports.
        tvOnlineUserNum.setText(String.valueOf(isOnline ? runStatus.getUser_num() : 0));

        int cpuInfo = runStatus.getCpu_info();
        int memInfo = runStatus.getMem_info();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(cpuInfo);
        stringBuffer.append("%/");
        stringBuffer.append(memInfo);
        stringBuffer.append("%");

        // Each value is coloured on its own: 90 or more is red and anything lower is green, so CPU
        // 92 with memory 40 gives red then green.
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(cpuInfo >= 90 ? R.color.color_red : R.color.color_green));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(memInfo >= 90 ? R.color.color_red : R.color.color_green));
        SpannableStringBuilder ss = new SpannableStringBuilder(stringBuffer.toString());

        // The buffer always starts with the CPU digits, so index is 0. With CPU 45 and memory 7
        // the text is "45%/7%", span1 covers [0,3) "45%", start2 = 0+2+2 = 4 and end2 = 4+1+1 = 6,
        // so span2 covers "7%".
        int index = stringBuffer.toString().indexOf(String.valueOf(cpuInfo));

        // skip the "%/" between the two values
        int start2 = index + String.valueOf(cpuInfo).length() + 2;
        int end2 = start2 + String.valueOf(memInfo).length() + 1;

        ss.setSpan(span1, index, index + String.valueOf(cpuInfo).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(span2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A CPU reading of -1, or an offline device, shows "--" instead of the coloured text.
        tvCupUsed.setText(isOnline && cpuInfo != -1 ? ss : "--");

        if (isOnline) {
            // The stripped strings are kept for updatePoeRebootInfo. For example, "120W" and
            // "80.5W" give 120 − 80.5 = 39.5, shown as "39.50" consumed with "80.50" remaining; a
            // value that is not numeric after stripping throws NumberFormatException.
            poeAvailable = runStatus.getPoe_avaliable().replace("W", "");
            poeSurplus = runStatus.getPoe_surplus().replace("W", "");
            double power = Double.parseDouble(poeAvailable) - Double.parseDouble(poeSurplus);
            tvPoePower.setText(getString(R.string.power_comsume,
                    String.format("%.2f", power), String.format("%.2f", Double.parseDouble(poeSurplus))));
        } else {
            tvPoePower.setText("--");
        }
    }

    /**
     * finishRefresh(2000) closes the pull-down header two seconds later whatever the response is;
     * refreshData also closes it if it is still running.
     */
    private void reloadOnRefresh(RefreshLayout refreshLayout) {
        refreshLayout.finishRefresh(2000);
        presenter.refreshDeviceInfo();

    }

    private void setupLayoutForType(String deviceType) {
        // A switch on a null string throws NullPointerException. An unknown type matches no case
        // and leaves the layout as inflated, and the AP case leaves the port-related text views
        // untouched.
        switch (deviceType) {
            case devTypeRouter:
                textTitle.setText(getString(R.string.path_router));
                textWanSpeed.setText(R.string.port_status);
                layoutRemoteWeb.setVisibility(View.VISIBLE);
                layoutDhcpStatus.setVisibility(View.VISIBLE);
                onlineDevLayout.setVisibility(View.VISIBLE);
                cpuUsedLayout.setVisibility(View.VISIBLE);
                allRebootLayout.setVisibility(View.GONE);
                globalSaveLayout.setVisibility(View.GONE);
                gatePortLayout.setVisibility(View.VISIBLE);
                switchDevLayout.setVisibility(View.GONE);
                textPoeDetail.setVisibility(View.GONE);
                textSFP.setVisibility(View.GONE);
                textUpport.setVisibility(View.GONE);
                textPortDisable.setVisibility(View.GONE);
                textPoeDisable.setVisibility(View.GONE);
                gateIconLayout.setVisibility(View.VISIBLE);
                textPortDisconnect.setVisibility(View.GONE);
                textAggPort.setVisibility(View.GONE);
                break;
            case devTypeSwitch:
                textTitle.setText(getString(R.string.path_switch));
                textWanSpeed.setText(R.string.port_link_speed);
                layoutRemoteWeb.setVisibility(View.GONE);
                layoutDhcpStatus.setVisibility(View.GONE);
                onlineDevLayout.setVisibility(View.GONE);
                cpuUsedLayout.setVisibility(View.VISIBLE);
                allRebootLayout.setVisibility(View.VISIBLE);
                globalSaveLayout.setVisibility(View.VISIBLE);
                gatePortLayout.setVisibility(View.VISIBLE);
                textPoeDetail.setVisibility(View.VISIBLE);
                textSFP.setVisibility(View.VISIBLE);
                textUpport.setVisibility(View.VISIBLE);
                textPortDisable.setVisibility(View.VISIBLE);
                textPoeDisable.setVisibility(View.VISIBLE);
                gateIconLayout.setVisibility(View.GONE);
                textPortDisconnect.setVisibility(View.VISIBLE);
                textAggPort.setVisibility(View.VISIBLE);
                break;
            case devTypeAp:
                textTitle.setText(getString(R.string.path_ap));
                layoutRemoteWeb.setVisibility(View.GONE);
                layoutDhcpStatus.setVisibility(View.GONE);
                onlineDevLayout.setVisibility(View.VISIBLE);
                cpuUsedLayout.setVisibility(View.GONE);
                allRebootLayout.setVisibility(View.GONE);
                globalSaveLayout.setVisibility(View.GONE);
                gatePortLayout.setVisibility(View.GONE);
                textAggPort.setVisibility(View.GONE);
                break;
        }

        // Registered after the switch so pull-to-refresh works for every device type.
        refreshLayout.setOnRefreshListener(RouterDetailActivity.this::reloadOnRefresh);
    }
    //绑定交换机端口事件
    private void bindSwitchPortClicks() {
        // The listener is set only when the adapter has none. onDeviceInfoLoaded creates a new
        // adapter on every load, so the listener is installed again on each new adapter but never
        // twice on the same one.
        if (switchPortAdapter != null &&
                switchPortAdapter.getOnItemClickListener() == null) {
            switchPortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Taps do nothing while offline or rebooting. Tapping the selected port again
                    // sets selectedIndex to -1, and updatePortDetail then hides the detail panel.
                    if (isOnline && !isRebooting) {
                        if (position != selectedIndex) {
                            selectedIndex = position;
                        } else {
                            selectedIndex = -1;
                        }
                        if (switchPortList != null) {
                            selectedPort = switchPortList.get(position);
                            // light_to_elect is read as a 1-based position in switchPortList: "3"
                            // reads entry 2, and that entry's port and name are copied onto the
                            // tapped entry in place. A value that is not numeric throws
                            // NumberFormatException.
                            if (!TextUtils.isEmpty(selectedPort.light_to_elect)) {
                                RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo tempInterface = switchPortList.get(Integer.parseInt(selectedPort.light_to_elect) - 1);
                                selectedPort.setPort(tempInterface.getPort());
                                selectedPort.setName(tempInterface.getName());
                            }
                            updatePortDetail(selectedPort);
                        }
                        // Rebinding all rows moves the highlight colour and background to the new
                        // selection.
                        switchPortAdapter.notifyDataSetChanged();
                    }
                }

            });
        }

        // selectedIndex survives a reload while switchPortList is replaced, so the same position
        // is read again and the panel is redrawn from fresh data. This block expects
        // switchPortAdapter to be non-null whenever a selection exists.
        if (selectedIndex != -1) {
            if (switchPortList != null) {
                selectedPort = switchPortList.get(selectedIndex);
                if (!TextUtils.isEmpty(selectedPort.light_to_elect)) {
                    RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo tempInterface = switchPortList.get(Integer.parseInt(selectedPort.light_to_elect) - 1);
                    selectedPort.setPort(tempInterface.getPort());
                    selectedPort.setName(tempInterface.getName());
                }
                updatePortDetail(selectedPort);
            }
            switchPortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新按钮是否可用
     * @param isOnline 设备是否在线
     * @param isNetworkAdmin 是否是网管
     * @param isLocal 是本地还是远程
     * @param isOldVersion 是否旧版本
     * @param isRebooting 是否正在重启
     * @param hasUnsavedConfig 是否有未保存配置
     */
    private void updateButtonStates(boolean isOnline, boolean isNetworkAdmin, boolean isLocal,
                                    boolean isOldVersion, boolean isRebooting, boolean hasUnsavedConfig) {
        // Every one of the six conditions must hold. For example, an online, remote, up-to-date
        // device that has unsaved config still gets every network action disabled.
        boolean networkEnabled = isOnline && !isNetworkAdmin && !isLocal && !isOldVersion && !isRebooting && !hasUnsavedConfig;
        // Used to dim read-only information and the port rows when the device is offline or busy
        // rebooting.
        boolean deviceOnline = isOnline && !isRebooting;

        // Menu
        tvMenu.setTextColor(getResources().getColor(R.color.color_main));
        // 0.4 alpha is the dimmed look used throughout; enabled views get full opacity.
        tvMenu.setAlpha(networkEnabled ? 1 : 0.4f);
        tvMenu.setEnabled(networkEnabled);

        // Reboot PoE
        textRebootPoe.setAlpha(networkEnabled ? 1 : 0.4f);
        // The per-port PoE button also needs the selected port to have no PoE reboot running; when
        // no port is selected only networkEnabled counts.
        textRebootPoe.setEnabled(networkEnabled && (selectedPort == null || getPoeRebootingCount(selectedPort.getPort()) == 0));

        // Port Set
        textPortSet.setEnabled(networkEnabled);
        textPortSet.setAlpha(networkEnabled ? 1 : 0.4f);

        // Version Layout
        versionLayout.setEnabled(networkEnabled);
        versionLayout.setAlpha(networkEnabled ? 1 : 0.4f);

        // Reboot Layout
        rebootLayout.setEnabled(networkEnabled);
        rebootLayout.setAlpha(networkEnabled ? 1 : 0.4f);

        // Reboot Poe Layout
        rebootPoeLayout.setAlpha(networkEnabled ? 1 : 0.4f);
        // Reboot-all stays disabled while any PoE reboot is reported, although its alpha follows
        // only networkEnabled.
        rebootPoeLayout.setEnabled(networkEnabled && rebootingPoeCount == 0);

        // Remove Layout
        removeLayout.setEnabled(!isNetworkAdmin && !hasUnsavedConfig);
        // Removal is blocked only by network-admin mode and unsaved config, so an offline or local
        // device can still be removed.
        removeLayout.setAlpha(!isNetworkAdmin && !hasUnsavedConfig ? 1 : 0.4f);

        // Global Save
        textGlobalSave.setEnabled(networkEnabled);
        textGlobalSave.setAlpha(networkEnabled ? 1 : 0.4f);

        // Move Layout
        moveLayout.setEnabled(!isNetworkAdmin && isOnline);
        // Move depends only on being online and not in admin mode; reboot, local and
        // unsaved-config states do not affect it.
        moveLayout.setAlpha(!isNetworkAdmin && isOnline ? 1 : 0.4f);

        // Online Dev Layout
        onlineDevLayout.setEnabled(!hasUnsavedConfig && deviceOnline);

        // Layout Remote Web
        layoutRemoteWeb.setAlpha(!hasUnsavedConfig && deviceOnline && !isNetworkAdmin && !isLocal ? 1 : 0.4f);
        // Remote web also needs the device to be remote (not local) and not in admin mode, on top
        // of being online, idle and saved.
        layoutRemoteWeb.setEnabled(!hasUnsavedConfig && deviceOnline && !isNetworkAdmin && !isLocal);

        // Layout DHCP Status
        layoutDhcpStatus.setAlpha(!hasUnsavedConfig && deviceOnline ? 1 : 0.4f);
        // The DHCP status row needs only a saved config and an online, idle device.
        layoutDhcpStatus.setEnabled(!hasUnsavedConfig && deviceOnline);

        // Other Views
        textLabelOnline.setAlpha(!hasUnsavedConfig && deviceOnline ? 1 : 0.4f);
        tvOnlineUserNum.setAlpha(!hasUnsavedConfig && deviceOnline ? 1 : 0.4f);
        textPortCustom.setAlpha(deviceOnline ? 1 : 0.4f);
        textPoePower.setAlpha(deviceOnline ? 1 : 0.4f);
        textCustomDetail.setAlpha(deviceOnline ? 1 : 0.4f);
        textWanSpeed.setAlpha(deviceOnline ? 1 : 0.4f);
        textVlanSpeed.setAlpha(deviceOnline ? 1 : 0.4f);
        textPortDisconnect.setAlpha(deviceOnline ? 1 : 0.4f);
        textSFP.setAlpha(deviceOnline ? 1 : 0.4f);
        textPoeDetail.setAlpha(deviceOnline ? 1 : 0.4f);
        textPoeDisable.setAlpha(deviceOnline ? 1 : 0.4f);
        textPortDisable.setAlpha(deviceOnline ? 1 : 0.4f);
        textUpport.setAlpha(deviceOnline ? 1 : 0.4f);
        textUnKnowSpeed.setAlpha(deviceOnline ? 1 : 0.4f);
        textPortDisconnect2.setAlpha(deviceOnline ? 1 : 0.4f);

        // LAN and WAN Layouts
        lanExpLayout.setAlpha(deviceOnline ? 1 : 0.4f);
        wanExpLayout.setAlpha(deviceOnline ? 1 : 0.4f);

        // Management IP and MAC
        textLabelIp.setAlpha(deviceOnline ? 1 : 0.4f);
        tvManageIp.setAlpha(deviceOnline ? 1 : 0.4f);
        textLabelMac.setAlpha(deviceOnline ? 1 : 0.4f);
        tvMac.setAlpha(deviceOnline ? 1 : 0.4f);

        // Serial Number
        textLabelSn.setAlpha(deviceOnline ? 1 : 0.4f);
        tvSn.setAlpha(deviceOnline ? 1 : 0.4f);

        // Device Details (Version, CPU, Memory)
        textLabelVersion.setAlpha(deviceOnline ? 1 : 0.4f);
        tvSoftwareVersion.setAlpha(deviceOnline ? 1 : 0.4f);
        tvPowerTitle.setAlpha(deviceOnline ? 1 : 0.4f);
        tvPoePower.setAlpha(deviceOnline ? 1 : 0.4f);
        imagePoeBlue.setAlpha(deviceOnline ? 1 : 0.4f);
        textLabelCup.setAlpha(deviceOnline ? 1 : 0.4f);
        tvCupUsed.setAlpha(deviceOnline ? 1 : 0.4f);
        textOnlineTime.setAlpha(deviceOnline ? 1 : 0.4f);
        textDevMode.setAlpha(deviceOnline ? 1 : 0.4f);
        textDevStatus.setAlpha(deviceOnline ? 1 : 0.4f);
        imageStatus.setAlpha(deviceOnline ? 1 : 0.4f);
        imageDevIcon.setAlpha(deviceOnline ? 1 : 0.4f);
        textDevNick.setAlpha(deviceOnline ? 1 : 0.4f);

        // Aggregation Port
        textAggPort.setAlpha(deviceOnline ? 1 : 0.4f);

        // Port List Adapters
        if (portAdapter != null) {
            // Both adapters read isOnline and isRebooting from the activity at bind time, so they
            // are rebound here to pick up new flags, and the saved scroll state is reapplied
            // afterwards.
            portAdapter.notifyDataSetChanged();
            portList.getLayoutManager().onRestoreInstanceState(listScrollState);
        }
        if (switchPortAdapter != null) {
            switchPortAdapter.notifyDataSetChanged();
            portList.getLayoutManager().onRestoreInstanceState(listScrollState);
        }
    }
    private void updateWarningTips() {
        // The tip is hidden only when the device is up to date, online, remote and not
        // admin-locked. Otherwise the text follows the priority offline, then admin, then local,
        // then old version, so an offline admin-locked device shows the offline tip.
        textWarningTipsSwitch.setVisibility(!isOldVersion && isOnline && !isLocal && !isNetworkAdmin ? View.GONE : View.VISIBLE);
        if (!isOnline) {
            textWarningTipsSwitch.setText(R.string.switch_offline_reboot_tips);
        } else if (isNetworkAdmin) {
            textWarningTipsSwitch.setText(R.string.network_admin_lock_tips);
        } else if (isLocal) {
            textWarningTipsSwitch.setText(R.string.local_manage_tips);
        } else if (isOldVersion) {
            textWarningTipsSwitch.setText(R.string.device_need_update);
        }
    }
    /**
     * poe重启
     * @param isRebootAll 是否全部重启
     */
    private void showPoeRebootDialog(boolean isRebootAll) {
        // The dialog is rebuilt on each call because its message and its click listener depend on
        // isRebootAll; a reused dialog would keep the first call's mode.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_clear_lights, null);
        TextView textdialog = view.findViewById(R.id.text_dialog_clear);
        Button mButton = view.findViewById(R.id.text_dialog_sure);
        textdialog.setText(isRebootAll ? R.string.reboot_all_poe_txt : R.string.reboot_poe_txt);
        mButton.setText(R.string.sure);
        poeRebootDialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dip2px(mContext, 30.0F), 0,  CommonUtils.dip2px(mContext, 30.0F), 0)
                .setContentBackgroundResource(R.drawable.dialog_shape_bg)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.text_dialog_sure:
                                dialog.dismiss();
                                // Reboot-all sends op 2 with no port; a single port sends op 1
                                // with selectedPort's port, so selectedPort must be set before the
                                // single-port dialog is confirmed.
                                String port = isRebootAll ? "" : selectedPort.getPort();
                                PoeRebootBody poeRebootBody = new PoeRebootBody();
                                poeRebootBody.setSn(devSn);
                                poeRebootBody.setProject_id(AppPreferences.getCurManageProjectId());
                                PoeRebootBody.Conf conf = new PoeRebootBody.Conf();
                                conf.setOp(isRebootAll ? 2 : 1);
                                conf.setPort(isRebootAll ? null: port);
                                poeRebootBody.setConf(conf);
                                presenter.rebootPoe(poeRebootBody);
                                // The saving dialog opened here stays up until one of the
                                // callbacks that call hideDialog runs, including
                                // updatePoeRebootInfo when unsaved config is reported.
                                showSavingDialog();
                                break;
                            case R.id.text_dialog_cancel:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        if (!poeRebootDialog.isShowing()) {
            poeRebootDialog.show();
        }
    }

    /**
     * 显示重启弹窗
     */
    private void showRebootDialog() {
        // Built once and reused, because neither the message nor the listener depends on anything
        // but fields read at click time.
        if (rebootDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_clear_lights, null);
            TextView textdialog = view.findViewById(R.id.text_dialog_clear);
            Button mButton = view.findViewById(R.id.text_dialog_sure);
            textdialog.setText(R.string.sure_reboot_tips);
            mButton.setText(R.string.sure);
            rebootDialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dip2px(mContext, 30.0F), 0,  CommonUtils.dip2px(mContext, 30.0F), 0)
                    .setContentBackgroundResource(R.drawable.dialog_shape_bg)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.text_dialog_sure:
                                    dialog.dismiss();
                                    // A switch first gets a config save, then rebootDevice runs
                                    // 12000 ms later on the main thread via the RxJava timer;
                                    // other device types reboot at once.
                                    if (TextUtils.equals(devType, devTypeSwitch)) {//交换机先保存配置，延时后再重启
                                        presenter.saveConfig(devSn);
                                            Observable.timer(12000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Consumer<Long>() {
                                                        @Override
                                                        public void accept(Long aLong) throws Exception {
                                                            presenter.rebootDevice(devSn, null);
                                                        }
                                                    });

                                    } else {
                                        presenter.rebootDevice(devSn, null);
                                    }
                                    break;
                                case R.id.text_dialog_cancel:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create();
        }
        if (!rebootDialog.isShowing()) {
            rebootDialog.show();
        }
    }

    private void showRemoveDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_clear_lights, null);
        TextView textdialog = view.findViewById(R.id.text_dialog_clear);
        // The router removal message differs from the one used for switches and APs.
        textdialog.setText(TextUtils.equals(devTypeRouter, devType) ? R.string.remove_router_tip_txt : R.string.reset_cannot_recovery);
        removeDialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dip2px(mContext, 30.0F), 0,  CommonUtils.dip2px(mContext, 30.0F), 0)
                .setContentBackgroundResource(R.drawable.dialog_shape_bg)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.text_dialog_sure:
                                dialog.dismiss();
                                // The body carries the current project id and one entry holding
                                // this device's type and serial with no mesh id; onDeleteSuccess
                                // later closes the message dialog and finishes the activity.
                                NodeRemoveBody body = new NodeRemoveBody();
                                body.setId(AppPreferences.getCurManageProjectId());
                                NodeRemoveBody.SnListBean bean = new NodeRemoveBody.SnListBean();
                                bean.setDev_type(devType);
                                bean.setSn(devSn);
                                bean.setMesh_id(null);
                                body.setSnBean(bean);
                                presenter.removeDevice(body);
                                showCustomMsgDialog(R.string.resetting_tips);
                                break;
                            case R.id.text_dialog_cancel:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        if (!removeDialog.isShowing()) {
            removeDialog.show();
        }
    }

    /**
     * 设置端口详情
     */
    private void updatePortDetail(RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo newInterFaceInfo) {
        // Visibility is set before the early return so that clearing the selection hides the
        // panel.
        switchDevLayout.setVisibility(selectedIndex == -1 ? View.GONE : View.VISIBLE);
        portGroupNames = new ArrayList<>();

        String port = newInterFaceInfo.getPort();
        String name = newInterFaceInfo.getName();
        String groupName = newInterFaceInfo.getGroup();
        boolean isAggr = !TextUtils.isEmpty(groupName);
        String poeName;
        String poePower = "0.00";
        int poeStatus;


        // With nothing selected only the panel visibility and the reset portGroupNames take
        // effect.
        if (selectedIndex == -1) {
            return;
        }

        // Normalised so that poe_status 1 stays 1 and every other value becomes 0; 0 is the state
        // that shows the PoE reboot button and the power label.
        poeStatus = newInterFaceInfo.getPoe_status() == 1 ? 1 : 0;

        if (isAggr) {//组成端口组的端口，根据端口组的status显示poe开关
            // For a port in an aggregation group whose own status gives 0, a device-wide
            // poe_status_enable of 0 turns it into 1, which hides the PoE controls for that
            // grouped port.
            if (aggPortEnable != null && poeStatus == 0) {
                poeStatus = aggPortEnable.getPoe_status_enable() == 0 ? 1 : 0;
            }

        }

        textRebootPoe.setVisibility(poeStatus == 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the power label's space in the layout, while the reboot button uses GONE
        // and takes no space.
        textPoePower.setVisibility(poeStatus == 0 ? View.VISIBLE : View.INVISIBLE);
        int poeRebooting = getPoeRebootingCount(newInterFaceInfo.getPort());
        textRebootPoe.setText(poeRebooting == 0 ? R.string.poe_config: (poeRebooting == 1 ? R.string.config_saveing : R.string.poe_opening));
        // The same six conditions as networkEnabled in updateButtonStates, plus the port having no
        // PoE reboot running.
        textRebootPoe.setEnabled(poeRebooting == 0 && isOnline && !isNetworkAdmin && !isLocal && !isOldVersion && !isRebooting && !hasUnsavedConfig);


        // The label uses the group name for grouped ports. Otherwise it uses the custom name if
        // one is set, else the port_name string plus the port number; a converted port with a real
        // name shows that text, "/", then the real name.
        if (isAggr) {
            textPortCustom.setText(groupName);
        } else {
            if (TextUtils.isEmpty(newInterFaceInfo.getReal_name())) {
                textPortCustom.setText(TextUtils.isEmpty(name) ? (getString(R.string.switch_port_name) + port) : name);
            } else {
                if(!TextUtils.isEmpty(newInterFaceInfo.light_to_elect)){
                    textPortCustom.setText(TextUtils.isEmpty(name) ? getString(R.string.switch_port_name) + port + "/" + newInterFaceInfo.getReal_name() : name);
                }else{
                    textPortCustom.setText(TextUtils.isEmpty(name) ? newInterFaceInfo.getReal_name(): name);
                }
            }

        }

        String linkStatus;
        String unit ;
        // Example: "1_1000M/FDX" loses "/FDX" to give "1_1000M" and then loses "1_" to give
        // "1000M". A status with neither suffix shows the un_know_port_speed text, and
        // getLink_status must not be null.
        if (newInterFaceInfo.getLink_status().contains("/FDX")) {//link_status ：全双工/半双工/未识别
            unit = newInterFaceInfo.getLink_status().replace("/FDX", "");
        } else if (newInterFaceInfo.getLink_status().contains("/HDX")) {//link_status ：全双工/半双工/未识别
            unit = newInterFaceInfo.getLink_status().replace("/HDX", "");
        } else {
            unit = getString(R.string.un_know_port_speed);
        }

        // String.replace removes every occurrence of the prefix, not just the leading one.
        if (unit.contains("1_")) {
            unit = unit.replace("1_", "");
        } else if (unit.contains("0_")) {
            unit = unit.replace("0_", "");
        }

        // A link status starting with "1_" on a port not in status 2 gets the port_sfp text and
        // "_" in front, so the example shows that prefix followed by "_1000M".
        if (newInterFaceInfo.getLink_status().startsWith("1_") && (newInterFaceInfo.getStatus() != 2)) {//不是未连接的光口
            unit = getString(R.string.port_sfp) + "_" +  unit;
        }

        // Status 2 shows "--" in grey. Otherwise a raw status containing "G" or "1000M" is green
        // and anything else, such as "0_100M/HDX", is orange.
        if (newInterFaceInfo.getStatus() == 2) {
            linkStatus = "--";
            textCustomDetail.setTextColor(getResources().getColor(R.color.color_888888));
        } else {
            if (newInterFaceInfo.getLink_status().contains("G") || newInterFaceInfo.getLink_status().contains("1000M")) {
                textCustomDetail.setTextColor(getResources().getColor(R.color.color_green));
            } else {
                textCustomDetail.setTextColor(getResources().getColor(R.color.color_ffa500));
            }
            linkStatus = unit;
        }
        textCustomDetail.setText(linkStatus);

        // The power lookup is skipped while this port or the whole device reports state 1, leaving
        // "0.00". A Poe entry matches on its numeric port as a string or on new_port.
        if (!CommonUtils.isListEmpty(poeList) && poeRebooting != 1 && rebootingPoeCount != 1) {
            for (RouterInfoBean.ManageConfig.SwitchConfig.Poe poe : poeList) {
                if (!TextUtils.equals(port, String.valueOf(poe.getPort())) && !TextUtils.equals(port, poe.getNew_port())) {
                    continue;
                }
                poePower = String.format("%.2f", poe.getPower());
                break;
            }
        }
        // For example, a power of 3.456 gives the label text followed by "(3.46W)".
        poeName = new StringBuffer().append(getString(R.string.dev_detail_dev_poe))
                .append("(").append(poePower).append("W)").toString();
        textPoePower.setText(poeName);
    }

    /**
     * 显示升级弹窗
     */
    private void showUpgradeDialog() {
        // Built once and reused; confirming sends a one-entry list holding this device's serial
        // and no mesh id.
        if (upgradeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_clear_lights, null);
            TextView textdialog = view.findViewById(R.id.text_dialog_clear);
            Button mButton = view.findViewById(R.id.text_dialog_sure);
            textdialog.setText(R.string.sure_update_version);
            mButton.setText(R.string.h7_txt_update);

            upgradeDialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dip2px(mContext, 30.0F), 0,  CommonUtils.dip2px(mContext, 30.0F), 0)
                    .setContentBackgroundResource(R.drawable.dialog_shape_bg)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.text_dialog_sure:
                                    dialog.dismiss();
                                    //更新固件
                                    RouterUpgradeBody.SnInfoBean currentDevice = new RouterUpgradeBody.SnInfoBean();
                                    currentDevice.setSn(devSn);
                                    currentDevice.setMesh_id(null);
                                    List<RouterUpgradeBody.SnInfoBean> snList = new ArrayList<>();
                                    snList.add(currentDevice);
                                    presenter.upgradeDevice(snList);
                                    break;
                                case R.id.text_dialog_cancel:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).create();
        }
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }


    /**
     * adapter
     */
    protected class PortListAdapter extends BaseQuickAdapter<IfStatus.DevicePort, BaseViewHolder>{
        /**
         * Binds router ports into item_devs_port rows, dimmed through the activity's isOnline and
         * isRebooting flags.
         */
        public PortListAdapter(List<IfStatus.DevicePort> devicePorts) {
            super(R.layout.item_devs_port, devicePorts);
        }
        /**
         * The name is matched case-insensitively against "wan", then "lan". For a connected port,
         * speedType 1 gives green, 2 yellow, 0 disconnected and any other value the unknown-speed
         * icon; other names always get the generic disconnected icon.
         */
        private int getPortIconRes(IfStatus.DevicePort devicePort) {
            int icon;
            if (devicePort.portName.toLowerCase().contains("wan")) {//wan口
                if (devicePort.isConnect){//已连接
                    icon = devicePort.speedType == 1 ? R.mipmap.local_dev_wan_port_light_green: devicePort.speedType == 2 ? R.mipmap.local_dev_wan_port_light_yellow: (devicePort.speedType == 0 ? R.mipmap.local_dev_wan_port_disconnect: R.mipmap.local_dev_wan_port_unknow_speed);
                } else {
                    icon = R.mipmap.local_dev_wan_port_disconnect;
                }
            } else if (devicePort.portName.toLowerCase().contains("lan")) {//lan口
                if (devicePort.isConnect) {//已连接
                    icon = devicePort.speedType == 1 ? R.mipmap.local_dev_lan_port_light_green: (devicePort.speedType == 2 ? R.mipmap.local_dev_lan_port_light_yellow: (devicePort.speedType == 0 ? R.mipmap.local_dev_lan_port_disconnect: R.mipmap.local_dev_lan_port_unknow_speed));
                } else {
                    icon = R.mipmap.local_dev_lan_port_disconnect;
                }
            } else {
                icon = R.mipmap.local_dev_port_disconnect;
            }
            return icon;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, IfStatus.DevicePort item) {
            baseViewHolder.setImageResource(R.id.image_port, getPortIconRes(item))
                    .setAlpha(R.id.image_port, isOnline && !isRebooting ? 1 : 0.4f)
                    .setText(R.id.text_port_name, item.portName)
                    .setAlpha(R.id.text_port_name, isOnline && !isRebooting ? 1 : 0.4f);

        }
    }

    /**
     * Binds switch ports, including the placeholders from buildSwitchPortList, into item_devs_port
     * rows and marks the row at selectedIndex.
     */
    protected class SwitchPortAdapter extends BaseQuickAdapter<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo, BaseViewHolder> {

        public SwitchPortAdapter(List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> newInterFaceInfos) {
            super(R.layout.item_devs_port, newInterFaceInfos);
        }
        /**
         * Icon priority: status 2 uses the disabled set, then port_label 4 uses the uplink set,
         * then group membership, then poe_status 3, then poe_status 2, then port_type 0 (SFP),
         * then plain ports. Within each set, link_speed 1 is green, 2 or 3 is yellow and anything
         * else is disconnected.
         */
        private int getPortIconRes(RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo bean) {
            int icon;
            if (bean.getLink_speed() == 1) {
                icon = R.mipmap.local_dev_port_green;
            } else if (bean.getLink_speed() == 2 || bean.getLink_speed() == 3){
                icon = R.mipmap.local_dev_port_yellow;
            } else {
                icon = R.mipmap.local_dev_port_disconnect;
            }

            if (bean.getStatus() == 2) {
                if (bean.getLink_speed() == 1) {
                    icon = R.mipmap.local_dev_port_disable_green;
                } else if (bean.getLink_speed() == 2 || bean.getLink_speed() == 3){
                    icon = R.mipmap.local_dev_port_disable_yellow;
                } else {
                    icon = R.mipmap.local_dev_port_disable;
                }

            } else {
                if (bean.getPort_label() == 4) {
                    if (bean.getLink_speed() == 1) {
                        icon = R.mipmap.local_dev_port_up_green;
                    } else if (bean.getLink_speed() == 2 || bean.getLink_speed() == 3){
                        icon = R.mipmap.local_dev_port_up_yellow;
                    } else {
                        icon = R.mipmap.local_dev_port_up;
                    }
                } else {
                    // Grouped ports with link_speed 2 or 3 keep the yellow icon from the first
                    // assignment, since this branch only overrides speed 1 and the remaining
                    // values.
                    if (!TextUtils.isEmpty(bean.getGroup())) {//组成端口组
                        if (bean.getLink_speed() == 1) {
                            icon = R.mipmap.local_dev_port_green;
                        } else if (bean.getLink_speed() != 2 && bean.getLink_speed() != 3) {
                            icon = R.mipmap.local_dev_port_disconnect;
                        }
                    } else {
                        if (bean.getPoe_status() == 3) {
                            if (bean.getLink_speed() == 1) {
                                icon = R.mipmap.local_dev_poe_green;
                            } else if (bean.getLink_speed() == 2 || bean.getLink_speed() == 3) {
                                icon = R.mipmap.local_dev_poe_yellow;
                            } else {
                                icon = R.mipmap.local_dev_poe_disconnect;
                            }
                        } else if(bean.getPoe_status() == 2) {
                            if (bean.getLink_speed() == 1) {
                                icon = R.mipmap.local_dev_poe_off_green;
                            } else if (bean.getLink_speed() == 2 || bean.getLink_speed() == 3){
                                icon = R.mipmap.local_dev_poe_off_yellow;
                            } else {
                                icon = R.mipmap.local_dev_poe_off;
                            }

                        } else {
                            if (bean.getPort_type() == 0) {
                                if (bean.getLink_speed() == 1) {
                                    icon = R.mipmap.local_dev_sfp_green;
                                } else if (bean.getLink_speed() == 2 || bean.getLink_speed() == 3){
                                    icon = R.mipmap.local_dev_sfp_yellow;
                                } else {
                                    icon = R.mipmap.local_dev_sfp_disconnect;
                                }
                            } else {
                                if (bean.getLink_speed() == 1) {
                                    icon = R.mipmap.local_dev_port_green;
                                } else if (bean.getLink_speed() == 2 || bean.getLink_speed() == 3){
                                    icon = R.mipmap.local_dev_port_yellow;
                                } else {
                                    icon = R.mipmap.local_dev_port_disconnect;
                                }
                            }
                        }
                    }
                }
            }

            return icon;
        }
        @Override
        protected void convert(BaseViewHolder baseViewHolder, RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item) {
            // Placeholder entries of port_type 2 are bound as hidden rows.
            baseViewHolder.itemView.setVisibility(item.getPort_type() == 2 ? View.GONE : View.VISIBLE);
            // The group number is shown only for ports that are in a group and are neither
            // disabled (status 2) nor uplink (label 4); "AGG3" becomes "3".
            boolean isAggrPort = item.getStatus() != 2 && item.getPort_label() != 4 && !TextUtils.isEmpty(item.getGroup());


            // The selected row's name uses the main colour and the others grey; a port without a
            // real name shows the port_name text followed by its number.
            baseViewHolder.setText(R.id.text_port_name, TextUtils.isEmpty(item.getReal_name()) ? getString(R.string.switch_port_name) + item.getPort() : item.getReal_name())
                    .setTextColor(R.id.text_port_name, getResources().getColor(baseViewHolder.getAdapterPosition() == selectedIndex ? R.color.color_main : R.color.color_888888))
                    .setText(R.id.text_agg_index, isAggrPort ? item.getGroup().replace("AGG", "") : "")
                    .setImageResource(R.id.image_port, getPortIconRes(item))
                    .setGone(R.id.image_bg, baseViewHolder.getAdapterPosition() == selectedIndex)
                    .setGone(R.id.text_agg_index, !TextUtils.isEmpty(item.getGroup()))
                    .setAlpha(R.id.text_port_name, isOnline && !isRebooting ? 1 : 0.4f)
                    .setAlpha(R.id.image_bg, isOnline && !isRebooting ? 1 : 0.4f)
                    .setAlpha(R.id.image_port, isOnline && !isRebooting ? 1 : 0.4f);

        }
    }

    //----------------------------implements-------------------------------

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Admin mode is read once here from NetworkHelper and is not updated later on this screen.
        isNetworkAdmin = NetworkHelper.getInstance().isRouter();

        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText(R.string.describe);
        tvMenu.setEnabled(true);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The intent must carry a NetworkRateBean.RouterDevice under "info"; status 1 counts
            // as online until the presenter reports otherwise.
            routerDevice = (NetworkRateBean.RouterDevice) b.getSerializable("info");
            devSn = routerDevice.getDev_sn();
            devType = routerDevice.getDev_type();
            devName = routerDevice.getDev_name();
            devMac = routerDevice.getDev_mac();
            tvMac.setText(devMac);
            devMode = routerDevice.getDev_mode();
            tvSn.setText(TextUtils.isEmpty(routerDevice.getLocalSn()) ? "--" : routerDevice.getLocalSn());
            isOnline = routerDevice.getStatus() == 1;

            setupLayoutForType(devType);
        }
        // The presenter gets the serial and whether the device is a switch; the other flags keep
        // their defaults until callbacks arrive.
        presenter.initData(devSn, TextUtils.equals(devType, devTypeSwitch));
        updateButtonStates(isOnline, isNetworkAdmin, isLocal, isOldVersion, isRebooting, hasUnsavedConfig);
    }


    @Override
    public RouterDetailPresenter createPresenter() {
        return new RouterDetailPresenter(this);
    }

    @Override
    public void updateRebootState(boolean isOnline, boolean isRebooting, boolean isUpgradingVersion, boolean isLocal) {
        // Runs only once views are bound. When an upgrade is in progress, isRebooting is forced
        // true so every action stays locked while the version row shows the upgrading text.
        if (rebootLayout != null) {
            this.isLocal = isLocal;
            this.isRebooting = isRebooting;
            this.isOnline = isOnline;
            this.isUpgradingVersion = isUpgradingVersion;
            rebootLayout.setEnabled(!isRebooting);
            rebootLayout.setTextColor(getResources().getColor(R.color.color_main));
            rebootLayout.setText(isRebooting ? R.string.config_saveing : R.string.reboot);
            versionLayout.setTextColor(getResources().getColor(R.color.color_main));
            if (isUpgradingVersion) {
                versionLayout.setText(R.string.h7_txt_upgrading);
                versionLayout.setEnabled(false);
                isVersionPending = true;
                this.isRebooting = true;
            } else {
                // The first report after an upgrade ends clears hasVersionInfo, so the next tap
                // checks the version again, and then refreshes device info once.
                if (isVersionPending) {
                    hasVersionInfo = false;
                    isVersionPending = false;
                    versionLayout.setText(R.string.version_update);
                    versionLayout.setEnabled(true);
                    presenter.refreshDeviceInfo();
                }
            }
            updateButtonStates(this.isOnline, isNetworkAdmin, isLocal, isOldVersion, this.isRebooting, hasUnsavedConfig);
            updateWarningTips();
        }

    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_router_detail;
    }

    @Override
    public void onDeleteSuccess() {
            // Closes the message dialog opened by showRemoveDialog, confirms removal and closes
            // the screen.
            hideDialog();
            ToastUtils2.showSuccess(R.string.remove_success_txt);
            finish();
    }

    @Override
    public void refreshData() {
        // Stops a pull-to-refresh that is still running, then asks for the current device state of
        // this serial in the managed project.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        ProjectInfoBody body = new ProjectInfoBody(devSn, null);
        body.setId(AppPreferences.getCurManageProjectId());
        presenter.getDeviceState(body);
    }

    @Override
    public void onDeviceInfoLoaded(RouterInfoBean deviceDetail) {
        // The aggregation flags and support list are taken first so updatePortDetail and the menu
        // bundles see this load's values.
        aggPortEnable = deviceDetail.getManage_config().getSupport_list().getSwitch_agg_port_enable();
        supportList = deviceDetail.getManage_config().getSupport_list();
        updateDeviceInfo(deviceDetail.getDev_info(), deviceDetail.getRun_status());
        switch (devType) {
            case devTypeRouter:
                dhcpStatusList = deviceDetail.getManage_config().getRouter_config().getDhcp_status();
                // For routers an is_new value of 0 marks the old version, which disables network
                // actions and shows the update tip.
                isOldVersion = deviceDetail.getManage_config().getSupport_list().getIs_new() == 0;
                devicePortList = deviceDetail.getManage_config().getRouter_config().getIf_status().getDevicePort();
                portAdapter = new PortListAdapter(devicePortList);
                portList.setAdapter(portAdapter);
                // Router ports sit in one horizontal row; the adapter and layout manager are
                // replaced on every load.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                portList.setLayoutManager(layoutManager);
                // The previous scroll listener is removed first so repeated loads keep a single
                // listener saving scroll state.
                if (scrollStateListener != null) {
                    portList.removeOnScrollListener(scrollStateListener);
                }
                portList.addOnScrollListener(scrollStateListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        listScrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                    }
                });
                updateButtonStates(isOnline, isNetworkAdmin, isLocal, isOldVersion, isRebooting, hasUnsavedConfig);

                break;
            case devTypeSwitch:
                RouterInfoBean.ManageConfig.SwitchConfig switchConfig = deviceDetail.getManage_config().getSwitch_config();
                aggPortEnable = deviceDetail.getManage_config().getSupport_list().getSwitch_agg_port_enable();
                supportList = deviceDetail.getManage_config().getSupport_list();
                electToLightList = switchConfig.getElect_to_light();

                // For switches a version_type of 0 marks the old version.
                isOldVersion = switchConfig.getVersion_type() == 0;
                poeList = switchConfig.getPoe();
                switchPortList = buildSwitchPortList(switchConfig.getNewInterface_info());
                switchPortAdapter = new SwitchPortAdapter(switchPortList);
                portList.setAdapter(switchPortAdapter);
                // Two spans laid out horizontally give two rows of ports, which is the layout the
                // placeholder padding in buildSwitchPortList aligns to.
                GridLayoutManager gridLayoutManager  = new GridLayoutManager(mContext, 2, RecyclerView.HORIZONTAL, false);
                portList.setLayoutManager(gridLayoutManager);
                int poeSwitch = switchConfig.getPoe_switch();
                if (scrollStateListener != null) {
                    portList.removeOnScrollListener(scrollStateListener);
                }
                portList.addOnScrollListener(scrollStateListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        listScrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                    }
                });
                // A poe_switch of 0 hides both the reboot-all row and the PoE power row.
                allRebootLayout.setVisibility(poeSwitch != 0 ? View.VISIBLE : View.GONE);
                poePowerLayout.setVisibility(poeSwitch == 0 ? View.GONE : View.VISIBLE);
                // Called only after the new adapter is attached, so the click listener lands on it
                // and any kept selection is redrawn.
                bindSwitchPortClicks();
                updateButtonStates(isOnline, isNetworkAdmin, isLocal, isOldVersion, isRebooting, hasUnsavedConfig);

                break;
            default:
                break;
        }

        updateWarningTips();
    }

    @Override
    public void setVersionText(String remoteVersion) {
        // A non-empty remote version shows the update prefix plus the version and makes the next
        // tap open the upgrade dialog; an empty one disables the row and shows the newest-version
        // text.
        hasVersionInfo = !TextUtils.isEmpty(remoteVersion);
        if (hasVersionInfo) {//更新
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.txt_update_url));
            stringBuilder.append(remoteVersion);
            versionLayout.setText(stringBuilder.toString());
        } else {//最新版本
            versionLayout.setEnabled(false);
            versionLayout.setText(R.string.is_newest_version);
        }
    }

    @Override
    public void showVersionUnknown() {
        versionLayout.setText(R.string.version_update);
    }

    @Override
    public void onRequestDone() {
        hideDialog();
    }

    @Override
    public void onRequestFailed() {
        hideDialog();
    }

    @Override
    public void onSaveError(int errorCode) {
        hideDialog();
        // Only error code 0 shows the already-saved toast; other codes just close the dialog.
        if (errorCode == 0) {
            ToastUtils2.showSuccess(R.string.save_already);
        }
    }

    @OnClick({R.id.layout_btn_back, R.id.tv_menu, R.id.layout_remote_web, R.id.online_dev_layout
            , R.id.version_layout, R.id.reboot_layout, R.id.reboot_poe_layout, R.id.text_reboot_poe, R.id.text_port_set, R.id.remove_layout
            , R.id.layout_dhcp_status, R.id.text_global_save, R.id.move_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_btn_back:
                onBackPressed();
                break;
            // The saving dialog is shown before the request so a quick callback calling hideDialog
            // finds it open.
            case R.id.text_global_save:
                showSavingDialog();
                presenter.saveConfig(devSn);
                break;

            case R.id.version_layout:
                // Online devices with a known remote version get the upgrade dialog; otherwise a
                // check is started and the row shows the checking text until setVersionText or
                // showVersionUnknown replaces it.
                if (isOnline) {
                    if (hasVersionInfo) {
                        showUpgradeDialog();
                    } else {
                        presenter.checkVersion();
                        versionLayout.setText(R.string.check_version_saing);
                    }
                } else {
                    ToastUtils2.showText(R.string.local_setting_tips);
                }
                break;
            case R.id.tv_menu:
                Bundle bundleTemp = new Bundle();
                if (devType.equals(devTypeRouter)) {
                    // An empty list is put in place of null so the router config screen always
                    // receives a port list.
                    if(devicePortList == null) {
                        devicePortList = new ArrayList<>();
                    }
                        bundleTemp.putSerializable("portData", (Serializable) devicePortList);
                        bundleTemp.putSerializable("switchAggPortEnable", aggPortEnable);
                        bundleTemp.putBoolean("local", isLocal);
                        bundleTemp.putString("devName", devName);
                        bundleTemp.putString("devSn", devSn);
                        bundleTemp.putString("devMode", devMode);
                        bundleTemp.putLong("devTime", devTime);
                        toNextActivity(RouterConfigActivity.class, bundleTemp);
                } else if (devType.equals(devTypeSwitch)) {
                    bundleTemp.putString("keySn", devSn);
                    bundleTemp.putString("devName", devName);
                    bundleTemp.putBoolean("old", isOldVersion);
                    bundleTemp.putBoolean("keyDevIsOnline", isOnline);
                    // The cast requires electToLightList to be an ArrayList at runtime, as
                    // putStringArrayList accepts only that type.
                    bundleTemp.putStringArrayList("elect_light", (ArrayList<String>) electToLightList);
                    bundleTemp.putString("devMode", devMode);
                    bundleTemp.putLong("devTime", devTime);
                    toNextActivity(SwitchConfigActivity.class, bundleTemp);
                } else {
                    bundleTemp.putString("name", devName);
                    bundleTemp.putString("sn", devSn);
                    bundleTemp.putString("meshid", null);
                    bundleTemp.putBoolean("local", isLocal);
                    bundleTemp.putString("devMode", devMode);
                    bundleTemp.putLong("devTime", devTime);
                    toNextActivity(NodeConfigActivity.class, bundleTemp);
                }
                break;
            case R.id.layout_remote_web:
                Bundle bundle = new Bundle();
                bundle.putString("devSn", devSn);
                toNextActivity(MeshRemoteWebActivity.class, bundle);
                break;
            case R.id.layout_dhcp_status:
                Bundle dhcpBundle = new Bundle();
                dhcpBundle.putSerializable("dhcp_info", (Serializable) dhcpStatusList);
                toNextActivity(DhcpStatusActivity.class, dhcpBundle);
                break;
            case R.id.online_dev_layout:
                // The online user list is opened with the "wlan" type for this serial, and
                // showTypes is true only for APs.
                OnlineUserBody body = new OnlineUserBody("wlan", devSn, null);
                Bundle data = new Bundle();
                data.putSerializable(devDataKey, body);
                data.putBoolean(devDetailKey, true);
                data.putSerializable("showTypes", devType.equals(devTypeAp));
                toNextActivity(OnlineUserListActivity.class, data);
                break;
            case R.id.reboot_layout:
                if (isOnline) {
                    showRebootDialog();
                } else {
                    ToastUtils2.showText(R.string.local_setting_tips);
                }

                break;
            case R.id.reboot_poe_layout://全部重启
                if (isOnline) {
                    showPoeRebootDialog(true);
                } else {
                    ToastUtils2.showText(R.string.local_setting_tips);
                }

                break;
            case R.id.text_reboot_poe://端口poe重启
                if (isOnline) {
                    showPoeRebootDialog(false);
                } else {
                    ToastUtils2.showText(R.string.local_setting_tips);
                }

                break;
            case R.id.text_port_set:
                Bundle bundlePort = new Bundle();
                bundlePort.putString("keySn", devSn);
                bundlePort.putBoolean("old", isOldVersion);
                bundlePort.putBoolean("keyDevIsOnline", isOnline);
                // Collections.singletonList is serializable, so the selected port can go into the
                // bundle as a one-item list.
                bundlePort.putSerializable("portData", (Serializable) Collections.singletonList(selectedPort));
                bundlePort.putSerializable("deviceSupportList", supportList);
                bundlePort.putSerializable("switchAggPortEnable", aggPortEnable);
                toNextActivity(PortConfigNewActivity.class, bundlePort);
                break;
            case R.id.remove_layout:
                showRemoveDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Device state is requested every time the screen returns to the front, for example after
        // a config screen closes, so flags and labels stay current.
        ProjectInfoBody body = new ProjectInfoBody(devSn, null);
        body.setId(AppPreferences.getCurManageProjectId());
        presenter.getDeviceState(body);
    }

    @Override
    public void updatePoeRebootInfo(PoeRebootBean poeRebootBean) {
        // Per-port entries feed getPoeRebootingCount, and a non-zero gsave_status marks unsaved
        // config; gsave_status 0 shows save, 1 saving and other values already saved.
        rebootingPoeCount = poeRebootBean.total_poe_rebooting;
        poeRebootList = poeRebootBean.reboot_one;
        hasUnsavedConfig = poeRebootBean.gsave_status != 0;
        rebootPoeLayout.setText(rebootingPoeCount == 0 ? R.string.reboot_poe : ( rebootingPoeCount == 1 ? R.string.config_saveing : R.string.poe_opening));
        rebootPoeLayout.setEnabled(rebootingPoeCount == 0);
        textGlobalSave.setText((poeRebootBean.gsave_status == 0 ? R.string.save_config : (poeRebootBean.gsave_status == 1 ? R.string.saving_config : R.string.save_already)));
        if (isOnline) {
            if (rebootingPoeCount == 1) {
                // While the device reports state 1, consumption is shown as 0.00 and the second
                // value is the available budget; otherwise it is available minus surplus, as in
                // updateDeviceInfo.
                double power = Double.parseDouble("0");
                tvPoePower.setText(getString(R.string.power_comsume, String.format(Locale.US, "%.2f", power), String.format(Locale.US, "%.2f", Double.parseDouble(poeAvailable))));
            } else {
                double power = (Double.parseDouble(poeAvailable) - Double.parseDouble(poeSurplus));
                tvPoePower.setText(getString(R.string.power_comsume, String.format(Locale.US, "%.2f", power), String.format(Locale.US, "%.2f", Double.parseDouble(poeSurplus))));
            }
        }
        // Unsaved config closes any open saving dialog, such as the one shown after a PoE reboot
        // request.
        if (hasUnsavedConfig) {//需要保存
            hideDialog();
        }

        // The selected port's panel is redrawn so its PoE label and button follow the new per-port
        // state before the buttons are recomputed.
        if (selectedPort != null) {
            updatePortDetail(selectedPort);
        }
        updateButtonStates(isOnline, isNetworkAdmin, isLocal, isOldVersion, isRebooting, hasUnsavedConfig);
    }
}
