/*
 * Lists the switch's VLAN IDs, each with a swipe delete action, plus an add button that opens
 * CreateVlanIdActivity. Each onResume asks the presenter for the switch config, and
 * onSwitchConfigLoaded sorts the vlan_config list and shows it. Deleting and pull-to-refresh both
 * go through the presenter and end in onOperationSuccess. There, pendingAction decides whether to
 * drop the deleted ID locally or reload the config. readOnly blocks only the add button.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.switchconfig.SwitchConfigPresenter;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.network.bean.router.VlanAddDelBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.SlideRecyclerView;
import com.renrorex.ims.widget.ToastUtils2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import contract.SwitchConfigView;

public class EditVlanIdActivity extends BaseActivity<SwitchConfigPresenter> implements SwitchConfigView {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.slideRecyclerView)
    SlideRecyclerView slideRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * The list is handed to the adapter and to CreateVlanIdActivity, and onSwitchConfigLoaded
     * replaces it with each response.
     */
    private List<Integer> vlanIds;
    private VlanIdAdapter adapter;
    private boolean readOnly;
    private String deviceSn;
    private SwitchConfigBean switchConfig;
    /**
     * Holds the VLAN ID chosen for deletion, a value read from vlanIds at the tapped position. It
     * is sent as del_vlan and removed by value after success.
     */
    private int selectedIndex;
    private int maxCount;
    /**
     * Records the last operation started, so onOperationSuccess can tell a finished delete from a
     * finished refresh; it is never reset.
     */
    private PendingAction pendingAction;

    private enum PendingAction {
        Refresh,
        Delete
    }

    @OnClick({R.id.back_button, R.id.add_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.add_button:
                if (!readOnly) {
                    // Uses <= because adding needs room for at least one more ID. For example,
                    // with maxCount 8 and 8 IDs shown, the toast appears and the create screen is
                    // not opened.
                    if (maxCount != -1 && maxCount <= vlanIds.size()) {
                        ToastUtils2.show(getString(R.string.vlan_max_count, String.valueOf(maxCount)));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("editVlanIdList", (Serializable) vlanIds);
                        bundle.putInt("max_count", maxCount);
                        bundle.putSerializable("switchSetting", switchConfig);
                        bundle.putString("keySn", deviceSn);

                        // The create screen closes itself on success, and the list here is then
                        // reloaded by onResume.
                        toNextActivityForResult(CreateVlanIdActivity.class, bundle, 1000);
                    }

                }

                break;
        }
    }

    /**
     * Delete-only request carrying the single ID in selectedIndex, with an empty add_vlan.
     */
    private void saveData() {
        showSavingDialog();
        VlanAddDelBody vlanAddDelBody = new VlanAddDelBody();
        VlanAddDelBody.EditVlan editVlan = new VlanAddDelBody.EditVlan();
        editVlan.setAdd_vlan("");
        editVlan.setDel_vlan(String.valueOf(selectedIndex));
        vlanAddDelBody.setVlan_config(editVlan);
        vlanAddDelBody.setSn(deviceSn);
        presenter.setVlanConfig(vlanAddDelBody);
    }

    @Override
    public void onRouterInfoLoaded(RouterInfoBean routerInfoBean) {

    }

    @Override
    public void onSwitchConfigLoaded(SwitchConfigBean switchConfigBean) {
        switchConfig = switchConfigBean;
        vlanIds = switchConfigBean.resp_data.vlan_config;
        // Sorts in place, so the positions the adapter reports line up with indexes into vlanIds.
        Collections.sort(vlanIds);
        adapter.setNewData(vlanIds);

    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_edit_vlan_id;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        //是否是只读
        readOnly = NetworkHelper.getInstance().isRouter();
        vlanIds = (List<Integer>) getIntent().getSerializableExtra("editVlanIdList");
        switchConfig = (SwitchConfigBean) getIntent().getSerializableExtra("switchSetting");
        maxCount = getIntent().getIntExtra("max_count", -1);
        deviceSn = getIntent().getStringExtra("keySn");
        textTitle.setText(R.string.vlan_configuration);
        adapter = new VlanIdAdapter(vlanIds);
        slideRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        slideRecyclerView.setAdapter(adapter);
        setupListeners();
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onOperationFailed() {
        hideDialog();
    }

    @Override
    public void onOperationSuccess() {
        // The else branch covers refresh and any success while pendingAction is still null: it
        // reloads the config from the switch.
        if (pendingAction == PendingAction.Delete) {
            // 按vlan值删除，而不是按下标
            vlanIds.remove(Integer.valueOf(selectedIndex));
            adapter.setNewData(vlanIds);
            hideDialog();
        } else {
            // Stops the pull-to-refresh spinner if it is still showing, in case it has not yet
            // timed out.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            presenter.getSwitchConfig(deviceSn);
            hideDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on return from CreateVlanIdActivity, so newly added IDs
        // appear.
        presenter.getSwitchConfig(deviceSn);
    }

    @Override
    public SwitchConfigPresenter createPresenter() {
        return new SwitchConfigPresenter(this);
    }

    /**
     * Shows each VLAN ID with a delete button that reports clicks through the item child click
     * listener.
     */
    private class VlanIdAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public VlanIdAdapter(List<Integer> data) {
            super(R.layout.item_viable_port, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            //VLAN 1 不显示删除按钮
            helper.setText(R.id.tv_port_id, String.valueOf(item))
                    .setGone(R.id.tv_delete, item != 1)
                    .addOnClickListener(R.id.tv_delete);
        }


    }

    private void setupListeners() {
        //删除操作
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_delete: {
                    // Reads the VLAN value at the tapped row, because the delete request and the
                    // later local removal both work by value.
                    selectedIndex = vlanIds.get(position);
                    if (slideRecyclerView != null) {
                        // Collapses the swiped row before the request starts.
                        slideRecyclerView.closeMenu();
                    }
                    pendingAction = PendingAction.Delete;
                    saveData();
                }
            }
        });

        //刷新操作
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Ends the spinner after 2 seconds regardless of the response; refreshSwitch's success
            // then triggers a config reload in onOperationSuccess.
            refreshLayout.finishRefresh(2000);
            pendingAction = PendingAction.Refresh;
            presenter.refreshSwitch(deviceSn, "");
        });
    }


}
