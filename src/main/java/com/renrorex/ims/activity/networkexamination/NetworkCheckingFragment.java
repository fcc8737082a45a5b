/*
 * Drives the checklist page of a network examination. The page is a sectioned list of three
 * headers and eleven check rows, and each row's status is held in checkStates at the same index as
 * its adapter position. lazyLoad builds the rows and fills in fourteen pending states.
 * applyCheckResults turns a batch of results into state changes and refreshes only the rows that
 * changed; resetChecks puts every row back to pending, and markAllUnsupported turns whatever is
 * still pending into unsupported. A row leaves pending only once, so its result stays fixed until
 * resetChecks runs.
 */
package com.renrorex.ims.activity.networkexamination;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.NetworkCheckSection;
import com.renrorex.ims.network.bean.response.NetworkExaminationBean;
import com.renrorex.ims.widget.LittlePointScaleView;
import com.renrorex.ims.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class NetworkCheckingFragment extends BaseMvpFragment {
    @BindView(R.id.check_list)
    RecyclerView checkList;
    @BindView(R.id.little_point)
    LittlePointScaleView littlePoint;

    private CheckSectionAdapter adapter;
    private List<NetworkCheckSection> sections;

    /**
     * Holds one entry per row of sections, indexed by adapter position. The header positions 0, 4
     * and 11 also have an entry so the indices line up, but convertHead never reads them.
     */
    private List<Integer> checkStates;

    /**
     * These values match the raw numbers that applyCheckResults compares against directly (-2, -1,
     * 0 and 1). That method also uses -3 as a "no result yet" marker, which lies outside this
     * range.
     */
    private final int STATE_UNSUPPORTED = -2;
    private final int STATE_FAILED = -1;
    private final int STATE_PENDING = 0;
    private final int STATE_PASSED = 1;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder2;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_network_checking;
    }

    @Override
    public void lazyLoad() {
        // Fourteen entries, one for each row added to sections below (three headers plus eleven
        // items). The count must change whenever that list changes, or convert will read the wrong
        // index or go out of range.
        checkStates = new ArrayList<>();
        //初始化全0
        for (int i = 0; i < 14; i++) {
            checkStates.add(0);
        }
        // Row positions are: 0 header, 1-3 self-check items, 4 header, 5-10 configuration items,
        // 11 header, 12-13 wireless items. applyCheckResults maps check types onto these
        // positions.
        sections = new ArrayList<>();
        sections.add(new NetworkCheckSection(true, getString(R.string.network_examination_self_check)));
        sections.add(new NetworkCheckSection(getString(R.string.network_examination_self_check_item1)));
        sections.add(new NetworkCheckSection(getString(R.string.network_examination_self_check_item2)));
        sections.add(new NetworkCheckSection(getString(R.string.network_examination_self_check_item3)));
        sections.add(new NetworkCheckSection(true, getString(R.string.network_config_check)));
        sections.add(new NetworkCheckSection(getString(R.string.network_config_check_item1)));
        sections.add(new NetworkCheckSection(getString(R.string.network_config_check_item2)));
        sections.add(new NetworkCheckSection(getString(R.string.network_config_check_item3)));
        sections.add(new NetworkCheckSection(getString(R.string.network_config_check_item4)));
        sections.add(new NetworkCheckSection(getString(R.string.network_config_check_item5)));
        sections.add(new NetworkCheckSection(getString(R.string.network_config_check_item6)));
        sections.add(new NetworkCheckSection(true, getString(R.string.network_wireless_check)));
        sections.add(new NetworkCheckSection(getString(R.string.network_wireless_check_item1)));
        sections.add(new NetworkCheckSection(getString(R.string.network_wireless_check_item2)));
        checkList.setLayoutManager(new LinearLayoutManager(context));
        checkList.setHasFixedSize(true);
        adapter = new CheckSectionAdapter(sections);
        checkList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder2 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The animation is stopped before unbind, because unbinding sets littlePoint to null.
        if (littlePoint != null) {
            littlePoint.stopScaling();
        }
        unbinder2.unbind();
        super.onDestroyView();
    }

    /**
     * Requires lazyLoad to have run, because it writes into checkStates and uses the adapter.
     * Calling replaceData with the same sections list rebinds every row, so each one goes back to
     * the pending spinner.
     */
    public void resetChecks() {
        if (littlePoint != null) {
            littlePoint.startScaling();
        }
        for (int i = 0; i < 14; i++) {
            checkStates.set(i, 0);
        }
        adapter.replaceData(sections);
    }

    /**
     * Maps each result's check type to a row. Types 0-3 go to the same position, and types 4-9 go
     * to position type+1, which skips the header at 4. Types 10 and 11 combine into row 12, and
     * type 12 combines with any higher type into row 13. A row changes only while it is still
     * pending and only to a non-pending value, so later batches cannot overwrite a final state.
     */
    protected void applyCheckResults(List<NetworkExaminationBean.CheckResultBean> results) {
        if (results == null) {
            return;
        }
        // -3 means "not seen in this batch". These values live only for this call, so both halves
        // of a pair must arrive in the same results list to be combined.
        int singleResult = -3;
        int doubleResult = -3;
        int firstResult = -3;
        int secondResult = -3;
        for (int i = 0; i < results.size(); i++) {
            NetworkExaminationBean.CheckResultBean result = results.get(i);
            int checkType = result.getCheck_type();
            int checkResult = result.getResult();
            int updatedResult;
            if (checkType >= 12) {
                if (checkType == 12) {
                    firstResult = checkResult;
                } else {
                    secondResult = checkResult;
                }
                //任意一个子项没有新结果时跳过
                if (firstResult == -3 || secondResult == -3) {
                    continue;
                }
                // A failure in either half wins over unsupported, passed needs both halves passed,
                // and anything else stays pending. For example, first 1 and second -2 gives -2, so
                // row 13 shows unsupported.
                if (firstResult == -1 || secondResult == -1) {
                    updatedResult = -1;
                } else if (firstResult == -2 || secondResult == -2) {
                    updatedResult = -2;
                } else if (firstResult == 1 && secondResult == 1) {
                    updatedResult = 1;
                } else {
                    updatedResult = 0;
                }
                //父模块为0且更新结果不为0时刷新
                if (checkStates.get(13) == 0 && updatedResult != 0) {
                    checkStates.set(13, updatedResult);
                    adapter.refreshNotifyItemChanged(13);
                }
            } else if (checkType >= 10) {
                if (checkType == 10) {
                    singleResult = checkResult;
                } else {
                    doubleResult = checkResult;
                }
                // Same rule as the 12/13 pair, applied to types 10 and 11 for row 12. For example,
                // single -1 and double 1 gives -1, so the row shows failed.
                if (singleResult == -3 || doubleResult == -3) {
                    continue;
                }
                if (singleResult == -1 || doubleResult == -1) {
                    updatedResult = -1;
                } else if (singleResult == -2 || doubleResult == -2) {
                    updatedResult = -2;
                } else if (singleResult == 1 && doubleResult == 1) {
                    updatedResult = 1;
                } else {
                    updatedResult = 0;
                }
                if (checkStates.get(12) == 0 && updatedResult != 0) {
                    checkStates.set(12, updatedResult);//步骤10和11动画绑定
                    adapter.refreshNotifyItemChanged(12);
                }
            } else if (checkType >= 4) {
                // Type 4 lands on row 5 and type 9 on row 10.
                if (checkResult != 0 && checkStates.get(checkType + 1) == 0) {//步骤4~9动画绑定  必须不是等待中 并且原本为等待中才更新
                    checkStates.set(checkType + 1, checkResult);
                    adapter.refreshNotifyItemChanged(checkType + 1);
                }
            } else {
                //普通项目
                //默认非0更新
                if (checkResult != 0 && checkStates.get(checkType) == 0) {
                    // Type 0 writes to the header entry at position 0, which is never displayed.
                    checkStates.set(checkType, checkResult);
                    adapter.refreshNotifyItemChanged(checkType);
                }
            }
        }
    }

    /**
     * Stops the point animation and turns every still-pending entry into unsupported, refreshing
     * only those rows. Rows already passed or failed keep their state.
     */
    public void markAllUnsupported() {
        if (littlePoint != null) {
            littlePoint.stopScaling();
        }
        for (int i = 0; i < checkStates.size(); i++) {
            if (checkStates.get(i) == STATE_PENDING) {
                checkStates.set(i, STATE_UNSUPPORTED);
                adapter.refreshNotifyItemChanged(i);
            }
        }
    }

    /**
     * Content rows use the section_content layout and headers use the section_head layout, so each
     * sections entry gets one of the two.
     */
    private class CheckSectionAdapter extends BaseSectionQuickAdapter<NetworkCheckSection, BaseViewHolder> {

        public CheckSectionAdapter(List<NetworkCheckSection> data) {
            super(R.layout.item_network_checking_section_content, R.layout.item_network_checking_section_head, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NetworkCheckSection item) {
            helper.setText(R.id.item_network_name, item.t);

            RotateImageView loadingView = helper.getView(R.id.item_network_loading);

            // The state is looked up by adapter position, which relies on checkStates and sections
            // having the same order and length.
            int state = checkStates.get(helper.getAdapterPosition());

            // There is no default case, so any other value leaves the row's views as they were.
            switch (state) {
                case STATE_UNSUPPORTED:
                    loadingView.setVisibility(View.GONE);
                    helper.setText(R.id.item_network_result, R.string.network_examination_status_unsupported)
                            .setTextColor(R.id.item_network_result, getResources().getColor(R.color.mainColor));
                    break;
                case STATE_FAILED:
                    loadingView.setVisibility(View.GONE);
                    helper.setText(R.id.item_network_result, R.string.network_examination_status_failed)
                            .setTextColor(R.id.item_network_result, getResources().getColor(R.color.color_FFB67300));
                    break;
                case STATE_PENDING:
                    // The spinner is restored and the result text cleared only when the view
                    // currently shows a finished state, for example after resetChecks or when a
                    // recycled view is rebound. A view that is already spinning is left alone.
                    if (loadingView.getVisibility() == View.GONE) {
                        loadingView.setVisibility(View.VISIBLE);
                        helper.setText(R.id.item_network_result, "");
                    }
                    break;
                case STATE_PASSED:
                    loadingView.setVisibility(View.GONE);
                    helper.setText(R.id.item_network_result, R.string.network_examination_status_passed)
                            .setTextColor(R.id.item_network_result, getResources().getColor(R.color.mainColor));
                    break;
            }
        }

        @Override
        protected void convertHead(BaseViewHolder helper, NetworkCheckSection item) {
            helper.setText(R.id.item_network_group_name, item.header);
        }
    }
}
