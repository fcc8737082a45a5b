/*
 * Consumer for a Long stream that, on every emission, checks whether the port recycler has
 * horizontal room to the right or left and sets the scroll indicator's visibility from that. The
 * emitted value itself is unused.
 */
package com.renrorex.ims.activity.router.switchdetail;

import android.view.View;

import io.reactivex.functions.Consumer;

class ScrollIndicatorUpdater implements Consumer<Long> {
    final SwitchDetailActivity activity;

    ScrollIndicatorUpdater(SwitchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        // Show the indicator only while the content can still scroll horizontally
        boolean scrollable = SwitchDetailActivity.getBinding(this.activity).portRecycler.canScrollHorizontally(1)
                || SwitchDetailActivity.getBinding(this.activity).portRecycler.canScrollHorizontally(-1);
        SwitchDetailActivity.getBinding(this.activity).scrollIndicator.setVisibility(scrollable ? View.VISIBLE : View.GONE);
    }
}
