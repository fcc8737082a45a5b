/*
 * Form for an account-and-password connection setting, hosted by RouterInternetSettingsActivity.
 * setWanConfig fills both fields from the config's adsl part. Each text change, and each time the
 * fragment is shown again, recomputes whether the activity's save action is enabled.
 * scheduleHudTimeout builds a new WanConfig with mode 2 from what was typed. Views are bound in
 * onCreateView and released in onDestroyView, so setWanConfig and scheduleHudTimeout need the view
 * to exist.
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
import com.renrorex.ims.network.bean.response.AdslBean;
import com.renrorex.ims.network.bean.response.WanConfig;
import com.renrorex.ims.widget.ClearEditText;

public class FragmentAdsl extends BaseFragment {

  @BindView(R.id.et_phone_number) ClearEditText editAccount;
  @BindView(R.id.et_pwd) ClearEditText editPasswd;

  private String account;
  private String passwd;

  private WanConfig wanConfig;

  /**
   * Holds the binding made in onCreateView so onDestroyView can release it.
   */
  Unbinder unbinder2;

  // Enables saving only when both account and password are filled in.
  private void createLoadingDialog() {
    // The cast below requires the host held in activity to be a RouterInternetSettingsActivity;
    // any other host throws ClassCastException.
    boolean enabled;
    // TextUtils.isEmpty is true only for null or zero length, so a field holding just a space
    // counts as filled.
    if (TextUtils.isEmpty(editAccount.getText()) || TextUtils.isEmpty(editPasswd.getText())) {
      enabled = false;
    } else {
      enabled = true;
    }
    ((RouterInternetSettingsActivity) activity).setSaveEnabled(enabled);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_adsl_layout;
  }

  public void setWanConfig(WanConfig wanConfig) {
    this.wanConfig = wanConfig;
    // If the config or its adsl part is null, account and passwd keep their earlier values. The
    // fields then show what was last loaded or read, and setText(null) shows an empty field.
    if (this.wanConfig != null) {
      AdslBean adslBean = wanConfig.getAdsl();
      if (adslBean != null) {
        this.account = adslBean.getAccount();
        this.passwd = adslBean.getPasswd();
      }
    }
    // setText fires the text watchers, so the save state is recomputed here as well.
    editAccount.setText(account);
    editPasswd.setText(passwd);
  }

  /**
   * Bound to the text-changed callback of both fields, so it runs on every edit of either one.
   */
  @OnTextChanged(value = { R.id.et_phone_number, R.id.et_pwd },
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

    // The cached account and passwd are also overwritten, so a later setWanConfig without adsl
    // data redisplays this input.
    this.account = editAccount.getText().toString();
    this.passwd = editPasswd.getText().toString();

    AdslBean adslBean = new AdslBean();
    adslBean.setAccount(account);
    adslBean.setPasswd(passwd);

    wanConfig.setAdsl(adslBean);
    // Each fragment tags its config with its own mode: 0 in FragmentDhcp, 1 in FragmentStatic and
    // 2 here.
    wanConfig.setMode(2);
    return wanConfig;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    unbinder2 = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder2.unbind();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The save state is recomputed from this fragment's own fields whenever it becomes visible.
    if (!hidden) {
      createLoadingDialog();
    }
  }
}
