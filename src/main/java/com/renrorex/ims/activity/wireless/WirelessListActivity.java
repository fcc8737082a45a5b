/*
 * Shows the router's Wi‑Fi networks by SSID and opens the settings screen either to edit a tapped
 * network or to add a new one. initActivity builds the adapter around wifiList, which is still
 * null at that point. The list is filled later when updateWifiList is called through the
 * WirelessListView interface, which stores the received list or an empty one and hands it to the
 * adapter. Both the item tap and the add button pass the current list under "wifiList" to
 * WirelessSettingsActivity, and the tap also passes its position under "index". The add button is
 * hidden during an upgrade and refused once four networks exist.
 */
package com.renrorex.ims.activity.wireless;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.response.WirelessBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.ToastUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wlan列表
 */
public class WirelessListActivity extends BaseActivity implements WirelessListView{
    @BindView(R.id.text_title) TextView textTitle;//顶部标题
    @BindView(R.id.wireless_list) RecyclerView wirelessList;//无线列表
    @BindView(R.id.image_add_wifi) ImageView imageAddWifi;//顶部按钮（+），添加wifi
    @BindView(R.id.btn_back) ImageButton btnBack;  //返回键
    private List<WirelessBean.InfoBean> wifiList;
    private final String listKey = "wifiList";
    private final String indexKey = "index";
    private WifiListAdapter listAdapter;
    /**
     * Read once in initView; the add button's visibility is not updated later.
     */
    private boolean locked;
    private final int maxWifiCount = 4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wireless_list;
    }

    /**
     * Each call builds a new WirelessListPresenter rather than returning a kept one.
     */
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        initView();
    }

    public WirelessListPresenter createPresenter(){
        return new WirelessListPresenter(this);
    }

    private void initView(){
        textTitle.setText(R.string.wireless_settings_title);
        locked = NetworkHelper.getInstance().isUpgrading();
        imageAddWifi.setVisibility(locked ? View.GONE : View.VISIBLE);
        // wifiList has not been set yet here; the rows appear once updateWifiList replaces the
        // data.
        listAdapter = new WifiListAdapter(wifiList);
        wirelessList.setLayoutManager(new LinearLayoutManager(mContext));
        wirelessList.setHasFixedSize(true);
        wirelessList.setAdapter(listAdapter);
        setListeners();
    }

    private void setListeners(){
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle bundle = new Bundle();
            // The whole list is sent along with the index, so the settings screen can find the
            // tapped entry by position.
            bundle.putSerializable(listKey, (Serializable) wifiList);
            bundle.putInt(indexKey, position);
            toNextActivity(WirelessSettingsActivity.class, bundle);
        });
    }

    @OnClick({R.id.image_add_wifi,R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_add_wifi://添加wifi
                // With 4 networks, 4 >= 4 shows the limit message and stays on this screen; with 3
                // the screen opens. A null list, before any data has arrived, is not limited.
                if (wifiList != null && wifiList.size() >= maxWifiCount) {
                    ToastUtils2.show(R.string.wifi_ssid_max_num);
                    //当前wifi的SSID数量不能超过4个
                    return;
                }
                Bundle bundle = new Bundle();
                // No index is put in this bundle, unlike the item tap.
                bundle.putSerializable(listKey, (Serializable) wifiList);
                toNextActivity(WirelessSettingsActivity.class, bundle);
                break;
            case R.id.btn_back:
                this.onBackPressed();
                break;


        }
    }

    @Override
    public void updateWifiList(List<WirelessBean.InfoBean> wifiList) {
        // A null result is stored as an empty list, so the size check and the bundles later get a
        // list rather than null.
        if (wifiList != null) {
            this.wifiList = wifiList;
        } else {
            this.wifiList = new ArrayList<>();
        }
        listAdapter.replaceData(this.wifiList);
    }

    @Override
    public void onEmpty() {

    }

    private class WifiListAdapter extends BaseQuickAdapter<WirelessBean.InfoBean,BaseViewHolder> {
        public WifiListAdapter(List<WirelessBean.InfoBean> list) {
            super(R.layout.item_wireless_list,list);
        }
        /**
         * Each row shows only the network's SSID.
         */
        protected void convertWifi(BaseViewHolder helper, WirelessBean.InfoBean item){
            helper.setText(R.id.item_wifi_name,item.getSsid());
        }


        @Override
        protected void convert(BaseViewHolder helper, WirelessBean.InfoBean item) {
            convertWifi(helper,item);
        }
    }

}
