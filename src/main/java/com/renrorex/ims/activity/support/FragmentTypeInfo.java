/*
 * Shows one list of device models and versions in a RecyclerView, with each row setting a model
 * name and a version. SupportTypeActivity pushes filtered, sorted lists in through setVersionList,
 * but that call is ignored until the adapter exists. For that reason initView pulls the current
 * list back by calling the activity's refreshList once the adapter is attached. The root view is
 * inflated once and reused across onCreateView calls.
 */
package com.renrorex.ims.activity.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.RouterSupportBean;

import java.util.List;

/**
 * 设备版本信息
 */

public class FragmentTypeInfo extends Fragment {

    private View rootView;
    protected Unbinder unbinder;
    private TypeInfoAdapter adapter;
    @BindView(R.id.info_list)
    RecyclerView infoList;

    private List<RouterSupportBean.SupportDeviceInfo.DeviceVer> deviceVers;

    /**
     * Requires the host activity to be a SupportTypeActivity, because the method ends by casting
     * getActivity() to it.
     */
    private void initView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_support_empty, null);
        ImageView image = emptyView.findViewById(R.id.img_empty);
        image.setImageResource(R.mipmap.icon_empty_no_data);

        // deviceVers is null on first creation and holds the last pushed list when the view is
        // rebuilt.
        adapter = new TypeInfoAdapter(deviceVers);
        adapter.setEmptyView(emptyView);
        infoList.setAdapter(adapter);
        infoList.setLayoutManager(new LinearLayoutManager(getContext()));

        ((SupportTypeActivity) getActivity()).refreshList();
    }

    protected class TypeInfoAdapter extends BaseQuickAdapter<RouterSupportBean.SupportDeviceInfo.DeviceVer, BaseViewHolder> {

        public TypeInfoAdapter(@Nullable List<RouterSupportBean.SupportDeviceInfo.DeviceVer> data) {
            super(R.layout.item_mode_dev, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RouterSupportBean.SupportDeviceInfo.DeviceVer item) {
            helper.setText(R.id.tv_name, item.dev_mode)
                    .setText(R.id.tv_ver, item.dev_ver);
        }
    }

    /**
     * Before onCreateView has run, the new list is not kept, so the refreshList call from initView
     * supplies the first data.
     */
    public void setVersionList(List<RouterSupportBean.SupportDeviceInfo.DeviceVer> newList) {
        if (adapter != null) {
            deviceVers = newList;
            adapter.setNewData(deviceVers);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_type_info, null);
        }
        unbinder = ButterKnife.bind(this, rootView);
        // A reused rootView may still belong to the previous container; it is detached here
        // because a view that has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
