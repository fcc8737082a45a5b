/*
 * Shows the details of one WAN link handed over as the "networkInfo" extra: connection state and
 * its color, connection type, IP, mask, gateway, both DNS servers and connection time. It makes no
 * requests, and everything comes from the entry read in initActivity. The state label and color
 * follow the same mapping as the rows in NetworkConnectStatusActivity.
 */
package com.renrorex.ims.activity.mesh.node.network;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.mesh.InternetInfo;

public class NetworkDetailActivity extends BaseActivity {

    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.tv_network_status)
    TextView tvNetworkStatus;

    @BindView(R.id.tv_network_type)
    TextView tvNetworkType;

    @BindView(R.id.tv_ip)
    TextView tvIP;

    @BindView(R.id.tv_mask)
    TextView tvMask;

    @BindView(R.id.tv_gateway)
    TextView tvGateway;

    @BindView(R.id.tv_primary_dns)
    TextView tvPrimaryDNS;

    @BindView(R.id.tv_second_dns)
    TextView tvSecondDNS;

    @BindView(R.id.tv_time)
    TextView tvTime;


    /**
     * This is the entry deserialized from the intent. initActivity reads its fields without a null
     * check, so the launcher must supply "networkInfo".
     */
    private InternetInfo.WanInfo wanInfo;

    /**
     * Returning null means no presenter is attached to this screen, which needs none because
     * nothing here loads data.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_network_detail;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.network_info_title);
        wanInfo = (InternetInfo.WanInfo) getIntent().getSerializableExtra("networkInfo");
        tvNetworkStatus.setText(getConnectStatusText(wanInfo.con_status));
        tvNetworkStatus.setTextColor(getConnectStatusColor(wanInfo.con_status));
        tvNetworkType.setText(getConnectionTypeText(wanInfo.con_type));
        tvIP.setText(wanInfo.ip);
        tvMask.setText(wanInfo.mask);
        tvGateway.setText(wanInfo.gateway);
        tvPrimaryDNS.setText(wanInfo.first_dns);
        tvSecondDNS.setText(wanInfo.next_dns);
        tvTime.setText(wanInfo.getCon_time());

    }

    @OnClick({R.id.imgBack})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Turns con_status 0 to 6 into a label. Values outside that range fall through the switch and
     * leave the empty string.
     */
    String getConnectStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 0:
                statusText = getString(R.string.common_unlimited);
                break;
            case 1:
                statusText = getString(R.string.network_status_connecting);
                break;
            case 2:
                statusText = getString(R.string.common_connected);
                break;
            case 3:
                statusText = getString(R.string.common_disconnected);
                break;
            case 4:
                statusText = getString(R.string.network_status_disconnecting);
                break;
            case 5:
                statusText = getString(R.string.common_error);
                break;
            case 6:
                statusText = getString(R.string.common_disabled);
                break;
        }
        return statusText;
    }

    /**
     * The content color is the starting value, and it stays for 1, 2 and any unlisted value.
     * Statuses 0, 3 and 4 turn grey, and 5 and 6 turn red. For example, a disconnected link with
     * status 3 is drawn grey.
     */
    int getConnectStatusColor(int status) {
        int colorId = getResources().getColor(R.color.content);
        switch (status) {
            case 0:
            case 3:
            case 4:
                colorId = getResources().getColor(R.color.connection_grey);
                break;
            case 1:
            case 2:
                colorId = getResources().getColor(R.color.content);
                break;
            case 5:
            case 6:
                colorId = getResources().getColor(R.color.connection_red);
                break;
        }
        return colorId;
    }

    /**
     * Maps con_type 0 to DHCP, 1 to static IP, 2 to the auto IP change text, and anything else to
     * unknown. Because the default branch covers every other value, the initial DHCP assignment is
     * always overwritten.
     */
    private String getConnectionTypeText(int type) {
        String typeText = getString(R.string.common_dhcp);

        switch (type) {
            case 0:
                typeText = getString(R.string.common_dhcp);
                break;
            case 1:
                typeText = getString(R.string.common_static_ip);
                break;
            case 2:
                typeText = getString(R.string.network_tip_autoipchange);
                break;
            default:
                typeText = getString(R.string.common_unknown);
                break;
        }
        return typeText;
    }
}
