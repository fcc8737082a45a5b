/*
 * Lets the user pick ports from a switch's port list and saves the picked ports as the switch's
 * ntrust_port setting. initActivity reads from intent extras the port list, the current selection
 * and the loaded switch configuration. It sorts the ports, marks those already selected and hands
 * the list to the Adapter, whose checkboxes change on taps or on drag moves reported by
 * MoveChoiceRecyclerView. Tapping the menu collects the checked ports, builds a SwitchSettingBody
 * from them and the loaded configuration, and passes it to SwitchConfigPresenter; onSaveSuccess
 * closes the screen. When NetworkHelper reports router mode, the list is read-only.
 */
package com.renrorex.ims.activity.router.switchconfig;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.network.bean.router.SwitchSettingBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.MoveChoiceRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.CommonUtils;
import contract.SwitchConfigView;

public class PortListActivity extends BaseActivity<SwitchConfigPresenter> implements SwitchConfigView {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.rv)
    MoveChoiceRecyclerView rv;

    private Adapter adapter;
    /**
     * Set from NetworkHelper.isRouter(). When true, rows ignore checkbox clicks and get no click
     * listeners.
     */
    private boolean readOnly;
    /**
     * On load, these identifiers are matched against PortInfo.port. On save, the field holds the
     * identifiers from getCheckedPorts and is sent as ntrust_port.
     */
    private List<String> trustPorts;
    private List<SwitchConfigBean.ReqData.PortInfo> portInfos;
    private String serialNumber;
    /**
     * The loaded configuration. Its router_switch and loop values are copied unchanged into the
     * saved body.
     */
    private SwitchConfigBean switchConfig;



    @Override
    public int getContentViewResId() {
        return R.layout.activity_port_list_setting;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        readOnly = NetworkHelper.getInstance().isRouter();
        trustPorts = (List<String>) getIntent().getSerializableExtra("trustPort");
        serialNumber = getIntent().getStringExtra("keySn");
        switchConfig = (SwitchConfigBean) getIntent().getSerializableExtra("switchSetting");
        if (switchConfig != null) {
            // The port list extra is read only when the switchSetting extra is present. Without
            // that extra, portInfos stays null and checkTrustPorts returns early.
            portInfos = (List<SwitchConfigBean.ReqData.PortInfo>) getIntent().getSerializableExtra("vlanAdvanceSet");
            Collections.sort(portInfos, portComparator);
        }
        textTitle.setText(R.string.vlan_select_port);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText(R.string.save);
        tvMenu.setEnabled(!CommonUtils.isEmpty(portInfos));
        adapter = new Adapter(portInfos);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        setClickListener();
        // Runs after the adapter is created but on the same PortInfo objects it holds, so
        // preselected ports show as checked when rows are bound.
        checkTrustPorts();
    }


    private void setClickListener() {
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        // Moves reported by the list's left-area listener go to onDragSelect, which gives each row
        // it reaches one shared checked state.
        rv.setmLeftAreaMoveListener(new MoveChoiceRecyclerView.MoveListener() {
            @Override
            public void onMove(int fromPosition, int toPosition) {
                adapter.onDragSelect(fromPosition, toPosition);
            }
        });
    }


    /**
     * Shows a saving dialog, then sends a body built from several sources. ntrust_port is the
     * current trustPorts, router_switch and loop are copied from the loaded configuration,
     * add_vlan and del_vlan are empty strings, vlan_set is an empty list, and project_id is the
     * manage mode. Requires switchConfig to be non-null. The hideLoading and onSaveSuccess
     * callbacks close the dialog.
     */
    private void saveData(){
        showSavingDialog();
        SwitchSettingBody.ReqData req_data = new SwitchSettingBody.ReqData();
        SwitchSettingBody.ReqData.DefRouter def_router = new SwitchSettingBody.ReqData.DefRouter();
        SwitchSettingBody.ReqData.VlanConfig vlan_config = new SwitchSettingBody.ReqData.VlanConfig();
        vlan_config.add_vlan = "";
        vlan_config.del_vlan = "";
        req_data.def_router = def_router;
        def_router.router_switch = switchConfig.resp_data.def_router.router_switch;
        def_router.ntrust_port = trustPorts;
        req_data.loop = switchConfig.resp_data.loop;
        req_data.vlan_config = vlan_config;
        req_data.vlan_set = new ArrayList<>();
        SwitchSettingBody body = new SwitchSettingBody();
        body.project_id = NetworkHelper.getInstance().getManageMode();
        body.sn = serialNumber;
        body.req_data = req_data;
        this.presenter.saveSwitchSetting(body);
    }


    /**
     * Only the port_name row and the cb_num checkbox are handled. A checkbox click has already
     * toggled the box, so its new state is copied into the model. A row click finds cb_num inside
     * the clicked view, stores the opposite of the box's current state and redraws that row so the
     * box follows the model. This needs cb_num to be a descendant of port_name.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.port_name:
            case R.id.cb_num:
                if (view instanceof CheckBox) {
                    this.adapter.getData().get(position).isChecked = ((CheckBox) view).isChecked();
                } else {
                    CheckBox cb_Num = view.findViewById(R.id.cb_num);
                    this.adapter.getData().get(position).isChecked = !cb_Num.isChecked();
                    this.adapter.notifyItemChanged(position);
                }
                break;
        }
    }

    /**
     * Checks each port whose port value appears in trustPorts. It only sets flags and never clears
     * them, and it does nothing if either list is null.
     */
    private void checkTrustPorts(){
        if (trustPorts == null || portInfos == null) {
            return;
        }
        for (int i = 0; i < portInfos.size(); i++) {
            SwitchConfigBean.ReqData.PortInfo portInfo = portInfos.get(i);
            if (trustPorts.contains(portInfo.port)) {
                portInfo.isChecked = true;
            }
        }
    }


    /**
     * Each row shows a port icon, a display name and a checkbox bound to PortInfo.isChecked, which
     * is the only selection state. checkedPosition and lastCheckedState carry the drag selection
     * from one onDragSelect call to the next.
     */
    protected class Adapter extends BaseQuickAdapter<SwitchConfigBean.ReqData.PortInfo, BaseViewHolder> {
        private int checkedPosition = -1;
        private boolean lastCheckedState=false;

        public Adapter(List<SwitchConfigBean.ReqData.PortInfo> data) {
            super(R.layout.item_airlink_simambuild, data);
        }

        /**
         * The first matching case chooses the icon, in this order: status 2, port_label 4,
         * non-empty group, poe_status 3, poe_status 2, port_type 0. If none matches, the icon set
         * before these cases is kept. Within each case, link_speed 1, then 2 or 3, then any other
         * value chooses among three icons. For example, status 2 with link_speed 1 gives the
         * manage fiber icon even when poe_status is 3.
         */
        private int getPortIcon(SwitchConfigBean.ReqData.PortInfo portInfo) {
            int result = R.drawable.airlink_port_ether_un_nor;
            if (portInfo.link_speed == 1) {
                result = R.drawable.airlink_port_ether_un_nor_fiber;
            } else if (portInfo.link_speed == 2 || portInfo.link_speed == 3) {
                result = R.drawable.airlink_port_ether_un_nor;
            } else {
                result = R.drawable.editing_group_nor_unlee;
            }
            if (portInfo.status == 2) {
                if (portInfo.link_speed == 1) {
                    result = R.drawable.airlink_port_ether_manage_nor_fiber;
                } else if (portInfo.link_speed == 2 || portInfo.link_speed == 3) {
                    result = R.drawable.airlink_port_ether_manage_nor;
                } else {
                    result = R.drawable.airlink_port_ether_un_nor_management;
                }
            } else if (portInfo.port_label == 4) {
                if (portInfo.link_speed == 1) {
                    result = R.drawable.airlink_port_ether_un_nor_extreme_fiber;
                } else if (portInfo.link_speed == 2 || portInfo.link_speed == 3) {
                    result = R.drawable.airlink_port_ether_un_nor_extreme;
                } else {
                    result = R.drawable.airlink_port_ether_un_nor_management_gigabit_prot;
                }
            } else if (!TextUtils.isEmpty(portInfo.group)) {
                //聚合端口汇聚组内的端口图标
                if (portInfo.link_speed == 1) {
                    result = R.drawable.airlink_port_ether_un_nor_fiber;
                } else if (portInfo.link_speed == 2 || portInfo.link_speed == 3) {
                    result = R.drawable.airlink_port_ether_un_nor;
                } else {
                    result = R.drawable.editing_group_nor_unlee;
                }
            } else if (portInfo.poe_status == 3) {
                if (portInfo.link_speed == 1) {
                    result = R.drawable.airlink_port_ether_poe_nor_fiber;
                } else if (portInfo.link_speed == 2 || portInfo.link_speed == 3) {
                    result = R.drawable.airlink_port_ether_poe_nor_user;
                } else {
                    result = R.drawable.airlink_port_ether_un_nor_poe;
                }
            } else if (portInfo.poe_status == 2) {
                if (portInfo.link_speed == 1) {
                    result = R.drawable.airlink_port_ether_poe_alive_normal_fiber;
                } else if (portInfo.link_speed == 2 || portInfo.link_speed == 3) {
                    result = R.drawable.airlink_port_ether_poe_nor_unlive;
                } else {
                    result = R.drawable.airlink_port_ether_un_nor_poe_unlive;
                }
            } else if (portInfo.port_type == 0) {
                if (portInfo.link_speed == 1) {
                    result = R.drawable.airlink_port_ether_un_nor_300m_fiber;
                } else if (portInfo.link_speed == 2 || portInfo.link_speed == 3) {
                    result = R.drawable.airlink_port_ether_un_nor_user;
                } else {
                    result = R.drawable.airlink_port_ether_un_nor_300m;
                }
            }
            return result;
        }


        @Override
        protected void convert(BaseViewHolder helper, SwitchConfigBean.ReqData.PortInfo dataBean) {

            String extra;
            if (TextUtils.isEmpty(dataBean.name)) {
                extra = "";
            } else {
                extra = "(" + dataBean.name + ")";
            }
            // A port containing AGG shows its raw port text, unless its status is 2 or its
            // port_label is 4.
            boolean isAggPort = dataBean.status != 2 && dataBean.port_label != 4 && dataBean.port.contains("AGG");

            // Without elect_light_num, the name is real_name, or the run_info_port label plus port
            // when real_name is empty. With it, the name is the label, elect_light_num, a slash
            // and real_name. For port GE1 with no real_name and name office, the text is the label
            // followed by GE1(office).
            String nameStr = ( TextUtils.isEmpty(dataBean.elect_light_num))
                    ? (TextUtils.isEmpty(dataBean.real_name)?(getString(R.string.run_info_port) + dataBean.port):dataBean.real_name)
                    : (getString(R.string.run_info_port) + dataBean.elect_light_num +"/"+dataBean.real_name);
            helper.setImageResource(R.id.roundedImageView, getPortIcon(dataBean))
                    .setText(R.id.tv_name_switch, isAggPort ? dataBean.port : nameStr + extra)
                    .setChecked(R.id.cb_num, dataBean.isChecked);
            // In read-only mode the checkbox cannot be toggled and no child click listeners are
            // added, so onItemChildClick never fires.
            if (readOnly) {
                ((CheckBox) helper.getView(R.id.cb_num)).setClickable(false);
            } else {
                helper.addOnClickListener(R.id.port_name)
                        .addOnClickListener(R.id.cb_num);
            }

        }


        /**
         * 获取勾选的端口号
         */
        public List<String> getCheckedPorts() {
            // Builds the save list in display order. A checked port in an aggregation group adds
            // its group value; any other checked port adds elect_light_num if set, else port.
            // Several checked members of one group each add the same group value.
            List<String> checkedPorts = new ArrayList<String>();
            if (this.getData() != null) {
                for (int i = 0; i < this.getData().size(); i++) {
                    SwitchConfigBean.ReqData.PortInfo portModel = this.getData().get(i);
                    if (portModel.isChecked) {
                        if (!TextUtils.isEmpty(portModel.group)) {
                            //判断当前端口是否是聚合端口，是聚合端口的话保存聚合端口号，否则保存实际端口号
                            checkedPorts.add(portModel.group);
                        } else {
                            checkedPorts.add(TextUtils.isEmpty(portModel.elect_light_num) ? portModel.port : portModel.elect_light_num);
                        }
                    }
                }
            }
            return checkedPorts;
        }

        /**
         * 拖动选择
         */
        public void onDragSelect(int fromposition, int toPosition) {
            // Only a fromposition of 0 or 1 changes rows, and a fromposition of -1 resets
            // checkedPosition so the next drag works out its state afresh. The first call with a
            // new fromposition sets lastCheckedState to the opposite of the row it reaches, and
            // later rows take that same state. For example, starting on unchecked row 3 checks it,
            // and then reaching checked row 4 leaves it checked. A toPosition outside the list is
            // ignored.
            List<SwitchConfigBean.ReqData.PortInfo> itemData = this.getData();
            if (fromposition != -1) {
                if (fromposition == 0 || fromposition == 1) {
                    if (toPosition < itemData.size() && toPosition >= 0) {
                        SwitchConfigBean.ReqData.PortInfo item = itemData.get(toPosition);
                        if (checkedPosition != fromposition) {
                            checkedPosition = fromposition;
                            lastCheckedState = !item.isChecked;
                        }
                        item.isChecked = lastCheckedState;
                        this.notifyItemChanged(toPosition);
                    }
                }
            } else {
                checkedPosition = fromposition;
            }

        }

    }

    @OnClick({R.id.back, R.id.tv_menu})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_menu://保存
                // The checked rows replace trustPorts before saveData runs, because saveData sends
                // that list.
                trustPorts = adapter.getCheckedPorts();
                saveData();
                break;
        }
    }

    @Override
    public void onRouterInfoLoaded(RouterInfoBean response) {

    }

    @Override
    public void onSwitchConfigLoaded(SwitchConfigBean bean) {
        
    }

    @Override
    public void hideLoading() {
        hideDialog();
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onSaveSuccess() {
        // Closes the saving dialog and leaves the screen once the presenter reports that the save
        // succeeded.
        hideDialog();
        finish();
    }

    @Override
    public SwitchConfigPresenter createPresenter() {
        return new SwitchConfigPresenter(this);
    }


    /**
     * AGG ports sort after all other ports, and pairs of AGG ports are ordered by the number after
     * "AGG", so "AGG2" sorts before "AGG10". Pairs of other ports compare equal and keep their
     * order, because Collections.sort is stable. The text left after removing "AGG" must parse as
     * an int.
     */
    Comparator<SwitchConfigBean.ReqData.PortInfo> portComparator = new Comparator<SwitchConfigBean.ReqData.PortInfo>() {
        @Override
        public int compare(SwitchConfigBean.ReqData.PortInfo o1, SwitchConfigBean.ReqData.PortInfo o2) {
            // Example: ports AGG10, GE1 and AGG2 sort to GE1, AGG2, AGG10. The comparator is an
            // instance field set at construction, so it already exists when initActivity sorts
            // with it.
            if (o1.port.contains("AGG") && o2.port.contains("AGG")){
                int port1 = Integer.parseInt(o1.port.replace("AGG",""));
                int port2 = Integer.parseInt(o2.port.replace("AGG",""));
                if (port1==port2){
                    return 0;
                }
                return port1 > port2 ? 1 : -1;
            }
            return Boolean.compare(o1.port.contains("AGG"), o2.port.contains("AGG"));
        }
    };
}
