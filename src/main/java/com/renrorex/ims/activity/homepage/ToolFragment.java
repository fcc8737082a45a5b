/*
 * Shows the home page's tool grids: three grid views, each filled from a table of icon and label
 * resource pairs, where a tap at a given position reports a usage key and opens the matching
 * screen. lazyLoad builds the three adapters and only then attaches the click listeners, so taps
 * depend on it having run. The second grid, the notification area and the customer button are
 * shown only when logged in, and they are refreshed each time the fragment becomes visible.
 * Location and camera permission checks gate the roaming, interference and scanner screens. After
 * a camera request made with cameraRequestCode, onCameraPermissionResult is the path into the
 * scanner.
 */
package com.renrorex.ims.activity.homepage;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.cloudscan.query.ScanQueryActivity;
import com.renrorex.ims.activity.cloudscan.remotelist.RemoteListActivity;
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity;
import com.renrorex.ims.activity.tool.bridge.BridgeChooseActivity;
import com.renrorex.ims.activity.tool.ping.PingTestActivity;
import com.renrorex.ims.activity.tool.poe.PoeChooseActivity;
import com.renrorex.ims.activity.tool.querypackage.QueryPackageActivity;
import com.renrorex.ims.activity.tool.roaming.WifiRoamingActivity;
import com.renrorex.ims.activity.tool.signal.WifiSignalActivity;
import com.renrorex.ims.activity.tool.ssh.SSHActivity;
import com.renrorex.ims.activity.tool.telnet.TelnetActivity;
import com.renrorex.ims.activity.tool.tracert.TracertActivity;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;
import com.renrorex.ims.utils.pemission.PermissionRequestUtils;
import com.renrorex.ims.widget.MyGridView;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;

import app.lifecycle.ServiceStack;

