/*
 * Shows the plan sharing records from the server in a list, lets the user filter them by a
 * keyword, and deletes all of them after a confirmation dialog. lazyLoad builds the adapter with
 * its footer and empty view, then loadRecords fills the records field. The load callback and
 * search both pass that full list through filterRecords, so the adapter holds only the matching
 * subset. updateRecordCount reads the adapter's data to show or hide the count bar. Every path
 * reads adapter, so initViews must run before any callback or search.
 */
package com.renrorex.ims.activity.account.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.SharingRecordList;
import com.renrorex.ims.network.bean.account.SharingRecordResponse;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import network.ApiCallback;
import app.util.ConfirmDialog;

public class PlanSharingFragment extends BaseMvpFragment {

    @BindView(R.id.rv_plan_sharing)
    RecyclerView rvPlanSharing;

    @BindView(R.id.tv_num)
    TextView tvNum;

    @BindView(R.id.tv_del_all)
    TextView tvDelAll;

    @BindView(R.id.layout_record_num)
    LinearLayout layoutRecordNum;

    /**
     * Both point into the inflated empty view so that showEmptyState can switch its picture and
     * text between the no-data and no-search-result variants.
     */
    private ImageView emptyImage;
    private TextView emptyText;

    private PlanAdapter adapter;
    /**
     * The full, unfiltered list from the last successful load. The adapter may hold only a
     * filtered subset, so this list is kept in order to filter again when the keyword changes.
     */
    private List<SharingRecordResponse> records;
    /**
     * Current search text. Null or empty means no filter is applied.
     */
    private String keyword;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan_sharing;
    }

    @Override
    public void lazyLoad() {
        // initViews has to come first because both callbacks of loadRecords call the adapter.
        initViews();
        loadRecords();
    }

    private void loadRecords() {
        showDefaultLoading();
        RequestManager.getInstance().getSharingRecord2(new ApiCallback<SharingRecordList>() {
            @Override
            public void onSuccess(SharingRecordList r) {
                // The stored keyword is applied again here, so a search typed before the response
                // arrived still holds.
                records = r.getShareinfolist();
                adapter.setNewData(filterRecords(records, keyword));
                updateRecordCount();
                dismissLoadingDialog2();
            }

            @Override
            public void onFailure(int errorCode) {
                // On failure the adapter keeps whatever it already showed; this call only brings
                // the count bar in line with it.
                updateRecordCount();
                dismissLoadingDialog2();
            }
        });
    }

    private void initViews() {
        // records is normally still null at this point, so the list stays empty until loadRecords
        // answers.
        adapter = new PlanAdapter(records);
        rvPlanSharing.setLayoutManager(new LinearLayoutManager(context));
        rvPlanSharing.setHasFixedSize(true);
        rvPlanSharing.setAdapter(adapter);

        View footer = LayoutInflater.from(context).inflate(R.layout.layout_dash_line, null);

        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_data, null);
        emptyImage = emptyView.findViewById(R.id.iv_icon_picture);
        emptyText = emptyView.findViewById(R.id.tv_info);

        TextView footerTxt = footer.findViewById(R.id.tv_bottom);
        footerTxt.setText(R.string.footer_text);
        adapter.setFooterView(footer);
        adapter.setEmptyView(emptyView);
    }

    private void deleteAllRecords() {
        showDefaultLoading();
        RequestManager.getInstance().deleteAllPlanShare2(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The toast and the list reset are skipped once the host activity is gone, but the
                // loading dialog is dismissed in either case.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtils2.showSuccess(R.string.delete_share_successful);
                    records.clear();
                    // With no keyword, the adapter's data is the records list itself, so the clear
                    // above has already emptied it. Null then leaves the adapter with zero items
                    // and hides the count bar.
                    adapter.setNewData(null);
                    updateRecordCount();
                }
                dismissLoadingDialog2();
            }

            @Override
            public void onFailure(int errorCode) {
                dismissLoadingDialog2();
                // Only error codes that ErrorCode.isHandled does not claim get the generic failure
                // toast.
                if (!ErrorCode.isHandled(errorCode)) {
                    ToastUtils2.showError(R.string.delete_share_failed);
                }
            }
        });
    }

    @OnClick({R.id.tv_del_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_del_all:
                showDeleteAllDialog();
                break;
            default:
                break;
        }
    }

    public class PlanAdapter extends BaseQuickAdapter<SharingRecordResponse, BaseViewHolder> {
        public PlanAdapter(List<SharingRecordResponse> list) {
            super(R.layout.item_sharing_record, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, SharingRecordResponse item) {
            StringBuffer timeStr = new StringBuffer();
            timeStr.append(item.getF_date());
            helper.setText(R.id.tv_name, item.getPlanName())
                    .setText(R.id.tv_sharer, item.getSharedPerson())
                    .setText(R.id.tv_time, timeStr.toString())
                    .setGone(R.id.btn_more, false);
        }
    }

    /**
     * Counts the adapter's filtered data, not records. For example, if a keyword matches 2 of 5
     * records, the label shows 2. While a keyword is set, the delete-all link is hidden.
     */
    private void updateRecordCount() {
        int num = adapter.getData().size();
        if (num > 0) {
            tvNum.setText(getString(R.string.all_num, num));
            layoutRecordNum.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(keyword)) {
                tvDelAll.setVisibility(View.GONE);
            } else {
                tvDelAll.setVisibility(View.VISIBLE);
            }
        } else {
            layoutRecordNum.setVisibility(View.GONE);
        }
    }

    private void showDeleteAllDialog() {
        View deleteView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        TextView message = deleteView.findViewById(R.id.tv_confirm);
        message.setText(R.string.delete_all_plan_share_record);
        // deleteAllRecords runs only from the dialog's confirm callback.
        ConfirmDialog.builder(context, deleteView, () -> deleteAllRecords()).create().show();
    }

    /**
     * A null source is treated as empty. With no keyword the source list itself is returned, not a
     * copy. Otherwise the match is a case-insensitive substring test on plan name, sharer and
     * date. For example, "AB" matches the plan name "Lab" because "lab" contains "ab". The method
     * also sets the empty view's state as a side effect.
     */
    public List<SharingRecordResponse> filterRecords(List<SharingRecordResponse> sourceList, String keyword) {
        if (sourceList == null) {
            sourceList = new ArrayList<>();
        }
        List<SharingRecordResponse> planList = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            if (sourceList.isEmpty()) {
                // With no keyword, the no-data variant is chosen, and only when there is nothing
                // at all.
                showEmptyState(false);
            }
            return sourceList;
        }

        keyword = keyword.toLowerCase();
        for (int i = 0; i < sourceList.size(); i++) {
            String plan_name = sourceList.get(i).getPlanName().toLowerCase();
            String share_order = sourceList.get(i).getSharedPerson().toLowerCase();
            String plan_share_date = sourceList.get(i).getF_date().toLowerCase();

            if (plan_name.contains(keyword)
                    || share_order.contains(keyword)
                    || plan_share_date.contains(keyword)) {
                planList.add(sourceList.get(i));
            }
        }
        if (planList.isEmpty()) {
            // A keyword with zero matches switches the empty view to the no-search-result variant.
            showEmptyState(true);
        }
        return planList;
    }

    public void showEmptyState(boolean isSearch) {
        // Nothing changes while the fragment has no view or is not visible to the user.
        if (getView() == null || !isUserVisible()) return;
        emptyImage.setImageResource(isSearch ? R.mipmap.search_zwjg : R.mipmap.project_zwsj);
        emptyText.setText(isSearch ? R.string.search_plan_zwjg : R.string.zwsj_tip);
    }

    /**
     * Ignored until initViews has created the adapter. The keyword is stored so that later reloads
     * apply it again.
     */
    public void search(String query) {
        if (null != adapter) {
            keyword = query;
            adapter.setNewData(filterRecords(records, query));
            updateRecordCount();
        }
    }
}
