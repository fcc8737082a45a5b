/*
 * Shows the online terminal list screen: initContent sets the title, fills a RecyclerView with
 * five strings through DevListAdapter, stacks rows vertically with dividers and logs the position
 * of any tapped row. There is no presenter, and the back button closes the screen.
 */
package com.renrorex.ims.activity.mesh;

import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class MeshOnlineDevListActivity extends BaseActivity {

    @BindView(R.id.text_title)
    TextView tvTitle;

    @BindView(R.id.rv_online_dev)
    RecyclerView rvOnlineDev;

    private DevListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_dev_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        tvTitle.setText("在线终端");

        // Five entries, from "i=0" to "i=4", make up the adapter's whole data.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add("i=" + i);
        }

        adapter = new DevListAdapter(list);
        rvOnlineDev.setAdapter(adapter);
        // LinearLayoutManager lays the rows out in one vertical column, and the divider decoration
        // draws a line between them.
        rvOnlineDev.setLayoutManager(new LinearLayoutManager(context));
        rvOnlineDev.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // Must follow the adapter's creation, as setupItemClick calls a method on it.
        setupItemClick();
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only logs the row index; nothing else happens.
                XLog.d(position);
            }
        });
    }

    @OnClick({R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 在线终端列表适配器
     */
    private class DevListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Each row inflates item_online_dev_list.
         */
        public DevListAdapter(List<String> data) {
            super(R.layout.item_online_dev_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

        }
    }
}
