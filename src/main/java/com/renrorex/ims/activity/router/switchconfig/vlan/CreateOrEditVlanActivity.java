/*
 * Lets the user set VLAN values (interface type, PVID, tagged and untagged VLAN IDs) for one
 * existing switch port or for a batch of checked ports, then sends them as a switch-setting
 * request. initActivity reads the intent extras and picks edit mode when a port index is supplied,
 * or create mode otherwise. Picker screens launched from onClick return through onActivityResult
 * under request codes 100, 200, 201 and 300; each branch refreshes the shown text and the save
 * button state. Saving writes the chosen values into the PortInfo objects, turns each one into a
 * VlanSet and hands the body to the presenter, whose success callback closes the screen.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.switchconfig.SwitchConfigPresenter;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.network.bean.router.SwitchSettingBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.BottomPopupOption;
import com.renrorex.ims.widget.ToastUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import contract.SwitchConfigView;

import app.util.TextFormat;

import collection.CollectionUtils;

/**
 * Implements SwitchConfigView so the presenter can report save progress; the router-info and
 * switch-setting load callbacks do nothing here.
 */
public class CreateOrEditVlanActivity extends BaseActivity<SwitchConfigPresenter> implements SwitchConfigView {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.tv_allowVlanId)
    TextView tvAllowVlanId;//允许通过的vlan id
    @BindView(R.id.tv_port_type)
    TextView tvPortType;//端口类型
    @BindView(R.id.tv_pvid)
    TextView tvPvid;
    @BindView(R.id.tv_port_choice)
    TextView tvPortChoice;
    @BindView(R.id.tv_port_name)
    TextView tvPortName;
    @BindView(R.id.layout_pvid)
    LinearLayout layoutPvid;
    @BindView(R.id.layout_port_choice)
    LinearLayout layoutPortChoice;
    @BindView(R.id.vlanIdLayout)
    LinearLayout vlanIdLayout;
    @BindView(R.id.text_tag_tip)
    TextView textTagTip;
    @BindView(R.id.unTagLayout)
    LinearLayout unTagLayout;
    @BindView(R.id.textUnTagVlan)
    TextView textUnTagVlan;
    @BindView(R.id.textUnTagTip)
    TextView textUnTagTip;

    /**
     * -1 selects batch (create) mode; any other value indexes portInfoList and selects edit mode
     * for that single port.
     */
    private int portInfoIndex = -1;//编辑某一个端口传递的下标
    /**
     * All VLAN IDs given by the caller; forwarded to the PVID and VLAN ID pickers as the choices
     * to offer.
     */
    private List<Integer> vlanIdList;
    /**
     * Ports offered in batch mode; replaced wholesale by the list the port picker returns, whose
     * isChecked flags decide which ports are saved.
     */
    private List<SwitchConfigBean.ReqData.PortInfo> portInfoList;
    /**
     * Picks the type options: 0 offers trunk, access and hybrid, 1 only hybrid, any other value
     * trunk and access; in create mode 2 defaults to access and every other value to hybrid.
     */
    private int portType;
    /**
     * Loaded switch configuration; its router_switch and loop values are copied unchanged into the
     * save request.
     */
    private SwitchConfigBean switchSetting;
    private SwitchConfigBean.ReqData.PortInfo selectedPort;
    private List<String> portTypeList;
    //端口类型
    private String selectedIfType;
    /**
     * Defaults to 1 so create mode matches the "1" it shows in tvPvid.
     */
    private int pvid = 1;

    /**
     * Comma-separated text that is both shown and sent as the tagged list; rebuilt whenever
     * choiceVlanIds changes and emptied for access ports on save.
     */
    private String tagVlanText;//带标签的vlan id
    private String untagVlanText;//不带标签的vlan id
    private List<Integer> choiceVlanIds = new ArrayList<>();//选中的带标签的vlan id
    private List<Integer> untagChoiceVlanIds = new ArrayList<>();//选中不带标签的vlan id
    /**
     * Port names sent as ntrust_port; initPortTypeOptions adds the group of any member port found
     * here.
     */
    private List<String> ntrustPortList;
    private String deviceSn;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_create_or_edit_vlan;
    }

    /**
     * Reads the extras, fills the fields for edit or create mode, shows the VLAN sections for the
     * initial type, then builds the type options and the save state.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        tvMenu.setText(R.string.save);
        tvMenu.setVisibility(View.VISIBLE);
        portInfoIndex = getIntent().getIntExtra("portInfoIndex", -1);
        vlanIdList = (List<Integer>) getIntent().getSerializableExtra("vlanIdList");
        portInfoList = (List<SwitchConfigBean.ReqData.PortInfo>) getIntent().getSerializableExtra("vlanAdvanceSet");
        portType = getIntent().getIntExtra("port_type", 0);
        switchSetting = (SwitchConfigBean) getIntent().getSerializableExtra("switchSetting");
        // switchSetting must be in the intent; a missing ntrust_port list becomes an empty mutable
        // list because initPortTypeOptions may add to it.
        ntrustPortList = switchSetting.resp_data.def_router.ntrust_port;
        if (ntrustPortList == null) {
            ntrustPortList = new ArrayList<>();
        }
        deviceSn = getIntent().getStringExtra("keySn");
        if (portInfoIndex != -1) {
            //编辑模式：显示某一个端口
            selectedPort = portInfoList.get(portInfoIndex);
            // Aggregation ports are titled by their raw port name alone.
            boolean isAgg = selectedPort.port.contains("AGG");
            String name = TextUtils.isEmpty(selectedPort.name) ? "" : ("(" + selectedPort.name + ")");
            String tempTitle = "";
            // With an elect_light_num the title joins it with real_name, e.g. 3 and GE3 give the
            // port-number label plus "3/GE3"; without one it uses real_name, or failing that the
            // label plus port.
            if (TextUtils.isEmpty(selectedPort.elect_light_num)) {
                if (TextUtils.isEmpty(selectedPort.real_name)) {
                    tempTitle = getString(R.string.port_num) + selectedPort.port;
                } else {
                    tempTitle = selectedPort.real_name;
                }
            } else {
                tempTitle = getString(R.string.port_num) + selectedPort.elect_light_num + "/" + selectedPort.real_name;
            }
            pvid = selectedPort.vlan.pvid;
            selectedIfType = selectedPort.if_type;
            tagVlanText = selectedPort.vlan.tagged;
            untagVlanText = selectedPort.vlan.untagged;
            // Text is parsed into IDs so the VLAN picker can preselect them and save can filter
            // them.
            choiceVlanIds = TextFormat.parseIdList(tagVlanText);
            untagChoiceVlanIds = TextFormat.parseIdList(untagVlanText);
            // When parsing yields IDs the tagged text is rebuilt with joinWithComma, matching the
            // form the picker produces; otherwise the original text stays.
            if (choiceVlanIds.size() > 0){
                tagVlanText = joinWithComma(CollectionUtils.toStringList(choiceVlanIds));
            }
            layoutPortChoice.setVisibility(View.GONE);
            tvPortName.setVisibility(View.VISIBLE);
            tvPortName.setText(isAgg ? selectedPort.port : (tempTitle + name));
            textTitle.setText(isAgg ? selectedPort.port : tempTitle);
            tvPortType.setText(selectedIfType);
            // A PVID of zero or less shows as empty, which keeps save disabled until a PVID is
            // picked.
            tvPvid.setText(pvid > 0 ? String.valueOf(pvid) : "");
            tvAllowVlanId.setText(tagVlanText);
            textUnTagVlan.setText(untagVlanText);
        } else {
            //创建模式（端口列表）
            layoutPortChoice.setVisibility(View.VISIBLE);
            tvPortName.setVisibility(View.GONE);
            layoutPvid.setVisibility(View.VISIBLE);
            tvPvid.setText("1");
            selectedIfType = portType == 2 ? getString(R.string.interface_type_access) : getString(R.string.interface_type_hybrid);
            tvPortType.setText(selectedIfType);
            textTitle.setText(R.string.advance_set);
            // Clears checked flags carried in, so no port starts selected and the port choice text
            // starts empty.
            if (portInfoList != null){
                for (int i = 0; i < portInfoList.size(); i++) {
                    portInfoList.get(i).isChecked = false;
                }
            }

        }
        // Only trunk and hybrid reveal VLAN ID sections; case is ignored so a stored if_type
        // differing only in case still matches.
        if (getString(R.string.interface_type_trunk).equalsIgnoreCase(selectedIfType)) {
            vlanIdLayout.setVisibility(View.VISIBLE);
            textTagTip.setVisibility(View.VISIBLE);
        } else if (getString(R.string.interface_type_hybrid).equalsIgnoreCase(selectedIfType)) {
            vlanIdLayout.setVisibility(View.VISIBLE);
            textTagTip.setVisibility(View.VISIBLE);
            unTagLayout.setVisibility(View.VISIBLE);
            textUnTagTip.setVisibility(View.VISIBLE);
        }

        initPortTypeOptions();
        updateMenuEnabled();
    }

    /**
     * 用逗号拼接字符串
     */
    private String joinWithComma(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null){
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
                if (i < list.size() - 1){
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * 端口类型选项
     */
    private void initPortTypeOptions() {
        portTypeList = new ArrayList<>();
        if (portType == 0) {
            portTypeList.add(getString(R.string.interface_type_trunk));
            portTypeList.add(getString(R.string.interface_type_access));
            portTypeList.add(getString(R.string.interface_type_hybrid));
        } else if (portType == 1) {
            portTypeList.add(getString(R.string.interface_type_hybrid));
        } else {
            portTypeList.add(getString(R.string.interface_type_trunk));
            portTypeList.add(getString(R.string.interface_type_access));
        }
        // For each listed port already in the ntrust list, its non-empty group is added once, the
        // contains check keeping duplicates out.
        for (SwitchConfigBean.ReqData.PortInfo portInfo : portInfoList) {
            if (ntrustPortList.contains(portInfo.port)) {
                if (!TextUtils.isEmpty(portInfo.group) && !ntrustPortList.contains(portInfo.group)) {
                    ntrustPortList.add(portInfo.group);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers change nothing; codes match onClick: 100
        // ports, 200 tagged IDs, 201 untagged IDs, 300 PVID.
        if (resultCode == -1) {
            if (requestCode == 100) {
                // The returned list replaces the local one, so the checked flags read at save time
                // come from the picker.
                portInfoList = (List<SwitchConfigBean.ReqData.PortInfo>) data.getSerializableExtra("vlanAdvanceSet");
                tvPortChoice.setText(buildCheckedPortsText());
                updateMenuEnabled();
            } else if (requestCode == 200) {
                choiceVlanIds = (List<Integer>) data.getSerializableExtra("choiceVlanIdList");
                tagVlanText = joinWithComma(CollectionUtils.toStringList(choiceVlanIds));
                tvAllowVlanId.setText(tagVlanText);
                updateMenuEnabled();
            } else if (requestCode == 201) {
                untagChoiceVlanIds = (List<Integer>) data.getSerializableExtra("choiceVlanIdList");
                untagVlanText = joinWithComma(CollectionUtils.toStringList(untagChoiceVlanIds));
                textUnTagVlan.setText(untagVlanText);
                updateMenuEnabled();
            } else if (requestCode == 300) {
                // Falls back to 1 if the picker returned no pvid extra.
                pvid = data.getIntExtra("pvid", 1);
                tvPvid.setText(String.valueOf(pvid));
                updateMenuEnabled();
            }
        }
    }

    /**
     * 更新菜单栏（保存）是否可点击
     */
    private void updateMenuEnabled() {
        boolean enabled = true;
        if (TextUtils.isEmpty(tvPvid.getText().toString())
                || TextUtils.isEmpty(tvPortType.getText().toString())) {
            enabled = false;
        }
        // 端口列表模式下，至少选择一个端口
        if (enabled && portInfoIndex == -1) {
            enabled = !TextUtils.isEmpty(tvPortChoice.getText().toString());
        }
        tvMenu.setEnabled(enabled);
    }

    /**
     * 构建端口选择文本（逗号分隔）
     */
    private String buildCheckedPortsText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (portInfoList == null) return "";
        int count = 0;
        for (int i = 0; i < portInfoList.size(); i++) {
            if (portInfoList.get(i).isChecked) {
                count++;
                stringBuilder.append(portInfoList.get(i).port).append(",");
            }
        }
        int index = stringBuilder.lastIndexOf(",");
        if (index == -1) return "";
        if (count == portInfoList.size()) {
            return getString(R.string.check_all);
        }
        return stringBuilder.toString().substring(0, index);
    }

    /**
     * 显示端口类型选择弹窗
     */
    private void showPortTypePopup() {
        BottomPopupOption option = new BottomPopupOption(mContext);
        option.setOptions(portTypeList);
        option.show();
        option.setItemClickListener(new BottomPopupOption.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The popup shows portTypeList in order, so the clicked position indexes straight
                // into it.
                selectedIfType = portTypeList.get(position);
                tvPortType.setText(selectedIfType);
                // Each branch sets all four VLAN section views, so moving from hybrid to trunk
                // hides the untagged section again; PVID is shown for every type.
                if (TextUtils.equals(selectedIfType, getString(R.string.interface_type_trunk))) {
                    vlanIdLayout.setVisibility(View.VISIBLE);
                    textTagTip.setVisibility(View.VISIBLE);

                    unTagLayout.setVisibility(View.GONE);
                    textUnTagTip.setVisibility(View.GONE);
                } else if (TextUtils.equals(selectedIfType, getString(R.string.interface_type_access))) {
                    vlanIdLayout.setVisibility(View.GONE);
                    textTagTip.setVisibility(View.GONE);

                    unTagLayout.setVisibility(View.GONE);
                    textUnTagTip.setVisibility(View.GONE);
                } else if (TextUtils.equals(selectedIfType, getString(R.string.interface_type_hybrid))) {
                    vlanIdLayout.setVisibility(View.VISIBLE);
                    textTagTip.setVisibility(View.VISIBLE);

                    unTagLayout.setVisibility(View.VISIBLE);
                    textUnTagTip.setVisibility(View.VISIBLE);
                }
                layoutPvid.setVisibility(View.VISIBLE);
                option.dismiss();
                // Rechecked because the type text just changed.
                updateMenuEnabled();
            }
        });
    }

    /**
     * 保存按钮点击
     */
    private void saveVlanSettings() {
        // A trunk PVID may not also be tagged; e.g. PVID 10 with tagged 10,20 shows the toast and
        // aborts the save.
        if (getString(R.string.interface_type_trunk).equalsIgnoreCase(selectedIfType)){
            if (choiceVlanIds.contains(pvid)){
                ToastUtils2.showToast(R.string.pvid_to_tag_is_not_valid);
                return;
            }
        }
        List<SwitchSettingBody.ReqData.VlanSet> vlanSetList = new ArrayList<>();
        // Access ports carry no VLAN lists, so both texts are cleared before being copied into
        // ports.
        if (getString(R.string.interface_type_access).equalsIgnoreCase(selectedIfType)) {
            tagVlanText = "";
            untagVlanText = "";
        }
        // 带标签的vlan中去掉已选为不带标签的vlan
        if (getString(R.string.interface_type_hybrid).equalsIgnoreCase(selectedIfType)
                && !TextUtils.isEmpty(tagVlanText) && !TextUtils.isEmpty(untagVlanText) && !tagVlanText.equals("--")) {
            List<Integer> tagVlanIds = new ArrayList<>();
            for (int id : choiceVlanIds) {
                if (!untagChoiceVlanIds.contains(id)) {
                    tagVlanIds.add(id);
                }
            }
            tagVlanText = joinWithComma(CollectionUtils.toStringList(tagVlanIds));
        }
        if (portInfoIndex != -1) {
            //编辑单个端口
            selectedPort.vlan.pvid = pvid;
            selectedPort.vlan.tagged = tagVlanText;
            selectedPort.vlan.untagged = untagVlanText;
            selectedPort.if_type = selectedIfType;
            vlanSetList.add(buildVlanSet(selectedPort));
        } else {
            //批量端口配置
            for (int j = 0; j < portInfoList.size(); j++) {
                SwitchConfigBean.ReqData.PortInfo portInfo = portInfoList.get(j);
                if (portInfo.isChecked) {
                    portInfo.vlan.pvid = pvid;
                    portInfo.if_type = selectedIfType;
                    portInfo.vlan.tagged = tagVlanText;
                    portInfo.vlan.untagged = untagVlanText;
                    vlanSetList.add(buildVlanSet(portInfo));
                }
            }
        }
        submitVlanConfig(vlanSetList);
    }

    /**
     * 提交vlan配置到服务器
     */
    private void submitVlanConfig(List<SwitchSettingBody.ReqData.VlanSet> vlanSetList) {
        // The dialog is hidden again by onRequestFinished or onSaveSuccess.
        showSavingDialog();
        SwitchSettingBody.ReqData reqData = new SwitchSettingBody.ReqData();
        SwitchSettingBody.ReqData.DefRouter defRouter = new SwitchSettingBody.ReqData.DefRouter();
        SwitchSettingBody.ReqData.VlanConfig vlanConfig = new SwitchSettingBody.ReqData.VlanConfig();
        // add_vlan and del_vlan go out empty; router_switch and loop come from the loaded setting
        // and ntrust_port from the possibly extended list.
        vlanConfig.add_vlan = "";
        vlanConfig.del_vlan = "";
        reqData.def_router = defRouter;
        defRouter.router_switch = switchSetting.resp_data.def_router.router_switch;
        defRouter.ntrust_port = ntrustPortList;
        reqData.loop = switchSetting.resp_data.loop;
        reqData.vlan_config = vlanConfig;
        reqData.vlan_set = vlanSetList;
        SwitchSettingBody body = new SwitchSettingBody();
        body.project_id = NetworkHelper.getInstance().getManageMode();
        body.sn = deviceSn;
        body.req_data = reqData;
        presenter.saveSwitchSetting(body);
    }

    /**
     * 根据端口信息构建 VlanSet
     */
    private SwitchSettingBody.ReqData.VlanSet buildVlanSet(SwitchConfigBean.ReqData.PortInfo portInfo) {
        SwitchSettingBody.ReqData.VlanSet vlanSet = new SwitchSettingBody.ReqData.VlanSet();
        // Aggregation ports in a group are sent by port name; other ports use elect_light_num when
        // present, else port.
        if (!TextUtils.isEmpty(portInfo.group) && portInfo.port.contains("AGG")) {
            vlanSet.port = portInfo.port;
        } else {
            vlanSet.port = TextUtils.isEmpty(portInfo.elect_light_num) ? portInfo.port : portInfo.elect_light_num;
        }
        vlanSet.if_type = portInfo.if_type;
        vlanSet.pvid = portInfo.vlan.pvid;
        // Tagged is set for any type but access, untagged only for hybrid; other fields stay
        // unset.
        if (!"access".equalsIgnoreCase(portInfo.if_type)) {
            vlanSet.tagged = portInfo.vlan.tagged;
            if (getString(R.string.interface_type_hybrid).equalsIgnoreCase(portInfo.if_type)) {
                vlanSet.untagged = portInfo.vlan.untagged;
            }
        }
        return vlanSet;
    }

    @Override
    public void onRequestFinished() {
        hideDialog();
    }

    @Override
    public void onRequestError() {

    }

    @Override
    public void onSaveSuccess() {
        hideDialog();
        finish();

    }

    @OnClick({R.id.iv_back, R.id.tv_menu, R.id.tv_allowVlanId, R.id.unTagLayout, R.id.tv_port_type, R.id.tv_pvid, R.id.tv_port_choice})
    public void onClick(View view) {
        Bundle mBundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                saveVlanSettings();
                break;
            case R.id.tv_allowVlanId:
                mBundle.putSerializable("vlanIdList", (Serializable) vlanIdList);
                mBundle.putSerializable("choiceVlanIdList", (Serializable) choiceVlanIds);
                toNextActivityForResult(VlanIdChoiceActivity.class, mBundle, 200);
                break;
            case R.id.tv_port_type:
                showPortTypePopup();
                break;
            case R.id.tv_pvid:
                mBundle.putSerializable("vlanIdList", (Serializable) vlanIdList);
                // The PVID picker gets 1 when pvid is not positive.
                mBundle.putInt("pvid", pvid > 0 ? pvid : 1);
                toNextActivityForResult(PVIDChoiceActivity.class, mBundle, 300);
                break;
            case R.id.tv_port_choice:
                mBundle.putSerializable("vlanAdvanceSet", (Serializable) portInfoList);
                toNextActivityForResult(PortListChoiceActivity.class, mBundle, 100);
                break;
            case R.id.unTagLayout:
                mBundle.putSerializable("vlanIdList", (Serializable) vlanIdList);
                mBundle.putSerializable("choiceVlanIdList", (Serializable) untagChoiceVlanIds);
                toNextActivityForResult(VlanIdChoiceActivity.class, mBundle, 201);
                break;
        }
    }

    @Override
    public SwitchConfigPresenter createPresenter() {
        return new SwitchConfigPresenter(this);
    }

    @Override
    public void onRouterInfoLoaded(RouterInfoBean bean) {}

    @Override
    public void onSwitchSettingLoaded(SwitchConfigBean bean) {}

}
