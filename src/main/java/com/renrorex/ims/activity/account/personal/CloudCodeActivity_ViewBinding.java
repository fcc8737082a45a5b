/*
 * Connects CloudCodeActivity's fields and click handler to views in a layout. The constructor
 * looks up the title, code text and copy button by id and sends clicks on copy and back to the
 * activity's OnClick; unbind undoes all of it. The two private view fields keep the clicked views
 * so their listeners can be cleared later.
 */
package com.renrorex.ims.activity.account.personal;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class CloudCodeActivity_ViewBinding implements Unbinder {
    private CloudCodeActivity target;

    private View viewBtnBack;
    private View viewBtnCopy;

    public CloudCodeActivity_ViewBinding(final CloudCodeActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
        target.tvCloudCode = Utils.findRequiredViewAsType(source, R.id.tv_cloud_code, "field 'tvCloudCode'", TextView.class);
        // One lookup serves both the field and the click binding; a missing id or a wrong view
        // type makes Utils throw here instead of leaving the field null.
        view = Utils.findRequiredView(source, R.id.btn_copy, "field 'btnCopy' and method 'OnClick'");
        target.btnCopy = Utils.castView(view, R.id.btn_copy, "field 'btnCopy'", Button.class);
        viewBtnCopy = view;
        // Debounced listener: a repeated tap that lands before the debounce resets is dropped, so
        // one burst reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'OnClick'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CloudCodeActivity target = this.target;
        // unbind may run only once; a second call throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvCloudCode = null;
        target.btnCopy = null;

        // Removing the listeners lets the views drop the anonymous classes that still point at the
        // activity.
        viewBtnCopy.setOnClickListener(null);
        viewBtnCopy = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}
