/*
 * Shows the users currently online. `initData` attaches an empty adapter to a vertical list, then
 * `loadOnlineUsers` fetches the list through `ApiClient` and swaps it in. Each row shows the name
 * (or an unknown-device string), the access type, and the download rate with an Mbps unit. It also
 * shows a logo chosen from the MAC; when no logo matches, a generic icon and a short vendor name
 * from `MacLookup` are shown instead. The loading indicator is shown before the request and hidden
 * on both success and failure.
 */
package com.renrorex.ims.activity.router;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.mac.MacLookup;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;
import com.renrorex.ims.network.retrofit.ApiClient;
import com.renrorex.ims.network.retrofit.ResponseCallback;
import com.renrorex.ims.utils.AppUtils;

import java.util.List;

/**
 * 显示多设备在线用户列表
 */

public class OnlineUserListActivity extends BaseActivity {
    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.rv_online_dev)
    RecyclerView rvOnlineDev;

    /**
     * Created in `initData` before the request starts, so the response callback always finds it
     * set.
     */
    private UserListAdapter adapter;

    private class UserListAdapter extends BaseQuickAdapter<OnlineUserListBean.UserInfo, BaseViewHolder> {

        public UserListAdapter(List<OnlineUserListBean.UserInfo> data) {
            // A null list is accepted here, and `BaseQuickAdapter` then starts with an empty list.
            super(R.layout.item_online_dev_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OnlineUserListBean.UserInfo item) {
            bindUser(helper, item);
        }

        private void bindUser(BaseViewHolder helper, OnlineUserListBean.UserInfo user) {
            // A null or empty name falls back to the unknown-product string. The rate is the
            // `formatRate` output, a tab, then the unit string.
            helper.setText(R.id.tv_dev_name, TextUtils.isEmpty(user.getName()) ?
                            getString(R.string.device_unknown_product) : user.getName())
                    .setText(R.id.tv_dev_access_type, user.getAccessTypeStrRes())
                    .setText(R.id.tv_down_rate, AppUtils.formatRate(user.getDown_rate())
                            +"\t"+ getString(R.string.common_unit_mbps));

            int imgRes = AppUtils.getDeviceLogoRes(user.getMac());
            // A result of 0 is treated as no logo for this MAC.
            if(imgRes==0) {
                // Rows are recycled, so both branches set the label's visibility and the icon;
                // otherwise a reused row could keep the previous user's label.
                helper.setVisible(R.id.tv_other_name, true)
                    .setText(R.id.tv_other_name, AppUtils.getShortName(MacLookup.lookup(user.getMac())))
                    .setImageResource(R.id.iv_dev, R.mipmap.device_logo_other_no_shadow);
            }else helper.setImageResource(R.id.iv_dev, imgRes)
                    .setGone(R.id.tv_other_name,false);

        }
    }

    //加载在线用户信息
    private void loadOnlineUsers() {
        showLoading();
        ApiClient.getInstance().getOnlineUserList(new ResponseCallback<OnlineUserListBean>() {
            @Override
            public void onSuccess(OnlineUserListBean response) {
                hideLoading();
                // A response arriving after the screen started finishing is ignored, and a null
                // response leaves the list unchanged.
                if (!isFinishing() && response != null) {
                    // Replaces the whole list rather than appending, so each load shows only the
                    // latest set of users.
                    adapter.setNewData(response.getResp_user_list());
                }
            }

            @Override
            public void onFailure(int error) {
                // On failure only the indicator is hidden; the list keeps what it had, which on
                // first load is empty.
                hideLoading();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvTitle.setText(R.string.online_device_title);
        adapter = new UserListAdapter(null);
        rvOnlineDev.setAdapter(adapter);
        rvOnlineDev.setLayoutManager(new LinearLayoutManager(context));
        loadOnlineUsers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_dev_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Back is the only click this screen binds.
     */
    @OnClick(R.id.btn_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
