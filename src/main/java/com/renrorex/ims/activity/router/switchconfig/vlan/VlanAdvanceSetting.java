/*
 * Shows a switch's ports with their VLAN mode, PVID and tagged or untagged VLANs, and lets the
 * user clear one port's VLAN setting or open CreateOrEditVlanActivity to edit or add one. The
 * configuration first comes from the intent extras and is then reloaded through the presenter on
 * every resume and from onRefreshComplete, arriving in onSwitchConfigLoaded. Both paths run
 * setPortInfos, which rebuilds portInfoList as a sorted copy that the adapter displays, so click
 * positions index straight into it. A reset changes the port in place, redraws its row and sends a
 * request built by buildVlanSet and submitVlanSettings from the shared switchConfig and
 * ntrustPorts.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import collection.CollectionUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.switchconfig.SwitchConfigPresenter;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.network.bean.router.SwitchSettingBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.SlideRecyclerView;
import com.renrorex.ims.widget.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import contract.SwitchConfigView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.util.CommonUtils;
import app.util.TextFormat;

/**
 * Vlan高级设置
 */
public class VlanAdvanceSetting extends BaseActivity<SwitchConfigPresenter> implements SwitchConfigView {

    @BindView(R.id.iv_right)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.rv)
    SlideRecyclerView rv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Draws portInfoList; it is given the same list object each time, so in-place edits and
     * notifyItemChanged affect what is shown.
     */
    private VlanPortAdapter listAdapter;
    /**
     * Sorted copy of the current ports, replaced on every load; click positions from the adapter
     * index into this list.
     */
    private List<SwitchConfigBean.ReqData.PortInfo> portInfoList;
    /**
     * Passed through unchanged to the editor screen.
     */
    private List<Integer> vlanIdList;
    private int portType;
    private String sn;
    private boolean supportVlan;            // 是否是路由器
    private boolean oldDevice;             //是否是旧设备
    private boolean devOnline;              // 设备是否在线

    /**
     * Entries are colon-separated; mergeElectLightInfo copies their fields onto matching ports.
     */
    private List<String> electLightList;

    /**
     * Latest configuration; it is handed to the editor and supplies router_switch, loop and ports
     * for saves.
     */
    private SwitchConfigBean switchConfig;
    /**
     * Its VLAN enable flag decides whether non-aggregate group members may be reset or edited.
     */
    private SwitchConfigBean.SwitchAggPortEnable aggPortEnable;

    /**
     * Kept non-null after each load, because submitVlanSettings sends it back as it is.
     */
    private List<String> ntrustPorts;

    @Override
    public SwitchConfigPresenter createPresenter() {
        return new SwitchConfigPresenter(this);
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Ends the pull-to-refresh indicator if it is still running, hides the saving dialog, then
     * asks the presenter for a fresh configuration so the list matches what the device now holds.
     */
    @Override
    public void onRefreshComplete() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        hideDialog();
        presenter.loadSwitchConfig(sn);
    }

    @Override
    public void onDismissLoading() {
        hideDialog();
    }

    @Override
    public void onRouterInfo(RouterInfoBean bean) {

    }

    /**
     * Replaces the held configuration and rebuilds the list. Names from electLightList are merged
     * into the server's PortInfo objects before setPortInfos copies them, so the sorted copy
     * carries the merged values too.
     */
    @Override
    public void onSwitchConfigLoaded(SwitchConfigBean bean) {
        switchConfig = bean;
        List<SwitchConfigBean.ReqData.PortInfo> portInfo = switchConfig.resp_data.port_info;
        // onItemChildClick reads this object's VLAN enable flag on every click.
        aggPortEnable = switchConfig.support_list.getSwitch_agg_port_enable();
        ntrustPorts = switchConfig.resp_data.def_router.ntrust_port;
        if (ntrustPorts == null) {
            ntrustPorts = new ArrayList<>();
        }
        mergeElectLightInfo(portInfo);
        setPortInfos(portInfo);
        // The adapter receives portInfoList itself, not another copy.
        listAdapter.setNewData(portInfoList);
    }

    /**
     * Builds a new list instead of sorting the server list in place; the PortInfo objects
     * themselves are shared. A null or empty input leaves an empty list.
     */
    private void setPortInfos(List<SwitchConfigBean.ReqData.PortInfo> ports) {
        portInfoList = new ArrayList<>();
        if (!CommonUtils.isEmptyList(ports)) {
            portInfoList.addAll(ports);
            Collections.sort(portInfoList, portComparator);
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_vlan_advance_settings;
    }

    /**
     * Reads the launch extras; "switchSetting" must hold a SwitchConfigBean, as its fields are
     * read at once. Electric-light names are merged only in onSwitchConfigLoaded, so until a load
     * returns the rows use whatever names the passed bean already holds.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        supportVlan = NetworkHelper.getInstance().isRouter();
        vlanIdList = (List<Integer>) getIntent().getSerializableExtra("vlanIdList");
        portType = getIntent().getIntExtra("port_type", 0);
        switchConfig = (SwitchConfigBean) getIntent().getSerializableExtra("switchSetting");
        ntrustPorts = switchConfig.resp_data.def_router.ntrust_port;
        aggPortEnable = switchConfig.support_list.getSwitch_agg_port_enable();
        if (ntrustPorts == null) {
            ntrustPorts = new ArrayList<>();
        }
        setPortInfos(switchConfig.resp_data.port_info);
        sn = getIntent().getStringExtra("keySn");
        electLightList = getIntent().getStringArrayListExtra("elect_light");
        devOnline = getIntent().getBooleanExtra("keyDevIsOnline", true);
        oldDevice = getIntent().getBooleanExtra("old", false);
        textTitle.setText(R.string.title_vlan);
        tvMenu.setText(R.string.add);
        // Adding is allowed only when the device is not a router, has at least one port, is online
        // and is not an old device; otherwise the menu stays visible but disabled. This is
        // computed once, from the launch data.
        tvMenu.setEnabled(!supportVlan && portInfoList != null && portInfoList.size() > 0 && devOnline && !oldDevice);
        tvMenu.setVisibility(View.VISIBLE);
        listAdapter = new VlanPortAdapter(portInfoList);
        rv.setAdapter(listAdapter);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // Bound last, after listAdapter exists.
        bindListeners();
    }

    /**
     * Orders aggregate ports among themselves, by the number after "AGG", so "AGG2" comes
     * before "AGG10", and places them after the other ports. Two non-aggregate ports compare
     * equal, and the stable sort keeps those in server order. Text after removing "AGG" must
     * parse as an int, or parseInt throws.
     */
    Comparator<SwitchConfigBean.ReqData.PortInfo> portComparator = new Comparator<SwitchConfigBean.ReqData.PortInfo>() {
        @Override
        public int compare(SwitchConfigBean.ReqData.PortInfo portInfo, SwitchConfigBean.ReqData.PortInfo t1) {
            if (portInfo.port.contains("AGG") && t1.port.contains("AGG")) { //两个都是聚合
                int p1 = Integer.parseInt(portInfo.port.replace("AGG", ""));
                int p2 = Integer.parseInt(t1.port.replace("AGG", ""));
                if (p1 == p2) {
                    return 0;
                } else if (p1 > p2) {
                    return 1;
                } else {
                    return -1;
                }
            }
            // Exactly one side is aggregate: it sorts last. Example: ports 1, AGG1, 2 come out as
            // 1, 2, AGG1.
            if (portInfo.port.contains("AGG") != t1.port.contains("AGG")) {
                return portInfo.port.contains("AGG") ? 1 : -1;
            }
            return 0;
        }

    };

    /**
     * 合并电子灯板信息
     */
    private void mergeElectLightInfo(List<SwitchConfigBean.ReqData.PortInfo> physPorts) {
        // Nothing to merge without light data or ports; either list may be null.
        if (CommonUtils.isEmptyList(electLightList)) return;
        if (CommonUtils.isEmptyList(physPorts)) return;
        for (SwitchConfigBean.ReqData.PortInfo portInfo : physPorts) {
            for (String info : electLightList) {
                // Each entry needs at least three colon-separated fields: the second is matched to
                // the port name, the first becomes elect_light_num and the third real_name. For
                // example "7:3:Uplink" on port "3" sets elect_light_num "7" and real_name
                // "Uplink". If several entries match one port, the last one wins.
                if (TextUtils.equals(info.split(":")[1], portInfo.port)) {
                    portInfo.elect_light_num = info.split(":")[0];
                    portInfo.real_name = info.split(":")[2];
                }
            }
        }
    }

    /**
     * Handles taps on the reset icon and on the row, both registered in convert; position indexes
     * portInfoList.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SwitchConfigBean.ReqData.PortInfo portInfo = portInfoList.get(position);
        // Same grouped test that convert uses to decide whether to show the group number.
        boolean vlanAggIsGrouped = portInfo.status != 2 && portInfo.port_label != 4 && !TextUtils.isEmpty(portInfo.group);
        // A non-aggregate member of a group can be neither reset nor edited while the VLAN enable
        // flag is 0.
        if (!TextUtils.isEmpty(portInfo.group) && !portInfo.port.contains("AGG") && aggPortEnable.getVlan_enable() == 0) {
            ToastUtils2.showToast(R.string.vlan_enabled_tips);
            return;
        }
        switch (view.getId()) {
            case R.id.iv_reset:
                showResetDialog(position);
                break;
            case R.id.cl_root:
                // Editing from the row is refused for any grouped port, including aggregate ports,
                // which the check above never blocks.
                if (vlanAggIsGrouped) {
                    ToastUtils2.showToastText(getString(R.string.vlan_enabled_tips));
                    return;
                } else {
                    if (portInfoList == null) return;
                    Bundle bundle = new Bundle();
                    // The editor gets the index and the whole list so it can open this port; when
                    // this screen comes back, onResume reloads the configuration.
                    bundle.putInt("portInfoIndex", position);
                    bundle.putSerializable("vlanAdvanceSet", (Serializable) portInfoList);
                    bundle.putSerializable("vlanIdList", (Serializable) vlanIdList);
                    bundle.putInt("port_type", portType);
                    bundle.putString("keySn", sn);
                    bundle.putSerializable("switchSetting", switchConfig);
                    toNextActivityForResult(CreateOrEditVlanActivity.class, bundle, 1001);
                }
            default:
                break;
        }
    }

    /**
     * A pull starts a presenter refresh and closes the indicator after 2000 ms whatever the
     * outcome; onRefreshComplete also closes it if it is still running.
     */
    private void bindListeners() {
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.refreshSwitchConfig(sn, "");
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    /**
     * 显示重置
     */
    private void showResetDialog(int position) {
        // Builds a confirm dialog that cannot be cancelled by tapping outside it; btn_ok acts as
        // Clear and btn_off as Cancel.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_delete, null);
        TextView tvHint = dialogView.findViewById(R.id.tv_hint);
        Button btnAdd = dialogView.findViewById(R.id.btn_ok);
        Button btnCancel = dialogView.findViewById(R.id.btn_off);
        tvHint.setText(R.string.is_clear_the_vlan_setting);
        btnAdd.setText(R.string.clear);
        btnCancel.setText(R.string.cancel);
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(dialogView))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dip2px(mContext, 30.0F), 0, CommonUtils.dip2px(mContext, 30.0F), 0)
                .setContentBackgroundResource(R.drawable.dialog_bg_corner_bg_color)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.btn_off:
                                dialog.dismiss();
                                break;
                            case R.id.btn_ok:
                                dialog.dismiss();
                                // Clearing empties both VLAN lists and sets pvid to -1, so convert
                                // shows no PVID, since it shows only values above 0.
                                portInfoList.get(position).vlan.tagged = "";
                                portInfoList.get(position).vlan.untagged = "";
                                portInfoList.get(position).vlan.pvid = -1;
                                listAdapter.notifyItemChanged(position);
                                rv.closeMenu();
                                // Only the cleared port is sent.
                                List<SwitchSettingBody.ReqData.VlanSet> portInfos = new ArrayList<>();
                                portInfos.add(buildVlanSet(portInfoList.get(position)));
                                submitVlanSettings(portInfos);
                                break;
                        }

                    }
                }).create().show();
    }

    /**
     * An aggregate port with a group is sent under its own name; any other port under
     * elect_light_num when set, else its port name. For example port "3" with elect_light_num "7"
     * is sent as "7", while grouped "AGG1" stays "AGG1".
     */
    private SwitchSettingBody.ReqData.VlanSet buildVlanSet(SwitchConfigBean.ReqData.PortInfo portInfo) {
        SwitchSettingBody.ReqData.VlanSet portInfos = new SwitchSettingBody.ReqData.VlanSet();
        if (!TextUtils.isEmpty(portInfo.group) && portInfo.port.contains("AGG")) {
            portInfos.port = portInfo.port;
        } else {
            portInfos.port = TextUtils.isEmpty(portInfo.elect_light_num) ? portInfo.port : portInfo.elect_light_num;
        }
        portInfos.if_type = portInfo.if_type;
        portInfos.pvid = portInfo.vlan.pvid;
        portInfos.tagged = portInfo.vlan.tagged;
        portInfos.untagged = portInfo.vlan.untagged;
        return portInfos;
    }

    /**
     * The Add menu opens the editor without an index or request code; onResume reloads the list on
     * return.
     */
    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                Bundle bundle = new Bundle();
                bundle.putSerializable("vlanAdvanceSet", (Serializable) portInfoList);
                bundle.putSerializable("vlanIdList", (Serializable) vlanIdList);
                bundle.putInt("port_type", portType);
                bundle.putString("keySn", sn);
                bundle.putSerializable("switchSetting", switchConfig);
                toNextActivity(CreateOrEditVlanActivity.class, bundle);
                break;
        }
    }

    /**
     * Runs on every resume, including the first, so changes made in the editor show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadSwitchConfig(sn);
    }

    /**
     * Shows the saving dialog, which onDismissLoading and onRefreshComplete hide. The body repeats
     * router_switch and loop from the held configuration and the current ntrustPorts, adds and
     * deletes no VLANs (empty strings), and carries only the given port settings.
     */
    private void submitVlanSettings(List<SwitchSettingBody.ReqData.VlanSet> vlanSet) {
        showSavingDialog();
        SwitchSettingBody.ReqData reqData = new SwitchSettingBody.ReqData();
        SwitchSettingBody.ReqData.DefRouter router = new SwitchSettingBody.ReqData.DefRouter();
        SwitchSettingBody.ReqData.VlanConfig vlanConfig = new SwitchSettingBody.ReqData.VlanConfig();
        vlanConfig.add_vlan = "";
        vlanConfig.del_vlan = "";
        reqData.def_router = router;
        router.router_switch = switchConfig.resp_data.def_router.router_switch;
        router.ntrust_port = ntrustPorts;
        reqData.loop = switchConfig.resp_data.loop;
        reqData.vlan_config = vlanConfig;
        reqData.vlan_set = vlanSet;
        SwitchSettingBody body = new SwitchSettingBody();
        body.project_id = NetworkHelper.getInstance().getManageMode();
        body.sn = sn;
        body.req_data = reqData;
        presenter.saveSwitchConfig(body);
    }

    /**
     * convert draws each port and registers the reset icon and the row root as child-click
     * targets.
     */
    private class VlanPortAdapter extends BaseQuickAdapter<SwitchConfigBean.ReqData.PortInfo, BaseViewHolder> {

        public VlanPortAdapter(List<SwitchConfigBean.ReqData.PortInfo> data) {
            super(R.layout.vlan_port_item, data);
        }

        /**
         * 获取端口图标
         */
        private int getPortIcon(SwitchConfigBean.ReqData.PortInfo physPort) {
            // Starts from an icon by link_speed (1 picks the 1000m set, 2 or 3 the 100m set,
            // anything else unlinked). It is then replaced by the first state that matches: status
            // 2, port_label 4, a group (base icon again), poe_status 3, poe_status 2, port_type 0;
            // a port matching none keeps the base icon. Example: link_speed 3, status 0,
            // port_label 0, no group, poe_status 2 gives port_100m_disable_poe_opt.
            int res;
            if (physPort.link_speed == 1) {
                res = R.drawable.port_1000m;
            } else if (physPort.link_speed == 2 || physPort.link_speed == 3) {
                res = R.drawable.port_100_m;
            } else {
                res = R.drawable.port_unlinked;
            }
            if (physPort.status == 2) {
                if (physPort.link_speed == 1) {
                    res = R.drawable.port_1000m_disable;
                } else if (physPort.link_speed == 2 || physPort.link_speed == 3) {
                    res = R.drawable.port_100m_disable;
                } else {
                    res = R.drawable.port_unlinked_disable;
                }

            } else if (physPort.port_label == 4) {
                if (physPort.link_speed == 1) {
                    res = R.drawable.port_1000m_disable_opt;
                } else if (physPort.link_speed == 2 || physPort.link_speed == 3) {
                    res = R.drawable.port_100m_disable_opt;
                } else {
                    res = R.drawable.port_unlinked_opt;
                }

            } else {
                if (!TextUtils.isEmpty(physPort.group)) {
                    if (physPort.link_speed == 1) {
                        res = R.drawable.port_1000m;
                    } else if (physPort.link_speed == 2 || physPort.link_speed == 3) {
                        res = R.drawable.port_100_m;
                    } else {
                        res = R.drawable.port_unlinked;
                    }
                } else {
                    if (physPort.poe_status == 3) {
                        if (physPort.link_speed == 1) {
                            res = R.drawable.port_1000m_poe_opt;
                        } else if (physPort.link_speed == 2 || physPort.link_speed == 3) {
                            res = R.drawable.port_100_m_poe_opt;
                        } else {
                            res = R.drawable.port_unlinked_poe_opt;
                        }

                    } else if (physPort.poe_status == 2) {
                        if (physPort.link_speed == 1) {
                            res = R.drawable.port_1000m_disable_poe_opt;
                        } else if (physPort.link_speed == 2 || physPort.link_speed == 3) {
                            res = R.drawable.port_100m_disable_poe_opt;
                        } else {
                            res = R.drawable.port_unlinked_disable_opt;
                        }
                    } else if (physPort.port_type == 0) {
                        if (physPort.link_speed == 1) {
                            res = R.drawable.port_1000m_opt;
                        } else if (physPort.link_speed == 2 || physPort.link_speed == 3) {
                            res = R.drawable.port_100m_opt;
                        } else {
                            res = R.drawable.port_unlinked_normal_opt;
                        }
                    }
                }
            }
            return res;
        }

        @Override
        protected void convert(BaseViewHolder helper, SwitchConfigBean.ReqData.PortInfo item) {
            String name = TextUtils.isEmpty(item.name) ? "" : "(" + item.name + ")";
            boolean vlanAggIsGrouped = item.status != 2 && item.port_label != 4 && !TextUtils.isEmpty(item.group);
            // if_type is compared without case to the localized access, trunk and hybrid strings,
            // so it must match those resources.
            boolean isAccess = getString(R.string.access).equalsIgnoreCase(item.if_type);
            String pvidStr = (item.vlan.pvid > 0) ? getString(R.string.pvid_config) + item.vlan.pvid : "";
            String vlanAttrStr = "";
            String aggGroup = "";
            if (!getString(R.string.access).equalsIgnoreCase(item.if_type)) {
                if (getString(R.string.trunk).equalsIgnoreCase(item.if_type)) {
                    if (!TextUtils.isEmpty(item.vlan.tagged)) {
                        // Tagged text is parsed into IDs and joined with commas; for IDs 10 and 20
                        // the row shows "10,20". If the join comes out empty, the raw tagged text
                        // is shown instead.
                        List<Integer> tags = TextFormat.parseIdList(item.vlan.tagged);
                        List<String> ss = CollectionUtils.toStringList(tags);
                        String sb = joinList(ss);

                        if (!TextUtils.isEmpty(sb)) sb = sb;
                        else sb = item.vlan.tagged;

                        int id = R.string.tagged;

                        vlanAttrStr = getString(id) + sb;
                    }
                } else if (getString(R.string.hybrid).equalsIgnoreCase(item.if_type)) {
                    // Tagged and untagged are shown after their labels, separated by three spaces;
                    // an empty list leaves its label bare.
                    vlanAttrStr = new StringBuffer().append(getString(R.string.sync_tagged)).append(TextUtils.isEmpty(item.vlan.tagged) ? "" : item.vlan.tagged).append(" ").append(" ").append(" ").append(getString(R.string.sync_untagged)).append(TextUtils.isEmpty(item.vlan.untagged) ? "" : item.vlan.untagged).toString();
                }
            }
            //拼接电子灯板信息
            String portNo = "";
            // Without elect_light_num, the label is real_name if set, else the port_num text plus
            // the port. With it, the label is the port_num text, elect_light_num, "/" and
            // real_name. Aggregate ports skip all of this and show their raw port name with no
            // name suffix.
            if (TextUtils.isEmpty(item.elect_light_num)) {
                if (TextUtils.isEmpty(item.real_name)) {
                    portNo = getString(R.string.port_num) + item.port;
                } else {
                    portNo = item.real_name;
                }
            } else {
                portNo = getString(R.string.port_num) + item.elect_light_num + "/" + item.real_name;
            }
            helper.setImageResource(R.id.iv_port_status, getPortIcon(item))
                    .setText(R.id.tv_port_num, item.port.contains("AGG") ? item.port : portNo + name)
                    .setText(R.id.tv_group, vlanAggIsGrouped ? item.group.replace("AGG", "") : aggGroup)
                    .setTextColor(R.id.tv_port_num, item.link_speed == 0 ? getResources().getColor(R.color.text_grayc0c0) : getResources().getColor(R.color.text_gray656f))
                    .setText(R.id.tv_trunk, item.if_type)
                    .setTextColor(R.id.tv_trunk, isAccess ? getResources().getColor(R.color.text_green) : getResources().getColor(R.color.text_blue))
                    .setText(R.id.tv_pvid, pvidStr)
                    .setText(R.id.tv_tag, vlanAttrStr)
                    .addOnClickListener(R.id.iv_reset)
                    .addOnClickListener(R.id.cl_root);

            // Passing false hides the reset icon on routers, offline or old devices, and for
            // non-aggregate group members.
            if (supportVlan || !devOnline || oldDevice || (!TextUtils.isEmpty(item.group) && !item.port.contains("AGG")))
                helper.setGone(R.id.iv_reset, false);
            else helper.setGone(R.id.iv_reset, true);
        }

        /**
         * Joins with commas and no trailing separator; null or empty input gives an empty string.
         */
        private String joinList(List<String> ss) {
            StringBuilder sb = new StringBuilder();
            if (ss != null) {
                for (int i = 0; i < ss.size(); i++) {
                    sb.append(ss.get(i));
                    if (i < (ss.size() - 1)) {
                        sb.append(",");
                    }
                }
            }
            return sb.toString();
        }
    }
}
