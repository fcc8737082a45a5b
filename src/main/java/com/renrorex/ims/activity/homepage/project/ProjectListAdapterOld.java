/*
 * Binds each ProjectBean to a row of a draggable list and picks one of two row layouts in the
 * constructor. convert blanks items that fail isValid(); for the rest it fills the name, device
 * counts, stand-alone and share labels, the scene icon and the address style. setSelection stores
 * a project id and a network mode, and every later convert uses them to check and enable each
 * row's checkbox. It then redraws the whole list.
 */
package com.renrorex.ims.activity.homepage.project;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.project.ProjectBean;

import java.util.List;

import app.util.CommonUtils;

public class ProjectListAdapterOld extends BaseItemDraggableAdapter<ProjectBean, BaseViewHolder> {
    private final RenrorexApplication app = RenrorexApplication.getInstance();

    /**
     * Both fields are 0 until setSelection is called. Until then only a row with id 0 is checked,
     * and only rows with net mode 0 are enabled.
     */
    private int selectedId;
    private int selectedNetMode;

    public ProjectListAdapterOld(List<ProjectBean> dataList, boolean isList) {
        // When isList is true the rows use list_item_project_list1; otherwise they use
        // list_item_project_list.
        super(isList ? R.layout.list_item_project_list1 : R.layout.list_item_project_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectBean item) {
        // Items that fail isValid() are shown as a blank row.
        if(!item.isValid()){
            helper.setText(R.id.tv_project_name, "")
                    .setText(R.id.tv_address, "")
                    .setText(R.id.tv_device_number, "")
                    .setText(R.id.tv_share_manage_permission, "")
                    .setGone(R.id.tv_stand_alone, false)
                    .setGone(R.id.tv_offline_cnt, false)
                    .setGone(R.id.iv_alarm, false);
            CheckBox invalidCheckBox = helper.getView(R.id.cb);
            invalidCheckBox.setChecked(false);
            invalidCheckBox.setEnabled(false);
            // Clearing the Glide request keeps a recycled row from finishing an earlier load or
            // showing its previous item's icon.
            Glide.with(helper.getView(R.id.iv_head)).clear(helper.getView(R.id.iv_head));
            return;
        }
        String projectName = item.getProject_name();
        int total_dev = item.getTotal_dev();
        int offline_dev = item.getOffline_dev();
        boolean isEmpty = total_dev == 0;
        // Net mode 1 marks a stand-alone project, and only then is the stand-alone label shown.
        boolean isStandAlone = item.getNet_mode() == 1;
        boolean isOffline = offline_dev > 0;
        boolean isHaveAlarm = item.getWarnNum() > 0;

        CheckBox checkBox = helper.getView(R.id.cb);
        // The checkbox is checked only for the selected id. It is enabled only when the item's net
        // mode equals the selected mode, so with mode 1 selected, rows in mode 0 cannot be ticked.
        checkBox.setChecked(item.getId() == selectedId);
        checkBox.setEnabled(item.getNet_mode() == selectedNetMode);

        // setGone shows a view when its flag is true and hides it otherwise. The divider is hidden
        // on the last row only, for example position 4 of 5 items. The share suffix is empty for
        // unshared items. Otherwise it is share_number when re_time is 0, read-write when right is
        // rw, and read-only for any other right.
        helper.setText(R.id.tv_project_name, projectName)
                .setText(R.id.tv_stand_alone, app.getString(R.string.stand_alone_mode))
                .setText(R.id.tv_address, item.getScene_name() == null ? "" : item.getScene_name().getZh())
                .setGone(R.id.tv_stand_alone, isStandAlone)
                .setText(R.id.tv_offline_cnt, app.getString(R.string.project_offline_device, offline_dev))
                .setGone(R.id.tv_offline_cnt, isOffline)
                .setText(R.id.tv_device_number, isEmpty ? app.getString(R.string.no_device) : app.getString(R.string.project_device_number, total_dev))
                .setGone(R.id.iv_alarm, isHaveAlarm)
                .setGone(R.id.view_line, helper.getLayoutPosition() != getData().size() - 1)
                .setGone(R.id.cb_select, false)
                .setText(R.id.tv_share_manage_permission, item.getIs_share() != 0 ? " | " + (item.getRe_time() == 0 ? app.getString(R.string.share_number) : TextUtils.equals("rw", item.getRight()) ? app.getString(R.string.share_read_write) : app.getString(R.string.read_only)) : "");

        Glide.with(helper.getView(R.id.iv_head))
                .load(item.getScene_icon()).into((ImageView) helper.getView(R.id.iv_head));

        TextView tv_address = helper.getView(R.id.tv_address);

        Paint paint = tv_address.getPaint();
        // The address is measured at 10sp. Text wider than 40dp is dropped to 7sp so it fits;
        // otherwise it stays at 10sp.
        paint.setTextSize(CommonUtils.sp2px(mContext, 10));
        if (paint.measureText(tv_address.getText().toString()) > CommonUtils.dp2px(mContext, 40)) {
            tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
        } else {
            tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        // The address turns red only when there is at least one device and all of them are
        // offline, for example 3 of 3. With 0 of 0 it stays black.
        tv_address.setTextColor(mContext.getResources().getColor((total_dev != 0 && total_dev == offline_dev) ? R.color.red_FF5F51 : R.color.black_303330));
    }

    public void setSelection(int selectedId, int selectedNetMode) {
        this.selectedId = selectedId;
        this.selectedNetMode = selectedNetMode;
        // The whole list is refreshed because any row's checked and enabled state may change.
        notifyDataSetChanged();
    }
}
