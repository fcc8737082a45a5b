/*
 * Connects SplashActivity's fields to the views in its layout through Butterknife, and sends
 * clicks on the skip and ad buttons to the activity's single onClick. The constructor looks up
 * each required view by id and fails with a message naming the field if one is absent. unbind
 * reverses this once, clearing the fields and the click listeners.
 */
package com.renrorex.ims.activity.splash;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.renrorex.ims.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    /**
     * The clickable views are also held here, so unbind can still detach their listeners after the
     * activity's fields are nulled.
     */
    private View viewAdGo;
    private View viewSkip;

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        target.bgLayout = Utils.findRequiredView(source, R.id.bg_layout, "field 'bgLayout'");
        target.lottieView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'lottieView'", LottieAnimationView.class);
        target.imageAdvert = Utils.findRequiredViewAsType(source, R.id.image_advert, "field 'imageAdvert'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onClick'");
        target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", Button.class);
        viewSkip = view;
        // Butterknife's debouncing listener drops repeated clicks that arrive in quick succession,
        // so a fast double tap reaches onClick once. Both buttons share that method, so it must
        // tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ad_go, "field 'btnAdGo' and method 'onClick'");
        target.btnAdGo = Utils.castView(view, R.id.btn_ad_go, "field 'btnAdGo'", Button.class);
        viewAdGo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind call fails here because the first one nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.bgLayout = null;
        target.lottieView = null;
        target.imageAdvert = null;
        target.btnSkip = null;
        target.btnAdGo = null;
        target.ivIcon = null;

        viewSkip.setOnClickListener(null);
        viewSkip = null;
        viewAdGo.setOnClickListener(null);
        viewAdGo = null;
    }
}
