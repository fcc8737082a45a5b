/*
 * Form for a fixed-address connection setting with five fields: IP address, mask, gateway and two
 * DNS servers. setWanConfig copies the config's static part into cached strings and into the
 * fields. Edits to the first four fields, or showing the fragment again, turn the host activity's
 * save action on or off depending on whether those four are non-empty. scheduleHudTimeout reads
 * all five fields, checks them with DetectedDataValidation.checkStaticConfig, and returns a
 * WanConfig with mode 1, or null when the check fails, so callers must handle null. Views are
 * bound in onCreateView and released in onDestroyView.
 */
package com.renrorex.ims.activity.internet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.response.StaticBean;
import com.renrorex.ims.network.bean.response.WanConfig;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.ClearEditText;

public class FragmentStatic extends BaseFragment {

  @BindView(R.id.edit_ip_addr) ClearEditText editIpAddr;
  @BindView(R.id.edit_mask) ClearEditText editMask;
  @BindView(R.id.edit_gateway) ClearEditText editGateway;
  @BindView(R.id.edit_primary_dns) ClearEditText editPrimaryDns;
  @BindView(R.id.edit_second_dns) ClearEditText editSecondDns;

  private WanConfig wanConfig;

  /**
   * Cached values from the last load or read; setWanConfig writes them into the fields.
   */
  private String ipAddr;
  private String mask;
  private String gateway;
  private String primaryDns;
  private String secondDns;

  Unbinder unbinder4;

  // Enables saving only when all required fields (secondary DNS optional) are filled in.
  private void createLoadingDialog() {
    // The secondary DNS is not tested, so it may stay empty. For example, with IP, mask and
    // gateway filled but primary DNS empty, saving is disabled. The cast below requires the host
    // to be a RouterInternetSettingsActivity.
    boolean enabled;
    if (TextUtils.isEmpty(editIpAddr.getText())
        || TextUtils.isEmpty(editMask.getText())
        || TextUtils.isEmpty(editGateway.getText())
        || TextUtils.isEmpty(editPrimaryDns.getText())) {
      enabled = false;
    } else {
      enabled = true;
    }
    ((RouterInternetSettingsActivity) activity).setSaveEnabled(enabled);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_static_layout;
  }

  public void setWanConfig(WanConfig wanConfig) {
    this.wanConfig = wanConfig;
    // If the config or its static part is null, the cached strings keep their earlier values and
    // are shown again, with null showing as an empty field.
    if (this.wanConfig != null) {
      StaticBean staticBean = wanConfig.getStatic_access();
      if (staticBean != null) {
        ipAddr = staticBean.getIp();
        mask = staticBean.getMask();
        gateway = staticBean.getGate();
        primaryDns = staticBean.getDns1();
        secondDns = staticBean.getDns2();
      }
    }
    // setText fires the watchers on the first four fields, so the save state is recomputed during
    // the load.
    editIpAddr.setText(ipAddr);
    editMask.setText(mask);
    editGateway.setText(gateway);
    editPrimaryDns.setText(primaryDns);
    editSecondDns.setText(secondDns);
  }

  /**
   * The secondary DNS id is not listed, so edits to that field do not change the save state.
   */
  @OnTextChanged(value = { R.id.edit_ip_addr, R.id.edit_mask, R.id.edit_gateway, R.id.edit_primary_dns },
      callback = OnTextChanged.Callback.TEXT_CHANGED) public void afterTextChanged(Editable editable) {
    createLoadingDialog();
  }

  @Override public void lazyLoad() {

  }

  @Override public BasePresenter createPresenter() {
    return null;
  }

  public WanConfig scheduleHudTimeout() {
    WanConfig wanConfig = new WanConfig();

    // The cached fields are overwritten before validation. Even rejected input is what
    // setWanConfig would redisplay when given no static data.
    ipAddr = editIpAddr.getText().toString();
    mask = editMask.getText().toString();
    gateway = editGateway.getText().toString();
    primaryDns = editPrimaryDns.getText().toString();
    secondDns = editSecondDns.getText().toString();

    // All five strings, including a possibly empty secondary DNS, go to checkStaticConfig, and its
    // result alone decides the outcome.
    boolean isLegal = DetectedDataValidation.checkStaticConfig(ipAddr, mask, gateway, primaryDns, secondDns);

    if (!isLegal) {
      // Invalid input yields null rather than a partly filled config; nothing is shown to the user
      // here.
      wanConfig = null;
    } else {
      StaticBean staticBean = new StaticBean();
      staticBean.setIp(ipAddr);
      staticBean.setMask(mask);
      staticBean.setGate(gateway);
      staticBean.setDns1(primaryDns);
      staticBean.setDns2(secondDns);

      wanConfig.setStatic_access(staticBean);
      // Mode 1 is this fragment's tag; FragmentDhcp uses 0 and FragmentAdsl uses 2.
      wanConfig.setMode(1);
    }

    return wanConfig;
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder4 = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder4.unbind();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When the fragment becomes visible, the save state is recomputed from its own four required
    // fields.
    if (!hidden) {
      createLoadingDialog();
    }
  }
}
