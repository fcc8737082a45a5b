/*
 * Draws each switch interface as a port tile, choosing the port icon, label overlay, name position
 * and group separators from the interface data and the adapter's own state. That state is mode
 * plus the list of selected port names. setMode and toggleSelectedPort change it and redraw every
 * row, and convert reads it on each bind. In compact mode every name sits above its tile and
 * separators fall every four ports instead of every eight.
 */
package com.renrorex.ims.activity.router.switchdetail;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.router.RouterInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PortTerminalAdapter extends BaseQuickAdapter<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo, BaseViewHolder> {
    /**
     * Label mode; 1 is the default and applies no mode-specific overlay.
     */
    private int mode = 1;
    /**
     * Port names as returned by getPort, used for highlighting and for mode overlays.
     */
    private List<String> selectedPorts = new ArrayList<>();
    private boolean compact;

    public PortTerminalAdapter(List<RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo> datas, boolean compact) {
        super(R.layout.item_port_terminal, datas);
        this.compact = compact;
    }


    /**
     * SFP ports (port_type 0) get one icon whatever their row. Other ports pick an upper or lower
     * variant, and each icon has a no-link form.
     */
    private int getPortIcon( RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item, boolean isUpper, boolean noLink) {
        if (noLink) {
            return item.getPort_type() == 0 ? R.mipmap.sky_0024_pb2_port_type_sfp_nolink : isUpper ? R.mipmap.sky_0027_pb2_port_type_stp_nolink_farup : R.mipmap.sky_0029_pb2_port_type_stp_nolink_farhalfdown;
        }
        return item.getPort_type() == 0 ? R.mipmap.sky_0017_port_type_sfp : isUpper ? R.mipmap.sky_0020_pb2_port_type_stp_farup : R.mipmap.sky_0022_pb2_port_type_stp_farhalfdown;
    }

    /**
     * A selected port under modes 2, 3 and 5 to 12 shows that mode's label, overriding its own
     * port_label; otherwise port_label with the same codes decides. Any other code, including 1
     * and 4, yields 0 and the overlay is hidden. For example, in mode 5 a selected port with
     * port_label 2 shows the line label, and an unselected one shows the address label.
     */
    private int getPortLabelIcon(RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item) {
        if (mode == 2 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0032_pb2_port_address_label;
        } else if (mode == 3 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0034_pb2_port_address_localtion_label;
        } else if (mode == 5 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0047_pb2_port_line_label;
        } else if (mode == 6 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0055_port_staus_flash_label;
        } else if (mode == 7 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0028_pb2_port_address_dis_label;
        } else if (mode == 8 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0041_port_line_dis_label;
        } else if (mode == 9 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0050_port_memo_disable_label;
        } else if (mode == 10 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0035_pb2_port_address_warn_label;
        } else if (mode == 11 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0048_pb2_port_line_warn_label;
        } else if (mode == 12 && selectedPorts.contains(item.getPort())) {
            return R.mipmap.sky_0042_port_line_warn_disable_label;
        } else if (item.getPort_label() == 2) {
            return R.mipmap.sky_0032_pb2_port_address_label;
        } else if (item.getPort_label() == 3) {
            return R.mipmap.sky_0034_pb2_port_address_localtion_label;
        } else if (item.getPort_label() == 5) {
            return R.mipmap.sky_0047_pb2_port_line_label;
        } else if (item.getPort_label() == 6) {
            return R.mipmap.sky_0055_port_staus_flash_label;
        } else if (item.getPort_label() == 7) {
            return R.mipmap.sky_0028_pb2_port_address_dis_label;
        } else if (item.getPort_label() == 8) {
            return R.mipmap.sky_0041_port_line_dis_label;
        } else if (item.getPort_label() == 9) {
            return R.mipmap.sky_0050_port_memo_disable_label;
        } else if (item.getPort_label() == 10) {
            return R.mipmap.sky_0035_pb2_port_address_warn_label;
        } else if (item.getPort_label() == 11) {
            return R.mipmap.sky_0048_pb2_port_line_warn_label;
        } else if (item.getPort_label() == 12) {
            return R.mipmap.sky_0042_port_line_warn_disable_label;
        } else {
            return 0;
        }
    }

    private int getPortBackground(boolean noLink) {
        return noLink ? R.drawable.sky_0074_pb2_port_graph_out : R.drawable.sky_0073_pb2_port_graph_in;
    }

    @Override
    protected void convert(BaseViewHolder helper, RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo item) {
        // Rows with port_type 2 are hidden but keep their adapter position, so they still count in
        // the parity and separator arithmetic below.
        helper.itemView.setVisibility(
                item.getPort_type() == 2 ? View.GONE : View.VISIBLE
        );
        boolean isAgg = !TextUtils.isEmpty(item.getGroup());
        // A port counts as unlinked only when it is not aggregated, its label is not 4, and it has
        // no opposite info or the first entry has no MAC.
        boolean noLink = !isAgg && item.getPort_label() != 4 && (item.getOpposite_info().size() == 0 || item.getOpposite_info().get(0).getOp_mac() == null);
        // Even positions are upper tiles and odd ones are lower; compact makes every tile upper.
        boolean isUpper = helper.getLayoutPosition() % 2 == 0 || compact;
        // Selected ports get the primary colour and bold names. tv_1 shows above upper tiles and
        // tv_2 below lower ones. A group such as "AGG3" is shown as "3", and the label overlay is
        // shown only when getPortLabelIcon returns a non-zero icon.
        helper.setText(R.id.tv_1_port_name, item.getPort())
                .setTextColor(R.id.tv_1_port_name, mContext.getResources().getColor(selectedPorts.contains(item.getPort()) ? R.color.colorPrimary : R.color.ipc2_tv_body1_color))
                .setTypeface(R.id.tv_1_port_name, selectedPorts.contains(item.getPort()) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)
                .setText(R.id.tv_2_port_name, item.getPort())
                .setTextColor(R.id.tv_2_port_name, mContext.getResources().getColor(selectedPorts.contains(item.getPort()) ? R.color.colorPrimary : R.color.ipc2_tv_body1_color))
                .setTypeface(R.id.tv_2_port_name, selectedPorts.contains(item.getPort()) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)
                .setText(R.id.tv_group, isAgg ? item.getGroup().replace("AGG", "") : "")
                .setImageResource(R.id.iv_port_type, getPortIcon(item, isUpper, noLink))
                .setImageResource(R.id.iv_unmanage_red, item.getPort_label() == 4 ? R.mipmap.sky_0056_pb2_unmanage_red : 0)
                .setBackgroundRes(R.id.iv_port_label_bg, getPortBackground(noLink))
                .setImageResource(R.id.iv_port_label_bg, getPortLabelIcon(item))
                .setGone(R.id.iv_port_label_bg, getPortLabelIcon(item) != 0)
                .setGone(R.id.tv_group, !TextUtils.isEmpty(item.getGroup()))
                .setGone(R.id.iv_link_type, isUpper && item.getPort_type() != 0)
                .setGone(R.id.tv_1_port_name, !isUpper)
                .setGone(R.id.tv_2_port_name, isUpper);
        // Non-compact: a separator follows positions where (pos+1)%8 is 0 or 7, i.e. 6, 7, 14, 15,
        // except for the last two items; with 16 items, 6 and 7 show one and 14 and 15 do not.
        // Compact: a separator follows every fourth item except the last, so with 8 items only
        // position 3 gets one.
        if (!compact)
            helper.setGone(R.id.port_split, (helper.getLayoutPosition() + 1) % 8 == 0 || (helper.getLayoutPosition() + 1) % 8 == 7 ? (helper.getLayoutPosition() + 2 == getItemCount() || helper.getLayoutPosition() + 1 == getItemCount() ? false : true) : false);
        else
            helper.setGone(R.id.port_split, (helper.getLayoutPosition() + 1) % 4 == 0 ? (helper.getLayoutPosition() + 1 == getItemCount() ? false : true) : false);
        // The root's selected state marks the tile of a selected port.
        helper.getView(R.id.ll_root).setSelected(selectedPorts.contains(item.getPort()));
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the adapter's own list, so changes made through it appear only after the next
     * redraw.
     */
    public List<String> getSelectedPorts() {
        return selectedPorts;
    }

    /**
     * Passing the current mode again switches back to 1; for example, setMode(5) twice ends in
     * mode 1.
     */
    public void setMode(int mode) {
        if (this.mode == mode) {
            this.mode = 1;
        } else {
            this.mode = mode;
        }
        notifyDataSetChanged();
    }

    /**
     * Toggling a name that is already selected removes it.
     */
    public void toggleSelectedPort(String pos) {
        if (selectedPorts.contains(pos)) {
            selectedPorts.remove(pos);
        } else {
            selectedPorts.add(pos);
        }
        notifyDataSetChanged();
    }
}
