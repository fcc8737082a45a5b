/*
 * Lets the user pick switch ports for an advanced VLAN setting and hands the picks back to the
 * calling screen. The port list comes in through the intent extra under KEY_VLAN_ADVANCE_SET. Each
 * row shows a port's icon, name, group, VLAN type, PVID and VLAN ids. Ports can be toggled by
 * tapping a row or its checkbox, or by dragging across the list, and the save button is enabled
 * only while at least one port is checked. Saving returns the adapter's list, with its isChecked
 * flags, as a RESULT_OK extra under the same key.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.app.Activity;
import android.content.Intent;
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
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.widget.MoveChoiceRecyclerView;

import java.io.Serializable;
import java.util.List;

import app.util.TextFormat;

import collection.CollectionUtils;

public class PortListChoiceActivity extends BaseActivity {

    public static final String KEY_VLAN_ADVANCE_SET = "vlanAdvanceSet";
    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.tv_menu)
    TextView tvMenu;

    @BindView(R.id.port_list)
    MoveChoiceRecyclerView portList;

    private List<SwitchConfigBean.ReqData.PortInfo> portInfoList;

    private Adapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_port_list_choice;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.select_port);
        tvMenu.setText(R.string.save);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setEnabled(true);

        // Unchecked cast of the serialized extra; the caller must put a List of PortInfo under
        // this key.
        portInfoList = (List<SwitchConfigBean.ReqData.PortInfo>) getIntent().getSerializableExtra(KEY_VLAN_ADVANCE_SET);

        setupPortList();
        updateMenuEnabled();

    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_menu:
                Intent intent = new Intent();
                // The list is sent back as a Serializable, so it must be a serializable List
                // implementation.
                intent.putExtra(KEY_VLAN_ADVANCE_SET, (Serializable) adapter.getData());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    private void setupPortList() {
        adapter = new Adapter(portInfoList);
        portList.setAdapter(adapter);
        portList.setLayoutManager(new LinearLayoutManager(mContext));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Grouped ports that are not themselves "AGG" entries ignore taps; convert
                // disables their checkbox by the same test.
                if(id == R.id.ck_port || id == R.id.layout_content){
                    SwitchConfigBean.ReqData.PortInfo info = portInfoList.get(position);
                    if(!TextUtils.isEmpty(info.group) && !info.port.contains("AGG")){
                        return;
                    }
                    // A tapped CheckBox has already toggled itself, so its new state is copied
                    // without a redraw. A tap on the row reads the box, inverts it, and rebinds
                    // the row so the box shows the new value.
                    if(view instanceof CheckBox){
                        PortListChoiceActivity.this.adapter.getData().get(position).isChecked = ((CheckBox)view).isChecked();
                    } else {
                        CheckBox ckPort = view.findViewById(R.id.ck_port);
                        PortListChoiceActivity.this.adapter.getData().get(position).isChecked = !ckPort.isChecked();
                        PortListChoiceActivity.this.adapter.notifyItemChanged(position);
                    }
                   updateMenuEnabled();
                }
            }
        });

        // The first argument of onMove is passed as a drag mode, not an index; see onRangeSelect.
        portList.setmLeftAreaMoveListener(new MoveChoiceRecyclerView.MoveListener() {
            @Override
            public void onMove(int fromPosition, int toPosition) {
                PortListChoiceActivity.this.adapter.onRangeSelect(fromPosition,toPosition);
                updateMenuEnabled();
            }
        });
    }

    /**
     * Enables save only if some port is checked; an empty list leaves it disabled.
     */
    private void updateMenuEnabled() {
        List<SwitchConfigBean.ReqData.PortInfo> portInfoList = adapter.getData();
        tvMenu.setEnabled(false);
        for(int i = 0; i < portInfoList.size(); i++){
            if(portInfoList.get(i).isChecked){
                tvMenu.setEnabled(true);
                break;
            }
        }
    }

    protected class Adapter extends BaseQuickAdapter<SwitchConfigBean.ReqData.PortInfo, BaseViewHolder> {

        public Adapter(List<SwitchConfigBean.ReqData.PortInfo> data) {
            super(R.layout.item_port_list_choice, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SwitchConfigBean.ReqData.PortInfo item) {
            // A port shows a group label only when it has a group, its status is not 2 and its
            // port_label is not 4.
            boolean isAggPort = item.status != 2 && item.port_label != 4 && !TextUtils.isEmpty(item.group);

            String portName = TextUtils.isEmpty(item.name) ? "" : "(" + item.name + ")";
            // True when if_type equals the access string, ignoring case; it selects the
            // color_c4_r1 color for the type label.
            boolean trunk = getString(R.string.access).equalsIgnoreCase(item.if_type);

            String pvid = "";
            // The PVID text appears only for positive values, and item.vlan must not be null here.
            if (item.vlan.pvid > 0) {
                pvid = getString(R.string.pvid) + item.vlan.pvid;
            }
            String vidStr = "";
            if (!getString(R.string.access).equalsIgnoreCase(item.if_type)) {
                if (getString(R.string.trunk).equalsIgnoreCase(item.if_type)) {
                    if (!TextUtils.isEmpty(item.vlan.tagged)) {
                        // The parsed tagged ids are joined with commas, so a result of ["10","20"]
                        // becomes "10,20". If the join comes out empty, the raw tagged string is
                        // shown instead.
                        String str = joinStrings(CollectionUtils.toStringList(TextFormat.parseIdList(item.vlan.tagged)));
                        if(TextUtils.isEmpty(str)){
                            str = item.vlan.tagged;
                        }
                        vidStr = getString(R.string.port_tag) + str;
                    }
                } else if (getString(R.string.hybrid).equalsIgnoreCase(item.if_type)) {
                    // Hybrid ports show the tagged list, three spaces, then the untagged list; a
                    // missing list shows as nothing.
                    vidStr = new StringBuffer()
                            .append(getString(R.string.sync_tagged))
                            .append(TextUtils.isEmpty(item.vlan.tagged) ? "" : item.vlan.tagged)
                            .append(" ")
                            .append(" ")
                            .append(" ")
                            .append(getString(R.string.sync_untagged))
                            .append(TextUtils.isEmpty(item.vlan.untagged) ? "" : item.vlan.untagged)
                            .toString();
                }
            }
            // With no elect_light_num the label is real_name, or the port string plus port if
            // real_name is empty; otherwise it is the port string plus elect_light_num, "/" and
            // real_name.
            String port = TextUtils.isEmpty(item.elect_light_num) ? (TextUtils.isEmpty(item.real_name) ? getString(R.string.port) + item.port : item.real_name) : (getString(R.string.port) + item.elect_light_num + "/" + item.real_name);

            CheckBox ckPort = helper.getView(R.id.ck_port);
            // Uses the same test as the tap handler, so grouped non-AGG ports cannot be toggled.
            if(!TextUtils.isEmpty(item.group) && !item.port.contains("AGG")){
                ckPort.setEnabled(false);
            } else {
                ckPort.setEnabled(true);
            }
            // "AGG" entries show their raw port value. The group label has "AGG" removed, so
            // "AGG3" shows as "3". A link_speed of 0 gives the name the color_c3_r0 color.
            helper.setImageResource(R.id.img_port_icon, getPortIcon(item))
                    .setChecked(R.id.ck_port, item.isChecked)
                    .setText(R.id.tv_port_name, item.port.contains("AGG") ? item.port : port + portName)
                    .setText(R.id.tv_port_group, isAggPort ? item.group.replace("AGG", "") : "")
                    .setTextColor(R.id.tv_port_name, item.link_speed == 0 ? getResources().getColor(R.color.color_c3_r0) : getResources().getColor(R.color.color_c2_r0))
                    .setText(R.id.tv_port_vlan_select_type, item.if_type)
                    .setTextColor(R.id.tv_port_vlan_select_type, trunk ? getResources().getColor(R.color.color_c4_r1) : getResources().getColor(R.color.color_c4))
                    .setText(R.id.tv_pvid, pvid)
                    .setText(R.id.tv_tagged_vid, vidStr)
                    .addOnClickListener(R.id.ck_port)
                    .addOnClickListener(R.id.layout_content);
        }

        // Icon depends on port state first, then on link speed (1, 2/3, or other)
        private int getPortIcon(SwitchConfigBean.ReqData.PortInfo item) {
            // The result of the first speed check is kept when no state branch below matches.
            // State priority runs status 2, port_label 4, group, poe_status 3, poe_status 2,
            // port_type 0. For example, status 2 with link_speed 3 gives
            // ic_vlan_port_disabled_1000m.
            int icon = R.mipmap.ic_vlan_port_normal_down;

            if (item.link_speed == 1) {
                icon = R.mipmap.ic_vlan_port_normal_100m;
            } else if (item.link_speed == 2 || item.link_speed == 3) {
                icon = R.mipmap.ic_vlan_port_normal_1000m;
            }

            if (item.status == 2) {
                icon = R.mipmap.ic_vlan_port_disabled_down;
                if (item.link_speed == 1) {
                    icon = R.mipmap.ic_vlan_port_disabled_100m;
                } else if (item.link_speed == 2 || item.link_speed == 3) {
                    icon = R.mipmap.ic_vlan_port_disabled_1000m;
                }
            } else if (item.port_label == 4) {
                icon = R.mipmap.ic_vlan_port_uplink_down;
                if (item.link_speed == 1) {
                    icon = R.mipmap.ic_vlan_port_uplink_100m;
                } else if (item.link_speed == 2 || item.link_speed == 3) {
                    icon = R.mipmap.ic_vlan_port_uplink_1000m;
                }
            } else if (!TextUtils.isEmpty(item.group)) {
                icon = R.mipmap.ic_vlan_port_normal_down;
                if (item.link_speed == 1) {
                    icon = R.mipmap.ic_vlan_port_normal_100m;
                } else if (item.link_speed == 2 || item.link_speed == 3) {
                    icon = R.mipmap.ic_vlan_port_normal_1000m;
                }
            } else if (item.poe_status == 3) {
                icon = R.mipmap.ic_vlan_port_poe_off_down;
                if (item.link_speed == 1) {
                    icon = R.mipmap.ic_vlan_port_poe_off_100m;
                } else if (item.link_speed == 2 || item.link_speed == 3) {
                    icon = R.mipmap.ic_vlan_port_poe_off_1000m;
                }
            } else if (item.poe_status == 2) {
                icon = R.mipmap.ic_vlan_port_poe_on_down;
                if (item.link_speed == 1) {
                    icon = R.mipmap.ic_vlan_port_poe_on_100m;
                } else if (item.link_speed == 2 || item.link_speed == 3) {
                    icon = R.mipmap.ic_vlan_port_poe_on_1000m;
                }
            } else if (item.port_type == 0) {
                icon = R.mipmap.ic_vlan_port_sfp_down;
                if (item.link_speed == 1) {
                    icon = R.mipmap.ic_vlan_port_sfp_100m;
                } else if (item.link_speed == 2 || item.link_speed == 3) {
                    icon = R.mipmap.ic_vlan_port_sfp_1000m;
                }
            }
            return icon;
        }

        /**
         * Null or empty input gives "". There is no comma after the last element.
         */
        private String joinStrings(List<String> arrayList) {
            StringBuilder str = new StringBuilder();
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    str.append(arrayList.get(i));
                    if (i < arrayList.size() - 1) {
                        str.append(",");
                    }
                }
            }
            return str.toString();
        }

        /**
         * -1 means no drag is in progress; 0 or 1 is the mode of the current drag.
         */
        private int dragMode = -1;

        /**
         * The checked value applied to every row the current drag passes over.
         */
        private boolean targetChecked = false;

        // A mode of -1 ends a drag; 0 or 1 applies the drag's check state to the given position
        public boolean onRangeSelect(int fromPosition, int toPosition) {
            List<SwitchConfigBean.ReqData.PortInfo> data = getData();
            if(fromPosition == -1){
               dragMode = fromPosition;
            } else if(fromPosition == 0 || fromPosition == 1){
                if(toPosition >= data.size() || toPosition < 0){
                    return false;
                }
                SwitchConfigBean.ReqData.PortInfo info = data.get(toPosition);
                if(!TextUtils.isEmpty(info.group) && !info.port.contains("AGG")){
                    return false;
                }
                // The first row a new mode reaches sets the target to that row's inverted state.
                // For example, starting on an unchecked row checks every row passed until a -1
                // call resets the mode. Out-of-range and locked rows return before this, so they
                // never set the target.
                if(dragMode != fromPosition){
                    dragMode = fromPosition;
                    targetChecked = !info.isChecked;
                }
                info.isChecked = targetChecked;
                notifyItemChanged(toPosition);
            }
            // Returns false on every path, so callers cannot tell whether a row changed.
            return false;
        }
    }
}
