/*
 * Connects BindWechatActivity to its layout: the constructor looks up the ViewPager as contentView
 * and routes clicks on the back button, through a debouncing listener, to the activity's onClick.
 * unbind reverses this by clearing the field and the listener, and a second call throws because
 * the target has already been set to null.
 */
package com.renrorex.ims.activity.account.bindwx;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.NoSmothViewPager;

public class BindWechatActivity_ViewBinding implements Unbinder {
    private BindWechatActivity target;

    private View viewBack;

    public BindWechatActivity_ViewBinding(final BindWechatActivity target, View source) {
        this.target = target;

        View view;
        target.contentView = Utils.findRequiredViewAsType(source, R.id.container, "field 'contentView'", NoSmothViewPager.class);
        view = Utils.findRequiredView(source, R.id.bt_bind_wechat_gobacck, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BindWechatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentView = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
