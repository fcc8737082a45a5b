/*
 * Binds one device row per firmware-upgrade entry and keeps a list of chosen SNs that the owning
 * screen edits through the set, toggle and clear methods; each edit rebinds all rows so the check
 * boxes follow the list.
 */
package com.renrorex.ims.activity.router.upgrade;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices with new firmware, each with a check box (when selectable) kept by SN, and an icon
 * (read_img) that opens the firmware notes.
 */
public class RouterUpgradeAdapter extends BaseQuickAdapter<NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo, BaseViewHolder> {
    private final boolean selectable;
    private final List<String> selectedSns = new ArrayList<>();

    public RouterUpgradeAdapter(boolean selectable) {
        super(R.layout.item_router_upgrade, new ArrayList<>());
        this.selectable = selectable;
    }

    /**
     * Returns the adapter's own list, not a copy; edits made through it show on screen only after
     * the next notifyDataSetChanged.
     */
    public List<String> getSelectedSns() {
        return selectedSns;
    }

    public void setSelectedSns(List<String> sns) {
        selectedSns.clear();
        selectedSns.addAll(sns);
        notifyDataSetChanged();
    }

    public void toggleSelect(String sn) {
        // remove returns false when sn was absent, so one call flips it: with [A], toggling A
        // leaves [] and toggling B gives [A, B].
        if (!selectedSns.remove(sn)) {
            selectedSns.add(sn);
        }
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedSns.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo item) {
        helper.setText(R.id.tv_dev_name, item.getDev_name())
                .setText(R.id.tv_dev_mode, item.getDev_mode())
                .setChecked(R.id.cb_select, selectedSns.contains(item.getSn()))
                .setGone(R.id.cb_select, selectable)
                .addOnClickListener(R.id.read_img);
    }
}
