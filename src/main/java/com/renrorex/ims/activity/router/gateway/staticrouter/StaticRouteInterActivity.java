/*
 * Single-choice list of ports for a route's interface. It takes the port list and the current name
 * from the intent and shows each port's name, marking the current one. A tap returns that port's
 * name as "inter" with RESULT_OK and closes the page. The back button closes it without a result.
 */
package com.renrorex.ims.activity.router.gateway.staticrouter;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.router.IfStatus;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityPickListBinding;

/**
 * Picks the interface of a route from the ports in "portData"; the current choice ("inter") is
 * marked. The chosen port name goes back as "inter".
 */
public class StaticRouteInterActivity extends BaseActivity<BasePresenter> {

    @Override
    public BasePresenter createPresenter() {
        // The page makes no requests, so it runs without a presenter.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initActivity(Bundle savedInstanceState) {
        ActivityPickListBinding binding = ActivityPickListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.titleText.setText(R.string.pm_edit_wan);
        binding.titleBar.backButton.setOnClickListener(v -> finish());
        // The unchecked cast relies on the caller passing a serialized list of DevicePort; a
        // missing extra falls back to an empty list below.
        List<IfStatus.DevicePort> ports = (List<IfStatus.DevicePort>) getIntent().getSerializableExtra("portData");
        String current = getIntent().getStringExtra("inter");
        BaseQuickAdapter<IfStatus.DevicePort, BaseViewHolder> adapter =
                new BaseQuickAdapter<IfStatus.DevicePort, BaseViewHolder>(R.layout.item_pick, ports == null ? new ArrayList<IfStatus.DevicePort>() : ports) {
                    @Override
                    protected void convert(BaseViewHolder helper, IfStatus.DevicePort item) {
                        // setGone shows the mark only when the name equals current. With no
                        // "inter" extra, equals(null) is false and nothing is marked.
                        helper.setText(R.id.tv_pick_name, item.portName)
                                .setGone(R.id.iv_picked, item.portName.equals(current));
                    }
                };
        adapter.setOnItemClickListener((a, view, position) -> {
            // The name is read from the tapped row of the adapter's own data.
            setResult(RESULT_OK, new Intent().putExtra("inter", adapter.getData().get(position).portName));
            finish();
        });
        binding.rvPick.setLayoutManager(new LinearLayoutManager(this));
        binding.rvPick.setAdapter(adapter);
    }
}
