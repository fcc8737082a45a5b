/*
 * Lets the user pick a port PVID from a list of VLAN IDs and returns the choice to the caller.
 * initActivity reads vlanIdList and the current pvid, which defaults to 1, sorts the list and
 * marks the current value with a check icon. Tapping an ID stores it and leaves through
 * onBackPressed. Every exit goes through onBackPressed, which returns RESULT_OK with currentPvid,
 * so leaving without a tap returns the starting value.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.cons.RenrorexApplication;

import java.util.Collections;
import java.util.List;

public class PVIDChoiceActivity extends BaseActivity {
    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    private List<Integer> vlanIdList;
    private Adapter vlanAdapter;
    private int currentPvid;

    @Override
    public BasePresenter createPresenter() {
        // This screen makes no network calls, so it needs no presenter.
        return null;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_pvid_choice;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        tvTitle.setText(R.string.port_pvid);
        vlanIdList = (List<Integer>) getIntent().getSerializableExtra("vlanIdList");
        vlanAdapter = new Adapter();
        currentPvid = getIntent().getIntExtra("pvid", 1);
        // Sorting the same list the adapter shows keeps adapter positions valid as indexes into
        // vlanIdList in the click handler below.
        Collections.sort(vlanIdList);
        vlanAdapter.setNewData(vlanIdList);
        vlanAdapter.setSelectedVlanId(currentPvid);
        rv.setAdapter(vlanAdapter);
        rv.setLayoutManager(new LinearLayoutManager(mContext));

        vlanAdapter.setOnItemChildClickListener((adapter,view,position) -> {
            int vlanId = vlanIdList.get(position);
            switch (view.getId()) {
                case R.id.vlan_id_button:
                    vlanAdapter.setSelectedVlanId(vlanId);
                    currentPvid = vlanId;
                    // Returns immediately after a single tap, so the choice is handed back without
                    // any confirm step.
                    onBackPressed();
                    break;
            }
        });

    }

    /**
     * Always reports RESULT_OK, so the caller receives a pvid whether the user picked one or
     * simply went back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("pvid", currentPvid);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.back_button)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    public class Adapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        /**
         * The VLAN ID drawn with the check icon; changing it through setSelectedVlanId redraws
         * every row.
         */
        private int selectedVlanId;
        private Drawable checkIcon;

        public Adapter() {
            super(R.layout.item_vlan_id);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            TextView button = helper.getView(R.id.vlan_id_button);
            button.setText(String.valueOf(item));

            // The Integer item is unboxed here, so the comparison is by numeric value rather than
            // by object identity.
            if (item == selectedVlanId) {
                checkIcon = RenrorexApplication.getInstance().getResources().getDrawable(R.mipmap.vlan_button_selected);

                // setCompoundDrawables draws nothing without bounds, so the icon's intrinsic size
                // is applied first.
                checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());
                // Only the right-hand drawable changes; the left, top and bottom drawables already
                // on the button are kept.
                button.setCompoundDrawables(button.getCompoundDrawables()[0],
                        button.getCompoundDrawables()[1],
                        checkIcon,
                        button.getCompoundDrawables()[3]);
            } else {
                button.setCompoundDrawables(button.getCompoundDrawables()[0],
                        button.getCompoundDrawables()[1],
                        null,
                        button.getCompoundDrawables()[3]);
            }

            helper.addOnClickListener(R.id.vlan_id_button);

        }

        /**
         * notifyDataSetChanged rebinds all rows, clearing the old check mark and drawing the new
         * one.
         */
        public void setSelectedVlanId(int id) {
            this.selectedVlanId = id;
            notifyDataSetChanged();
        }
    }
}
