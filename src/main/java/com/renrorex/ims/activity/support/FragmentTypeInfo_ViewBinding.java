/*
 * Binds FragmentTypeInfo's infoList to the RecyclerView with id info_list, failing with a message
 * naming the field when the view is missing. unbind clears that field once; a second unbind throws
 * IllegalStateException.
 */
package com.renrorex.ims.activity.support;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.renrorex.ims.R;

public class FragmentTypeInfo_ViewBinding implements Unbinder {
    private FragmentTypeInfo target;

    @UiThread
    public FragmentTypeInfo_ViewBinding(FragmentTypeInfo target, View source) {
        this.target = target;

        target.infoList = Utils.findRequiredViewAsType(source, R.id.info_list, "field 'infoList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentTypeInfo target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.infoList = null;
    }
}
