/*
 * Lists the upgradable devices in an expandable list and lets the user check them one by one or
 * all at once. The checked devices are handed to the host activity to start the upgrade. In
 * onActivityCreated, scheduleHudTimeout first builds the adapter from the "upgradeInfo" argument,
 * then createLoadingDialog registers this fragment with that adapter and wires the list clicks.
 * The order matters because the second step uses the adapter the first one creates. Through the
 * RouterUpgradeListView interface, the adapter calls setAllChecked and setUpgradeEnabled to keep
 * the select-all box and the upgrade button in step with the checks.
 */
package com.renrorex.ims.activity.router.upgrade;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import log.Logger;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import app.util.TextFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由器升级
 */
public class RouterUpgradeListFragment extends BaseFragment implements RouterUpgradeListAdapter.RouterUpgradeListView {

    @BindView(R.id.btn_upgrade) Button btnUpgrade;//一键升级按钮
    @BindView(R.id.tv_upgrade_dev_num) TextView tvUpgradeDevNum;//设备端顶部提示文字
    @BindView(R.id.lv_upgrade_dev) ExpandableListView upgradeDevListView;  //升级设备List
    @BindView(R.id.cb_all_check) CheckBox allCheck;  //全选checkBox
    private RouterUpgradeListAdapter adapter;
    /**
     * Read once when the screen is set up; it only decides whether the upgrade button is shown.
     */
    private boolean upgrading;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_router_upgrade_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void lazyLoad() {

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scheduleHudTimeout();
        createLoadingDialog();
    }

    private void scheduleHudTimeout() { //初始化界面
        upgrading = NetworkHelper.getInstance().isUpgrading();  //是否正在升级true：升级中，false：未升级
        // While an upgrade is already running, the button is removed from the layout rather than
        // only disabled.
        btnUpgrade.setVisibility(upgrading ? View.GONE : View.VISIBLE);
        List<NetworkUpgradeInfoBean.UpgradeInfoList> datalist = new ArrayList<>();

        // Without arguments the adapter gets an empty list.
        if (getArguments() != null) {
            NetworkUpgradeInfoBean  bean= (NetworkUpgradeInfoBean) getArguments().getSerializable("upgradeInfo"); //获取传递过来的值
            datalist=bean.getResult();
        }
        Logger.log(datalist);
        adapter = new RouterUpgradeListAdapter(getActivity(),datalist);
        upgradeDevListView.setAdapter(adapter);

        // The message is formatted with the device count, and the same number as text is given as
        // the part to colour. For 3 devices, "3" is highlighted in that red.
        tvUpgradeDevNum.setText(TextFormat.highlight(getResources().getString(R.string.wlan_update_dev, adapter.getDeviceCount()),
                String.valueOf(adapter.getDeviceCount()), getResources().getColor(R.color.red_D0021B)));
        // The button starts disabled and becomes usable only when setUpgradeEnabled(true) is
        // called.
        btnUpgrade.setEnabled(false);
    }

    @OnClick({R.id.cb_all_check, R.id.btn_upgrade})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upgrade://升级按钮
                ((RouterUpgradeActivity) getActivity()).startUpgrade(adapter.getCheckedDevices());
                break;
            case R.id.cb_all_check:
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state that is applied to every row.
                boolean isSelected = allCheck.isChecked();
                adapter.selectAll(isSelected);
                break;
        }
    }

    private void createLoadingDialog() {
        adapter.setView(this);
        // Returning false leaves the click unhandled, so the list still expands or collapses the
        // group as usual.
        upgradeDevListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            Logger.log(groupPosition+"Group selected"+upgradeDevListView.isSelected());
            return false;
        });
        upgradeDevListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // The adapter toggles the child's check; the click is still reported as not handled.
            adapter.onChildChecked(groupPosition, childPosition);
            return false;
        });
    }

    /**
     * 设置全选按钮的选中状态
     * @param allChecked
     */
    @Override
    public void setAllChecked(boolean allChecked){
        allCheck.setChecked(allChecked);
    }

    /**
     * 设置一键升级按钮是否可用
     * @param enabled
     */
    @Override
    public void setUpgradeEnabled(boolean enabled){
        btnUpgrade.setEnabled(enabled);
    }
}
