/*
 * Fragment shown while no user is logged in. When it is lazily loaded it fills a formatted string
 * with the app version, and a tap on the login layout opens LoginActivity. It needs no presenter.
 */
package com.renrorex.ims.activity.homepage;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import app.util.CommonUtils;

/**
 * 未登录状态下的fragment
 */
public class UnloginFragment extends BaseFragment {
    @BindView(R.id.text_app_version)
    TextView textAppVersion;

    /**
     * Read once, when the fragment instance is constructed, not again on each load.
     */
    private String appVersion = CommonUtils.getVersionName();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_unlogin;
    }

    @Override
    public void lazyLoad() {
        // Needs textAppVersion to be bound already, so this must run only after the fragment's
        // view exists.
        textAppVersion.setText(getString(R.string.home_page_app_version_android, appVersion));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.login_layout})
    public void onClick(View view) {
        // Only login_layout is handled; clicks from any other id fall through the switch and do
        // nothing.
        switch (view.getId()) {
            case R.id.login_layout:
                openActivity(LoginActivity.class);
                break;
        }
    }
}
