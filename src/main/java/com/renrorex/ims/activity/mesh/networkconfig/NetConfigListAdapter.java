/*
 * Renders one row per WanConfig showing its port label and its connection mode, and can hide rows
 * past a chosen count and grey out rows that can't be tapped. The activity calls setClickable
 * whenever editability changes, and calls limitVisibleTo with the picked count before setNewData;
 * hidden rows stay in the data list.
 */
package com.renrorex.ims.activity.mesh.networkconfig;

import android.view.View;
import android.widget.TextView;

import app.util.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.response.WanConfig;

import java.util.List;

public class NetConfigListAdapter extends BaseQuickAdapter<WanConfig, BaseViewHolder> {
    private boolean clickable = true;

    public static int NO_LIMIT = -1;
    /**
     * Last adapter position that is shown; NO_LIMIT shows every row.
     */
    private int maxVisiblePosition = NO_LIMIT;

    public NetConfigListAdapter(List<WanConfig> data) {
        super(R.layout.item_rv_mesh_net_config, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WanConfig wanConfig) {
        // Rows past the limit are set to GONE rather than removed, so positions stay aligned with
        // the list. With limitVisibleTo(2) the limit is 1, so positions 0 and 1 show and 2 and
        // above are hidden.
        if (maxVisiblePosition != NO_LIMIT && maxVisiblePosition < helper.getAdapterPosition()) {
            helper.itemView.setVisibility(View.GONE);
        } else {
            helper.itemView.setVisibility(View.VISIBLE);
        }
        TextView tv = helper.getView(R.id.tv_net_config);
        CommonUtils.setRightDrawable(tv, clickable && !wanConfig.isMulti(), R.mipmap.ic_right_arrow);
        // Non-multi rows use the numbered label formatted with wan_name - 1; multi rows show "WAN"
        // followed by their multi name.
        String curWanNum = RenrorexApplication.getInstance().getString(R.string.enterprise_edit_route_wan_num, wanConfig.getWan_name() - 1);
        helper.setText(R.id.tv_wan_name, wanConfig.isMulti() ? "WAN" + wanConfig.getMultiName() : curWanNum);
        helper.setTextColor(R.id.tv_wan_name, clickable && !wanConfig.isMulti()
                ? RenrorexApplication.getInstance().getResources().getColor(R.color.ui_black_color)
                : RenrorexApplication.getInstance().getResources().getColor(R.color.ui_dark_gray));

        switch (wanConfig.getMode()) {
            case 0: // 自动获取ip
                helper.setText(R.id.tv_net_config, RenrorexApplication.getInstance().getString(R.string.mesh_wan_config_dhcp));
                break;
            case 1: // 静态ip
                helper.setText(R.id.tv_net_config, RenrorexApplication.getInstance().getString(R.string.mesh_wan_config_static_ip));
                break;
            case 2: // pppoe
                helper.setText(R.id.tv_net_config, RenrorexApplication.getInstance().getString(R.string.mesh_wan_config_pppoe));
                break;
            // Any mode other than 0, 1 or 2 shows the "no" string.
            default: // 没有这个配置
                helper.setText(R.id.tv_net_config, RenrorexApplication.getInstance().getString(R.string.no));
        }
    }

    void setClickable(boolean clickable) {
        this.clickable = clickable;
        // Rebinds every row so the arrows and colours follow the new state.
        notifyDataSetChanged();
    }

    /**
     * Returns this so the call can chain into setNewData.
     */
    public NetConfigListAdapter limitVisibleTo(int maxTo) {
        maxVisiblePosition = maxTo - 1;
        return this;
    }

    @Override
    public void setNewData(List<WanConfig> data) {
        super.setNewData(data);
    }
}
