/*
 * Lists project sharing records with a per-row menu to edit or delete one share, a keyword filter,
 * and a confirmed delete-all. lazyLoad builds the adapter, then loadRecords stores the full server
 * list in records. filterRecords derives the adapter's data from that list, and refreshRecordCount
 * syncs the count bar with it. Editing opens EditShareProjectActivity with request code 1000, and
 * the list is reloaded when it returns RESULT_OK. Deleting a single share updates both the adapter
 * and records, but only after the server confirms.
 */
package com.renrorex.ims.activity.account.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.renrorex.ims.activity.homepage.project.share.EditShareProjectActivity;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.SharingRecordList;
import com.renrorex.ims.network.bean.account.SharingRecordResponse;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.utils.BottomPopupOption;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import network.ApiCallback;
import app.util.CommonUtils;
import app.util.ConfirmDialog;

public class ProjectSharingFragment extends BaseMvpFragment {
    @BindView(R.id.rv_project_sharing)
    RecyclerView rvProjectSharing;

    @BindView(R.id.tv_num)
    TextView tvNum;

    @BindView(R.id.tv_del_all)
    TextView tvDelAll;

    @BindView(R.id.layout_record_num)
    LinearLayout layoutRecordNum;

    private ImageView emptyImage;
    private TextView emptyText;

