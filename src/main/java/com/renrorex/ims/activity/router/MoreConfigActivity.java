/*
 * A router "more configuration" menu that sends each of four clicks either back or to the wireless
 * list, router upgrade or internet settings screen. `initData` sets the title and then reads
 * `NetworkHelper`'s connected flag once to enable or disable the internet settings row and its
 * label. Within this class, `refreshNetworkState` is called only from `initData`, so the row keeps
 * the state it had when the screen was set up.
 */
package com.renrorex.ims.activity.router;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.internet.RouterInternetSettingsActivity;
import com.renrorex.ims.activity.router.upgrade.RouterUpgradeActivity;
import com.renrorex.ims.activity.wireless.WirelessListActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.retrofit.NetworkHelper;

/**
 * More configuration
 */

public class MoreConfigActivity extends BaseActivity {

    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.text_network)
    TextView textNet;
    @BindView(R.id.rl_network_configuration)
    RelativeLayout networkLayout;
    private boolean hasNetwork;

    /**
     * The network settings row is usable only while a local or cloud connection exists. A
     * disabled view does not deliver clicks, so internet settings cannot open while disconnected.
     */
    private void refreshNetworkState() {
        hasNetwork = NetworkHelper.getInstance().isConnected();
        networkLayout.setEnabled(hasNetwork);
        textNet.setEnabled(hasNetwork);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvTitle.setText(R.string.router_main_more_configuration);
        refreshNetworkState();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_router_more_configuration;
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns null because this screen has no presenter; everything it does is navigation
        // started from `onClick`.
        return null;
    }

    @OnClick({R.id.btn_back, R.id.rl_wireless_configuration, R.id.network_update_layout,
    R.id.rl_network_configuration})
    public void onClick(View v) {
        // The ids handled here are the four listed in `@OnClick`; any other id falls through to
        // `default` and does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.rl_wireless_configuration://无线配置
                openActivity(WirelessListActivity.class);
                break;
            // The upgrade row is always enabled, unlike the internet settings row, so it opens
            // whatever the connection state.
            case R.id.network_update_layout:
                openActivity(RouterUpgradeActivity.class);
                break;
            // Reached only when `networkLayout` was enabled by `refreshNetworkState`.
            case R.id.rl_network_configuration:
                openActivity(RouterInternetSettingsActivity.class);
                break;
            default:
                break;
        }
    }
}
