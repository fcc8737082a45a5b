/*
 * Shows the router's WAN port configurations in a list, lets the user pick how many WAN ports to
 * use, and saves the chosen configurations. On start it registers as an observer of NetworkHelper
 * and asks the presenter to load WAN data. onWanDataLoaded then fills the adapter and the count
 * picker from the result. Tapping a non-multi row opens MeshWanConfigActivity with the whole list
 * and takes the edited list back in onActivityResult, while picking a larger count pads the list
 * with default entries. Saving sends the first selectedWanNum entries through the presenter, which
 * answers with onSaveSuccess or onSaveResult.
 */
package com.renrorex.ims.activity.mesh.networkconfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.AppPreferences;
import app.util.CommonUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.response.WanConfig;
import com.renrorex.ims.network.bean.response.WanDataBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;

import contract.MeshWanConfigListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

public class MeshWanConfigListActivity extends BaseActivity<MeshWanConfigListPresenter>
        implements MeshWanConfigListView, Observer {
    @BindView(R.id.tv_title)
    TextView textTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_wan_num)
    TextView tvWanNum;
    @BindView(R.id.wan_num_title)
    TextView textWanNum;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.layout_wan_num)
    LinearLayout layoutWanNum;
    @BindView(R.id.layout_wan_tip)
    LinearLayout wanTipLayout;

    /**
     * Link type read in initViews and written back to NetworkHelper both when loading fails and
     * when saving succeeds.
     */
    private NetworkHelper.LinkType linkType;
    private int meshCapability;
    private NetConfigListAdapter adapter;
    /**
     * Picker labels "1" to maxWanNum, so index i holds the number i + 1, which the picker code
     * relies on.
     */
    private List<String> wanNumOptions;
    // wan口数量
    private int selectedWanNum, wanCount, maxWanNum;
    private List<WanConfig> wanConfigs;
    /**
     * Set once any loaded entry is multi, after which the save button and the count arrow are
     * hidden; nothing in this class resets it.
     */
    private boolean hasMultiWan;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_wan_config_list;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        // Registered here and removed in onDestroy, so update() can refresh the editable state
        // whenever NetworkHelper's observable notifies.
        NetworkHelper.getInstance().getObservable().addObserver(this);
        linkType = NetworkHelper.getInstance().getLinkType();
        meshCapability = AppPreferences.getCurManageProjectMode();
        textTitle.setText(R.string.mesh_wan_config_choose_config_mode);
        tvSave.setText(R.string.save);
        tvSave.setVisibility(View.VISIBLE);
        // The adapter starts empty but must exist before refreshWanNumView, which calls
        // setClickable on it.
        adapter = new NetConfigListAdapter(null);
        refreshWanNumView();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
        bindAdapterListener();
        // The presenter calls onWanDataLoaded on both success and failure, and that method hides
        // this dialog.
        showLoadDialog();
        presenter.loadWanData();
    }

    @Override
    public void onWanDataLoaded(WanDataBean wanDataBean) {
        // The dialog is hidden before the null check, so it closes even when the list is null and
        // the method returns early.
        hideDialog();
        List<WanConfig> wanConfigList = wanDataBean.getWan_config();
        List<Integer> list = new ArrayList<>();
        if (wanConfigList == null) return;

        this.wanConfigs = wanConfigList;
        maxWanNum = wanDataBean.getWan_max();
        // Counts WAN ports: each non-multi entry adds one element, while a multi entry adds its
        // wan_name only if that value is not already present, so several multi entries with the
        // same wan_name count once. Example: single entries named 1 and 2 plus two multi entries
        // named 3 give the list [0, 1, 3] and a count of 3.
        for (WanConfig wanConfig : wanConfigList) {
            if (wanConfig.isMulti()) {
                hasMultiWan = true;
                int multiIndex = wanConfig.getWan_name();
                if (!list.contains(multiIndex)) list.add(multiIndex);
            } else {
                list.add(wanConfig.getWan_name() - 1);
            }
        }
        wanCount = list.size();
        tvWanNum.setText(String.valueOf(wanCount));
        tvSave.setEnabled(true);
        // The picked count starts equal to the loaded count, so save goes straight to the
        // presenter until the user picks a different number.
        selectedWanNum = wanCount;
        buildWanNumOptions();
        rv.setVisibility(View.VISIBLE);
        adapter.setNewData(wanConfigs);
        layoutWanNum.setVisibility(View.VISIBLE);
        // Runs again now that hasMultiWan is known, so the arrow, the title colour and the save
        // button match the loaded data.
        refreshWanNumView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used in bindAdapterListener; the list returned by
        // MeshWanConfigActivity replaces wanConfigs, and the adapter's visible-row limit stays as
        // it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            wanConfigs = (List<WanConfig>) data.getSerializableExtra("wanConfigList");
            if (adapter != null)
                adapter.setNewData(wanConfigs);
        }
    }

    @OnClick({R.id.img_back, R.id.layout_wan_num, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.layout_wan_num:
                if (isWanNumEditable())
                    showWanNumPicker();
                break;
            case R.id.tv_save:
                // A changed port count goes through the confirmation dialog; an unchanged count
                // saves the first selectedWanNum entries at once.
                if (selectedWanNum != wanCount) {
                    showSaveConfirmDialog();
                } else {
                    showLoadDialog();
                    presenter.saveWanConfigs(wanConfigs.subList(0, selectedWanNum));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkHelper.getInstance().getObservable().deleteObserver(this);
    }

    @Override
    public void onLoadFailed() {
        tvSave.setEnabled(false);
        NetworkHelper.getInstance().setLinkType(linkType);
    }

    @Override
    public void onSaveSuccess() {
        NetworkHelper.getInstance().setLinkType(linkType);
        hideDialog();
        onBackPressed();
    }

    @Override
    public void onSaveResult(int respCode) {
        hideDialog();
    }

    @Override
    public void update(Observable o, Object arg) {
        refreshWanNumView();
    }

    @Override
    public MeshWanConfigListPresenter createPresenter() {
        return new MeshWanConfigListPresenter(this);
    }

    /**
     * isWanNumEditable decides row clicks; the count arrow and black title colour additionally
     * need no multi entry, and the save button is shown only when editable with no multi entry.
     */
    private void refreshWanNumView() {
        boolean isEnable = isWanNumEditable();
        adapter.setClickable(isEnable);
        CommonUtils.setRightDrawable(tvWanNum, isEnable && !hasMultiWan, R.mipmap.ic_right_arrow);
        tvSave.setVisibility(!isEnable || hasMultiWan ? View.GONE : View.VISIBLE);
        textWanNum.setTextColor(getResources().getColor(isEnable && !hasMultiWan ? R.color.ui_black_color : R.color.ui_dark_gray));
    }

    private void bindAdapterListener() {
        // Only non-multi rows open the editor, and only while editing is allowed; the tapped index
        // and the full list are passed so the editor can return the whole list.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            boolean isMultiWan = wanConfigs.get(i).isMulti();
            if (isWanNumEditable() && !isMultiWan) {
                Bundle bundle = new Bundle();
                bundle.putInt("wanConfigIndex", i);
                bundle.putSerializable("wanConfigList", (Serializable) wanConfigs);
                toNextActivityForResult(MeshWanConfigActivity.class, bundle,1000);
            }
        });
    }

    private void buildWanNumOptions() {
        if (wanNumOptions == null)
            wanNumOptions = new ArrayList<>();
        else
            wanNumOptions.clear();

        // Builds "1" through maxWanNum; with maxWanNum 0 or less the list stays empty and
        // showWanNumPicker does nothing.
        for (int i = 1; i < maxWanNum + 1; i++) {
            wanNumOptions.add(String.valueOf(i));
        }
    }

    /**
     * When the picked count exceeds the loaded count, appends default entries (mode 0) numbered on
     * from the wan_name of entry wanCount - 1, but only at positions the list does not yet hold,
     * so entries added by an earlier larger pick are kept. Example: wanCount 2, last wan_name 3, a
     * pick of 4 and size 2 add entries named 4 and 5. This method never shortens the list; rows
     * past the picked count are only hidden through limitVisibleTo.
     */
    private void updateWanConfigList() {
        // 更新wan口数据（如果有新增）
        if (wanCount < selectedWanNum) {
            int lastWanName = wanCount > 0 ? wanConfigs.get(wanCount - 1).getWan_name() : 0;
            int size = wanConfigs.size();
            for (int i = wanCount; i < selectedWanNum; i++) {
                lastWanName++;
                if (size <= i) {
                    WanConfig wanConfig = new WanConfig();
                    wanConfig.setMode(0);
                    wanConfig.setWan_name(lastWanName);
                    wanConfigs.add(wanConfig);
                }
            }
        }
        adapter.limitVisibleTo(selectedWanNum).setNewData(wanConfigs);
    }

    private void showWanNumPicker() {
        // Does nothing until data has loaded and maxWanNum is at least 1.
        if (wanNumOptions != null && wanNumOptions.size() > 0) {
            com.bigkoo.pickerview.view.OptionsPickerView pickerView =
                    new com.bigkoo.pickerview.builder.OptionsPickerBuilder(mContext, (options1, option2, options3, v) -> {
                        tvWanNum.setText(wanNumOptions.get(options1));
                        // The label is parsed back to its number, which equals options1 + 1.
                        selectedWanNum = Integer.parseInt(wanNumOptions.get(options1));
                        updateWanConfigList();
                    })
                            .setCancelText(getString(R.string.setting_internet_ui_activity_cancel))//取消按钮文字
                            .setSubmitText(getString(R.string.apply))//确认按钮文字
                            .setCancelColor(0xFF007AFF)
                            .setSubmitColor(0xFFD0021B)
                            .setContentTextSize(12)
                            .setLineSpacingMultiplier(2f)
                            .setTextColorCenter(0xFF262628)
                            .setTitleBgColor(0xFFEFEFF4)
                            .setSelectOptions(selectedWanNum - 1)
                            .setTypeface(Typeface.DEFAULT)
                            .build();

            pickerView.setPicker(wanNumOptions);
            // Looks up the library's cancel button inside the dialog so its label keeps its own
            // letter case.
            Button cancelBt = (Button) pickerView.getDialogContainerLayout().findViewById(R.id.btnCancel);
            cancelBt.setAllCaps(false);

            pickerView.show();
        }
    }

    /**
     * Confirmation shown when the port count changed; setCancelable(false) leaves the two buttons
     * as the only way to close it.
     */
    private void showSaveConfirmDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_wan_modify_warns, null);
        TextView title = view.findViewById(R.id.txt_dialog_title);
        Button tvCancel = view.findViewById(R.id.btn_dialog_cancel);
        Button tvConfirm = view.findViewById(R.id.btn_dialog_ok);
        title.setText(R.string.wan_modify_tip);
        tvCancel.setText(R.string.setting_internet_ui_activity_cancel);
        tvConfirm.setText(R.string.save);

        com.orhanobut.dialogplus.DialogPlus dialogView = com.orhanobut.dialogplus.DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view))
                .setCancelable(false).setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 30), 0, CommonUtils.dp2px(mContext, 30), 0)
                .setContentBackgroundResource(R.drawable.bg_white_corner).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(com.orhanobut.dialogplus.DialogPlus dialogBuilder, View clickedView) {
                        switch (clickedView.getId()) {
                            case R.id.btn_dialog_ok:
                                dialogBuilder.dismiss();
                                showLoadDialog();
                                // Same save as the unchanged-count path in onClick, run after the
                                // dialog is dismissed.
                                presenter.saveWanConfigs(wanConfigs.subList(0, selectedWanNum));
                                break;
                            case R.id.btn_dialog_cancel:
                                dialogBuilder.dismiss();
                                break;
                        }
                    }
                }).create();
        if (!dialogView.isShowing()) {
            dialogView.show();
        }
    }

    /**
     * Editing needs a non-router connection, a logged-in session and a non-zero project mode from
     * AppPreferences.
     */
    private Boolean isWanNumEditable() {
        return !NetworkHelper.getInstance().isRouter()
                && NetworkHelper.getInstance().isLoggedIn()
                && meshCapability != 0;
    }
}
