package com.renrorex.ims.activity.splash;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.base.BaseActivity;

import views.SplashView;

/**
 * Start screen: reports the app version, loads the supported model lists and logs in again with
 * the saved token, then opens the home page. The advert views stay hidden (no advert is loaded).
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

    @Override
    public void initActivity(Bundle savedInstanceState) {
        presenter.checkVersion();
        presenter.loadSupportList();
        presenter.autoLogin();
    }

    @OnClick({R.id.btn_skip, R.id.btn_ad_go})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_skip) {
            toHomePage();
        }
    }

    @Override
    public void doNext(long delay) {
        delayAction(delay, this::toHomePage);
    }

    /** Opens the home page once; the start screen closes behind it. */
    private void toHomePage() {
        if (!isFinishing()) {
            toNextActivity(HomePageActivity.class);
            finish();
        }
    }
}
