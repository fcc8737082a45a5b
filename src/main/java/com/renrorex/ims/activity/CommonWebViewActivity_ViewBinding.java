/*
 * Connects the web-view screen's views to its activity. The constructor finds the title text, web
 * view and title bar by id in the given root view and stores them on the activity. It then makes
 * the back and button-back views forward clicks to the activity's onClick. unbind undoes both
 * steps, and a second call throws because the target is already cleared.
 */
package com.renrorex.ims.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class CommonWebViewActivity_ViewBinding implements Unbinder {

    private CommonWebViewActivity target;

    private View viewBack;
    private View viewBtnBack;

    public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the quoted field if the layout lacks the
        // id or the view has another type, so the layout and the activity fields must stay in
        // step.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);

        viewBack = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewBtnBack = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        viewBtnBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CommonWebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.webView = null;
        target.rlTitle = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}
