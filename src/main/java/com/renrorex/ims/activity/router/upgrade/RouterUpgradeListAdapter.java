/*
 * Backs an ExpandableListView with device-type groups whose children are upgrade entries, and
 * tracks the checked devices as a set of SNs. Calls to onChildChecked and selectAll change the
 * set, and both end in changed, which redraws the list and, once a view has been attached with
 * setView, reports whether every device is checked and whether the upgrade may start. Child rows
 * read the set on each bind, so it is the only selection state.
 */
package com.renrorex.ims.activity.router.upgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The devices that can be upgraded, grouped by device type; a tap on a device checks or unchecks
 * it, and the view hears whether all are checked and whether any is.
 */
public class RouterUpgradeListAdapter extends BaseExpandableListAdapter {

    public interface RouterUpgradeListView {
        void setAllChecked(boolean allChecked);

        void setUpgradeEnabled(boolean enabled);
    }

    private final Context context;
    private final List<NetworkUpgradeInfoBean.UpgradeInfoList> groups;
    /**
     * Insertion-ordered, so getCheckedDevices lists SNs in the order they were checked; an SN
     * shared by two devices is held once.
     */
    private final Set<String> checked = new LinkedHashSet<>();
    private RouterUpgradeListView view;

    public RouterUpgradeListAdapter(Context context, List<NetworkUpgradeInfoBean.UpgradeInfoList> groups) {
        this.context = context;
        // A null group list becomes empty, so the counting methods below return zero instead of
        // failing.
        this.groups = groups == null ? new ArrayList<>() : groups;
    }

    public void setView(RouterUpgradeListView view) {
        this.view = view;
    }

    public int getDeviceCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += getChildrenCount(i);
        }
        return count;
    }

    /** The serial numbers of the checked devices. */
    public List<String> getCheckedDevices() {
        return new ArrayList<>(checked);
    }

    /**
     * Rebuilds the set from scratch: true checks every device in every group, false leaves it
     * empty.
     */
    public void selectAll(boolean selected) {
        checked.clear();
        if (selected) {
            for (int i = 0; i < getGroupCount(); i++) {
                for (int j = 0; j < getChildrenCount(i); j++) {
                    checked.add(getChild(i, j).getSn());
                }
            }
        }
        changed();
    }

    public void onChildChecked(int groupPosition, int childPosition) {
        String sn = getChild(groupPosition, childPosition).getSn();
        if (!checked.remove(sn)) {
            checked.add(sn);
        }
        changed();
    }

    /**
     * allChecked needs a non-empty set, because with no devices 0 == 0 would otherwise report all
     * checked. Example: 3 devices with 3 checked gives true and enabled; with 2 checked, false and
     * enabled.
     */
    private void changed() {
        notifyDataSetChanged();
        if (view != null) {
            view.setAllChecked(!checked.isEmpty() && checked.size() == getDeviceCount());
            view.setUpgradeEnabled(!checked.isEmpty());
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose devlist is null counts as having no children, so loops bounded by this
        // count never call getChild for it.
        List<NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo> list = groups.get(groupPosition).getDevlist();
        return list == null ? 0 : list.size();
    }

    @Override
    public NetworkUpgradeInfoBean.UpgradeInfoList getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDevlist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        // Group label is the type followed by its device count, as in "type (3)".
        text.setText(getGroup(groupPosition).getDevtype() + " (" + getChildrenCount(groupPosition) + ")");
        return text;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckedTextView text = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        NetworkUpgradeInfoBean.UpgradeInfoList.UpgradeInfo info = getChild(groupPosition, childPosition);
        text.setText(info.getDev_name() + "  " + info.getDev_mode());
        // The check mark comes from the SN set, not from the recycled view, so a reused row shows
        // the right state.
        text.setChecked(checked.contains(info.getSn()));
        return text;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
