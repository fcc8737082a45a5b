/*
 * Shows port remark options as rows of an icon plus a label, with at most one row selected at a
 * time. toggleSelection picks or clears a row, and setEditable enables or disables every row. Both
 * redraw the whole list, so the previously selected row is updated too.
 */
package com.renrorex.ims.activity.router.switchdetail;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;

import java.util.List;

public class PortRemarkAdapter extends BaseQuickAdapter<PortRemarkAdapter.PortRemark, BaseViewHolder> {

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private boolean editable = false;

    public PortRemarkAdapter(List<PortRemark> datas) {
        super(R.layout.item_port_remark, datas);
    }


    @Override
    protected void convert(BaseViewHolder helper, PortRemark item) {
        // iv_red is visible only on the selected row, and the selected state of the icon and label
        // follows the same test.
        helper.setImageResource(R.id.iv_port_label, item.iconRes)
                .setText(R.id.tv_remark, item.labelRes)
                .setGone(R.id.iv_red, selectedPosition == helper.getLayoutPosition())
        ;
        ImageView iVportLabel = helper.getView(R.id.iv_port_label);
        TextView labelTv = helper.getView(R.id.tv_remark);
        iVportLabel.setEnabled(editable);
        labelTv.setEnabled(editable);
        iVportLabel.setSelected(selectedPosition == helper.getLayoutPosition());

        labelTv.setSelected(selectedPosition == helper.getLayoutPosition());
    }

    public boolean isEditable() {
        return editable;
    }

    public void toggleSelection(int position) {
        if (selectedPosition == position) {
            // Toggling the selected row again clears it: toggleSelection(2) twice leaves -1, while
            // toggleSelection(3) moves the selection.
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public static class PortRemark {
        private int iconRes;
        private int labelRes;
        /**
         * The third constructor value, returned unchanged by both isGone and getLabelType.
         */
        private int gone;

        public PortRemark(int iconRes, int labelRes, int gone) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.gone = gone;
        }

        public int isGone() {
            return gone;
        }

        /** The port label code this row sets; the constructor's third value. */
        public int getLabelType() {
            return gone;
        }
    }
}
