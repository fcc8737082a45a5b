/*
 * Connects AboutActivity's fields and click handler to its layout. The constructor finds six views
 * by id and assigns them to the activity. It then attaches a debouncing listener to each of five
 * clickable views, all forwarding to AboutActivity.onClick, which branches on the view id. The
 * clickable views are kept here only so unbind can detach their listeners. unbind clears the
 * activity's fields and listeners and throws if called twice.
 */
package com.renrorex.ims.activity.account.about;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.RotateImageView;

public class AboutActivity_ViewBinding implements Unbinder {

    private AboutActivity target;

    private View viewAgreement;
    private View viewBack;
    private View viewCheckUpdate;
    private View viewWebSite;
    private View viewPrivacyPolicy;

    /**
     * target is final so the anonymous listeners below can capture it.
     */
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
        target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        target.ivNewVersion = Utils.findRequiredViewAsType(source, R.id.iv_new_version, "field 'ivNewVersion'", ImageView.class);
        // The lookup also checks the class, so the rotate_image_view entry in the layout must be a
        // RotateImageView. Otherwise binding throws an exception naming roateImageView.
        target.roateImageView = Utils.findRequiredViewAsType(source, R.id.rotate_image_view, "field 'roateImageView'", RotateImageView.class);
        target.llFiling = Utils.findRequiredViewAsType(source, R.id.ll_filing, "field 'llFiling'", LinearLayoutCompat.class);

        // If the id is missing, the quoted description goes into the thrown exception's message.
        // The debouncing listener collapses clicks that arrive in quick succession, so a rapid
        // double tap reaches onClick once.
        viewPrivacyPolicy = Utils.findRequiredView(source, R.id.ll_privacy_policy, "method 'onClick'");
        viewPrivacyPolicy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewBack = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewCheckUpdate = Utils.findRequiredView(source, R.id.rl_check_update, "method 'onClick'");
        viewCheckUpdate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewWebSite = Utils.findRequiredView(source, R.id.ll_web_site, "method 'onClick'");
        viewWebSite.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewAgreement = Utils.findRequiredView(source, R.id.ll_agreement, "method 'onClick'");
        viewAgreement.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying the target and nulling the field first makes a repeat unbind fail at the check
        // instead of touching views that were already cleared.
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvCopyright = null;
        target.tvAppVersion = null;
        target.ivNewVersion = null;
        target.roateImageView = null;
        target.llFiling = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // callbacks that reach into the activity.
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewCheckUpdate.setOnClickListener(null);
        viewCheckUpdate = null;
        viewWebSite.setOnClickListener(null);
        viewWebSite = null;
        viewAgreement.setOnClickListener(null);
        viewAgreement = null;
    }
}
