/*
 * Shows free mesh nodes as a checkbox list and tracks which positions are checked, keyed by list
 * index in a SparseBooleanArray. setNewData resets the checks and the item count for every new
 * list, including the one passed to the constructor. toggleItem and toggleAll change the checks,
 * keep the allChecked flag in step, tell the listener whether every box or none is checked, and
 * then refresh the rows. getCheckedNodes turns the checked indices back into AddMapNode entries
 * for the same list.
 */
package com.renrorex.ims.activity.mesh.node.addmapnode;

import android.util.SparseBooleanArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.mesh.AddMapNode;
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends BaseQuickAdapter<FreeNodeInfo, BaseViewHolder> {
    private List<FreeNodeInfo> nodes;

    /**
     * Cached size of the current list; every loop over checkedStates stops here, so it must change
     * whenever the list is replaced.
     */
    private int itemCount; // 选项数量

    // 存储每个选项的选中状态
    private SparseBooleanArray checkedStates = null;

    private boolean allChecked = false; // 存储全选状态

    private SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionChanged(boolean allChecked, boolean noneChecked);
    }

    public Adapter(List<FreeNodeInfo> data) {
        super(R.layout.item_add_node_freenodelist, data);
        nodes = data;
        setNewData(data);
    }

    /**
     * isChecked is the state before the toggle. If an item was just unchecked, the list can't be
     * fully checked, so allChecked is false. Otherwise every position is scanned: with checks
     * [true, true, false], toggling index 2 leaves all three true, so allChecked becomes true.
     */
    private void updateAllChecked(boolean isChecked) {
        if (!isChecked) {
            allChecked = true;
            for (int i = 0; i < itemCount; i++) {
                boolean isCheck = checkedStates.get(i);
                if (!isCheck) {
                    allChecked = false;
                    break;
                }
            }
        } else {
            allChecked = false;
        }
    }

    /**
     * Created once per data set. A missing key in SparseBooleanArray reads as false, so positions added
     * later start unchecked.
     */
    private void ensureCheckedStates() {
        if (checkedStates == null) {
            checkedStates = new SparseBooleanArray(itemCount);
            for (int i = 0; i < itemCount; i++) {
                checkedStates.put(i, false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FreeNodeInfo item) {
        // Reads the check state at render time, so notifyItemChanged or notifyDataSetChanged is
        // enough to show a new state.
        helper.setChecked(R.id.ck_item, checkedStates.get(helper.getAdapterPosition()));
        helper.setText(R.id.tv_sn, item.getSn());
        int position = helper.getAdapterPosition();
        // Only the final row hides its divider; with 4 items, position 3 hides it.
        boolean isLastItem = position == (itemCount - 1);
        helper.setGone(R.id.view_line, isLastItem);
    }

    /**
     * Position i in checkedStates matches index i in nodes, so each checked entry copies that
     * node's serial and MAC. The result is an empty list when nothing is checked.
     */
    public List<AddMapNode> getCheckedNodes() {
        List<AddMapNode> checkedNodes = new ArrayList();
        for (int i = 0; i < itemCount; i++) {
            if (checkedStates.get(i)) {
                AddMapNode addMapNode = new AddMapNode();
                addMapNode.setSn(nodes.get(i).getSn());
                addMapNode.setMac(nodes.get(i).getMac());
                checkedNodes.add(addMapNode);
            }
        }
        return checkedNodes;
    }

    /**
     * Flipping the flag and writing it to every position checks all boxes or clears them all,
     * regardless of any earlier mix. After clearing, the listener receives noneChecked true.
     */
    public void toggleAll() {
        allChecked = !allChecked;
        for (int i = 0; i < itemCount; i++) {
            checkedStates.put(i, allChecked);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(allChecked, getCheckedNodes().size() == 0);
        }
        notifyDataSetChanged();
    }


    /**
     * Builds the flip from the stored value, which is false for any position never set.
     */
    public void toggleItem(int position) {
        boolean isChecked = checkedStates.get(position);
        checkedStates.put(position, !isChecked);
        updateAllChecked(isChecked);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(allChecked, getCheckedNodes().size() == 0);
        }
        notifyItemChanged(position); // 只更新点击的选项
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Dropping the old array before ensureCheckedStates makes it build a fresh all-unchecked one
     * sized to the new list; a null list gives a count of 0.
     */
    @Override
    public void setNewData(List<FreeNodeInfo> data) {
        super.setNewData(data);
        nodes = data;
        this.itemCount = data == null ? 0 : data.size();
        checkedStates = null;
        allChecked = false;
        ensureCheckedStates();
    }
}
