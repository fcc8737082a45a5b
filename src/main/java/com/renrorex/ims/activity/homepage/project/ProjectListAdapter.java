/*
 * Binds ProjectBean rows for the project list on top of the draggable quick adapter. convert fills
 * each row's texts, icon, sizes and visibility from the bean and reads editMode, checkAll and
 * selectedList, which the fragment sets before calling setNewData; the adapter itself only changes
 * them through the setters. The child ids registered in convert are the ones whose clicks and long
 * clicks reach the fragment's listeners.
 */
package com.renrorex.ims.activity.homepage.project;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.project.ProjectBean;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

/**
 * 项目Adapter
 */
public class ProjectListAdapter extends BaseItemDraggableAdapter<ProjectBean, BaseViewHolder> {

    private boolean editMode = false;

    private final RenrorexApplication app;

    private boolean checkAll = false;
    private List<ProjectBean> selectedList = new ArrayList<>();

    public ProjectListAdapter(List<ProjectBean> data) {
        super(R.layout.item_project, data);
        this.app = RenrorexApplication.getInstance();
    }

    /**
     * isHeader true uses item_project and false uses item_project_hearder.
     */
    public ProjectListAdapter(List<ProjectBean> data, boolean isHeader) {
        super(isHeader ? R.layout.item_project : R.layout.item_project_hearder, data);
        this.app = RenrorexApplication.getInstance();
    }

    /**
     * Matches by id with a linear scan, so a different bean carrying the same id counts as
     * selected.
     */
    private boolean isSelected(ProjectBean project) {
        for (ProjectBean itemProject : selectedList) {
            if (project.getId() == itemProject.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectBean item) {
        // Rows failing isValid are not bound and are hidden so no previous project's data shows.
        if (!item.isValid()) {
            helper.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        helper.itemView.setVisibility(View.VISIBLE);

        String pName = item.getProject_name();
        int totalDev = item.getTotal_dev();
        int offlineDev = item.getOffline_dev();
        boolean noDev = totalDev == 0;

        boolean isMesh = item.getNet_mode() == 1;
        boolean hasOfflineDev = offlineDev > 0;
        boolean hasWarn = item.getWarnNum() > 0;
        // 这两个固定ID的项目不可选中
        boolean isCompany = item.getId() == 500000 || item.getId() == 600000;

        boolean isSelected = isSelected(item);
        View checkBox = helper.getView(R.id.chk_project_box);
        // Rows with the fixed ids keep a checkbox that cannot be toggled.
        checkBox.setEnabled(!isCompany);

        helper.setText(R.id.txt_project_name, pName)
                .setGone(R.id.chk_project_box, editMode)
                .setChecked(R.id.chk_project_box, !editMode || (checkAll && !isCompany) || isSelected)
                .setText(R.id.txt_project_ssid, app.getString(R.string.WEB_SSID))
                .setGone(R.id.txt_project_ssid, isMesh)
                .setText(R.id.txt_project_offline, app.getString(R.string.project_offline, offlineDev))
                .setGone(R.id.txt_project_offline, hasOfflineDev)
                .setText(R.id.txt_dev_number, noDev ? app.getString(R.string.no_devices) : app.getString(R.string.project_dev_num, totalDev))
                .setText(R.id.txt_project_auth, getAuth(item))
                .setText(R.id.txt_scene_name, item.getScene_name() != null ? item.getScene_name().getZh() : "")

                .setGone(R.id.v_project_bottom_line, helper.getLayoutPosition() != (getData().size() - 1))
                .setGone(R.id.v_project_warn, hasWarn)
                .setGone(R.id.txt_project_more, !editMode)

                .addOnClickListener(R.id.txt_project_more)
                .addOnClickListener(R.id.chk_project_box)
                .addOnClickListener(R.id.ll_project_info)
                .addOnClickListener(R.id.mainView)
                .addOnLongClickListener(R.id.txt_project_more);

        Glide.with(helper.getView(R.id.img_scene_icon))
                .load(item.getScene_icon())
                .into((ImageView) helper.getView(R.id.img_scene_icon));

        TextView sceneNameView = helper.getView(R.id.txt_scene_name);

        // The scene name is measured at 10 sp; if it is wider than 40 dp it is drawn at 7 sp.
        // Example: at 3x density 40 dp is 120 px, so a 150 px name shrinks.
        Paint uiAttrPaint = sceneNameView.getPaint();
        uiAttrPaint.setTextSize(CommonUtils.sp2px(mContext, 10));
        float textWidth = uiAttrPaint.measureText(sceneNameView.getText().toString());

        if (textWidth > CommonUtils.dp2px(mContext, 40)) {
            sceneNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
        } else {
            sceneNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        // Grey only when every device is offline and there is at least one: 3 of 3 offline is
        // grey, 0 of 0 keeps the normal colour.
        int textColor = (offlineDev == totalDev && totalDev != 0) ? mContext.getResources().getColor(R.color.black_custom_200) : mContext.getResources().getColor(R.color.text_black);
        sceneNameView.setTextColor(textColor);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectedList(List<ProjectBean> selectedList) {
        this.selectedList = selectedList;
    }

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }

    /**
     * Unshared projects get no label; otherwise a re_time of 0 gives Owner, and a right of "rw"
     * gives ReadWrite, anything else WebRead, each prefixed with " | ".
     */
    private String getAuth(ProjectBean projectDetail) {
        if (projectDetail.getIs_share() == 0) {
            return "";
        }
        String auth;
        if (projectDetail.getRe_time() == 0) {
            auth = app.getString(R.string.Owner);
        } else {
            auth = TextUtils.equals("rw", projectDetail.getRight()) ? app.getString(R.string.ReadWrite) : app.getString(R.string.WebRead);
        }
        return " | " + auth;
    }
}
