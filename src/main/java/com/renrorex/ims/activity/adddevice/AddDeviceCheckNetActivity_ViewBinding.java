/*
 * Binds AddDeviceCheckNetActivity's title, connected button and remote text to layout views, and
 * sends clicks from connected, back and cancel to one onClick. btnRemote is looked up but gets no
 * listener here. unbind clears the three fields and the three listeners, and may run only once.
 */
package com.renrorex.ims.activity.adddevice;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class AddDeviceCheckNetActivity_ViewBinding implements Unbinder {
    private AddDeviceCheckNetActivity target;

    private View viewBtnConnected;
    private View viewBtnBack;
    private View viewBtnCancel;

    public AddDeviceCheckNetActivity_ViewBinding(final AddDeviceCheckNetActivity target, View source) {
        this.target = target;

        View view;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        // The connected button is both a field and a click source, so one lookup is cast to
        // AppCompatButton and also kept for unbind.
        view = Utils.findRequiredView(source, R.id.btn_connected, "field 'btnConnected' and method 'onClick'");
        target.btnConnected = Utils.castView(view, R.id.btn_connected, "field 'btnConnected'", AppCompatButton.class);
        viewBtnConnected = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Field only; clicks on this view do not reach onClick through this binding.
        target.btnRemote = Utils.findRequiredViewAsType(source, R.id.btn_remote, "field 'btnRemote'", TextView.class);
        // Back and cancel have no activity field; the private fields are what unbind uses to
        // detach them.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AddDeviceCheckNetActivity target = this.target;
        // A second call throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.btnConnected = null;
        target.btnRemote = null;

        // Removing the listeners frees the anonymous classes that still reference the activity.
        viewBtnConnected.setOnClickListener(null);
        viewBtnConnected = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
    }
}
