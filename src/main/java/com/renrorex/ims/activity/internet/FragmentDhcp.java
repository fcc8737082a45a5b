/*
 * Fragment with no input fields of its own. It stores any WanConfig passed to setWanConfig, and
 * scheduleHudTimeout returns a fresh WanConfig carrying mode 0. Views are bound in onCreateView
 * and released in onDestroyView.
 */
package com.renrorex.ims.activity.internet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.response.WanConfig;

public class FragmentDhcp extends BaseFragment {

  private WanConfig wanConfig;

  Unbinder unbinder3;

  @Override public int getLayoutId() {
    return R.layout.layout_snat_content;
  }

  public void setWanConfig(WanConfig wanConfig) {
    this.wanConfig = wanConfig;
  }

  @Override public void lazyLoad() {

  }

  @Override public BasePresenter createPresenter() {
    return null;
  }

  public WanConfig scheduleHudTimeout() {
    WanConfig wanConfig = new WanConfig();
    // Only the mode is set; every other WanConfig field keeps whatever its constructor gives it.
    wanConfig.setMode(0);

    return wanConfig;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder3 = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // onDestroyView pairs with onCreateView, so unbind runs once for each created view; a second
    // unbind of the same binding would throw.
    unbinder3.unbind();
  }
}
