/*
 * Opens one of three router settings pages from a menu. Each page receives this screen's extras
 * unchanged, so they read the same keys this screen was started with.
 */
package com.renrorex.ims.activity.router.detail;

import android.os.Bundle;

import com.renrorex.ims.activity.router.gateway.dhcp.DhcpConfigActivity;
import com.renrorex.ims.activity.router.gateway.portmapping.PortMappingActivity;
import com.renrorex.ims.activity.router.gateway.vlan.VlanConfigActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

import databinding.ActivityRouterConfigBinding;

/**
 * A router's settings menu: its DHCP, port mapping and VLAN pages, each handed this screen's extras
 * (the router's ports "portData", "local", "devMode").
 */
public class RouterConfigActivity extends BaseActivity<BasePresenter<?>> {

    /**
     * No presenter, because the screen makes no requests of its own.
     */
    @Override
    public BasePresenter<?> createPresenter() {
        return null;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        ActivityRouterConfigBinding binding = ActivityRouterConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The title is the "devName" extra; when it is missing the title shows empty.
        binding.titleBar.tvTitle.setText(getIntent().getStringExtra("devName"));
        binding.titleBar.ivBack.setOnClickListener(v -> finish());
        // Extras are read at tap time and forwarded whole, so all three pages get the same
        // contents.
        binding.tvDhcp.setOnClickListener(v -> toNextActivity(DhcpConfigActivity.class, getIntent().getExtras()));
        binding.tvPortMapping.setOnClickListener(v -> toNextActivity(PortMappingActivity.class, getIntent().getExtras()));
        binding.tvVlan.setOnClickListener(v -> toNextActivity(VlanConfigActivity.class, getIntent().getExtras()));
    }
}
