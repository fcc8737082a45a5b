/*
 * Shows a two-column table of device models and their point values fetched from the server.
 * initActivity sets the title, builds the adapter over the points list with a header view, shows a
 * loading dialog and starts loadPoints. On success, a marker bean with id -1 is inserted first and
 * rendered as the column-title row. A footer is added and the server rows are appended before the
 * list goes back to the adapter. On failure the dialog is closed and the list stays empty below
 * the header.
 */
package com.renrorex.ims.activity.account.member;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.member.MemberPointListResponse;
import com.renrorex.ims.network.retrofit.RequestManager;

import java.util.ArrayList;
import java.util.List;

import network.ApiCallback;

public class PointListActivity extends BaseActivity {

    /**
     * The same list reference goes to the adapter at construction and again in refreshAdapter.
     */
    private List<MemberPointListResponse.PointBean> points = new ArrayList<>();
    private PointListAdapter pointAdapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_point_list)
    RecyclerView rvPointList;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_point_list;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        tvTitle.setText(R.string.points_details);
        pointAdapter = new PointListAdapter(points);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_point_header, null);
        pointAdapter.setHeaderView(view);
        rvPointList.setAdapter(pointAdapter);
        rvPointList.setLayoutManager(new LinearLayoutManager(mContext));
        // Both callbacks close this dialog.
        showLoadDialog();
        loadPoints();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    private void loadPoints() {
        RequestManager.getInstance().getDevicePoint2(new ApiCallback<MemberPointListResponse>() {
            @Override
            public void onSuccess(final MemberPointListResponse response) {
                hideDialog();
                MemberPointListResponse.PointBean bean = new MemberPointListResponse.PointBean();
                // Id -1 is the marker convert checks to draw the column-title row.
                bean.setId(-1);
                // Inserted at index 0 on each success; loadPoints runs once per initActivity.
                points.add(0, bean);
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_point_desc, null);
                // The footer is attached only once data arrives, so a failed load shows no footer.
                pointAdapter.setFooterView(view);
                if (response.getData() != null) {
                    // A null data list leaves just the title row.
                    points.addAll(response.getData());
                }
                refreshAdapter();
            }

            @Override
            public void onFailure(int error) {
                hideDialog();
            }
        });
    }


    private void refreshAdapter() {
        // Hands the now-filled list to the adapter so the rows are redrawn.
        pointAdapter.setNewData(points);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private class PointListAdapter extends BaseQuickAdapter<MemberPointListResponse.PointBean, BaseViewHolder> {

        public PointListAdapter(List<MemberPointListResponse.PointBean> data) {
            super(R.layout.layout_item_point_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MemberPointListResponse.PointBean item) {
            // Each branch sets both text and background, so a reused row view never keeps the
            // previous row's colours.
            if (item.getId() == -1) { // column titles row
                helper.setText(R.id.tv_model, getString(R.string.device_title))
                        .setBackgroundColor(R.id.tv_model, getResources().getColor(R.color.colorOrange))
                        .setText(R.id.tv_point, getString(R.string.points_title))
                        .setBackgroundColor(R.id.tv_point, getResources().getColor(R.color.colorOrange));
            } else {
                helper.setText(R.id.tv_model, item.getModel())
                        .setBackgroundColor(R.id.tv_model, getResources().getColor(R.color.color_EFEFEF))
                        .setText(R.id.tv_point, String.valueOf(item.getPoint()))
                        .setBackgroundColor(R.id.tv_point, getResources().getColor(R.color.color_EFEFEF));
            }
        }
    }
}
