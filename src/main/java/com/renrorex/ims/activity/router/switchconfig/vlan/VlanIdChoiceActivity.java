/*
 * Lets the user pick VLAN IDs from the "vlanIdList" intent extra and returns the picks as the
 * "choiceVlanIdList" result. The IDs are sorted and shown as checkbox rows. choiceVlanIds, shared
 * by the activity and its inner Adapter, is the one record of what is picked. It changes when a
 * checkbox is tapped and when the user drags across rows of the MoveChoiceRecyclerView. After each
 * of these, updateMenuState enables the complete button only when the session is not read-only and
 * at most 100 IDs are picked.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.MoveChoiceRecyclerView;
import log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VlanIdChoiceActivity extends BaseActivity {
    @BindView(R.id.rv)
    MoveChoiceRecyclerView rv;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.text_title)
    TextView tvTitle;
    private Adapter adapter;
    private List<Integer> vlanIds;
    /**
     * Picked IDs, seeded from the caller's "choiceVlanIdList". It may hold IDs that have no row;
     * those still count toward the 100 limit but are left out of the result.
     */
    private List<Integer> choiceVlanIds;
    private boolean readOnly;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_vlan_id_choice;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        vlanIds = (List<Integer>) getIntent().getSerializableExtra("vlanIdList");
        choiceVlanIds = (List<Integer>) getIntent().getSerializableExtra("choiceVlanIdList");
        // A missing preselection becomes an empty list, so the contains, add and remove calls
        // below never see null.
        if (choiceVlanIds == null) {
            choiceVlanIds = new ArrayList<>();
        }
        readOnly = NetworkHelper.getInstance().isReadOnly();
        tvTitle.setText(R.string.dot1q_base_name_vlan_id);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText(R.string.button_complete2);
        updateMenuState();
        adapter = new Adapter();
        rv.setAdapter(adapter);
        // Sorts in place before binding, so rows appear in ascending ID order and
        // getCheckedVlanIds returns IDs in that order.
        Collections.sort(vlanIds);
        adapter.setNewData(vlanIds);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        rv.setmLeftAreaMoveListener(new MoveChoiceRecyclerView.MoveListener() {
            @Override
            public void onMove(int origin, int current) {
                adapter.onItemMoved(origin, current);
                // Rechecked after each drag step because a drag can push the count past 100.
                updateMenuState();
            }
        });
    }

    /**
     * Runs after the CheckBox has toggled itself, so isChecked() is the new state. The contains
     * checks keep duplicates out of the list and make a repeated event a no-op.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Integer item = (Integer) adapter.getData().get(position);
        switch (view.getId()) {
            case R.id.cb:
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked() && !choiceVlanIds.contains(item)) {
                    choiceVlanIds.add(item);
                } else if (!checkBox.isChecked() && choiceVlanIds.contains(item)) {
                    choiceVlanIds.remove(item);
                }
                updateMenuState();
                break;
        }
    }

    @OnClick({R.id.tv_menu, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Leaves without calling setResult, so the caller gets the default cancelled
                // result.
                onBackPressed();
                break;
            case R.id.tv_menu:
                Intent intent = new Intent();
                // Sends only picked IDs that are still rows, in row order. For example, rows
                // [10,20,30] with picks [30,10,99] return [10,30].
                intent.putExtra("choiceVlanIdList", (Serializable) adapter.getCheckedVlanIds());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void updateMenuState() {
        // For example, 100 picks keep the button enabled and 101 disable it; a read-only session
        // can never complete.
        tvMenu.setEnabled(!readOnly && choiceVlanIds.size() <= 100);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * An inner class, so binding and drag handling read and write the activity's choiceVlanIds
     * directly.
     */
    public class Adapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        /**
         * Last origin value seen from the drag listener; -1 means the next origin of 0 or 1 starts
         * a fresh run.
         */
        private int selectedIndex = -1;
        /**
         * Whether the current drag run adds or removes IDs, fixed by the first row the run
         * reaches.
         */
        private boolean addMode = false;

        public Adapter() {
            super(R.layout.item_choice_vlan_id);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {

            helper.setText(R.id.cb, String.valueOf(item))
                    .setChecked(R.id.cb, isChecked(item));

            // Registers the checkbox for child clicks so taps reach onItemChildClick.
            helper.addOnClickListener(R.id.cb);
        }

        /**
         * Walks the rows rather than choiceVlanIds, so the result keeps row order and leaves out
         * picks that have no row.
         */
        public List<Integer> getCheckedVlanIds() {
            List<Integer> checkedVlanIds = new ArrayList<>();
            List<Integer> vlanIds = getData();
            for (int i = 0; i < vlanIds.size(); i++) {
                if (choiceVlanIds.contains(vlanIds.get(i))) {
                    checkedVlanIds.add(vlanIds.get(i));
                }
            }
            return checkedVlanIds;
        }

        public boolean isChecked(Integer item) {
            Logger.log("isChecked=" + item + "===" + choiceVlanIds);
            if (choiceVlanIds != null && choiceVlanIds.contains(item)) {
                return true;
            }
            return false;
        }

        /**
         * A -1 origin only resets selectedIndex; origins 0 and 1 apply the move, and other values
         * are ignored. The first call after the origin changes sets addMode from the row it hits.
         * Trace: (-1) resets; (0,2) on unpicked ID 20 sets addMode true and adds 20; (0,3) on
         * already-picked 30 changes nothing; (0,4) on unpicked 40 adds it. A run that starts on a
         * picked row removes IDs instead.
         */
        public void onItemMoved(int origin, int current) {
            List<Integer> vlanIds = getData();
            if (origin == -1) {
                selectedIndex = origin;
            } else if (origin == 1 || origin == 0) {
                // An index outside the rows, such as one past the last item, is ignored.
                if (current >= vlanIds.size() || current < 0) {
                    return;
                }
                // Holds the VLAN ID at that row, not an index.
                int position = vlanIds.get(current);
                if (selectedIndex != origin) {
                    selectedIndex = origin;
                    addMode = !choiceVlanIds.contains(position);
                }
                if (addMode && !choiceVlanIds.contains(position)) {
                    Logger.log("添加");
                    choiceVlanIds.add(position);
                    // Redraws only this row so its checkbox matches choiceVlanIds.
                    notifyItemChanged(current);
                } else if (!addMode && choiceVlanIds.contains(position)) {
                    Logger.log("删除" + position);
                    choiceVlanIds.remove((Integer) position); // javaBean需删除对象
                    notifyItemChanged(current);
                }
            }
        }
    }

}
