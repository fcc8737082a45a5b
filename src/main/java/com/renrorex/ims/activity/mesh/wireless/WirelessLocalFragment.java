/*
 * Lists local wireless configurations in a swipeable list and leaves loading and deletion to the
 * hosting MeshWirelessListActivity, which getActivity() is cast to. initView sets meshMode, builds
 * the adapter and requests a load. updateWireList swaps in new rows, and a tap on a row's delete
 * button turns that row into a WirelessDeleteBody that is passed to the activity.
 */
package com.renrorex.ims.activity.mesh.wireless;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.network.bean.request.WirelessDeleteBody;
import com.renrorex.ims.network.bean.response.WirelessLocalConfigBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.SlideRecyclerView;

import java.util.List;

import com.renrorex.ims.base.BasePresenter;

public class WirelessLocalFragment extends BaseFragment {

    @BindView(R.id.wireless_list)
    SlideRecyclerView wirelessList;


    private boolean meshMode;


    /**
     * deleteItem indexes this list by adapter position, so it must change together with the
     * adapter's data.
     */
    private List<WirelessLocalConfigBean.LocalWireInfo> wireInfos;

    private LocalWireAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_wireless;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    private class LocalWireAdapter extends BaseQuickAdapter<WirelessLocalConfigBean.LocalWireInfo, BaseViewHolder> {


        public LocalWireAdapter(List<WirelessLocalConfigBean.LocalWireInfo> data) {
            super(R.layout.item_wireless, data);
        }

        /**
         * Radio 1 adds Mesh_wireless_2_4G in mesh mode and wireless_2_4 otherwise, and radio 2
         * adds wireless_5. Any other value, such as 3, falls through to wireless_6.
         */
        private String getRadioText(int radio) {
            String base = getString(R.string.wireless_radio);

            if (radio == 1) {
                return base + getString(meshMode ? R.string.Mesh_wireless_2_4G : R.string.wireless_2_4);
            } else if (radio == 2) {
                return base + getString(R.string.wireless_5);
            }

            return base + getString(R.string.wireless_6);
        }

        @Override
        protected void convert(BaseViewHolder helper, WirelessLocalConfigBean.LocalWireInfo item) {
            // The delete button is hidden unless NetworkHelper reports the project as editable.
            // Both the delete button and the row body are registered as child click targets.
            helper.setText(R.id.item_main_text, item.getSsid())
                    .setText(R.id.item_minor_text, item.getDev_name())
                    .setText(R.id.item_mark, getRadioText(item.getRadio()))
                    .setGone(R.id.item_accessory, false)
                    .setGone(R.id.delete_button, !NetworkHelper.getInstance().isEditable())
                    .addOnClickListener(R.id.delete_button)
                    .addOnClickListener(R.id.body_layout);
        }
    }

    @Override
    public void initView() {
        // Network type 1 turns on meshMode, which makes getRadioText pick the Mesh_wireless_2_4G
        // label for radio 1.
        meshMode = NetworkHelper.getInstance().getNetworkType() == 1;
        adapter = new LocalWireAdapter(wireInfos);

        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
        adapter.setEmptyView(emptyView);
        wirelessList.setLayoutManager(new LinearLayoutManager(context));
        wirelessList.setHasFixedSize(true);
        wirelessList.setAdapter(adapter);
        bindListeners();
        ((MeshWirelessListActivity) getActivity()).loadWirelessData();
    }

    private void bindListeners() {
        adapter.setOnItemChildClickListener(this::deleteItem);
    }

    /**
     * Clicks on the row body also arrive here, but only delete_button clicks act. Nothing is sent
     * once the fragment is detached from its activity.
     */
    private void deleteItem(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.delete_button && getActivity() != null) {
            WirelessDeleteBody body = new WirelessDeleteBody();
            WirelessLocalConfigBean.LocalWireInfo item = wireInfos.get(position);
            body.id = item.getId();
            body.radio = item.getRadio();
            body.sn = item.getSn();
            // type is fixed at 1 for every delete sent from this list.
            body.type = 1;
            body.projectid = NetworkHelper.getInstance().getProjectId();
            body.mesh_id = item.getMesh_id();
            ((MeshWirelessListActivity) getActivity()).deleteWireless(item.getId(), body);
        }

    }

    /**
     * wirelessList is null before binding and after unbind, so this can be called at any time.
     */
    protected void closeSwipeItems() {
        if (wirelessList != null) {
            wirelessList.closeMenu();
        }
    }

    protected void updateWireList(List<WirelessLocalConfigBean.LocalWireInfo> list) {
        wireInfos = list;
        adapter.setNewData(list);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads whenever the tab becomes visible, but only once the view exists and while the
        // fragment is attached. initView covers the first load.
        if (isVisibleToUser && getView() != null && getActivity() != null) {
            ((MeshWirelessListActivity) getActivity()).loadWirelessData();
        }
    }
}
