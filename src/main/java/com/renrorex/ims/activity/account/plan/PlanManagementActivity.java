/*
 * Lists the user's network plans, reloading them from the presenter each time the screen resumes,
 * and lets each row be edited, shared or deleted. Edit opens PlanEditWebViewActivity with a URL
 * built from the host, the plan id and the stored token. Share opens PlanShareActivity with the
 * plan id. Delete asks for confirmation and then calls the presenter, which reports back through
 * the PlanManagementView callbacks. Each load or delete shows a progress dialog that the matching
 * success or error callback hides. When started with the sgJump flag, back opens the home page
 * instead of finishing.
 */
package com.renrorex.ims.activity.account.plan;

import android.content.Intent;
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
import com.renrorex.ims.activity.account.plan.share.PlanShareActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.account.SGInfoListResponse;
import com.renrorex.ims.widget.ToastUtils2;

import config.AppConstants;

import contract.PlanManagementView;

import log.Logger;

import app.db.AppPreferences;

import app.util.CommonUtils;
import app.util.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class PlanManagementActivity extends BaseActivity<PlanManagementPresenter> implements PlanManagementView {
    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.rv_plan)
    RecyclerView rvPlan;

    private PlanAdapter adapter;
    /**
     * Read from the "sgJump" extra; when true, back opens HomePageActivity at position 3.
     */
    private boolean sgJump = false;
    /**
     * Each row shows a name, date, time and scene icon. Its edit, share and delete buttons are
     * registered as child click targets so their taps reach onItemChildClick.
     */
    public class PlanAdapter extends BaseQuickAdapter<SGInfoListResponse.SGInfo, BaseViewHolder> {
        PlanAdapter(List<SGInfoListResponse.SGInfo> planList) {
            super(R.layout.item_plan, planList);
        }
        @Override
        protected void convert(BaseViewHolder helper, SGInfoListResponse.SGInfo item) {
            StringBuffer sb = new StringBuffer();
            sb.append(item.getDate());
            helper.addOnClickListener(R.id.ll_edit)
                    .addOnClickListener(R.id.ll_share)
                    .addOnClickListener(R.id.ll_delete)
                    .setText(R.id.tv_name, item.getSgname())
                    .setText(R.id.tv_date, sb.toString())
                    .setText(R.id.tv_time, item.getTime())
                    .setImageResource(R.id.iv_icon, sceneIconRes(item.getScene()));
        }
    }

    /**
     * Scene codes do not map to icons in order; for example, 4 gives scene_1 and 8 gives scene_0.
     * Codes 1, 2 and any unlisted value fall back to scene_default.
     */
    private int sceneIconRes(int scene) {
        int iconRes;
        switch (scene) {
            case 0:
                iconRes = R.mipmap.scene_none;
                break;
            case 3:
                iconRes = R.mipmap.scene_4;
                break;
            case 4:
                iconRes = R.mipmap.scene_1;
                break;
            case 5:
                iconRes = R.mipmap.scene_2;
                break;
            case 6:
                iconRes = R.mipmap.scene_3;
                break;
            case 7:
                iconRes = R.mipmap.scene_5;
                break;
            case 8:
                iconRes = R.mipmap.scene_0;
                break;
            default:
                iconRes = R.mipmap.scene_default;
                break;
        }
        return iconRes;
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SGInfoListResponse.SGInfo planInfo = (SGInfoListResponse.SGInfo) adapter.getItem(position);
        // A row with no backing item is ignored.
        if (planInfo == null) return;
        int sgid = planInfo.getSgid();
        Bundle bundle;
        switch (view.getId()) {
            case R.id.ll_edit:
                bundle = new Bundle();
                // PLAN_EDIT_URL is a format string filled in this order: host, plan id, token.
                bundle.putString("webViewUrl", String.format(AppConstants.PLAN_EDIT_URL, CommonUtils.getHost(), sgid, AppPreferences.getToken()));
                toNextActivity(PlanEditWebViewActivity.class, bundle);
                break;
            case R.id.ll_share:
                Logger.log("分享");
                bundle = new Bundle();
                bundle.putInt("sharedPlanId", sgid);
                toNextActivity(PlanShareActivity.class,bundle);
                break;
            case R.id.ll_delete:
                Logger.log("删除");
                showDeleteConfirm(sgid, position,planInfo.getSgname());
                break;
            default:
                break;
        }
    }

    /**
     * The dialog shows the plan's name, and deletion starts only after the user confirms.
     */
    private void showDeleteConfirm(int sgid, int position, String name) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_confirm_content, null);
        ((TextView)contentView.findViewById(R.id.tv_name)).setText(name);
        ConfirmDialog.create(mContext,contentView, () -> deletePlan(sgid, position))
                .build().show();
    }

    /**
     * The row position travels through the presenter, so on success only that row is removed and
     * the list is not reloaded.
     */
    private void deletePlan(int sgid, int position) {
        showCustomMsgDialog(R.string.user_request_deleting);
        presenter.deletePlan(sgid, position);
    }

    private void setItemClickListener() {
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_plan_management;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        tvTitle.setText(R.string.network_plan);
        sgJump = getIntent().getBooleanExtra("sgJump",false);
        List<SGInfoListResponse.SGInfo> planList = new ArrayList<>();
        adapter = new PlanAdapter(planList);
        // The adapter shows this view whenever the plan list is empty, including before the first
        // load returns.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view_log, null);
        rvPlan.setLayoutManager(new LinearLayoutManager(mContext));
        rvPlan.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        setItemClickListener();
    }

    @Override
    public void showPlanList(List<SGInfoListResponse.SGInfo> planList) {
        hideDialog();
        // The whole list is replaced, so rows from an earlier load do not linger.
        adapter.setNewData(planList);
    }

    @Override
    public void onLoadError() {
        hideDialog();
    }

    @Override
    public void onDeleteSuccess(int position) {
        if (adapter != null) {
            adapter.remove(position);
        }
        hideDialog();
        ToastUtils2.showSuccess(R.string.smarthome_scene_del_succ);
    }

    @Override
    public void onDeleteError(int code) {
        hideDialog();
        // Codes that ErrorCode already handles get no extra failure toast here.
        if (!ErrorCode.isHandled(code)) {
            ToastUtils2.showError(R.string.smarthome_scene_del_fail);
        }
    }

    @Override
    public void onBackPressed() {
        // This path does not call super, so this activity is not finished here.
        if (sgJump){
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("homePagePosition", 3);
            startActivity(intent);
        }else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }


    /**
     * Reloading on every resume means changes made in the web editor or the share screen appear
     * when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoadDialog();
        presenter.loadPlanList();
    }

    @Override
    public PlanManagementPresenter createPresenter() {
        return new PlanManagementPresenter(this);
    }
}
