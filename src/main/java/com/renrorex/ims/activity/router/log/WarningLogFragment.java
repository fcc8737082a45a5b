/*
 * Shows a paged, filterable list of alarm log entries that can be removed one at a time or all at
 * once. lazyLoad builds the list and its listeners, then loadLogs fetches page 1. Pull-to-refresh,
 * filter taps and the public setters all re-run loadLogs. loadLogs reads the shared keyword,
 * eventType and filterMode fields and either replaces or extends the logs list. The page and total
 * counters are kept in step by the load and delete callbacks, and they drive the record count bar,
 * the no-more-data state and the empty view.
 */
package com.renrorex.ims.activity.router.log;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import log.Logger;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.CommonUtils;
import app.util.ConfirmDialog;

import butterknife.BindView;
import butterknife.OnClick;

import network.ApiCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.ProjectAlarmLogs;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.SlideRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class WarningLogFragment extends BaseMvpFragment {

    @BindView(R.id.rv)
    SlideRecyclerView rv;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_del_all)
    TextView tvDelAll;
    @BindView(R.id.tv_filter_type)
    TextView tvFilterType;
    @BindView(R.id.layout_record_num)
    LinearLayout layoutRecordNum;
    @BindView(R.id.filter_windows)
    LinearLayout filterWindows;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private Adapter adapter;
    /**
     * Entries currently shown. A fresh load replaces this list with the response list, load-more
     * appends to it, and it is handed to the adapter after each successful load.
     */
    private List<ProjectAlarmLogs.Log> logs;
    /**
     * Search text set through setKeyword or clearKeyword; null or empty means no keyword filter.
     */
    private String keyword;
    /**
     * Event type filter sent with each request. Empty means every type, and both updateRecordCount
     * and updateEmptyView test for that case.
     */
    private String eventType = "";
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Set from NetworkHelper.isRouter() in initViews. It shows the per-row delete buttons, and in
     * updateRecordCount it hides the delete-all button.
     */
    private boolean canDelete;
    /**
     * 1-based page number of the last request. Load-more increments it and a failed load-more
     * rolls it back.
     */
    private int page;
    /**
     * Record count reported by the server. It is decremented locally after a single delete, so the
     * count bar stays current without a reload.
     */
    private int total = 0;
    private final String defaultFilter = "all";
    /**
     * Filter mode sent with every request. Any value other than "all" counts as a filter in
     * hasFilter and updateEmptyView.
     */
    private String filterMode = defaultFilter;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_warning_log;
    }

    @Override
    public void lazyLoad() {
        // Views must exist before the first load because the response callbacks touch adapter and
        // refreshLayout.
        initViews();
        loadLogs(false);
    }

    /**
     * Fetches one page using the current filters. A fresh load resets page to 1 and replaces the
     * list, while load-more requests page + 1 and appends.
     */
    private void loadLogs(boolean loadMore) {
        if (loadMore) {
            page += 1;
        } else {
            page = 1;
        }
        RequestManager.getInstance().getOneProjectAlarmLogs2(page, keyword, eventType, filterMode, new ApiCallback<ProjectAlarmLogs>() {
            @Override
            public void onSuccess(ProjectAlarmLogs logList) {
                Logger.log(page);
                // If the requested page is higher than the page the server answers with, nothing
                // is left. For example, asking for page 3 when the server returns page 2 only
                // marks no-more-data and leaves the list unchanged.
                if (page <= logList.getPage()) {
                    total = logList.getTotal();
                    updateRecordCount();
                    List<ProjectAlarmLogs.Log> newLogs = logList.getLog();
                    if (loadMore) {
                        refreshLayout.finishLoadMore();
                        logs.addAll(newLogs);
                    } else {
                        refreshLayout.finishRefresh();
                        logs = newLogs;
                    }

                    // Paging stops when a page comes back empty or the list has reached total. For
                    // example, with total 25, pages of 20 and 5 bring the size to 25, so load-more
                    // is disabled.
                    if (CommonUtils.isEmpty(newLogs) || logs.size() == total) {
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.resetNoMoreData();
                    }
                    // Closes any open swipe menu before the rows are replaced.
                    rv.closeMenu();
                    adapter.setNewData(logs);
                } else {
                    refreshLayout.setNoMoreData(true);
                }
                // Runs on both branches so the empty-state image and text match the current
                // filters.
                updateEmptyView();
            }

            @Override
            public void onFailure(int errCode) {
                updateRecordCount();
                // The failed page is taken back so the next load-more requests the same page
                // number again. The list is left unchanged.
                if (loadMore) {
                    page -= 1;
                }
            }
        });
    }

    /**
     * position is the adapter index captured at click time, and the row is removed only after the
     * server confirms the delete.
     */
    private void deleteLog(String logId, int position) {
        showDefaultLoading();
        RequestManager.getInstance().deleteLogs(logId, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure(int errCode) {
                dismissLoadingDialog2();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                dismissLoadingDialog2();
                // The loading dialog is dismissed first; the list update is then skipped if the
                // host activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                adapter.remove(position);
                // Keeps total in step with the removed row, so the count text drops by one without
                // a reload.
                total--;
                updateRecordCount();
            }
        });
    }

    private void deleteAll() {
        showDefaultLoading();
        RequestManager.getInstance().deleteAllLogs(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                dismissLoadingDialog2();
                // The success toast is shown before the activity check, so it appears even when
                // the list update is skipped.
                ToastUtils2.showSuccess(R.string.succ_clear);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                rv.closeMenu();
                adapter.setNewData(null);
                total = 0;
                updateRecordCount();
            }

            @Override
            public void onFailure(int errCode) {
                dismissLoadingDialog2();
                // The generic failure toast is shown only when ErrorCode.isHandled returns false
                // for the code.
                if (!ErrorCode.isHandled(errCode)) {
                    ToastUtils2.showError(R.string.fail_clear);
                }
            }
        });
    }

    private void initViews() {
        // Read once here; every row and the delete-all button use this cached value afterwards.
        canDelete = NetworkHelper.getInstance().isRouter();
        adapter = new Adapter();
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);

        // The empty view's image and text are kept so updateEmptyView can swap them depending on
        // the filter state.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_content, null);
        emptyImage = emptyView.findViewById(R.id.iv_empty);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        adapter.setEmptyView(emptyView);

        initListeners();
    }

    /**
     * True when the keyword, filter mode or event type narrows the list. updateRecordCount uses it
     * to hide delete-all while a filter is active.
     */
    private boolean hasFilter() {
        return !TextUtils.isEmpty(keyword) || !filterMode.equals(defaultFilter) || !TextUtils.isEmpty(eventType);
    }

    private void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                // Only the delete button is handled here; the swipe_content click registered in
                // convert falls through the switch.
                ProjectAlarmLogs.Log item = adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        deleteLog(item.getId(), position);
                        break;
                }
            }
        });

        // Load-more starts disabled until the first successful load decides whether more pages
        // exist.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The delayed finish ends the spinner after 2000 ms even if the request fails,
                // because onFailure never finishes it. A successful response finishes it sooner.
                refreshlayout.finishRefresh(2000);
                loadLogs(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
                loadLogs(true);
            }
        });
    }

    public class Adapter extends BaseQuickAdapter<ProjectAlarmLogs.Log, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_warning_log);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProjectAlarmLogs.Log item) {
            helper.setText(R.id.tv, item.getLog().getEventStr())
                    .setText(R.id.tv_time, item.getLog().getFormatTime())
                    .setImageResource(R.id.iv, getIconRes(item.getLog().getLogtype(), item.getLog().getNetMode()))
                    .setGone(R.id.tv_delete, !canDelete)
                    .addOnClickListener(R.id.tv_delete)
                    .addOnClickListener(R.id.swipe_content);
        }

        // Picks the icon for the log type code
        private int getIconRes(String logtype, int netMode) {
            switch (logtype) {
                case "G2":
                    return R.mipmap.svg_warning_log_warning;
                case "G3":
                    return R.mipmap.svg_warning_log_off_line;
                // G1 and any unrecognised code share the default icon.
                case "G1":
                default:
                    return R.mipmap.svg_warning_log_on;
            }
        }
    }

    /**
     * The delete-all button, the filter toggle, the filter overlay and every filter option route
     * to this handler.
     */
    @OnClick({R.id.tv_del_all, R.id.tv_filter_type, R.id.rb_filter_all, R.id.rb_filter_none, R.id.rb_filter_critical, R.id.rb_filter_major, R.id.rb_filter_minor, R.id.rb_filter_warning, R.id.filter_windows})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del_all:
                hideFilterWindow();
                showDeleteAllDialog();
                break;
            case R.id.tv_filter_type:
                // Tapping the filter text toggles the panel and swaps the triangle background
                // between up and down.
                if (filterWindows.getVisibility() == View.GONE) {
                    tvFilterType.setBackground(getResources().getDrawable(R.drawable.bg_filter_text_triangle_up));
                    filterWindows.setVisibility(View.VISIBLE);
                } else {
                    hideFilterWindow();
                }
                break;
            case R.id.filter_windows:
                // Tapping the overlay closes it and reloads page 1 with the filters unchanged.
                hideFilterWindow();
                loadLogs(false);
                break;
            case R.id.rb_filter_all:
                tvFilterType.setText(R.string.all);
                hideFilterWindow();
                eventType = "";
                loadLogs(false);
                break;
            case R.id.rb_filter_warning:
                tvFilterType.setText(R.string.warning);
                hideFilterWindow();
                // The label just set on tvFilterType is read back as the event type sent to the
                // server.
                eventType = tvFilterType.getText().toString();
                loadLogs(false);
                break;
            case R.id.rb_filter_none:
                tvFilterType.setText(R.string.none);
                hideFilterWindow();
                eventType = tvFilterType.getText().toString();
                loadLogs(false);
                break;
            case R.id.rb_filter_critical:
                tvFilterType.setText(R.string.critical_label);
                hideFilterWindow();
                // Unlike the other options, critical shows R.string.critical_label on screen but
                // sends R.string.critical as the event type.
                eventType = getString(R.string.critical);
                loadLogs(false);
                break;
            case R.id.rb_filter_major:
                tvFilterType.setText(R.string.major);
                hideFilterWindow();
                eventType = tvFilterType.getText().toString();
                loadLogs(false);
                break;
            case R.id.rb_filter_minor:
                tvFilterType.setText(R.string.minor);
                hideFilterWindow();
                eventType = tvFilterType.getText().toString();
                loadLogs(false);
                break;
            default:
                break;
        }
    }

    private void updateRecordCount() {
        // With zero records the bar is hidden, unless an event type is set. In that case it shows
        // a zero count without the delete-all button.
        if (total == 0) {
            if (TextUtils.isEmpty(eventType)) {
                layoutRecordNum.setVisibility(View.GONE);
            } else {
                layoutRecordNum.setVisibility(View.VISIBLE);
                tvNum.setText(getString(R.string.record_num, total));
                tvDelAll.setVisibility(View.GONE);
            }
        } else {
            layoutRecordNum.setVisibility(View.VISIBLE);
            // Delete-all appears only when records exist, canDelete is false and no filter is
            // active. For example, total 5 with an empty keyword, empty event type and mode "all"
            // shows it.
            tvDelAll.setVisibility(!canDelete && !hasFilter() ? View.VISIBLE : View.GONE);
            tvNum.setText(getString(R.string.record_num, total));
        }
    }

    private void showDeleteAllDialog() {
        View vContent = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        TextView tvCancel = vContent.findViewById(R.id.tv_cancel);
        TextView message = vContent.findViewById(R.id.tv_content);
        message.setText(R.string.del_record_hint);

        ConfirmDialog.create(context, vContent, () -> {
            // deleteAll runs only after the user confirms the dialog.
            deleteAll();
        }).build().show();
    }

    public void setKeyword(String keyword) {
        // Calls made before lazyLoad has created the adapter are dropped entirely, and the keyword
        // is not stored either.
        if (adapter != null) {
            this.keyword = keyword;
            loadLogs(false);
        }
    }

    public void clearKeyword() {
        this.keyword = "";
        loadLogs(false);
    }

    public void setFilterMode(String filterMode) {
        this.filterMode = filterMode;
        loadLogs(false);
    }

    public void hideFilterWindow() {
        tvFilterType.setBackground(getResources().getDrawable(R.drawable.bg_filter_text_triangle));
        filterWindows.setVisibility(View.GONE);
    }

    public void updateEmptyView() {
        // Skipped before the view exists or while the fragment is not visible to the user.
        if (getView() == null) {
            return;
        }

        if (!isUserVisible()) {
            return;
        }

        // isAll is the no-filter case: the inverse of hasFilter, but using a null-safe comparison
        // for filterMode. It selects the no-record image and text instead of the no-match ones.
        boolean isAll = TextUtils.isEmpty(keyword) && TextUtils.isEmpty(eventType) && TextUtils.equals(filterMode, defaultFilter);
        emptyImage.setImageResource(isAll ? R.mipmap.svg_empty_gateway_log : R.mipmap.svg_empty_log);
        emptyText.setText(isAll ? R.string.no_record : R.string.no_match_record);
    }
}
