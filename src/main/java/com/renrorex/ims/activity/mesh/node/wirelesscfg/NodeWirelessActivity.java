/*
 * Lists the SSIDs of one node's Wi-Fi configuration. initActivity sets the title from the name
 * extra, attaches the adapter and calls loadList. loadList requests the list with the sn, devMode
 * and meshid extras and the fixed type mesh, then replaces the adapter's data on success. A failed
 * request, or an answer without data, leaves the current rows as they are.
 */
package com.renrorex.ims.activity.mesh.node.wirelesscfg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.NewDevWirelessCfg;
import com.renrorex.ims.network.bean.NewWirelessInfo;
import com.renrorex.ims.network.retrofit.RequestManager;

import network.ApiCallback;

/**
 * The Wi-Fi networks one mesh node ("sn", "meshid", "devMode") broadcasts; the menu button
 * reloads them.
 */
public class NodeWirelessActivity extends BaseActivity<BasePresenter> {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.btn_menu)
    ImageButton btnMenu;
    @BindView(R.id.wireless_list)
    RecyclerView wirelessList;

    /**
     * Created without data, so the list is empty until the first answer arrives. Each row shows
     * only the SSID.
     */
    private final BaseQuickAdapter<NewWirelessInfo, BaseViewHolder> adapter =
            new BaseQuickAdapter<NewWirelessInfo, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                @Override
                protected void convert(BaseViewHolder helper, NewWirelessInfo item) {
                    helper.setText(android.R.id.text1, item.getSsid());
                }
            };

    @Override
    public int getContentViewResId() {
        return R.layout.activity_node_wireless;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // A missing name extra leaves the title blank.
        textTitle.setText(getIntent().getStringExtra("name"));
        wirelessList.setLayoutManager(new LinearLayoutManager(this));
        wirelessList.setAdapter(adapter);
        loadList();
    }

    private void loadList() {
        // The arguments are serial, device mode, the literal mesh and mesh id, in that order. The
        // extras are read again on every call.
        RequestManager.getInstance().getDeviceWifiList(getIntent().getStringExtra("sn"), getIntent().getStringExtra("devMode"),
                "mesh", getIntent().getStringExtra("meshid"), new ApiCallback<NewDevWirelessCfg>() {
                    @Override
                    public void onSuccess(NewDevWirelessCfg cfg) {
                        if (cfg.getData() != null) {
                            // setNewData replaces the rows, so repeated loads do not append
                            // duplicates.
                            adapter.setNewData(cfg.getData().getList());
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                    }
                });
    }

    @OnClick({R.id.back, R.id.btn_menu})
    public void onClick(View view) {
        // Any click other than back comes from the menu button, the only other bound id.
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else {
            loadList();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
