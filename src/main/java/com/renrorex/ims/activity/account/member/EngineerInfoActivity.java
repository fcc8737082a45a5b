/*
 * Shows a searchable list of engineers handed over in the launching Intent, where tapping a phone
 * number opens the dialer. initActivity reads the mode flag and the serializable list, sets the
 * title and attaches the list adapter. After that, afterTextChanged, fired by the search field's
 * watcher on every edit, filters the unfiltered list and swaps the result into the adapter. The
 * mode flag also decides, per row in convert, whether the invitation date or the device counts are
 * shown.
 */
package com.renrorex.ims.activity.account.member;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.member.MemberEngineerListResponse;
import com.renrorex.ims.widget.ProjectSearchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.CommonUtils;

public class EngineerInfoActivity extends BaseActivity {

    /**
     * Intent extra key for the display mode, TYPE_DEFAULT (0) or TYPE_OTHER (1); a missing extra
     * falls back to TYPE_DEFAULT.
     */
    public static String EXTRA_TYPE = "type";

    private final int TYPE_DEFAULT = 0;
    private final int TYPE_OTHER = 1;

    @BindView(R.id.tv_title)
    TextView textTitle;

    @BindView(R.id.edit_search)
    ProjectSearchView editSearch;

    @BindView(R.id.rv_engineer_list)
    RecyclerView rvEngineerList;

    /**
     * Intent extra key holding a Serializable List of EngineerInfo.
     */
    public static String EXTRA_ENGINEER = "engineer";

    private int type;

    /**
     * Unfiltered list as received; every search filters from this, so typing a shorter keyword
     * widens the result again instead of narrowing a previous result.
     */
    private List<MemberEngineerListResponse.EngineerInfo> engineers;


    private EngineerInfoAdapter adapter;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_engineer_info;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DEFAULT);
        // Unchecked cast of the extra; the same list object becomes the adapter's initial data.
        engineers = (List<MemberEngineerListResponse.EngineerInfo>) getIntent().getSerializableExtra(EXTRA_ENGINEER);
        // Any mode other than 0 gets the "other engineer" title.
        textTitle.setText(type == TYPE_DEFAULT ? R.string.member_my_engineer_title : R.string.member_other_engineer_title);
        adapter = new EngineerInfoAdapter(engineers);

        // Shown by the adapter whenever it has no rows, e.g. when a search matches nothing.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_empty, null);
        adapter.setEmptyView(emptyView);

        rvEngineerList.setLayoutManager(new LinearLayoutManager(mContext));
        rvEngineerList.setAdapter(adapter);
        CommonUtils.hideKeyboard(this);
        setClickListener();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private void setClickListener() {
        // Only the phone view fires this, because convert registers just that id via
        // addOnClickListener.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_engineer_phone) {
                    // Reads from the adapter's current data, not from engineers, because after
                    // filtering the position indexes the filtered list.
                    MemberEngineerListResponse.EngineerInfo engineerInfo = ((List<MemberEngineerListResponse.EngineerInfo>) adapter.getData()).get(position);
                    Intent intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in and places no call by
                    // itself.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + engineerInfo.phonumber));
                    startActivity(intent);
                }
            }
        });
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

    class EngineerInfoAdapter extends BaseQuickAdapter<MemberEngineerListResponse.EngineerInfo, BaseViewHolder> {

        /**
         * Four-digit year, month and day separated by dots.
         */
        private String DATE_PATTERN = "yyyy.MM.dd";

        public EngineerInfoAdapter(List<MemberEngineerListResponse.EngineerInfo> data) {
            super(R.layout.layout_item_engineer, data);
        }

        private String formatDate(long time) {
            // A new formatter per row, using the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
            return sdf.format(new Date(time));
        }

        @Override
        protected void convert(BaseViewHolder helper, MemberEngineerListResponse.EngineerInfo item) {
            StringBuilder engineerTime = new StringBuilder();
            engineerTime.append(getString(R.string.engineer_time_title));
            // invitetime is in seconds; the long literal keeps the product in long arithmetic even
            // for an int field, since 1,700,000,000 × 1000 would exceed the int range.
            engineerTime.append(formatDate(item.invitetime * 1000L));
            // The create-time line gets isOtherEngineer and each device-count line gets its
            // negation, so the two groups always take opposite visibility.
            boolean isOtherEngineer = type == TYPE_OTHER;
            helper.setText(R.id.tv_engineer_name, item.name)
                    .setText(R.id.tv_engineer_phone, item.phonumber)
                    .setText(R.id.tv_company, item.company)
                    .setText(R.id.tv_engineer_create_time, engineerTime.toString())
                    .setText(R.id.tv_engineer_route_num, getString(R.string.device_number_format_router, item.route))
                    .setText(R.id.tv_engineer_switch_num, getString(R.string.device_number_format_switch, item.switchNmu))
                    .setText(R.id.tv_engineer_ap_num, getString(R.string.device_number_format_ap, item.ap))
                    .setText(R.id.tv_engineer_mesh_num, getString(R.string.device_number_format_mesh, item.mesh))
                    .setText(R.id.tv_engineer_nvr_num, getString(R.string.nvr) + ": " + item.nvr)
                    .setText(R.id.tv_engineer_cpe_num, getString(R.string.cpe) + ": " + item.cpe)
                    .setGone(R.id.tv_engineer_create_time, isOtherEngineer)
                    .setGone(R.id.tv_engineer_route_num, !isOtherEngineer)
                    .setGone(R.id.tv_engineer_switch_num, !isOtherEngineer)
                    .setGone(R.id.tv_engineer_ap_num, !isOtherEngineer)
                    .setGone(R.id.tv_engineer_mesh_num, !isOtherEngineer)
                    .setGone(R.id.tv_engineer_nvr_num, !isOtherEngineer)
                    .setGone(R.id.tv_engineer_cpe_num, !isOtherEngineer)
                    .addOnClickListener(R.id.tv_engineer_phone);
        }
    }

    /**
     * An empty keyword returns the very same list; otherwise a new list keeps, in original order,
     * items whose name or company contains the keyword ignoring case, or whose phone contains it
     * exactly, e.g. "ab" matches company "ABC".
     */
    private List<MemberEngineerListResponse.EngineerInfo> filterEngineers(List<MemberEngineerListResponse.EngineerInfo> engineers, String keyword) {
        List<MemberEngineerListResponse.EngineerInfo> filters = engineers;
        if (!TextUtils.isEmpty(keyword)) {
            filters = new ArrayList<>();
            for (MemberEngineerListResponse.EngineerInfo item : engineers) {
                if (item.name.toLowerCase().contains(keyword.toLowerCase()) ||
                        item.company.toLowerCase().contains(keyword.toLowerCase()) ||
                        item.phonumber.contains(keyword)) {
                    filters.add(item);
                }
            }
        }
        return filters;
    }

    /**
     * TEXT_CHANGED means this runs from onTextChanged on every keystroke, despite the method name.
     */
    @OnTextChanged(value = R.id.edit_search, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // Skips filtering until the adapter exists and while CommonUtils.isEmpty reports the
        // source list empty.
        if (adapter != null && !CommonUtils.isEmpty(engineers)) {
            // Replaces the adapter's rows; clearing the search hands back the unfiltered list
            // itself.
            adapter.setNewData(filterEngineers(engineers, keyword));
        }
    }

}
