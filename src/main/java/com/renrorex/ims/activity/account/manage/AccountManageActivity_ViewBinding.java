/*
 * Binds the account screen's views to fields of AccountManageActivity and routes clicks on six
 * views to its onClick; unbind undoes all of it. The constructor looks up each view in the source
 * layout and fails if a required one is missing or has the wrong type. It also keeps the clickable
 * views in its own fields so unbind can detach their listeners later. unbind may run only once: a
 * second call throws because target has already been cleared.
 */
package com.renrorex.ims.activity.account.manage;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class AccountManageActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind. That null is how a repeated unbind is detected.
     */
    private AccountManageActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners. The back, remove-account and
     * change-password views have no field on the activity.
     */
    private View viewWx;

    private View viewFacebook;

    private View viewTwitter;

    private View viewBack;

    private View viewRemoveAccount;

    private View viewChangePassword;

    public AccountManageActivity_ViewBinding(final AccountManageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted description when the id is missing or the
        // view is not a TextView, so a layout mismatch fails here at bind time.
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.textWechatNike = Utils.findRequiredViewAsType(source, R.id.text_wechat_nike, "field 'textWechatNike'", TextView.class);
        target.mTvAccountTitle = Utils.findRequiredViewAsType(source, R.id.tv_account_title, "field 'mTvAccountTitle'", TextView.class);
        target.textFacebook = Utils.findRequiredViewAsType(source, R.id.text_facebook, "field 'textFacebook'", TextView.class);
        target.textTwitter = Utils.findRequiredViewAsType(source, R.id.text_twitter, "field 'textTwitter'", TextView.class);
        target.textUserAccount = Utils.findRequiredViewAsType(source, R.id.text_user_account, "field 'textUserAccount'", TextView.class);
        // The same view is assigned to mClWx and also given the click listener, which is why the
        // description names both the field and the method.
        view = Utils.findRequiredView(source, R.id.cl_wx, "field 'mClWx' and method 'onClick'");
        target.mClWx = Utils.castView(view, R.id.cl_wx, "field 'mClWx'", ConstraintLayout.class);
        viewWx = view;
        // DebouncingOnClickListener ignores rapid repeat clicks before calling doClick. doClick
        // forwards the clicked view so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_facebook, "field 'mClFacebook' and method 'onClick'");
        target.mClFacebook = Utils.castView(view, R.id.cl_facebook, "field 'mClFacebook'", ConstraintLayout.class);
        viewFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_twitter, "field 'mClTwitter' and method 'onClick'");
        target.mClTwitter = Utils.castView(view, R.id.cl_twitter, "field 'mClTwitter'", ConstraintLayout.class);
        viewTwitter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Only a listener is attached here; no activity field holds this view.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_remove_account, "method 'onClick'");
        viewRemoveAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_change_password, "method 'onClick'");
        viewChangePassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AccountManageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulled so the activity stops referencing the layout's views once unbound.
        target.textTitle = null;
        target.textWechatNike = null;
        target.mTvAccountTitle = null;
        target.textFacebook = null;
        target.textTwitter = null;
        target.textUserAccount = null;
        target.mClWx = null;
        target.mClFacebook = null;
        target.mClTwitter = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the activity.
        viewWx.setOnClickListener(null);
        viewWx = null;
        viewFacebook.setOnClickListener(null);
        viewFacebook = null;
        viewTwitter.setOnClickListener(null);
        viewTwitter = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRemoveAccount.setOnClickListener(null);
        viewRemoveAccount = null;
        viewChangePassword.setOnClickListener(null);
        viewChangePassword = null;
    }
}
