/*
 * Shows alarm lists in one RecyclerView whose adapter swaps with the radio tab: own-project alarms
 * in AlarmAdapter and shared projects in InvitedAdapter. Pull-to-refresh, load-more and tab
 * changes all go through load, which asks WarningInfoPresenter for page 1, the next page or the
 * shared list. The presenter answers through the WarningInfoView methods, which end the refresh
 * animations and fill the adapters. The page field links the two sides: it holds the last page
 * received, so load-more requests the one after it.
 */
package com.renrorex.ims.activity.account.warning;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.account.AlarmInvitedProList;
import com.renrorex.ims.network.bean.account.ProjectAlarmLogs;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;
import app.util.ConfirmDialog;
import databinding.ActivityWarningInfoBinding;
import kotlin.Unit;

/**
 * Alarm messages, in two tabs: the alarms of the user's own projects (pull to refresh, scroll for
 * more, the menu clears them all) and the projects shared with the user with their alarm counts.
 */
public class WarningInfoActivity extends BaseActivity<WarningInfoPresenter> implements WarningInfoView {

    private ActivityWarningInfoBinding binding;
    /**
     * Both adapters live for the whole screen, so switching tabs shows their last data at once
     * while load fetches fresh data.
     */
    private final AlarmAdapter alarmAdapter = new AlarmAdapter();
    private final InvitedAdapter invitedAdapter = new InvitedAdapter();
    // Last page of own alarms that arrived
    private int page = 1;

    @Override
    public WarningInfoPresenter createPresenter() {
        return new WarningInfoPresenter(this);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        binding = ActivityWarningInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.textTitle.setText(R.string.warning_info_title);
        binding.titleBar.back.setOnClickListener(v -> onBackPressed());
        binding.titleBar.tvMenu.setText(R.string.warning_clear_all);
        // The lambda returns Unit because ConfirmDialog takes a Kotlin function; the loading
        // dialog it opens is closed by onOwnAlarmsCleared or onClearFailed.
        binding.titleBar.tvMenu.setOnClickListener(v -> ConfirmDialog.create(mContext, getString(R.string.warning_clear_hint), () -> {
            showLoadDialog();
            presenter.clearOwnAlarms();
            return Unit.INSTANCE;
        }).show());
        binding.rvWarning.setLayoutManager(new LinearLayoutManager(this));
        // Each adapter gets its own empty view, since a View can have only one parent.
        alarmAdapter.setEmptyView(emptyView());
        invitedAdapter.setEmptyView(emptyView());
        binding.refreshLayout.setOnRefreshListener(layout -> load(false));
        // Load-more only fires on the own tab, because showTab disables it on the other.
        binding.refreshLayout.setOnLoadMoreListener(layout -> load(true));
        binding.rgTab.setOnCheckedChangeListener((group, checkedId) -> showTab());
        // Called once by hand, since the checked-change listener does not fire for the initial
        // state; this sets the menu, load-more and adapter and starts the first load.
        showTab();
    }

    private boolean isOwnTab() {
        return binding.rgTab.getCheckedRadioButtonId() == R.id.rb_own;
    }

    private void showTab() {
        boolean own = isOwnTab();
        binding.titleBar.tvMenu.setVisibility(own ? View.VISIBLE : View.GONE);
        // The shared list has no paging, so load-more is off there and the clear-all menu is
        // hidden.
        binding.refreshLayout.setEnableLoadMore(own);
        binding.rvWarning.setAdapter(own ? alarmAdapter : invitedAdapter);
        load(false);
    }

    private void load(boolean more) {
        if (isOwnTab()) {
            // A refresh always asks for page 1 and more asks for page + 1, e.g. 3 after page 2
            // arrived; page only changes when a reply arrives, so a failed load-more retries the
            // same number.
            presenter.loadOwnAlarms(more ? page + 1 : 1);
        } else {
            presenter.loadInvitedProjects();
        }
    }

    private View emptyView() {
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setPadding(0, CommonUtils.dp2px(this, 48), 0, 0);
        empty.setText(R.string.warning_empty);
        return empty;
    }

    @Override
    public void showOwnAlarms(int page, ProjectAlarmLogs logs) {
        // Both finish calls run whichever gesture started the load, so one handler serves refresh
        // and load-more.
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
        // A null log list is treated as an empty page.
        List<ProjectAlarmLogs.Log> list = logs.getLog() == null ? new ArrayList<>() : logs.getLog();
        this.page = page;
        if (page == 1) {
            // Page 1 replaces the data with a fresh copy, so later addAll calls do not change the
            // reply's own list.
            alarmAdapter.setNewData(new ArrayList<>(list));
        } else {
            alarmAdapter.getData().addAll(list);
            alarmAdapter.notifyDataSetChanged();
        }
        // Paging stops when a page comes back empty or the list reaches the total: with a total of
        // 25 and pages of 10, page 3 brings the size to 25 and no further load-more is offered.
        binding.refreshLayout.setNoMoreData(list.isEmpty() || alarmAdapter.getData().size() >= logs.getTotal());
    }

    @Override
    public void showInvitedProjects(List<AlarmInvitedProList.ProjectBean> projects) {
        binding.refreshLayout.finishRefresh();
        // The shared list is replaced whole; setNoMoreData is not touched because load-more is off
        // on this tab.
        invitedAdapter.setNewData(projects);
    }

    @Override
    public void onLoadFailed() {
        // Passing false ends the animations as failed; the data and page stay as they were.
        binding.refreshLayout.finishRefresh(false);
        binding.refreshLayout.finishLoadMore(false);
    }

    @Override
    public void onOwnAlarmsCleared() {
        hideDialog();
        ToastUtils2.showSuccess(R.string.warning_cleared);
        // Null empties the list so the empty view shows; no more data is offered until
        // showOwnAlarms sets the flag again.
        alarmAdapter.setNewData(null);
        binding.refreshLayout.setNoMoreData(true);
    }

    @Override
    public void onClearFailed(int code) {
        hideDialog();
        // Codes that ErrorCode reports as handled show no extra toast.
        if (!ErrorCode.isHandled(code)) {
            ToastUtils2.showError(R.string.warning_clear_failed);
        }
    }

    static class AlarmAdapter extends BaseQuickAdapter<ProjectAlarmLogs.Log, BaseViewHolder> {
        AlarmAdapter() {
            super(R.layout.item_me_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProjectAlarmLogs.Log item) {
            // Name, event text and time come from the nested log object, shown in the shared
            // record row layout.
            helper.setText(R.id.tv_name, item.getLog().getName())
                    .setText(R.id.tv_content, item.getLog().getEventStr())
                    .setText(R.id.tv_time, item.getLog().getFormatTime());
        }
    }

    static class InvitedAdapter extends BaseQuickAdapter<AlarmInvitedProList.ProjectBean, BaseViewHolder> {
        InvitedAdapter() {
            super(R.layout.item_me_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlarmInvitedProList.ProjectBean item) {
            // The owner and the alarm count share the content line, separated by two spaces.
            helper.setText(R.id.tv_name, item.getProjectName())
                    .setText(R.id.tv_content, item.getOwner() + "  " + item.getWarnNumStr())
                    .setText(R.id.tv_time, item.getLatestTime());
        }
    }
}
