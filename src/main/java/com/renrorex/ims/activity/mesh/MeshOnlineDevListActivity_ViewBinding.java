/*
 * Binds MeshOnlineDevListActivity to its layout: the title and list views go into the activity's
 * fields, and the back button gets a debouncing listener that forwards to onClick. unbind clears
 * both fields and the listener, and throws if run a second time.
 */
package com.renrorex.ims.activity.mesh;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class MeshOnlineDevListActivity_ViewBinding<T extends MeshOnlineDevListActivity>
        implements Unbinder {

    protected T target;
    private View backView;

    /**
     * Each lookup throws if its id is missing from source or has the wrong type.
     */
    public MeshOnlineDevListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
        target.rvOnlineDev = Utils.findRequiredViewAsType(source, R.id.rv_online_dev, "field 'rvOnlineDev'", RecyclerView.class);
        backView = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.rvOnlineDev = null;

        // Detaching the listener drops the back view's reference to the activity.
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
