/*
 * Lets the user pick and save a router WAN connection mode, with one fragment per mode: DHCP as
 * mode 0, static as 1 and PPPoE/ADSL as 2. initContent builds all three fragments and asks the
 * presenter for WAN data. onWanDataLoaded then takes the first wan_config entry, checks the
 * matching radio button and hands that entry to the matching fragment. Radio changes go through
 * onCheckedChanged, which keeps connectionMode and currentFragment in step with the visible
 * fragment. The save button asks the current mode's fragment for a WanConfig and passes it to the
 * presenter, and onSaveSuccess writes back the link type read at setup and leaves the screen.
 */
package com.renrorex.ims.activity.internet;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.response.WanConfig;
import com.renrorex.ims.network.bean.response.WanDataBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;

public class RouterInternetSettingsActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, RouterInternetSettingsView {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.radio_type_group)
    RadioGroup radioTypeGroup;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;

    private FragmentDhcp dhcpFragment;
    private FragmentAdsl adslFragment;
    private FragmentStatic staticFragment;
    /**
     * The fragment now shown; onCheckedChanged hides it and replaces it on each mode switch.
     */
    private BaseFragment currentFragment;

    /**
     * 接口返回的wandata
     */
    private WanDataBean wanData;
    /**
     * First element of wanData's wan_config list, kept from the latest applyWanConfig.
     */
    private WanConfig wanConfig;
    /**
     * 当前选中的模式 ---->根据当前选中的模式保存时去判断具体保存的fragment
     */
    private int connectionMode = 2;
    /**
     * NetworkHelper's link type as read in setupFragments; onSaveSuccess and resetLink set it back
     * on NetworkHelper.
     */
    private NetworkHelper.LinkType linkType;
    private boolean readOnly;

    /**
     * Runs once from initContent: reads gateway, read-only flag and link type from NetworkHelper,
     * adds the fragments, then starts the WAN data request.
     */
    private void setupFragments() {
        String gateway = NetworkHelper.getInstance().getGateway();
        readOnly = NetworkHelper.getInstance().isReadOnly();
        linkType = NetworkHelper.getInstance().getLinkType();

        // The save button is only made visible with a non-empty gateway and write access;
        // otherwise its visibility stays as the layout sets it.
        if(!TextUtils.isEmpty(gateway) && !readOnly) {
            tvMenu.setVisibility(View.VISIBLE);
            tvMenu.setText(R.string.common_save);
        }

        textTitle.setText(R.string.router_settings_title);
        // Registered before loadWanData, so the check() calls in applyWanConfig reach
        // onCheckedChanged and switch the shown fragment.
        radioTypeGroup.setOnCheckedChangeListener(this);

        adslFragment = new FragmentAdsl();
        dhcpFragment = new FragmentDhcp();
        staticFragment = new FragmentStatic();

        // All three fragments go into layout_net_content under the tags "adsl", "dhcp" and
        // "static". In the same chain, dhcpFragment and staticFragment are also passed to hide(...).
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_net_content, adslFragment, "adsl")
                .add(R.id.layout_net_content, dhcpFragment, "dhcp")
                .add(R.id.layout_net_content, staticFragment, "static")
                .hide(dhcpFragment).hide(staticFragment)
                .commit();

        // Must agree with the initial connectionMode of 2, so the first mode switch passes
        // adslFragment to hide(...).
        currentFragment = adslFragment;
        ((RouterInternetSettingsPresenter) presenter).loadWanData();
    }

    /**
     * 将接口请求回来的数据分发到子fragment
     */
    private void applyWanConfig() {

        // With no data or an empty wan_config list, the screen keeps its initial PPPoE mode and no
        // fragment receives a config.
        if (wanData == null || wanData.getWan_config() == null || wanData.getWan_config().isEmpty())
            return;

        // Only the first entry is used; any further entries are ignored.
        wanConfig = wanData.getWan_config().get(0);
        connectionMode = wanConfig.getMode();

        // Example: mode 1 checks btn_select_static, which, when the checked id changes, calls
        // onCheckedChanged to show staticFragment; staticFragment then gets wanConfig.
        switch (connectionMode) {
            case 0:
                radioTypeGroup.check(R.id.btn_select_dhcp);
                if (dhcpFragment != null)
                    dhcpFragment.setWanConfig(wanConfig);
                break;

            case 1:
                radioTypeGroup.check(R.id.btn_select_static);
                if (staticFragment != null)
                    staticFragment.setWanConfig(wanConfig);
                break;

            case 2:
                radioTypeGroup.check(R.id.btn_select_pppoe);
                if (adslFragment != null)
                    adslFragment.setWanConfig(wanConfig);
                break;

            // An unknown mode falls back to 2 without checking a radio button or giving any
            // fragment the config.
            default:
                connectionMode = 2;
                break;
        }
    }

    /**
     * 保存配置
     */
    private void saveConfig() {
        // Stays null if the current fragment returns null, and no save request is then made.
        WanConfig config = null;

        // connectionMode leaves applyWanConfig and onCheckedChanged as 0, 1 or 2, so one of these
        // cases always matches.
        switch (connectionMode) {
            case 0:
                if (dhcpFragment != null)
                    config = dhcpFragment.scheduleHudTimeout();
                break;
            case 1:
                if (staticFragment != null)
                    config = staticFragment.scheduleHudTimeout();
                break;
            case 2:
                if (adslFragment != null)
                    config = adslFragment.scheduleHudTimeout();
                break;
        }

        if (config != null)
            ((RouterInternetSettingsPresenter) presenter).saveWanConfig(config);
    }

    @Override
    public void onSaveSuccess() {
        // Writes the link type read in setupFragments back to NetworkHelper before returning to
        // the previous screen.
        NetworkHelper.getInstance().setLinkType(linkType);
        onBackPressed();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setupFragments();
    }

    @Override
    public void onWanDataLoaded(WanDataBean wanData) {
        this.wanData = wanData;
        applyWanConfig();
    }

    public void setSaveEnabled(boolean enable) {
        tvMenu.setEnabled(enable);
    }

    /**
     * Same write-back as onSaveSuccess, without leaving the screen.
     */
    @Override
    public void resetLink() {
        NetworkHelper.getInstance().setLinkType(linkType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_router_internet_settings;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here, and setupFragments and saveConfig cast the stored presenter
     * back to this type.
     */
    public RouterInternetSettingsPresenter newPresenter() {
        return new RouterInternetSettingsPresenter(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Each case passes the outgoing currentFragment to hide() and the incoming one to show().
        // currentFragment must then be reassigned, or the next switch acts on the wrong fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (checkedId) {
            case R.id.btn_select_dhcp:
                connectionMode = 0;
                transaction.hide(currentFragment).show(dhcpFragment);
                currentFragment = dhcpFragment;
                // Only the DHCP case re-enables the save button; the other two leave its enabled
                // state unchanged.
                tvMenu.setEnabled(true);
                break;

            case R.id.btn_select_pppoe:
                connectionMode = 2;
                transaction.hide(currentFragment).show(adslFragment);
                currentFragment = adslFragment;
                break;

            case R.id.btn_select_static:
                connectionMode = 1;
                transaction.hide(currentFragment).show(staticFragment);
                currentFragment = staticFragment;
                break;
        }

        // Allows the commit after the activity state is saved, where commit() would throw; the
        // change may then be lost on restore. An unmatched checkedId commits an empty transaction.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Back leaves the screen; the save text runs saveConfig and is only visible when
     * setupFragments showed it.
     */
    @OnClick({R.id.btn_back, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.tv_menu:
                saveConfig();
                break;
        }
    }
}
