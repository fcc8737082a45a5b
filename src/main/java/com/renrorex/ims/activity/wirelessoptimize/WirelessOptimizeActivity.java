/*
 * Hosts the wireless optimisation flow on a view-bound layout. At start it shows the prepare
 * fragment with the optimisation type taken from the launching intent, then calls the presenter's
 * loadWirelessInfo and resumeIfRunning. The presenter then drives the screen through the view
 * callbacks: setting a state swaps the fragment for the progress text, which later updates
 * rewrite.
 */
package com.renrorex.ims.activity.wirelessoptimize;

import android.os.Bundle;
import android.view.View;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.response.WirelessOptimizeBean;
import com.renrorex.ims.widget.ToastUtils2;

import contract.WirelessOptimizeView;
import databinding.ActivityWirelessOptimizeBinding;

/**
 * Wireless optimisation of a mesh ("mesh") or WDS network: the prepare page starts a run, then
 * the progress of the run is shown until it ends.
 */
public class WirelessOptimizeActivity extends BaseActivity<WirelessOptimizePresenter> implements WirelessOptimizeView {
    /**
     * Both constants hold the same string; initActivity reads the intent extra under the first and
     * stores it in the fragment arguments under the second.
     */
    public static final String EXTRA_TYPE = "optimize_type";
    public static final String KEY_OPTIMIZE_TYPE = "optimize_type";

    private ActivityWirelessOptimizeBinding binding;

    @Override
    public WirelessOptimizePresenter createPresenter() {
        return new WirelessOptimizePresenter(this);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The layout comes from view binding here, so BaseActivity sets none, since both of its
        // layout ids return 0.
        binding = ActivityWirelessOptimizeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbar.tvTitle.setText(R.string.wireless_optimize_title);
        binding.toolbar.btnBack.setOnClickListener(v -> finish());
        WirelessPrepareFragment prepare = new WirelessPrepareFragment();
        Bundle args = new Bundle();
        args.putString(KEY_OPTIMIZE_TYPE, getIntent().getStringExtra(EXTRA_TYPE));
        prepare.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, prepare).commit();
        presenter.loadWirelessInfo();
        presenter.resumeIfRunning();
    }

    public void startOptimize() {
        presenter.startOptimize();
    }

    @Override
    public void updateProgress(float percent) {
        // A negative percent means the last poll brought no figure; the shown one stays.
        if (percent < 0) return;
        // A value of 100 or more shows the done text; below that the figure is cut to an int, so
        // 42.7 shows as 42.
        binding.tvProgress.setText(percent >= 100 ? getString(R.string.wireless_optimize_done)
                : getString(R.string.wireless_optimize_progress, (int) percent));
    }

    @Override
    public void onOptimizeStopped() {
        binding.tvProgress.setText(R.string.wireless_optimize_stopped);
    }

    @Override
    public void setOptimizeState(int state) {
        // Hides the prepare fragment and shows the progress text in its place.
        binding.fragmentContainer.setVisibility(View.GONE);
        binding.tvProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWirelessInfoLoaded(WirelessOptimizeBean bean) {
        // Shows the fragment container again once the wireless info has arrived.
        binding.fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWirelessInfoFailed() {
        ToastUtils2.showToast(R.string.common_error_hint);
    }
}
