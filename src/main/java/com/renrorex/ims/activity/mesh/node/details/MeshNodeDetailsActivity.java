/*
 * Shows one mesh node's details and lets the user open its settings, remote web page, associated
 * nodes and online users, or reboot, upgrade or remove it. The node first comes from the launching
 * intent. After that, presenter callbacks (node list, node status, network state, version check,
 * removal) update the fields and call refreshDeviceInfo or refreshButtonStates to redraw. The
 * flags online, busy, netStatus, local, updating and rebooting are shared by those redraws and
 * decide which controls are enabled and dimmed. initActivity must set nodeInfo and devSn before
 * anything reads them. Every exit goes through onBackPressed, which hands devName back to the
 * caller.
 */
package com.renrorex.ims.activity.mesh.node.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.node.MeshAssociatedNodeActivity;
import com.renrorex.ims.activity.mesh.node.NodeConfigActivity;
import com.renrorex.ims.activity.mesh.node.remote.MeshRemoteWebActivity;
import com.renrorex.ims.activity.onlineuserlist.OnlineUserListActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.mesh.NodeInfo;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.RouterUpgradeBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import contract.MeshNodeDetailsView;

import app.db.AppPreferences;

import app.util.CommonUtils;
import app.util.TextFormat;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the presenter's results through the MeshNodeDetailsView callbacks; the presenter itself
 * is built in createPresenter.
 */