    private ProjectAdapter adapter;
    /**
     * The full list from the last load. Delete-all sets it to null, which filterRecords treats as
     * an empty list.
     */
    private List<SharingRecordResponse> records;
    /**
     * Current search text. Null or empty means no filter.
     */
    private String keyword;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_sharing;
    }

    @Override
    public void lazyLoad() {
        // initViews has to come first because the load callbacks and the row menu use the adapter.
        initViews();
        loadRecords();
    }

    /**
     * Counts the adapter's filtered data. For example, 3 matching rows show 3, and zero rows hide
     * the whole bar. Delete-all is hidden while a keyword is set.
     */
    private void refreshRecordCount() {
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

    /**
     * position is the adapter index captured when the menu opened. The server request carries the
     * record's id and account.
     */
    private void deleteRecord(SharingRecordResponse record, int position) {
        showDefaultLoading();
        RequestManager.getInstance().deleteShareProjectByHuman(record.getId(), record.getF_account(), new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The dialog is dismissed before the activity check, so it never stays up after a
                // success.
                dismissLoadingDialog2();
                ToastUtils2.showSuccess(R.string.delete_share_successful);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // With no keyword, the adapter's data is the records list itself, so the
                    // second remove finds nothing. With a keyword they are separate lists, and
                    // both need the removal.
                    adapter.remove(position);
                    records.remove(record);
                    refreshRecordCount();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                dismissLoadingDialog2();
                if (!ErrorCode.isHandled(errorCode)) {
                    ToastUtils2.showError(R.string.delete_share_failed);
                }
            }
        });
    }

    private void loadRecords() {
        showDefaultLoading();
        RequestManager.getInstance().getShareProjectList2(new ApiCallback<SharingRecordList>() {
            @Override
            public void onSuccess(SharingRecordList r) {
                records = r.getShareinfolist();
                // The current keyword is applied again, so a reload after editing keeps the active
                // search.
                adapter.setNewData(filterRecords(records, keyword));
                refreshRecordCount();
                dismissLoadingDialog2();
            }

            @Override
            public void onFailure(int errorCode) {
                // The adapter keeps its previous rows; this call only syncs the count bar.
                refreshRecordCount();
                dismissLoadingDialog2();
            }
        });
    }

    private void refreshSharingList() {
        // Assumes the host is a SharingRecordActivity; any other host would throw
        // ClassCastException at this cast.
        if (getActivity() != null) {
            ((SharingRecordActivity) getActivity()).refreshSharingList();
        }
    }

    private void initViews() {
        // records is usually still null here, so the list starts empty.
        adapter = new ProjectAdapter(records);
        rvProjectSharing.setLayoutManager(new LinearLayoutManager(context));
        rvProjectSharing.setHasFixedSize(true);
        rvProjectSharing.setAdapter(adapter);

        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_data, null);
        emptyImage = emptyView.findViewById(R.id.iv_icon_picture);
        emptyText = emptyView.findViewById(R.id.tv_info);
        adapter.setEmptyView(emptyView);
        // Only clicks on btn_more reach this listener, because convert registers that child view.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos) {
                switch (view.getId()) {
                    case R.id.btn_more:
                        showItemMenu(pos);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void deleteAllRecords() {
        showDefaultLoading();
        RequestManager.getInstance().deleteAllItemShare2(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The dialog dismissal, the toast and the list reset all run only while the host
                // activity is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dismissLoadingDialog2();
                    ToastUtils2.showSuccess(R.string.delete_share_successful);
                    // The list is dropped rather than cleared. Later searches still work because
                    // filterRecords turns null into an empty list.
                    records = null;
                    adapter.setNewData(null);
                    refreshRecordCount();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                dismissLoadingDialog2();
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

    public class ProjectAdapter extends BaseQuickAdapter<SharingRecordResponse, BaseViewHolder> {
        public ProjectAdapter(List<SharingRecordResponse> list) {
            super(R.layout.item_sharing_record, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, SharingRecordResponse item) {
            item.getDate();
            item.getTime_zone();

            // Besides name, sharer and date, each row shows the remaining time and the permission
            // label, both forced visible. It also registers btn_more for child clicks.
            helper.setText(R.id.tv_name, item.getProjectName())
                    .setText(R.id.tv_sharer, item.getSharedPerson())
                    .setText(R.id.tv_time, item.getDate())
                    .setText(R.id.tv_permission, item.getRemainingTime())
                    .setVisible(R.id.tv_permission_label, true)
                    .setVisible(R.id.tv_permission, true)
                    .setText(R.id.tv_permission_label, item.getPermissionStr())
                    .addOnClickListener(R.id.btn_more);
        }
    }

    private void showDeleteAllDialog() {
        View deleteView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        TextView message = deleteView.findViewById(R.id.tv_confirm);
        message.setText(R.string.delete_all_project_share_record);
        // deleteAllRecords runs only from the dialog's confirm callback.
        ConfirmDialog.builder(context, deleteView, () -> deleteAllRecords()).create().show();
    }

    private void showItemMenu(final int position) {
        // The record is read once when the menu opens, so both actions work on the row that was
        // tapped at that moment.
        SharingRecordResponse item = adapter.getData().get(position);
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.edit));
        list.add(getString(R.string.delete));
        BottomPopupOption pl = new BottomPopupOption(context);
        pl.setOptions(list);
        pl.show();
        pl.setItemClickListener(new BottomPopupOption.ItemClickListener() {
            @Override
            public void onItemClick(View main, int n) {
                pl.dismiss();
                // 0: edit, 1: delete
                if (n == 0) {
                    Bundle bundle = new Bundle();
                    // The record is passed as a Serializable, together with a flag that opens the
                    // editor in edit mode.
                    bundle.putSerializable("sharingRecordKey", item);
                    bundle.putBoolean("isEditShareProjectKey", true);
                    Intent intent = new Intent(getActivity(), EditShareProjectActivity.class);
                    intent.putExtras(bundle);
                    // Request code 1000 is matched in onActivityResult to trigger a reload.
                    startActivityForResult(intent, 1000);
                    // The host refresh is requested right after the editor starts, not when its
                    // result comes back.
                    refreshSharingList();
                } else if (n == 1) {
                    deleteRecord(item, position);
                }
            }
        });
        // Hides the soft keyboard while the menu is shown.
        CommonUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 1000 reloads the list. Cancelling the editor leaves
        // the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            loadRecords();
        }
    }

    /**
     * A null source becomes empty. With no keyword, the source list itself is returned. Otherwise
     * a row matches when any of five fields contains the keyword, ignoring case: project name,
     * sharer, remaining time, date or permission. For example, "AB" matches a project named "Lab".
     */
    public List<SharingRecordResponse> filterRecords(List<SharingRecordResponse> sourceList, String keyword) {
        if (sourceList == null) {
            sourceList = new ArrayList<>();
        }
        List<SharingRecordResponse> projectList = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            if (sourceList.isEmpty()) {
                // With no keyword, the no-data variant is chosen, and only when there are no
                // records at all.
                showEmptyState(false);
            }
            return sourceList;
        }

        keyword = keyword.toLowerCase();
        for (int i = 0; i < sourceList.size(); i++) {
            String project_name = sourceList.get(i).getProjectName().toLowerCase();
            String share_order = sourceList.get(i).getSharedPerson().toLowerCase();
            String remainingTime = sourceList.get(i).getRemainingTime().toLowerCase();
            String date = sourceList.get(i).getDate().toLowerCase();
            String permission = sourceList.get(i).getPermissionStr().toLowerCase();

            if (project_name.contains(keyword)
                    || share_order.contains(keyword)
                    || remainingTime.contains(keyword)
                    || date.contains(keyword)
                    || permission.contains(keyword)) {
                projectList.add(sourceList.get(i));
            }
        }
        if (projectList.isEmpty()) {
            // A keyword with zero matches switches the empty view to the no-search-result variant.
            showEmptyState(true);
        }
        return projectList;
    }

    public void showEmptyState(boolean isSearch) {
        // Skipped while the fragment has no view or is not visible to the user.
        if (getView() == null || !isUserVisible()) return;
        emptyImage.setImageResource(isSearch ? R.mipmap.search_zwjg : R.mipmap.project_zwsj);
        emptyText.setText(isSearch ? R.string.search_project_zwjg : R.string.zwsj_tip);
    }

    /**
     * Does nothing before initViews has run. The stored keyword is used again by later reloads.
     */
    public void search(String query) {
        if (null != adapter) {
            keyword = query;
            adapter.setNewData(filterRecords(records, query));
            refreshRecordCount();
        }
    }
}
