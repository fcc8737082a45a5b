/*
 * Android screen that shows one switch's settings and writes changes back to the device through
 * SwitchConfigPresenter. onSwitchConfigLoaded stores the loaded trusted-port list, VLAN ids and
 * ungrouped ports, makes editable copies, and sets every toggle and row from the response. Each
 * toggle or protocol pick changes a field and calls saveData, which rebuilds the whole request
 * from the current fields and sends only the VLAN and port changes found by diffing the copies
 * against the loaded values. The same lists are handed to child screens through Bundles, and
 * onResume and onDataRefreshed reload the device header.
 */
package com.renrorex.ims.activity.router.switchconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.node.setname.MeshNodeNameSetActivity;
import com.renrorex.ims.activity.router.switchconfig.vlan.EditVlanIdActivity;
import com.renrorex.ims.activity.router.switchconfig.vlan.VlanAdvanceSetting;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.network.bean.router.SwitchSettingBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.BottomPopupOption;
import com.renrorex.ims.widget.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import contract.SwitchConfigView;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.db.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.CommonUtils;
import app.util.TextFormat;

import collection.CollectionUtils;

public class SwitchConfigActivity extends BaseActivity<SwitchConfigPresenter> implements SwitchConfigView {


    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_dev_nick)
    TextView textDevNick;
    @BindView(R.id.text_dev_mode)
    TextView textDevMode;
    @BindView(R.id.image_dev_icon)
    ImageView imageDevIcon;
    @BindView(R.id.text_online_time)
    TextView textOnlineTime;
    @BindView(R.id.btn_loop)
    ImageButton btnLoop;
    @BindView(R.id.text_trust)
    TextView tvSwitchLoop;
    @BindView(R.id.tv_choose_port)
    TextView tvPortChoice;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_create_vlan_id)
    TextView tvCreateVlanId;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.circle_route)
    LinearLayout circleRoute;
    @BindView(R.id.router_pro_layout)
    LinearLayout routerProLayout;
    @BindView(R.id.text_pro_choice)
    TextView textProChoice;
    @BindView(R.id.btn_router)
    ImageButton btnRouter;
    @BindView(R.id.text_switch_rout)
    TextView tvSwitchRout;
    @BindView(R.id.text_switch_rout_port)
    TextView tvSwitchRoutPort;
    @BindView(R.id.text_switch_router_pro)
    TextView textRouterPro;
    @BindView(R.id.text_switch_vlan_create)
    TextView tvSwitchVlanCreate;
    @BindView(R.id.text_switch_vlan_set)
    TextView tvSwitchVlanSet;
    /**
     * devSn comes from the "keySn" extra and identifies the switch in every presenter request and
     * child screen.
     */
    private String devSn, devName, devMode;
    private String trust_list, vlan_list;
    /**
     * Both mirror the loaded values (loop == 1, router_switch == 1) and are flipped locally just
     * before saveData sends them.
     */
    private boolean loopState, routerState;
    private boolean devIsOld;
    private boolean isOnLine;
    private long devTime;
    /**
     * Loaded from vlan_entry_max and passed to EditVlanIdActivity as "max_count".
     */
    private int max_count_vlan;
    //设备的环路能力
    private int loopEnable;
    /**
     * Replaced by the loaded ntrust_port list; getPortWithGroup then rewrites grouped members into
     * group names, and the same list object is sent back as ntrust_port.
     */
    private List<String> trustList = new ArrayList<>();
    /**
     * Loaded VLAN ids, kept unchanged as the baseline that getVlanConfig diffs against.
     */
    private List<Integer> vlanIdList;
    /**
     * Starts as a copy of vlanIdList; it is the list shown, passed to child screens and compared
     * on save.
     */
    private List<Integer> editVlanIdList;
    /**
     * Holds only ports whose group is empty, in loaded order; fetchejectVlanSet relies on
     * vlanAdvanceSet having the same order and size.
     */
    private List<SwitchConfigBean.ReqData.PortInfo> originPortInfo;//初始交换机端口
    private List<SwitchConfigBean.ReqData.PortInfo> vlanAdvanceSet;
    /**
     * Loaded from port_type_enable and forwarded unchanged as "port_type".
     */
    private int port_Limit;
    /**
     * True when def_router_enable is 0; it gates the trusted-port chooser and the private route
     * rows.
     */
    private boolean publicState;
    /**
     * From the "elect_light" extra; each entry is split on ':' and must have at least three
     * fields, or setPortCompactWithLight throws.
     */
    private List<String> group_statu;
    /**
     * A chosen index is stored as index + 1, so 0 in selectLoopProtocol means no protocol was set.
     */
    private String[] protocolOptions = {"STP", "RSTP", "MSTP"};
    private SwitchConfigBean data;


    @BindView(R.id.image_status)
    ImageView imageStatus;
    @BindView(R.id.text_dev_status)
    TextView textDevStatus;
    @BindView(R.id.circle_private_route)
    LinearLayout privateRouteLayout;
    @BindView(R.id.text_private_route)
    TextView textPrivateRoute;
    @BindView(R.id.circle_private_port)
    LinearLayout privatePortLayout;
    @BindView(R.id.btn_dhcp_relay)
    ImageButton btnDhcpRelay;
    @BindView(R.id.tv_dhcp_relay)
    TextView tvDhcpRelay;
    /**
     * ROUTER, DHCP_SERVICE and DHCP_RELAY are the mode codes setRoutAlpha switches on; selectMode
     * defaults to 0, which is ROUTER.
     */
    private final int ROUTER = 0;
    private int selectMode;
    private int selectLoopProtocol;
    @BindView(R.id.btn_dhcp_service)
    ImageButton btnDhcpService;
    @BindView(R.id.tv_dhcp_service)
    TextView tvDhcpService;
    private final int DHCP_SERVICE = 1;
    private final int DHCP_RELAY = 2;
    /**
     * Both flags are true when the loaded value is 2 and are sent back as 2 for on and 1 for off.
     */
    private boolean dhcpSericeState;
    private boolean dhcpRelayState;
    @BindView(R.id.dhcp_server_layout)
    LinearLayout dhcpServiceLayout;
    @BindView(R.id.dhcp_relay_layout)
    LinearLayout dhcpRelayLayout;

    private final int REQUEST_NAME_SET = 35;
    /**
     * Count of ungrouped ports, set in getPortWithGroup and compared with the trusted list size to
     * decide whether to show "all".
     */
    private int publicLimit;

    /**
     * Builds the chooser text: the localized "all" string when the trusted count equals
     * publicLimit, else a comma list; with trustList ["1","g1"] and publicLimit 4 it gives "1,g1".
     */
    private String getTrustString() {
        StringBuilder join_trust_port = new StringBuilder();
        if (trustList != null && originPortInfo != null) {
            if (publicLimit == trustList.size()) {
                join_trust_port.append(getString(R.string.all));
            } else {
                for (int i = 0; i < trustList.size(); i++) {
                    join_trust_port.append(trustList.get(i));
                    if (i < trustList.size() - 1) {
                        join_trust_port.append(",");
                    }
                }
            }
        }
        return join_trust_port.toString();
    }

    /**
     * Returns one VlanSet per ungrouped port whose pvid, if_type, tagged or untagged differs from
     * the loaded value, or an empty list if either list is null.
     */
    private List<SwitchSettingBody.ReqData.VlanSet> fetchejectVlanSet() {
        List<SwitchSettingBody.ReqData.VlanSet> vlanSetList = new ArrayList<>();
        if (originPortInfo == null || vlanAdvanceSet == null) return vlanSetList;
        for (int i = 0; i < originPortInfo.size(); i++) {
            SwitchConfigBean.ReqData.PortInfo portInfo = originPortInfo.get(i);
            // Index access assumes vlanAdvanceSet is at least as long as originPortInfo, which
            // holds because it is built from clones of each entry.
            SwitchConfigBean.ReqData.PortInfo infoAdvance = vlanAdvanceSet.get(i);
            // A pair is compared only when both entries name the same port; mismatched pairs at an
            // index are skipped.
            if (TextUtils.equals(portInfo.port, infoAdvance.port)) {
                if (portInfo.vlan.pvid != infoAdvance.vlan.pvid ||
                        !TextUtils.equals(portInfo.if_type, infoAdvance.if_type) ||
                        !TextUtils.equals(portInfo.vlan.tagged, infoAdvance.vlan.tagged) ||
                        !TextUtils.equals(portInfo.vlan.untagged, infoAdvance.vlan.untagged)) {
                    SwitchSettingBody.ReqData.VlanSet vlanSet = createVlanSet(infoAdvance);
                    // createVlanSet may replace the port with elect_light_num, so this scan keeps
                    // only the first VlanSet per resulting port id.
                    int j;
                    for (j = 0; j < vlanSetList.size(); j++) {
                        if (TextUtils.equals(vlanSetList.get(j).port, vlanSet.port)) {
                            break;
                        }
                    }
                    if (j == vlanSetList.size())
                        vlanSetList.add(vlanSet);
                }
            }
        }

        return vlanSetList;
    }

    /**
     * Set difference in both directions: with vlanIdList [1,10] and editVlanIdList [1,20],
     * add_vlan is built from [20] and del_vlan from [10]; if either list is null both fields are
     * empty strings.
     */
    private SwitchSettingBody.ReqData.VlanConfig getVlanConfig() {
        List<Integer> addVlanList = new ArrayList<>(), delVlanList = new ArrayList<>();
        SwitchSettingBody.ReqData.VlanConfig vlanConfig = new SwitchSettingBody.ReqData.VlanConfig();
        if (editVlanIdList != null && vlanIdList != null) {
            for (int i = 0; i < editVlanIdList.size(); i++) {
                if (!vlanIdList.contains(editVlanIdList.get(i))) {
                    addVlanList.add(editVlanIdList.get(i));
                }
            }

            for (int i = 0; i < vlanIdList.size(); i++) {
                if (!editVlanIdList.contains(vlanIdList.get(i))) {
                    delVlanList.add(vlanIdList.get(i));
                }
            }
        }
        vlanConfig.add_vlan = join_vlan(addVlanList);
        vlanConfig.del_vlan = join_vlan(delVlanList);
        return vlanConfig;
    }

    private void gotoNameSet() {
        Bundle bundle = new Bundle();
        bundle.putString("devName", devName);
        bundle.putString("devSn", devSn);
        // The new name comes back in onActivityResult under REQUEST_NAME_SET.
        toNextActivityForResult(MeshNodeNameSetActivity.class, bundle, REQUEST_NAME_SET);
    }

    /**
     * 根据数据区分端口聚合信息
     */
    private void getPortWithGroup(List<SwitchConfigBean.ReqData.PortInfo> list) {
        // originPortInfo is reset before the null check, so a null list leaves it empty rather
        // than stale.
        originPortInfo = new ArrayList<>();
        if (null == list) return;
        publicLimit = 0;
        // A trusted port in a group is replaced by its group name once, and later members are
        // removed: with trustList ["1","2","3"] and ports 1 and 2 in group g1, the list becomes
        // ["g1","2","3"] then ["g1","3"].
        for (SwitchConfigBean.ReqData.PortInfo portInfo : list) {
            if (trustList.contains(portInfo.port) && !TextUtils.isEmpty(portInfo.group)) {
                int index = trustList.indexOf(portInfo.port);
                if (!trustList.contains(portInfo.group)) {
                    trustList.set(index, portInfo.group);
                } else {
                    trustList.remove(index);
                }
            }
            // Only ports without a group are counted and kept, so grouped ports never appear in
            // originPortInfo or getAllPort.
            if (TextUtils.isEmpty(portInfo.group)) {
                publicLimit++;
                originPortInfo.add(portInfo);
            }
        }
        // Shorter strings sort first and equal lengths sort lexically, so ["10","2","g1"] becomes
        // ["2","10","g1"] and numeric port names keep numeric order.
        Collections.sort(trustList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.length() == o2.length()) {
                    return o1.compareTo(o2);
                }
                return o1.length() > o2.length() ? 1 : -1;
            }
        });
    }


    /**
     * For each port, any group_statu entry whose second field equals the port copies its first
     * field into elect_light_num and third into real_name; a later match overwrites an earlier
     * one.
     */
    private void setPortCompactWithLight(List<SwitchConfigBean.ReqData.PortInfo> list) {
        if (CommonUtils.isEmpty(group_statu) || CommonUtils.isEmpty(list)) return;
        for (SwitchConfigBean.ReqData.PortInfo portInfo : list) {
            for (String compactInfo : group_statu) {
                String portNum = compactInfo.split(":")[1];
                if (TextUtils.equals(portNum, portInfo.port)) {
                    portInfo.elect_light_num = compactInfo.split(":")[0];
                    portInfo.real_name = compactInfo.split(":")[2];
                }
            }
        }

    }

    private void initLayout() {
        // Pull-to-refresh reloads the config; finishRefresh(2000) closes the spinner after a 2000
        // ms delay, and onDataRefreshed may close it sooner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadSwitchConfig(devSn, "");
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    /**
     * Returns the ungrouped port names in loaded order; turning the router on replaces trustList
     * with this list, so every such port becomes trusted.
     */
    private List<String> getAllPort() {
        List<String> allPortVal = new ArrayList<>();
        if (originPortInfo != null) {
            for (int i = 0; i < originPortInfo.size(); i++) {
                allPortVal.add(originPortInfo.get(i).port);
            }
        }
        return allPortVal;
    }

    //根据环路能力和默认路由能力设置视图
    private void setRouterMode(int mode, boolean privateState) {
        circleRoute.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        tvSwitchLoop.setTextColor(getResources().getColor(mode == 1 ? R.color.black_26 : R.color.txt_cc));
        textPrivateRoute.setVisibility(privateState ? View.VISIBLE : View.GONE);
        privatePortLayout.setVisibility(privateState ? View.VISIBLE : View.GONE);
        privateRouteLayout.setVisibility(privateState ? View.VISIBLE : View.GONE);
    }

    /**
     * Dims to 0.4 and disables the other two of router, DHCP relay and DHCP service while the one
     * named by mode is on; e.g. DHCP_RELAY with relay on locks the router and service buttons.
     */
    private void setRoutAlpha(int mode) {
        if (mode == ROUTER) {
            tvDhcpRelay.setAlpha(routerState ? 0.4f : 1f);
            btnDhcpRelay.setEnabled(!routerState);
            tvDhcpService.setAlpha(routerState ? 0.4f : 1f);
            btnDhcpService.setEnabled(!routerState);
        } else if (mode == DHCP_RELAY) {
            tvSwitchRout.setAlpha(dhcpRelayState ? 0.4f : 1f);
            btnRouter.setEnabled(!dhcpRelayState);
            tvDhcpService.setAlpha(dhcpRelayState ? 0.4f : 1f);
            btnDhcpService.setEnabled(!dhcpRelayState);

        } else if (mode == DHCP_SERVICE) {
            tvSwitchRout.setAlpha(dhcpSericeState ? 0.4f : 1f);
            btnRouter.setEnabled(!dhcpSericeState);
            tvDhcpRelay.setAlpha(dhcpSericeState ? 0.4f : 1f);
            btnDhcpRelay.setEnabled(!dhcpSericeState);
        }

    }

    /**
     * Picking STP, RSTP or MSTP stores 1, 2 or 3 and saves at once, matching the index-minus-one
     * lookup in onSwitchConfigLoaded.
     */
    private void switchProtocol() {
        BottomPopupOption bottomPopupOption = new BottomPopupOption(mContext);
        List<String> options = Arrays.asList(protocolOptions);
        bottomPopupOption.setOptions(options);
        bottomPopupOption.setItemClickListener(new BottomPopupOption.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                textProChoice.setText(protocolOptions[position]);
                selectLoopProtocol = position + 1;
                saveData();
                bottomPopupOption.dismiss();
            }
        });
        bottomPopupOption.show();
    }

    /**
     * Every save sends all sections from current fields, so a single toggle also resends trusted
     * ports, loop, DHCP and protocol along with any VLAN diffs.
     */
    private void saveData() {
        showSavingDialog();
        SwitchSettingBody.ReqData mReqData = new SwitchSettingBody.ReqData();
        SwitchSettingBody.ReqData.DefRouter mRouter = new SwitchSettingBody.ReqData.DefRouter();
        mReqData.def_router = mRouter;
        mReqData.def_router.router_switch = routerState ? 1 : 0;
        mReqData.def_router.ntrust_port = trustList;
        mReqData.loop = loopState ? 1 : 0;
        mReqData.vlan_config = getVlanConfig();
        mReqData.vlan_set = fetchejectVlanSet();
        mReqData.dhcp_relay = dhcpRelayState ? 2 : 1;
        mReqData.dhcp_server = dhcpSericeState ? 2 : 1;
        mReqData.loop_protocol = selectLoopProtocol;
        SwitchSettingBody mBody = new SwitchSettingBody();
        // project_id comes from NetworkHelper's manage mode, not from AppPreferences as in
        // onDataRefreshed.
        mBody.project_id = NetworkHelper.getInstance().getManageMode();
        mBody.sn = devSn;
        mBody.req_data = mReqData;
        presenter.saveSwitchConfig(mBody);
    }

    private SwitchSettingBody.ReqData.VlanSet createVlanSet(SwitchConfigBean.ReqData.PortInfo info) {
        SwitchSettingBody.ReqData.VlanSet vlanSet = new SwitchSettingBody.ReqData.VlanSet();
        // The port id prefers elect_light_num when setPortCompactWithLight filled it.
        vlanSet.port = TextUtils.isEmpty(info.elect_light_num) ? info.port : info.elect_light_num;
        vlanSet.if_type = info.if_type;
        vlanSet.pvid = info.vlan.pvid;
        // An access port sends only pvid; a port matching the localized trunk string also sends
        // untagged; any other type sends tagged but no untagged.
        if (!"access".equalsIgnoreCase(vlanSet.if_type)) {
            vlanSet.tagged = info.vlan.tagged;
            if (getString(R.string.trunk).equalsIgnoreCase(info.if_type)) {
                vlanSet.untagged = info.vlan.untagged;
            }

        }
        return vlanSet;
    }


    private String join_vlan(List<Integer> vlanList) {
        // The ids pass through CollectionUtils.expandIds and are comma-joined; a null result gives
        // "".
        List<String> showList = CollectionUtils.expandIds(vlanList);
        StringBuilder joiner = new StringBuilder();
        if (showList != null) {
            for (int i = 0; i < showList.size(); i++) {
                joiner.append(showList.get(i));
                if (i < showList.size() - 1) {
                    joiner.append(",");
                }
            }
        }
        return joiner.toString();
    }

    @Override
    public void onSwitchConfigLoaded(SwitchConfigBean info) {
        hideDialog();
        // The field keeps the whole response for child screens, while the local data below shadows
        // it with resp_data.
        data = info;
        SwitchConfigBean.ReqData data = info.resp_data;
        trustList = data.def_router.ntrust_port;
        vlanIdList = data.vlan_config;
        SwitchConfigBean.SupportList mSupportList = info.support_list;
        max_count_vlan = mSupportList.vlan_entry_max;
        loopEnable = mSupportList.loop_enable;
        publicState = mSupportList.def_router_enable == 0;
        port_Limit = mSupportList.port_type_enable;
        // Null lists become empty so getPortWithGroup, the diff and the Bundles never see null.
        if (trustList == null) {
            trustList = new ArrayList<>();
        }
        if (vlanIdList == null) {
            vlanIdList = new ArrayList<>();
        }
        editVlanIdList = new ArrayList<>(vlanIdList);
        // trustList must already be set here, because this call rewrites grouped entries in it and
        // sets publicLimit for getTrustString.
        getPortWithGroup(info.resp_data.port_info);
        // Filled with clone() results of each ungrouped port; child screens receive this list and
        // fetchejectVlanSet compares it against originPortInfo.
        vlanAdvanceSet = new ArrayList<>();
        if (!CommonUtils.isEmpty(originPortInfo)) {
            for (SwitchConfigBean.ReqData.PortInfo portInfo : originPortInfo) {
                vlanAdvanceSet.add(portInfo.clone());
            }
        }
        // Only the copies get elect_light_num and real_name, so createVlanSet sees them when
        // building the save request.
        setPortCompactWithLight(vlanAdvanceSet);
        /**
         * 环路开关
         */
        loopState = info.resp_data.loop == 1;
        btnLoop.setBackgroundResource(loopState ? R.mipmap.icon_service_status_open : R.mipmap.icon_service_status_close);
        textRouterPro.setAlpha(loopState ? 1f : 0.4f);
        textProChoice.setAlpha(loopState ? 1f : 0.4f);
        textProChoice.setEnabled(loopState);

        /*
         * DHCP
         */
        dhcpRelayState = info.resp_data.dhcp_relay == 2;
        btnDhcpRelay.setBackgroundResource(dhcpRelayState ? R.mipmap.icon_service_status_open : R.mipmap.icon_service_status_close);
        // When several of relay, service and router are on, the later assignment wins, so router
        // beats DHCP service, which beats relay.
        if (dhcpRelayState) {
            selectMode = DHCP_RELAY;
        }

        dhcpSericeState = info.resp_data.dhcp_server == 2;
        btnDhcpService.setBackgroundResource(dhcpSericeState ? R.mipmap.icon_service_status_open : R.mipmap.icon_service_status_close);
        if (dhcpSericeState) {
            selectMode = DHCP_SERVICE;
        }


        /**
         * 路由开关
         */
        routerState = info.resp_data.def_router.router_switch == 1;
        btnRouter.setBackgroundResource(routerState ? R.mipmap.icon_service_status_open : R.mipmap.icon_service_status_close);
        if (routerState) {
            selectMode = ROUTER;
        }

        selectLoopProtocol = info.resp_data.loop_protocol;
        // A value of 0 leaves the protocol text unchanged; 1 to 3 select from protocolOptions.
        if (selectLoopProtocol != 0) {
            textProChoice.setText(protocolOptions[selectLoopProtocol - 1]);
        }

        // The trusted-port row is enabled and filled only while the router is on; otherwise it
        // shows an empty string.
        tvPortChoice.setEnabled(routerState);
        tvSwitchRoutPort.setAlpha(routerState ? 1f : 0.4f);
        trust_list = getTrustString();
        tvPortChoice.setText(routerState ? trust_list : "");
        vlan_list = join_vlan(editVlanIdList);
        tvCreateVlanId.setText(vlan_list);
        routerProLayout.setVisibility(mSupportList.loop_protocol_enable == 1 ? View.VISIBLE : View.GONE);
        dhcpRelayLayout.setVisibility(mSupportList.dhcp_relay_enable == 1 ? View.VISIBLE : View.GONE);
        dhcpServiceLayout.setVisibility(mSupportList.dhcp_server_enable == 1 ? View.VISIBLE : View.GONE);
        setRouterMode(loopEnable, publicState);
        setRoutAlpha(selectMode);
    }
    @Override
    public int getContentViewResId() {
        return R.layout.activity_switch_config;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // "keyDevIsOnline" defaults to true when missing; the loading dialog shown below is
        // cleared by hideDialog in the load or error callbacks.
        devSn = getIntent().getStringExtra("keySn");
        devName = getIntent().getStringExtra("devName");
        devIsOld = getIntent().getBooleanExtra("old", false);
        isOnLine = getIntent().getBooleanExtra("keyDevIsOnline", true);
        group_statu = getIntent().getStringArrayListExtra("elect_light");
        devMode = getIntent().getStringExtra("devMode");
        devTime = getIntent().getLongExtra("devTime", 0);
        tvMenu.setVisibility(View.GONE);
        textTitle.setText(R.string.switch_set);
        tvName.setText(devName);
        textDevNick.setText(devName);
        textDevMode.setText(devMode);
        Glide.with(mContext)
                .load(mApp.getPhysicalImage(devMode))
                .placeholder(CommonUtils.getDeviceIcon(devMode, "switch"))
                .error(CommonUtils.getDeviceIcon(devMode, "switch"))
                .into(imageDevIcon);
        textOnlineTime.setText(TextFormat.formatDuration(devTime));
        showLoadingDialog();
        initLayout();
    }

    @Override
    public void onRequestError() {
        hideDialog();
    }

    @Override
    public void onOperationError() {
        hideDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK the returned Intent must be non-null, since its "devName" extra is read
        // directly.
        if (requestCode == REQUEST_NAME_SET && resultCode == Activity.RESULT_OK) {
            devName = data.getStringExtra("devName");
            textDevNick.setText(devName);
            tvName.setText(devName);
        }
    }

    @OnClick({R.id.tv_back, R.id.btn_loop, R.id.btn_router, R.id.tv_choose_port,
            R.id.btn_dhcp_service, R.id.btn_dhcp_relay, R.id.tv_create_vlan_id, R.id.port_set,
            R.id.btn_rename, R.id.text_pro_choice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back: {
                onBackPressed();
            }
            break;
            case R.id.btn_loop: {
                // Loop and router toggles are ignored while a pull-to-refresh is running; the DHCP
                // toggles have no such check.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                // A loopEnable of 2 blocks the toggle with a toast and no save.
                if (loopEnable == 2) {
                    ToastUtils2.show(R.string.unsupported_loop_oper);
                    return;
                }
                loopState = !loopState;
                saveData();
            }
            break;
            case R.id.btn_dhcp_service: {
                dhcpSericeState = !dhcpSericeState;
                saveData();
            }
            break;
            case R.id.btn_dhcp_relay: {
                dhcpRelayState = !dhcpRelayState;
                saveData();
            }
            break;
            case R.id.btn_router: {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                routerState = !routerState;
                // Turning the router on trusts every ungrouped port; turning it off keeps the
                // current list and sends it unchanged.
                if (routerState) {
                    trustList = getAllPort();
                }
                tvPortChoice.setEnabled(routerState);
                tvSwitchRoutPort.setAlpha(routerState ? 1f : 0.4f);
                saveData();
            }
            break;
            case R.id.tv_choose_port: {
                // The chooser only opens when def_router_enable was 0.
                if (!publicState) return;
                Bundle trustPort = new Bundle();
                trustPort.putSerializable("trustPort", (Serializable) trustList);
                trustPort.putSerializable("switchSetting", data);
                trustPort.putSerializable("vlanAdvanceSet", (Serializable) vlanAdvanceSet);
                trustPort.putString("keySn", devSn);
                toNextActivity(PortListActivity.class, trustPort);

            }
            break;
            case R.id.tv_create_vlan_id: {
                Bundle createVlanId = new Bundle();
                createVlanId.putSerializable("trustPort", (Serializable) trustList);
                createVlanId.putSerializable("editVlanIdList", (Serializable) editVlanIdList);
                createVlanId.putInt("max_count", max_count_vlan);
                createVlanId.putSerializable("switchSetting", data);
                createVlanId.putString("keySn", devSn);
                toNextActivity(EditVlanIdActivity.class, createVlanId);
            }
            break;
            //vlan端口管理
            case R.id.port_set: {
                // The VLAN port screen receives the editable copies, not originPortInfo, together
                // with the device flags and the raw "elect_light" entries.
                Bundle portSetBundle = new Bundle();
                portSetBundle.putSerializable("vlanAdvanceSet", (Serializable) vlanAdvanceSet);
                portSetBundle.putSerializable("vlanIdList", (Serializable) editVlanIdList);
                portSetBundle.putSerializable("switchSetting", data);
                portSetBundle.putString("keySn", devSn);
                portSetBundle.putBoolean("keyDevIsOnline", isOnLine);
                portSetBundle.putBoolean("old", devIsOld);
                portSetBundle.putInt("port_type", port_Limit);
                portSetBundle.putStringArrayList("elect_light", (ArrayList<String>) group_statu);
                toNextActivity(VlanAdvanceSetting.class, portSetBundle);
            }
            break;
            case R.id.text_pro_choice: {
                switchProtocol();
            }
            break;
            case R.id.btn_rename: {
                gotoNameSet();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads device info on each resume, so the header also updates after returning from a
        // child screen.
        presenter.loadRouterInfo(devSn);
    }

    @Override
    public void onDataRefreshed() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        presenter.loadRouterInfo(devSn);
        // The project id for this request is read from AppPreferences.
        ProjectInfoBody body = new ProjectInfoBody(devSn, null);
        body.setId(AppPreferences.getProjectId());
        presenter.loadProjectInfo(body);
        hideDialog();
    }

    @Override
    public SwitchConfigPresenter createPresenter() {
        return new SwitchConfigPresenter(this);
    }


    @Override
    public void onRouterInfoLoaded(RouterInfoBean info) {
        // Nothing is updated when dev_info is missing; otherwise status 1 means online and sets
        // the header text, colors and icon.
        RouterInfoBean.DeviceInfo deviceInfo = info.getDev_info();
        if (deviceInfo != null) {
            devTime = deviceInfo.getDev_time();
            devName = deviceInfo.getName();
            isOnLine = (info.getStatus() == 1);
            textDevStatus.setText(isOnLine ? R.string.text_online : R.string.text_offline);
            textDevStatus.setTextColor(getResources().getColor(isOnLine ? R.color.white : R.color.color_E7374D));
            imageStatus.setImageResource(isOnLine ? R.drawable.icon_online : R.drawable.icon_offline);
            Glide.with(mContext)
                    .load(mApp.getPhysicalImage(deviceInfo.getMode()))
                    .placeholder(CommonUtils.getDeviceIcon(deviceInfo.getMode(), deviceInfo.getDev_type()))
                    .error(CommonUtils.getDeviceIcon(deviceInfo.getMode(), deviceInfo.getDev_type()))
                    .into(imageDevIcon);
            textDevNick.setText(devName);
            tvName.setText(devName);
            textDevMode.setText(deviceInfo.getMode());
            textOnlineTime.setText(TextFormat.formatDuration(devTime));
            textOnlineTime.setTextColor(getResources().getColor(isOnLine ? R.color.white : R.color.color_E7374D));
        }
    }

}