public class MeshNodeDetailsActivity extends BaseActivity<MeshNodeDetailsPresenter> implements MeshNodeDetailsView {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.image_dev_icon)
    ImageView imageDevIcon;
    @BindView(R.id.text_dev_nick)
    TextView textDevNick;
    @BindView(R.id.text_dev_mode)
    TextView textDevMode;
    @BindView(R.id.image_status)
    ImageView imageStatus;
    @BindView(R.id.text_dev_status)
    TextView textDevStatus;
    @BindView(R.id.text_online_time)
    TextView textOnlineTime;
    @BindView(R.id.text_type_label)
    TextView textTypeLabel;
    @BindView(R.id.tv_node_type)
    TextView tvNodeType;

    @BindView(R.id.text_addr_label)
    TextView textAddrLabel;
    @BindView(R.id.tv_manage_ip)
    TextView tvManageIp;
    @BindView(R.id.text_mac_label)
    TextView textMacLabel;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.text_sn_label)
    TextView textSnLabel;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.text_version_label)
    TextView textVersionLabel;
    @BindView(R.id.tv_software_version)
    TextView tvSoftwareVersion;
    @BindView(R.id.text_user_label)
    TextView textUserLabel;
    @BindView(R.id.tv_online_user_num)
    TextView tvOnlineUserNum;
    @BindView(R.id.online_user_layout)
    RelativeLayout onlineUserLayout;

    @BindView(R.id.move_layout)
    TextView moveLayout;
    @BindView(R.id.text_warning)
    TextView textWarning;
    @BindView(R.id.layout_remote_web)
    TextView layoutRemoteWeb;
    @BindView(R.id.layout_associated_node)
    TextView layoutAssociatedNode;
    @BindView(R.id.version_layout)
    TextView versionLayout;
    @BindView(R.id.reboot_layout)
    TextView rebootLayout;
    @BindView(R.id.remove_layout)
    TextView removeLayout;
    /**
     * rebootDialog and upgradeDialog are built once and reused, while removeDialog is rebuilt on
     * every remove click.
     */
    private DialogPlus rebootDialog;
    private DialogPlus removeDialog;
    private DialogPlus upgradeDialog;
    /**
     * The node being shown: taken from the intent extras, then replaced by the entry with the same
     * SN in each refreshed list.
     */
    private NodeInfo nodeInfo;
    /**
     * Handed to the associated-node screen; each non-null list result replaces it whole.
     */
    private List<NodeInfo> nodeInfoList = new ArrayList<>();
    /**
     * Derived in refreshDeviceInfo as status == 1; most of the button gating in
     * refreshButtonStates depends on it.
     */
    private boolean online;
    private String meshId;
    private String devSn;
    /**
     * Raw node status; the version and reboot clicks act only when it is 1 and otherwise show the
     * offline toast.
     */
    private int status;
    private String devName;
    /**
     * True when the node's node_type is 0; it picks the main/sub label, the remove warning text
     * and the reboot colouring, and after removal it clears the device host.
     */
    private boolean mainNode;
    /**
     * 是否是本地访问
     */
    private boolean local;
    /**
     * 是否是本地配网
     */
    private boolean localLink;
    /**
     * 网络是否正常
     */
    private boolean netStatus;
    /**
     * Read again from NetworkHelper.isRouter() at the start of every refreshButtonStates call, so
     * it is never stale between redraws.
     */
    private boolean busy;
    /**
     * Taken from the extras and passed both to the node-status request and to the settings screen.
     */
    private String mainSn;
    /**
     * Set from each onNodeStatus call and forced to true while an upgrade runs, so the same
     * controls stay dimmed during both.
     */
    private boolean rebooting;
    /**
     * True once onNewVersionResult reports a non-empty version; it decides whether a version click
     * opens the upgrade dialog or starts a new check.
     */
    private boolean hasVersion;
    private boolean updating;
    /**
     * Latches true at the first status that reports upgrading, so that a later status without
     * upgrading can be recognised as the end of the upgrade.
     */
    private boolean upgradeStarted;
    private boolean rebootable;
    /**
     * Both keys are used only in the bundle for the online-user screen.
     */
    private final String dataKey = "data";
    private final String detailKey = "detail";
    int sequence = 0;

    @Override
    public void onNodeListResult(List<NodeInfo> dataList) {
        // A null list is ignored, so the screen keeps its previous node and list.
        if (dataList != null){
            nodeInfoList = dataList;
            // Linear search by SN, and devSn must already be set by initActivity. If no entry
            // matches, nodeInfo keeps its previous value and the screen is redrawn from it.
            for (int i = 0; i < dataList.size(); i++) {
                if (devSn.equals(dataList.get(i).getSn())){
                    nodeInfo = dataList.get(i);
                    break;
                }
            }
            refreshDeviceInfo();
        }
    }

    @Override
    public void onNewVersionResult(String version) {
        // A null or empty version counts as no version.
        hasVersion = !TextUtils.isEmpty(version);
        if (hasVersion){
            // The button label is the "new firmware version" text followed directly by the
            // reported version.
            StringBuffer buffer = new StringBuffer();
            buffer.append(getString(R.string.router_new_firmware_version));
            buffer.append(version);
            versionLayout.setText(buffer.toString());
        } else{
            // The button stays disabled only until the next refreshButtonStates call, which sets
            // its enabled state from the same combined condition as the other buttons.
            versionLayout.setEnabled(false);
            versionLayout.setText(R.string.detail_firmware_no_version);
        }
    }

    @Override
    public void onRemoveSuccess() {
        // Only removing the main node clears the device host in NetworkHelper.
        if (mainNode){
            NetworkHelper.getInstance().setDevHost("");
        }
        // Closes the progress dialog opened when removal was confirmed, then leaves through
        // onBackPressed so the caller still gets devName.
        hideDialog();
        onBackPressed();
    }

    @Override
    public void onNetNormal() {
        // Both network callbacks only store the flag and recompute the buttons; the node data is
        // not reloaded.
        netStatus = true;
        refreshButtonStates();
    }

    @Override
    public void onNetAbnormal() {
        netStatus = false;
        refreshButtonStates();
    }

    @Override
    public void onRefreshFinish(int state) {
        // Only state 0 ends the pull-to-refresh at once; any other state leaves it to the delayed
        // finish set in initRefresh.
        if (state == 0){
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onVersionCheckFailed() {
        // Replaces the checking text that the version click shows while a check is pending.
        versionLayout.setText(R.string.router_upgrade_ongoing);
    }

    @Override
    public void onRemoveFailed() {
        hideDialog();
    }

    @Override
    public void onNodeStatus(boolean reboot, boolean rebootable, boolean upgrading, boolean local) {
        // Returns early when the views are not bound, for example when a status arrives without a
        // bound layout.
        if (rebootLayout == null) return;
        this.local = local;
        this.rebootable = rebootable;
        this.rebooting = reboot;
        // The enabled state set here is recomputed by refreshButtonStates at the end of this
        // method, which has the final say.
        rebootLayout.setEnabled(!reboot);
        // Only a rebootable sub node that is not rebooting gets the main colour. In every other
        // case the button is grey, and its text shows rebooting or the plain reboot label.
        if (!mainNode && rebootable && !reboot) {
            rebootLayout.setTextColor(getResources().getColor(R.color.color_main));
        } else {
            rebootLayout.setTextColor(getResources().getColor(R.color.text_dark_9));
            rebootLayout.setText(reboot ? R.string.mesh_node_rebooting : R.string.router_reboot);
        }
        // Example: the first call with upgrading true sets upgradeStarted and rebooting. A later
        // call with upgrading false then takes the else branch, clears hasVersion so the next
        // click re-checks, and shows the ongoing text. rebooting then comes only from the reboot
        // argument.
        if (upgrading){
            versionLayout.setText(R.string.router_upgrading);
            versionLayout.setEnabled(false);
            upgradeStarted = true;
            rebooting = true;
        } else if (upgradeStarted){
            hasVersion = false;
            versionLayout.setText(R.string.router_upgrade_ongoing);
            versionLayout.setEnabled(true);
        }
        refreshButtonStates();
    }

    @OnClick({R.id.ib_back, R.id.tv_menu, R.id.layout_remote_web, R.id.remove_layout,
            R.id.layout_associated_node, R.id.version_layout, R.id.reboot_layout, R.id.online_user_layout, R.id.move_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;

            case R.id.tv_menu:
                // Passes the node's identity and access state to the settings screen.
                Bundle menuBundle = new Bundle();
                menuBundle.putString("name", devName);//名称
                menuBundle.putString("sn", devSn);//SN
                menuBundle.putString("mainSn", mainSn);
                menuBundle.putString("meshid", meshId);
                menuBundle.putBoolean("local", local);
                menuBundle.putBoolean("node_type", mainNode);//是否是主机
                menuBundle.putBoolean("local_link", localLink);//是否本地配网
                menuBundle.putString("devMode", nodeInfo.getMode());//型号
                // Sends run time when the node is online and dev_time otherwise, the same choice
                // refreshDeviceInfo makes for the online-time label.
                menuBundle.putLong("devTime", online ? nodeInfo.getRunTime() : nodeInfo.getDev_time());//在线时间
                toNextActivity(NodeConfigActivity.class, menuBundle);
                break;

            case R.id.layout_remote_web://远程web
                // Does nothing when no node is loaded.
                if (nodeInfo == null) return;
                Bundle bundleRemote = new Bundle();
                bundleRemote.putString("devSn", devSn);
                bundleRemote.putString("mesh_id", meshId);
                toNextActivity(MeshRemoteWebActivity.class, bundleRemote);
                break;

            case R.id.layout_associated_node://关联节点
                Bundle bundle = new Bundle();
                bundle.putSerializable("devSn", devSn);
                // The cast needs the runtime list to be Serializable. The initial ArrayList is,
                // and the intent extra and presenter list are whatever type those callers
                // supplied.
                bundle.putSerializable("nodeInfoList", (Serializable) nodeInfoList);
                toNextActivity(MeshAssociatedNodeActivity.class, bundle);
                break;

            case R.id.remove_layout:
                showRemoveDialog();
                break;

            case R.id.version_layout:
                // Only a node with status 1 can check or upgrade. With a known version the dialog
                // opens; without one a check starts, and its text stays until onNewVersionResult
                // or onVersionCheckFailed replaces it.
                if (status == 1){
                    if (hasVersion){
                        showUpgradeDialog();
                    } else{
                        presenter.checkVersion();
                        versionLayout.setText(R.string.device_upgrade_ing);
                    }
                } else {
                    ToastUtils2.showFail(R.string.detail_offline_reboot_fail);
                }
                break;

            case R.id.reboot_layout:
                // Offline nodes get a failure toast; a main node that is online always reaches the
                // reboot dialog.
                if (status != 1) {
                    ToastUtils2.showFail(R.string.detail_offline_reboot_fail);
                    return;
                }
                // A sub node that is not rebootable is answered with a tip instead of the reboot dialog.
                if (!mainNode && !rebootable){
                    ToastUtils2.showTip(R.string.foreign_network_reboot);
                    return;
                }
                showRebootDialog();
                break;

            case R.id.online_user_layout://在线用户
                // The request is typed "mesh" and scoped to this node's SN and mesh id. The detail
                // and IS_MESH flags tell the list screen it was opened from a node.
                OnlineUserBody onlineUserBody = new OnlineUserBody("mesh", devSn,meshId);
                Bundle bundleUser = new Bundle();
                bundleUser.putSerializable(dataKey, onlineUserBody);
                bundleUser.putBoolean(detailKey, true);
                bundleUser.putBoolean("IS_MESH", true);
                toNextActivity(OnlineUserListActivity.class, bundleUser);
                break;

            default:
                break;
        }
    }

    @Override
    public MeshNodeDetailsPresenter createPresenter() {
        return new MeshNodeDetailsPresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_node_details;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        // The enabled state given to the menu here is later overwritten by refreshButtonStates.
        textTitle.setText(R.string.title_daily_detail);
        tvMenu.setText(R.string.dev_setting);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setEnabled(!NetworkHelper.getInstance().isRouter());
        // Local network setup is assumed whenever NetworkHelper has a non-empty device id.
        localLink = !TextUtils.isEmpty(NetworkHelper.getInstance().getDeviceId());
        Bundle bundle = getIntent().getExtras();
        // The extras are expected to carry nodeInfo. Without a bundle, nodeInfo stays null, and
        // refreshDeviceInfo reads from it below.
        if (bundle != null) {
            nodeInfo = (NodeInfo) bundle.getSerializable("nodeInfo");
            // This can replace the initial empty ArrayList with whatever list the caller sent,
            // including null.
            nodeInfoList = (List<NodeInfo>) bundle.getSerializable("nodeInfoAll");
            netStatus = bundle.getBoolean("net_status");
            mainSn = bundle.getString("mainSn");
            mainNode = nodeInfo.getNode_type() == 0;
            devSn = nodeInfo.getSn();
            meshId = nodeInfo.getMesh_id();
        }
        // The presenter is initialised before the node-status request. The screen is then drawn at
        // once from the extras, without waiting for the status reply.
        presenter.init();
        presenter.getNodeStatus(devSn, mainSn);
        refreshDeviceInfo();

        initRefresh();
    }

    private void refreshDeviceInfo() {
        // Copies status and name into fields that are read later by the click handlers and
        // onBackPressed.
        status = nodeInfo.getStatus();
        devName = nodeInfo.getName();
        textDevNick.setText(devName);//设备名称
        textDevMode.setText(nodeInfo.getMode());//设备型号
        tvNodeType.setText(mainNode ? R.string.node_main : R.string.node_sub_card);
        online = nodeInfo.getStatus() == 1;
        textDevStatus.setText(online ? R.string.online : R.string.offline);
        textDevStatus.setTextColor(getResources().getColor(online ? R.color.color_green : R.color.color_gray));
        imageStatus.setImageResource(online ? R.drawable.image_online_circle : R.drawable.image_offline_circle);

        // With local setup the label shows a fixed access-time text and is hidden when offline.
        // Otherwise it shows a short formatted duration: run time when online, dev_time when
        // offline.
        if (localLink){
            textOnlineTime.setText(R.string.access_time);
            textOnlineTime.setVisibility(online ? View.VISIBLE : View.GONE);
        } else {
            textOnlineTime.setText(TextFormat.formatDurationShort(online ? nodeInfo.getRunTime() : nodeInfo.getDev_time()));
        }
        textOnlineTime.setTextColor(getResources().getColor(online ? R.color.color_green : R.color.color_gray));

        tvManageIp.setText(nodeInfo.getManage_ip());

        // The MAC is shown upper-cased and must be non-null here.
        tvMac.setText(nodeInfo.getMac().toUpperCase());
        tvSn.setText(devSn);
        tvSoftwareVersion.setText(nodeInfo.getSoft_ver());
        tvOnlineUserNum.setText(String.valueOf(nodeInfo.getUser_num()));

        // The associated-node entry appears only when the node's assoc list is non-empty.
        layoutAssociatedNode.setVisibility(nodeInfo.getAssoc_list() != null && nodeInfo.getAssoc_list().size() > 0 ? View.VISIBLE : View.GONE);

        // Loads the model's physical image; while it loads or if it fails, the mesh icon for the
        // same model is shown.
        Glide.with(mContext).load(mApp.getPhysicalImage(nodeInfo.getMode()))
                .placeholder(CommonUtils.getDevIconRes(nodeInfo.getMode(), "mesh"))
                .error(CommonUtils.getDevIconRes(nodeInfo.getMode(), "mesh"))
                .into(imageDevIcon);

        refreshButtonStates();
    }

    private void refreshButtonStates() {
        busy = NetworkHelper.getInstance().isRouter();
        // The warning is hidden only when every condition is good. Otherwise its text comes from
        // the first failing check, in this order: offline, busy, network, local, updating.
        // Example: online with netStatus false and local true shows the network warning, because
        // network is checked before local.
        textWarning.setVisibility(online && !busy && netStatus && !local && !updating ? View.GONE : View.VISIBLE);
        if (!online){
            textWarning.setText(R.string.network_online_warn);
        } else if (busy){
            textWarning.setText(R.string.router_reboot_warn);
        } else if (!netStatus){
            textWarning.setText(R.string.dev_net_warn);
        } else if (local){
            textWarning.setText(R.string.warning_remote_setting);
        } else if (updating){
            textWarning.setText(R.string.router_upgrading_warn);
        }
        // d groups the conditions for the settings, version and reboot controls; a disabled
        // control is drawn at 0.4 alpha.
        boolean d = online && !busy && !local && !updating && !rebooting && netStatus;
        tvMenu.setTextColor(getResources().getColor(R.color.text_dark_9));
        tvMenu.setAlpha(d ? 1.0f : 0.4f);
        tvMenu.setEnabled(d);
        versionLayout.setAlpha(d ? 1.0f : 0.4f);
        versionLayout.setEnabled(d);
        rebootLayout.setAlpha(d ? 1.0f : 0.4f);
        rebootLayout.setEnabled(d);
        // Remove needs only a free router and a working network, so offline nodes can still be
        // removed. Move needs a free router and an online node.
        removeLayout.setAlpha(!busy && netStatus ? 1.0f : 0.4f);
        removeLayout.setEnabled(!busy && netStatus);
        moveLayout.setEnabled(!busy && online);
        moveLayout.setAlpha(!busy && online ? 1.0f : 0.4f);

        // d is reused with a narrower meaning: the info rows are dimmed only when the node is
        // offline or rebooting.
        d = online && !rebooting;
        imageDevIcon.setAlpha(d ? 1.0f : 0.4f);
        textDevNick.setAlpha(d ? 1.0f : 0.4f);
        textDevMode.setAlpha(d ? 1.0f : 0.4f);
        textDevStatus.setAlpha(d ? 1.0f : 0.4f);
        imageStatus.setAlpha(d ? 1.0f : 0.4f);
        textOnlineTime.setAlpha(d ? 1.0f : 0.4f);
        textTypeLabel.setAlpha(d ? 1.0f : 0.4f);
        tvNodeType.setAlpha(d ? 1.0f : 0.4f);
        textAddrLabel.setAlpha(d ? 1.0f : 0.4f);
        tvManageIp.setAlpha(d ? 1.0f : 0.4f);
        textMacLabel.setAlpha(d ? 1.0f : 0.4f);
        tvMac.setAlpha(d ? 1.0f : 0.4f);
        textSnLabel.setAlpha(d ? 1.0f : 0.4f);
        tvSn.setAlpha(d ? 1.0f : 0.4f);
        textVersionLabel.setAlpha(d ? 1.0f : 0.4f);
        tvSoftwareVersion.setAlpha(d ? 1.0f : 0.4f);
        // The online-user row also needs a working network before it can be opened.
        textUserLabel.setAlpha(d && netStatus ? 1.0f : 0.4f);
        tvOnlineUserNum.setAlpha(d && netStatus ? 1.0f : 0.4f);
        onlineUserLayout.setEnabled(d && netStatus);

        // Remote web additionally needs a free router and non-local access.
        layoutRemoteWeb.setAlpha(d && netStatus && !busy && !local ? 1.0f : 0.4f);
        layoutRemoteWeb.setEnabled(d && netStatus && !busy && !local);
        layoutAssociatedNode.setAlpha(d ? 1.0f : 0.4f);
        layoutAssociatedNode.setEnabled(d);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Schedules the refresh indicator to finish after 2000 ms whatever happens; the
                // new list arrives later through onNodeListResult.
                refreshLayout.finishRefresh(2000);
                presenter.getNodeList(meshId);
            }
        });
    }


    /**
     * 删除节点
     */
    private void showRemoveDialog() {
        // A fresh dialog is built on every call, so the text always matches the current main/sub
        // role.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_mesh_node_exception, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(mainNode ? R.string.detail_remove_main_warn : R.string.detail_remove_warn);
        // Because the dialog cannot be cancelled, it closes only through its confirm or cancel
        // button.
        removeDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 30.0f), 0, CommonUtils.dp2px(mContext, 30.0f), 0)
                .setContentBackgroundResource(R.drawable.dialog_bg)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus director, View v) {
                        switch (v.getId()) {
                            case R.id.tv_confirm:
                                director.dismiss();
                                // The request carries the current project id and a single SN entry
                                // of type mesh for this node.
                                NodeRemoveBody nodeRemoveBody = new NodeRemoveBody();
                                nodeRemoveBody.setId(AppPreferences.getCurManageProjectId());
                                NodeRemoveBody.SnListBean snListBean = new NodeRemoveBody.SnListBean();
                                snListBean.setDev_type("mesh");
                                snListBean.setSn(devSn);
                                snListBean.setMesh_id(meshId);
                                nodeRemoveBody.setSnBean(snListBean);
                                presenter.removeNode(nodeRemoveBody);
                                // This progress dialog is closed by hideDialog in onRemoveSuccess
                                // or onRemoveFailed.
                                showCustomMsgDialog(R.string.mesh_remove_checking);
                                break;
                            case R.id.btn_cancel:
                                director.dismiss();
                                break;
                        }
                    }
                }).create();
        if (!removeDialog.isShowing())
            removeDialog.show();
    }

    /**
     * 重启
     */
    private void showRebootDialog() {
        // Built once and then reused; this is possible because its text is fixed and the confirm
        // handler reads devSn and meshId from the fields when clicked.
        if (rebootDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_mesh_node_exception, null);
            TextView tvContent = view.findViewById(R.id.tv_content);
            // tvCancel refers to the tv_confirm view, whose label is set to the reboot text.
            TextView tvCancel = (Button) view.findViewById(R.id.tv_confirm);
            tvContent.setText(R.string.setting_reboot_warn);
            tvCancel.setText(R.string.repairing_reboot);
            rebootDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dp2px(mContext, 30.0f), 0, CommonUtils.dp2px(mContext, 30.0f), 0)
                    .setContentBackgroundResource(R.drawable.dialog_bg)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus director, View v) {
                            switch (v.getId()) {
                                case R.id.tv_confirm:
                                    director.dismiss();
                                    presenter.rebootNode(devSn, meshId);
                                    break;
                                case R.id.btn_cancel:
                                    director.dismiss();
                                    break;
                            }
                        }
                    }).create();
        }
        if (!rebootDialog.isShowing())
            rebootDialog.show();
    }

    /**
     * 升级
     */
    private void showUpgradeDialog() {
        // Built once like the reboot dialog; confirming reads devSn and meshId when clicked.
        if (upgradeDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_mesh_node_exception, null);
            TextView tvContent = view.findViewById(R.id.tv_content);
            TextView tvCancel = (Button) view.findViewById(R.id.tv_confirm);
            tvContent.setText(R.string.apply_upgrade_node);
            tvCancel.setText(R.string.firmware_upgrade);
            upgradeDialog = DialogPlus.newDialog(mContext)
                    .setContentHolder(new ViewHolder(view))
                    .setCancelable(false)
                    .setGravity(Gravity.CENTER)
                    .setMargin(CommonUtils.dp2px(mContext, 30.0f), 0, CommonUtils.dp2px(mContext, 30.0f), 0)
                    .setContentBackgroundResource(R.drawable.dialog_bg)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus director, View v) {
                            switch (v.getId()) {
                                case R.id.tv_confirm:
                                    //升级
                                    director.dismiss();
                                    RouterUpgradeBody.SnInfoBean infoBean = new RouterUpgradeBody.SnInfoBean();
                                    infoBean.setSn(devSn);
                                    infoBean.setMesh_id(meshId);
                                    // The upgrade request takes a list, which here holds only this
                                    // node.
                                    List<RouterUpgradeBody.SnInfoBean> list = new ArrayList<>();
                                    list.add(infoBean);
                                    presenter.upgradeNode(list);
                                    break;
                                case R.id.btn_cancel:
                                    director.dismiss();
                                    break;
                            }
                        }
                    }).create();
        }
        if (!upgradeDialog.isShowing())
            upgradeDialog.show();
    }

    /**
     * 返回，更新父级列表
     */
    @Override
    public void onBackPressed() {
        // Returns the possibly renamed devName with RESULT_OK so the caller can update its list.
        // The back button and successful removal both leave through here.
        Intent intent = new Intent();
        intent.putExtra("devName", devName);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
