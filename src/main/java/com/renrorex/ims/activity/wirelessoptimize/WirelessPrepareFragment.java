/*
 * Shows the start screen for an optimization: a tip chosen from the mode argument and a start
 * button that calls the host activity's startOptimize. Views are bound in onCreateView and
 * released in onDestroyView. The fragment has no presenter of its own, because createPresenter
 * returns null.
 */
package com.renrorex.ims.activity.wirelessoptimize;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;

public class WirelessPrepareFragment extends BaseMvpFragment {
    Unbinder unbinder4;
    @BindView(R.id.btn_start)
    Button btnStart;

    @BindView(R.id.text_start_tip)
    TextView textStartTip;

    private WirelessOptimizeActivity optimizeActivity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wireless_prepare;
    }

    @Override
    public void lazyLoad() {
        // The host must be a WirelessOptimizeActivity, or the cast throws ClassCastException, and
        // arguments must be set before this runs. A mode of "mesh" selects the mesh tip; any other
        // value, or a missing one, selects the wds tip.
        optimizeActivity = (WirelessOptimizeActivity) activity;
        String mode = getArguments().getString(WirelessOptimizeActivity.KEY_OPTIMIZE_TYPE);
        textStartTip.setText(TextUtils.equals(mode, "mesh") ? R.string.wireless_prepare_tip_mesh : R.string.wireless_prepare_tip_wds);
    }

    @OnClick(R.id.btn_start)
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            // Depends on lazyLoad having already stored the host activity.
            optimizeActivity.startOptimize();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds after the superclass has inflated the view, and keeps the Unbinder so
        // onDestroyView can release the bindings.
        unbinder4 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder4.unbind();
    }
}
