/*
 * Binds one row per device of a running upgrade, turning its numeric status into a state label.
 */
package com.renrorex.ims.activity.router.upgrade;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.router.UpgradingBean;

import java.util.ArrayList;

/** Progress of a running upgrade, one row per device: SN and state (0 upgrading, 1 or 2 failed, else done). */
public class UpgradingAdapter extends BaseQuickAdapter<UpgradingBean.Device, BaseViewHolder> {
    private final boolean showState;

    public UpgradingAdapter(boolean showState) {
        super(R.layout.item_upgrading, new ArrayList<>());
        this.showState = showState;
    }

    @Override
    protected void convert(BaseViewHolder helper, UpgradingBean.Device item) {
        // Status 0 maps to running, 1 or 2 to failed, and any other value, such as 3 or -1, to
        // done.
        int state = item.getStatus() == 0 ? R.string.upgrade_state_running
                : item.getStatus() == 1 || item.getStatus() == 2 ? R.string.upgrade_state_failed : R.string.upgrade_state_done;
        // showState decides whether the state label is visible; its text is set either way.
        helper.setText(R.id.tv_dev_sn, item.getSn())
                .setText(R.id.tv_dev_state, mContext.getString(state))
                .setGone(R.id.tv_dev_state, showState);
    }
}
