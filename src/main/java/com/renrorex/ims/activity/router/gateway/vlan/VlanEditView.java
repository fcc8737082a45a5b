package com.renrorex.ims.activity.router.gateway.vlan;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.VlanRange;

import java.util.List;

/**
 * Screen callbacks of adding or editing one gateway VLAN. The presenter reports under its own
 * names; the defaults pass those on to the screen's.
 */
public interface VlanEditView extends LoadingView {
    /** result is true after a deletion, false after an add or edit. */
    void onSaveResult(boolean result);

    void onRangeLoaded(List<VlanRange> vlanRanges);

    void onVlanSaveFailed(int errCode);

    default void showVlanRange(List<VlanRange> ranges) {
        onRangeLoaded(ranges);
    }

    default void onSaveSuccess(boolean deleted) {
        onSaveResult(deleted);
    }

    default void onSaveFailed(int code) {
        onVlanSaveFailed(code);
    }
}
