/*
 * Shows the more-configuration screen: initContent sets the title, and onClick handles only the
 * back button, so taps on the five other bound rows match no case and do nothing.
 */
package com.renrorex.ims.activity.mesh;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

public class MeshMoreConfigActivity extends BaseActivity {

    @BindView(R.id.text_title)
    TextView tvTitle;

    @Override
    public void initContent(Bundle savedInstanceState) {
        tvTitle.setText(R.string.router_main_more_configuration);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mesh_more_configuration;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used on this screen.
        return null;
    }

    @OnClick({R.id.btn_back, R.id.rl_network_configuration, R.id.rl_wireless_configuration,
              R.id.rl_auth_configuration, R.id.rl_optimization_configuration,
              R.id.rl_network_upgrade})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }
}