import network.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToolFragment extends BaseMvpFragment {

    @BindView(R.id.image_notify)
    ImageView imageNotify;
    @BindView(R.id.text_notify_num)
    TextView textNotifyNum;
    @BindView(R.id.notify_layout)
    ConstraintLayout notifyLayout;
    @BindView(R.id.iv_customer)
    ImageView ivCustomer;
    @BindView(R.id.tool_one)
    MyGridView toolOne;
    @BindView(R.id.tool_three)
    MyGridView toolThree;
    @BindView(R.id.tool_two)
    MyGridView toolTwo;
    private ToolAdapter adapterOne;
    private ToolAdapter adapterTwo;
    private ToolAdapter adapterThree;
    /**
     * Request code passed with the camera permission request from the second grid;
     * onCameraPermissionResult opens the scanner only when handed this same value.
     */
    private int cameraRequestCode = 1012;

    /** 上报 */
    private void reportToolUsage(String key) {
        // Both callbacks are empty, so the outcome of the report has no effect on the screen
        // opened right after it.
        RequestManager.getInstance().setBury2(key, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(BaseResponse response) {
            }
        });
    }

    /** 初始化item点击监听 */
    private void setupItemClickListeners() {
        // Positions match the row order of toolOneItems, so reordering that table means reordering
        // these cases too. Position 4, route tracking, opens its screen without reporting usage.
        toolOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        reportToolUsage("click_ping");
                        startActivity2(PingTestActivity.class);
                        break;
                    case 1:
                        reportToolUsage("wireless_roaming");
                        // Roaming and interference need the location permission group. Their
                        // screens open only from onGranted, and a denial shows a permission toast
                        // instead of navigating.
                        PermissionRequestUtils.create(app, getActivity(), Manifest.permission_group.LOCATION)
                                .setCallback(new PermissionRequestUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        startActivity2(WifiRoamingActivity.class);
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtils2.showToast(R.string.Network_Check_Permissions);
                                    }
                                }).request();
                        break;
                    case 2:
                        reportToolUsage("wireless_interfere");
                        PermissionRequestUtils.create(app, getActivity(), Manifest.permission_group.LOCATION)
                                .setCallback(new PermissionRequestUtils.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        startActivity2(WifiSignalActivity.class);
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtils2.showToast(R.string.Network_Check_Permissions);
                                    }
                                }).request();
                        break;
                    case 3:
                        reportToolUsage("telnet_use");
                        startActivity2(TelnetActivity.class);
                        break;
                    case 4:
                        startActivity2(TracertActivity.class);
                        break;
                    case 5:
                        reportToolUsage("ssh_use");
                        startActivity2(SSHActivity.class);
                        break;
                }
            }
        });

        // Positions follow toolThreeItems: 0 is bridge selection, 1 is PoE, 2 is package query.
        toolThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new Bundle();
                switch (position) {
                    case 0:
                        reportToolUsage("bridge_select");
                        startActivity2(BridgeChooseActivity.class);
                        break;
                    case 1:
                        reportToolUsage("poe_switch");
                        startActivity2(PoeChooseActivity.class);
                        break;
                    case 2:
                        reportToolUsage("query_package");
                        startActivity2(QueryPackageActivity.class);
                        break;
                }
            }
        });

        // Positions follow toolTwoItems; this grid is hidden while logged out, as set in
        // refreshCustomerViews.
        toolTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                switch (position) {
                    case 0:
                        reportToolUsage("remote_list");
                        bundle.putBoolean("into", true);
                        startActivityWithBundle(RemoteListActivity.class, bundle);
                        break;
                    case 1:
                        reportToolUsage("scan_code");
                        // The cast requires the host activity to be HomePageActivity. If the
                        // camera is already permitted, the selected id is reset to -1 in both
                        // AppPreferences and NetworkHelper before the scanner opens. Otherwise the
                        // host requests the camera with cameraRequestCode, and
                        // onCameraPermissionResult later repeats the same reset and launch.
                        if (((HomePageActivity) requireActivity()).checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                            AppPreferences.setSelectedId(-1);
                            NetworkHelper.getInstance().setSelectedId(-1);
                            startActivity2(ScanQueryActivity.class);
                        } else {
                            ((HomePageActivity) requireActivity()).requestPermission(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Applies the login state to the notification area, the customer button and the second grid,
     * then rebuilds the second grid's rows from toolTwoItems. adapterTwo must already exist, so
     * this can only run after lazyLoad has created it.
     */
    private void refreshCustomerViews() {
        boolean isLogin = AppPreferences.isLogin();
        notifyLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        ivCustomer.setVisibility(isLogin ? View.VISIBLE : View.GONE);

        toolTwo.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        List<HashMap> dataTwo = new ArrayList<>();
        for (int[] images : toolTwoItems) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put("image", images[0]);
            hashMap.put("text", images[1]);
            dataTwo.add(hashMap);
        }
        adapterTwo.setData(dataTwo);
    }

    /**
     * Each row is {icon resource, label resource}; the row index is the grid position the click
     * listener switches on.
     */
    int[][] toolOneItems = {
            {R.mipmap.homepage_icon_ping, R.string.homepage_ping},
            {R.mipmap.homepage_icon_roaming, R.string.Home_Page_Frame_Roaming},
            {R.mipmap.homepage_icon_chaos, R.string.Home_Page_Frame_Interference_Detection},
            {R.mipmap.homepage_icon_telnet, R.string.Home_Page_Frame_TELNET_Remote_Management},
            {R.mipmap.homepage_icon_trace, R.string.Home_Page_Frame_Route_Tracking},
            {R.mipmap.homepage_icon_ssh, R.string.Home_Page_Frame_SSH_Remote_Management},
    };

    /**
     * Two rows, so the listener for this grid handles positions 0 and 1.
     */
    int[][] toolTwoItems = {
            {R.mipmap.account_icon_remote, R.string.Base_Remote_List},
            {R.mipmap.icon_scan, R.string.homepage_scan_cloud},
    };

    /**
     * Three rows, matching cases 0 to 2 in the listener for toolThree.
     */
    int[][] toolThreeItems = {
            {R.mipmap.homepage_icon_bridge, R.string.EnMesh_Multi_Project_Bridge_Selection},
            {R.mipmap.homepage_icon_poe, R.string.homepage_poe_title},
            {R.mipmap.homepage_icon_package, R.string.Query_Package},
    };

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tool;
    }

    protected class ToolAdapter extends BaseAdapter {
        /**
         * Each map holds resource ids under the keys "image" and "text". getView unboxes them with
         * an int cast, so a missing key or a non-Integer value fails only when the cell is drawn.
         */
        private List<HashMap> items;

        public ToolAdapter(List<HashMap> items) {
            this.items = items;
        }

        /**
         * Replaces the whole list and asks the grid to redraw; the new list is used as given, not
         * copied.
         */
        public void setData(List<HashMap> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list reports zero cells rather than failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when no recycled view is offered. A recycled view
            // already carries its ViewHolder in the tag, which saves repeating the findViewById
            // lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_tool, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource((int) items.get(position).get("image"));
            holder.title.setText((int) items.get(position).get("text"));

            return convertView;
        }

        public class ViewHolder {
            public AppCompatImageView icon;
            public AppCompatTextView title;

            public ViewHolder(View view) {
                icon = (AppCompatImageView) view.findViewById(R.id.icon);
                title = (AppCompatTextView) view.findViewById(R.id.title);
            }
        }
    }

    /**
     * Builds one list of icon and label maps per table, so the six rows of toolOneItems give six
     * maps. Each list is wrapped in a ToolAdapter, and the listeners are attached last.
     * refreshCustomerViews later updates the adapterTwo created here.
     */
    @Override
    public void lazyLoad() {
        List<HashMap> dataOne = new ArrayList<>();
        for (int[] images : toolOneItems) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put("image", images[0]);
            hashMap.put("text", images[1]);
            dataOne.add(hashMap);
        }

        List<HashMap> dataTwo = new ArrayList<>();
        for (int[] images : toolTwoItems) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put("image", images[0]);
            hashMap.put("text", images[1]);
            dataTwo.add(hashMap);
        }

        List<HashMap> dataThree = new ArrayList<>();
        for (int[] images : toolThreeItems) {
            HashMap<String, Integer> hashMap = new HashMap<>();
            hashMap.put("image", images[0]);
            hashMap.put("text", images[1]);
            dataThree.add(hashMap);
        }

        adapterOne = new ToolAdapter(dataOne);
        toolOne.setAdapter(adapterOne);

        adapterTwo = new ToolAdapter(dataTwo);
        toolTwo.setAdapter(adapterTwo);

        adapterThree = new ToolAdapter(dataThree);
        toolThree.setAdapter(adapterThree);

        setupItemClickListeners();
    }



    /**
     * Clicks arrive through the listeners set in ToolFragment_ViewBinding for these two ids.
     */
    @OnClick({R.id.notify_layout, R.id.iv_customer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notify_layout:
                startActivity2(MessageCenterActivity.class);
                break;
            case R.id.iv_customer:
                reportToolUsage("customer_service");
                // The service is looked up by class name in ServiceStack. If none is found, the
                // click does nothing beyond the usage report.
                FloatingWindowService wxCustomerOpenService = (FloatingWindowService) ServiceStack.Companion.findService(FloatingWindowService.class.getName());
                if (wxCustomerOpenService != null) {
                    wxCustomerOpenService.showFloatingWindow();
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean isLogin = AppPreferences.isLogin();
        // Login-dependent views are refreshed only when the fragment becomes visible and its view
        // exists; a visibility change before the view is created updates nothing.
        if (isVisibleToUser && getView() != null) {
            refreshCustomerViews();
            AppPreferences.isRemoteHintShown();
        }
    }

    /**
     * A count from 1 to 99 shows the number, so 7 shows "7". Above 99, for example 150, the
     * Base_Notify string is shown instead. A count of 0 hides the badge.
     */
    public void setNotifyCount(int count) {
        if (count > 0 && count <= 99) {
            textNotifyNum.setText(String.valueOf(count));
        } else if (count > 99) {
            textNotifyNum.setText(getString(R.string.Base_Notify));
        }
        textNotifyNum.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 相機權限回調
     */
    public void onCameraPermissionResult(int requestCode) {
        // Acts on the request code alone, since no grant result is passed in. It then resets the
        // selected id to -1 and opens the scanner, as on the already-permitted path.
        if (requestCode == cameraRequestCode) {
            AppPreferences.setSelectedId(-1);
            NetworkHelper.getInstance().setSelectedId(-1);
            startActivity2(ScanQueryActivity.class);
        }
    }
}
