package com.renrorex.ims.activity.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.retrofit.RequestManager;

import network.ApiCallback;

import views.SplashView;

/**
 * Start screen: reports the app version, loads the supported model lists and logs in again with
 * the saved token, then opens the home page. The cloud's first advert shows for a while on the way,
 * with "skip" and "open ad" (its target page).
 */
@SuppressLint("NonConstantResourceId")
public class SplashActivity extends BaseActivity<SplashPresenter> implements SplashView {

    @BindView(R.id.bg_layout)
    View bgLayout;
    @BindView(R.id.lottie_view)
    LottieAnimationView lottieView;
    @BindView(R.id.image_advert)
    ImageView imageAdvert;
    @BindView(R.id.btn_skip)
    Button btnSkip;
    @BindView(R.id.btn_ad_go)
    Button btnAdGo;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_splash;
    }

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter(this);
    }

    private static final long ADVERT_MS = 2000;
    /** Uptime at which the advert on show ends; 0 while none shows. */
    private long advertUntil;
    private String advertTarget;

    @Override
    public void initActivity(Bundle savedInstanceState) {
        loadAdvert();
        presenter.checkVersion();
        presenter.loadSupportList();
        presenter.autoLogin();
    }

    private void loadAdvert() {
        RequestManager.getInstance().getAdvertise(0, new ApiCallback<AdvertiseBean>(true) {
            @Override
            public void onSuccess(AdvertiseBean bean) {
                if (isFinishing() || bean.app_advertise == null || TextUtils.isEmpty(bean.app_advertise.getFirst_ad_url())) {
                    return;
                }
                advertTarget = bean.app_advertise.getFirst_skip_url();
                advertUntil = SystemClock.uptimeMillis() + ADVERT_MS;
                Glide.with(SplashActivity.this).load(bean.app_advertise.getFirst_ad_url())
                        .placeholder(R.drawable.advert_placeholder).error(R.drawable.advert_placeholder).into(imageAdvert);
                imageAdvert.setVisibility(View.VISIBLE);
                btnSkip.setVisibility(View.VISIBLE);
                btnAdGo.setVisibility(TextUtils.isEmpty(advertTarget) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }

    @OnClick({R.id.btn_skip, R.id.btn_ad_go})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ad_go) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertTarget)));
        }
        advertUntil = 0;
        toHomePage();
    }

    @Override
    public void doNext(long delay) {
        delayAction(delay, this::toHomePage);
    }

    /** Opens the home page once the advert on show has ended; the start screen closes behind it. */
    private void toHomePage() {
        long left = advertUntil - SystemClock.uptimeMillis();
        if (left > 0) {
            delayAction(left, this::toHomePage);
        } else if (!isFinishing()) {
            toNextActivity(HomePageActivity.class);
            finish();
        }
    }
}
