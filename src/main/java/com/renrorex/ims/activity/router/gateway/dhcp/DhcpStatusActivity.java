/*
 * Builds one two-line text row per lease from the "dhcp_info" extra and shows the rows in a plain
 * list. No request is made, so the screen shows only what the opener passed, and a missing extra
 * gives an empty list.
 */
package com.renrorex.ims.activity.router.gateway.dhcp;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.router.RouterInfoBean;

import java.util.ArrayList;
import java.util.List;

import app.util.TextFormat;
import databinding.ActivityDhcpStatusBinding;

/** A router's DHCP leases ("dhcp_info" from its router info): client, IP, MAC and time left. */
public class DhcpStatusActivity extends BaseActivity<BasePresenter<?>> {

    @Override
    public BasePresenter<?> createPresenter() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initActivity(Bundle savedInstanceState) {
        ActivityDhcpStatusBinding binding = ActivityDhcpStatusBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.tvTitle.setText(R.string.dhcp_status_title);
        binding.titleBar.ivBack.setOnClickListener(v -> finish());
        // The opener must put a serializable list of DHCPStatus under this key, because the cast
        // is unchecked.
        List<RouterInfoBean.ManageConfig.DHCPStatus> leases = (List<RouterInfoBean.ManageConfig.DHCPStatus>) getIntent().getSerializableExtra("dhcp_info");
        List<String> rows = new ArrayList<>();
        if (leases != null) {
            for (RouterInfoBean.ManageConfig.DHCPStatus lease : leases) {
                // Line one holds the host name and IP; line two holds the MAC and the lease time
                // formatted by TextFormat, with two spaces between fields.
                rows.add(lease.host_name + "  " + lease.ip + "\n" + lease.mac + "  " + TextFormat.formatDurationShort(lease.lease_time));
            }
        }
        // simple_list_item_1 is a single TextView, so the newline in each row shows as two lines.
        binding.lvLease.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
