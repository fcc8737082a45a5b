/*
 * Lists the WAN links of one mesh node with their upload and download rates and connection state,
 * and opens a detail screen for a tapped link. The mesh id and serial number come from the
 * launching intent in initActivity. onResume asks the presenter for the node's internet info, so
 * the list is fetched again each time the screen resumes. The presenter calls back
 * onInternetInfoLoaded or onLoadFailed, and both close the loading dialog shown in initActivity.
 * Tapping a row's detail icon passes that row's entry, serialized, to NetworkDetailActivity.
 */
package com.renrorex.ims.activity.mesh.node.network;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.mesh.InternetInfo;

import contract.ConnectStatusView;
import app.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class NetworkConnectStatusActivity extends BaseActivity<ConnectStatusPresenter> implements ConnectStatusView {

    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Holds the WAN entries shown in rv. openNetworkDetail reads the tapped entry back from its
     * data.
     */
    private WanInfoAdapter adapter;

    /**
     * These identify the node whose info is requested. They are read from the "mesh_id" and "sn"
     * extras and are null if the launcher left them out.
     */
    private String meshId;
    private String serialNumber;

    @BindView(R.id.text_title)
    TextView textTitle;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_network_connect_status;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.my_network_network_access);
        meshId = getIntent().getStringExtra("mesh_id");
        serialNumber = getIntent().getStringExtra("sn");

        // The list starts empty and is filled only when the presenter reports a result.
        adapter = new WanInfoAdapter(null);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        // Only child views registered in convert reach this listener, and here that is the detail
        // icon.
        adapter.setOnItemChildClickListener((adapter, view, i) -> NetworkConnectStatusActivity.this.openNetworkDetail(adapter, view, i));
        // The dialog stays up until onInternetInfoLoaded or onLoadFailed hides it.
        showLoadDialog();
    }

    @Override
    public void onInternetInfoLoaded(InternetInfo info) {
        hideDialog();

        if (adapter != null) {
            // setNewData replaces the whole list rather than appending, so the repeated loads from
            // onResume do not duplicate rows.
            adapter.setNewData(info.getWan_info());
        }
    }

    @OnClick({R.id.imgBack})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * 加载网络状态
     */

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the detail screen reloads the list.
        presenter.loadInternetInfo(meshId, serialNumber);
    }

    private class WanInfoAdapter extends BaseQuickAdapter<InternetInfo.WanInfo, BaseViewHolder> {

        public WanInfoAdapter(List<InternetInfo.WanInfo> data) {
            super(R.layout.item_wan_info, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InternetInfo.WanInfo item) {
            // An empty or missing rate shows "N/A". Otherwise the formatted rate is followed by
            // the kb unit text. Registering iv_net_detail as a child click target is what lets
            // openNetworkDetail fire for that icon.
            helper.setText(R.id.tv_device_name, item.wan_name)
                    .setText(R.id.tv_upload_speed, TextUtils.isEmpty(item.uprate) ? "N/A" : CommonUtils.formatRate(item.uprate) + getString(R.string.common_tip_kb))
                    .setText(R.id.tv_download_speed, TextUtils.isEmpty(item.downloadrate) ? "N/A" : CommonUtils.formatRate(item.downloadrate) + getString(R.string.common_tip_kb))
                    .setText(R.id.tv_status, getConnectStatusText(item.con_status))
                    .setTextColor(R.id.tv_status, getConnectColor(item.con_status))
                    .addOnClickListener(R.id.iv_net_detail);

        }

        /**
         * Maps con_status 0 to 6 to a label. Any other value falls through the switch and returns
         * an empty string.
         */
        private String getConnectStatusText(int status) {
            String statusText = "";
            switch (status) {
                case 0:
                    statusText = getString(R.string.common_unlimited);
                    break;
                case 1:
                    statusText = getString(R.string.network_status_connecting);
                    break;
                case 2:
                    statusText = getString(R.string.common_connected);
                    break;
                case 3:
                    statusText = getString(R.string.common_disconnected);
                    break;
                case 4:
                    statusText = getString(R.string.network_status_disconnecting);
                    break;
                case 5:
                    statusText = getString(R.string.common_error);
                    break;
                case 6:
                    statusText = getString(R.string.common_disabled);
                    break;
            }
            return statusText;
        }

        /**
         * Statuses 0, 3 and 4 give grey, and 5 and 6 give red. Statuses 1, 2 and any unlisted
         * value keep the content color. For example, status 5 returns connection_red.
         */
        private int getConnectColor(int status) {
            int colorId = getResources().getColor(R.color.content);
            switch (status) {
                case 0:
                case 3:
                case 4:
                    colorId = getResources().getColor(R.color.connection_grey);
                    break;
                case 1:
                case 2:
                    colorId = getResources().getColor(R.color.content);
                    break;
                case 5:
                case 6:
                    colorId = getResources().getColor(R.color.connection_red);
                    break;
            }
            return colorId;
        }
    }

    private void openNetworkDetail(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // This reads from the activity's adapter field, not the listener's parameter, and position
        // indexes its data list. The entry is stored under "networkInfo", the key
        // NetworkDetailActivity reads back.
        bundle.putSerializable("networkInfo", (Serializable) this.adapter.getData().get(position));
        toNextActivity(NetworkDetailActivity.class, bundle);
    }

    @Override
    public void onLoadFailed() {
        // On failure this only hides the dialog, and the list keeps whatever it showed before.
        hideDialog();
    }

    @Override
    public ConnectStatusPresenter createPresenter() {
        return new ConnectStatusPresenter(this);
    }
}
