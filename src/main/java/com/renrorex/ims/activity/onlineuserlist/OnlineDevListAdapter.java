package com.renrorex.ims.activity.onlineuserlist;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;

import java.util.List;

/**
 * Rows of the online user list: name (activated when it holds the search key), address, access
 * type icon and online time. In select mode a check mark shows each entry's selection; outside it one row
 * at a time (setDelete) shows its blacklist button.
 */
public class OnlineDevListAdapter extends BaseQuickAdapter<OnlineUserListBean.UserInfo, BaseViewHolder> {
    private final boolean isCloud;
    private String searchKey = "";
    private boolean selectMode;
    private int delete = -1;

    public OnlineDevListAdapter(List<OnlineUserListBean.UserInfo> data, boolean isCloud) {
        super(R.layout.view_online_user_list_item, data);
        this.isCloud = isCloud;
    }

    public void setSearchKey(String key) {
        searchKey = key == null ? "" : key;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public int getDelete() {
        return delete;
    }

    /** Position whose blacklist button shows, -1 for none. */
    public void setDelete(int position) {
        delete = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineUserListBean.UserInfo item) {
        String name = TextUtils.isEmpty(item.getName()) ? item.getUser_mac() : item.getName();
        helper.setText(R.id.tv_name, name)
                .setText(R.id.tv_info, (TextUtils.isEmpty(item.getIp()) ? "--" : item.getIp()) + "  "
                        + (TextUtils.isEmpty(item.getUser_mac()) ? "" : item.getUser_mac().toUpperCase()))
                .setText(R.id.tv_online, item.getStatus() == 0 ? item.getOnline_time() : "")
                .setImageResource(R.id.iv_os, item.getAccess_type() == 2 ? R.mipmap.ic_laptop : R.mipmap.ic_generic_device)
                .setGone(R.id.iv_check, selectMode)
                .setGone(R.id.tv_black, !selectMode && !isCloud && helper.getAdapterPosition() == delete)
                .addOnClickListener(R.id.cl_template_item)
                .addOnClickListener(R.id.tv_black)
                .addOnLongClickListener(R.id.cl_template_item);
        helper.getView(R.id.iv_check).setSelected(item.isSelect());
        helper.getView(R.id.iv_check).setAlpha(item.isEnable() ? 1f : 0.4f);
        helper.getView(R.id.tv_name).setActivated(!TextUtils.isEmpty(searchKey) && name != null && name.contains(searchKey));
    }
}
