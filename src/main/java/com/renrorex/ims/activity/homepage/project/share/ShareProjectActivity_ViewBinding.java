/*
 * Connects ShareProjectActivity's fields to views found in its content view and routes events back
 * to it. Clicks on six views go through debounced listeners to onClick: the save menu, shared
 * time, the two radio buttons, the country code choice and the back button. Edits to the share
 * account field go to afterTextChanged. Each view that gets a listener is also kept in a private
 * field so unbind can detach exactly that listener. unbind then nulls the activity's view fields
 * and clears target, so a second call throws.
 */
package com.renrorex.ims.activity.homepage.project.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class ShareProjectActivity_ViewBinding<T extends ShareProjectActivity>
        implements Unbinder {
    /**
     * The activity being bound. It becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    private View tvSaveView;

    private View tvSharedTimeView;

    private View etShareAccountView;

    /**
     * The watcher instance is kept because removeTextChangedListener needs the same object that
     * was added.
     */
    private TextWatcher shareAccountWatcher;

    private View btnRView;

    private View btnRWView;

    private View tvCountryCodeChoiceView;

    private View btnBackView;

    public ShareProjectActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle =
                Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'",
                        TextView.class);
        View view;
        // findRequiredView returns the raw View, which is used for the listener, and castView
        // checks its type for the field. Either step throws with the description string if the id
        // is missing or the type differs.
        view =
                Utils.findRequiredView(source, R.id.tv_menu, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tv_menu, "field 'tvSave'", TextView.class);
        tvSaveView = view;
        // Ignores a further click that arrives before the first has been handled, so a quick
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_shared_time,
                "field 'tvSharedTime' and method 'onClick'");
        target.tvSharedTime =
                Utils.castView(view, R.id.tv_shared_time, "field 'tvSharedTime'",
                        TextView.class);
        tvSharedTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvTips gets no listener, so only the field is set and no view is kept for unbind.
        target.tvTips =
                Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'",
                        TextView.class);
        view = Utils.findRequiredView(source, R.id.et_share_account,
                "field 'etShareAccount' and method 'afterTextChanged'");
        target.etShareAccount =
                Utils.castView(view, R.id.et_share_account, "field 'etShareAccount'",
                        ClearEditText.class);
        etShareAccountView = view;
        // Only afterTextChanged forwards to the activity; it receives the field's Editable after
        // each change.
        shareAccountWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(shareAccountWatcher);
        // Both radio buttons send their clicks to the same onClick, which has to tell them apart
        // by view id.
        view = Utils.findRequiredView(source, R.id.btn_r, "field 'btnR' and method 'onClick'");
        target.btnR = Utils.castView(view, R.id.btn_r, "field 'btnR'", RadioButton.class);
        btnRView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rw, "field 'btnRW' and method 'onClick'");
        target.btnRW = Utils.castView(view, R.id.btn_rw, "field 'btnRW'", RadioButton.class);
        btnRWView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // customLayout and etCustomTime are bound without listeners, so only
        // findRequiredViewAsType is needed for them.
        target.customLayout =
                Utils.findRequiredViewAsType(source, R.id.custom_layout, "field 'customLayout'",
                        LinearLayout.class);
        target.etCustomTime =
                Utils.findRequiredViewAsType(source, R.id.et_custom_time, "field 'etCustomTime'",
                        ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_country_code_choice,
                "field 'tvCountryCodeChoice' and method 'onClick'");
        target.tvCountryCodeChoice =
                Utils.castView(view, R.id.tv_country_code_choice, "field 'tvCountryCodeChoice'",
                        TextView.class);
        tvCountryCodeChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back button has a click method but no field in the activity, so only the listener's
        // view is stored.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local before the check; if bindings were already cleared this
        // throws IllegalStateException.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the activity's fields drops its references to the views.
        target.tvTitle = null;
        target.tvSave = null;
        target.tvSharedTime = null;
        target.tvTips = null;
        target.etShareAccount = null;
        target.btnR = null;
        target.btnRW = null;
        target.customLayout = null;
        target.etCustomTime = null;
        target.tvCountryCodeChoice = null;

        tvSaveView.setOnClickListener(null);
        tvSaveView = null;

        tvSharedTimeView.setOnClickListener(null);
        tvSharedTimeView = null;

        ((TextView) etShareAccountView).removeTextChangedListener(shareAccountWatcher);
        // The watcher was just removed with the same instance that was added; only now are the
        // references dropped.
        shareAccountWatcher = null;
        etShareAccountView = null;

        btnRView.setOnClickListener(null);
        btnRView = null;

        btnRWView.setOnClickListener(null);
        btnRWView = null;

        tvCountryCodeChoiceView.setOnClickListener(null);
        tvCountryCodeChoiceView = null;

        btnBackView.setOnClickListener(null);
        btnBackView = null;

        // target is cleared last, which makes the check at the top of unbind fail on any later
        // call.
        this.target = null;
    }
}
