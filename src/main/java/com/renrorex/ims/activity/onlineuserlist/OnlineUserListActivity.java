/*
 * Lists the network terminals returned by the presenter and lets the user filter them, blacklist
 * them, or add or clear their time rules, one at a time or in a batch. The presenter calls
 * onUserListLoaded, which replaces userInfos and calls filterAndRefresh. That method recomputes
 * each entry's enable flag, the selection counters, and the filtered, sorted list handed to the
 * adapter, and then showResult updates the select-all controls. switchTab, setBatchMode and the
 * filter and search handlers change shared state (tabType, the filter lists, batchAction,
 * searchKeyword) and then call filterAndRefresh again. Batch and single-item actions build request
 * bodies for the presenter, whose answer comes back through setSuccess or errorResult.
 * initActivity must create the adapter and apVlanHelper before bindListeners runs, because
 * bindListeners uses both.
 */
package com.renrorex.ims.activity.onlineuserlist;

import screen.DpUtil;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.onlineuserlist.black.BlackListActivity;
import com.renrorex.ims.activity.router.apvlan.DragSelectHelper;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.request.BlackListBody;
import com.renrorex.ims.network.bean.request.TimeRuleBody;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.DateWheelView;
import com.renrorex.ims.widget.FilterDialog;
import com.renrorex.ims.widget.SkeletonBuilder;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.ViewFilter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.db.AppPreferences;

import databinding.ActivityOnlineUserListBinding;
import databinding.DeleteCloudDialogBinding;

import onlineuser.OnlineUserListPresenter;
import onlineuser.OnlineUserListView;
import app.adapter.OptionSelectAdapter;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.util.AppUtilsKt;
import app.util.CommonUtils;

public class OnlineUserListActivity extends BaseActivity<OnlineUserListPresenter> implements OnlineUserListView {

    /**
     * View binding inflated at the start of initActivity; every UI method below assumes it is
     * already set.
     */
    private ActivityOnlineUserListBinding vb;

    private OnlineDevListAdapter adapter;

    /**
     * Request body read from the "data" intent extra. It is passed to presenter.startQuery and
     * forwarded to the blacklist and detail screens.
     */
    private OnlineUserBody onlineUserBody;

    //是否为云端
    private boolean isCloud;

    /**
     * Views from the empty_view_no_net layout, used as the adapter's empty view; filterAndRefresh
     * switches them between the "no search result" and the "no users" content.
     */
    private ImageView emptyImage;
    private TextView emptyText;
    private FilterDialog filterDialog;
    private AutoTransition transition;
    private int screenWidth;

    /**
     * Read from the "showTypes" extra. Together with isMesh it decides whether the type tabs are
     * visible, which in turn picks which count goes in the title.
     */
    private boolean showTypes;
    private boolean isMesh;
    /**
     * Read from the "detail" extra. Unless isV20Mpp is also true, it hides the batch options, the
     * offline tab and the long-press blacklist button, and it is sent on as "disableDetail".
     */
    private boolean isDetail = false;
    private boolean isV20Mpp = false;
    /**
     * Full, unfiltered list from the last load. The filtered list given to the adapter holds these
     * same objects, so select and enable flags set on either list are seen by both.
     */
    private List<OnlineUserListBean.UserInfo> userInfos = new ArrayList<>();
    /**
     * Access-type codes admitted by the current tab, rebuilt by switchTab. The default holds all
     * four codes, which matches tab 0.
     */
    private List<Integer> accessTypeFilter = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
    /**
     * OS-type codes admitted by the filter dialog. Code 4 also admits any os_type of 4 or more
     * (see filterAndRefresh).
     */
    private List<Integer> osTypeFilter = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4));
    private String searchKeyword = "";
    private String apNameFilter = "";
    /**
     * 0 to 3 are the access-type tabs and 4 is the offline tab.
     */
    private int tabType = 0;
    /**
     * Last confirmed Windows, Android and Apple checkbox states, used to restore the filter dialog
     * when it is shown again.
     */
    private Boolean[] filterFlags = {false, false, false};
    private boolean isBatchMode = false;
    /**
     * 1 = blacklist, 2 = add time rule, 3 = clear time rules, 0 = none. It decides which entries
     * are enabled in filterAndRefresh and what the bottom button does.
     */
    private int batchAction = 0;
    /**
     * Number of selected entries across all of userInfos, including ones hidden by filters; it
     * enables the bottom action button.
     */
    private int selectedTotal = 0;
    /**
     * Number of selected entries among those currently shown. It is compared with enabledCount to
     * decide the select-all checkbox state.
     */
    private int selectedEnabled = 0;
    /**
     * Number of enabled entries among those currently shown.
     */
    private int enabledCount = 0;

    /**
     * Zero-padded labels "00".."23" and "00".."59", filled once by initTimeOptions. Wheel
     * positions index into these lists.
     */
    private List<String> hourLabels = new ArrayList<>();
    private List<String> minuteLabels = new ArrayList<>();
    private int blackCount = 0;
    /**
     * True when any loaded entry has a non-empty net SN. It gates the batch menu options and the
     * offline tab.
     */
    private boolean hasNetSn = false;
    /**
     * Placeholder shown from startup until the first load or error, then hidden and dropped.
     */
    private SkeletonBuilder skeletonScreen;
    /**
     * Tab codes used by the click handlers; the offline tab uses the literal 4.
     */
    private final int typeAll = 0 ;
    private final int typeFirst = 1  ;
    private final int typeSecond= 2;
    private final int typeThird= 3;
    /**
     * Drag-to-select helper attached to the list as an item touch listener. Its range callback
     * only acts while batch mode is on.
     */
    private DragSelectHelper apVlanHelper;

    private void onTabOneClick(View v) {
        switchTab(typeFirst);
    }

    private void onTabTwoClick(View v) {
        switchTab(typeSecond);
    }

    private void onTabThreeClick(View v) {
        switchTab(typeThird);
    }

    /**
     * The offline tab has no named constant; 4 is the code that switchTab and filterAndRefresh
     * treat as offline.
     */
    private void onTabFourClick(View v) {
        switchTab(4);
    }

    /**
     * Clears the select flag on every loaded entry, including hidden ones, before leaving batch
     * mode, so the next batch starts with nothing selected and selectedTotal starts at zero.
     */
    private void onClearSelectionClick(View v) {
        for (OnlineUserListBean.UserInfo u : userInfos) u.setSelect(false);
        selectedEnabled = selectedTotal = 0;
        setBatchMode(false, 0);
        showResult();
    }


    /**
     * Re-filters with manualSelect set, so each shown, enabled entry takes the current checked
     * state of cbSelectAll.
     */
    private void onSelectAllClick(View v) {
        filterAndRefresh(true);
    }

    /**
     * The saving dialog stays up until the presenter answers; both setSuccess and errorResult hide
     * it.
     */
    private void onBlackConfirmClick(Dialog d, BlackListBody body, View v) {
        d.dismiss();
        showSavingConfigDialog();
        presenter.addBlackList(body);
    }

    private static void onDialogCancelClick(Dialog d, View v) {
        d.dismiss();
    }

    /**
     * Confirm sends the prepared body through onBlackConfirmClick, while cancel only closes the
     * dialog. The layout gets 24dp margins on two sides and a white background.
     */
    private View buildBlackDialogView(BlackListBody body, Dialog dialog) {
        DeleteCloudDialogBinding dv = DeleteCloudDialogBinding.inflate(getLayoutInflater());
        AppUtilsKt.setMarginsPx(dv.layoutDialog, dpToPx(24), dpToPx(24), 0, 0);
        dv.layoutDialog.setBackgroundResource(R.drawable.bg_white);
        dv.tvTitle.setText(R.string.black_add_confirm_title);
        dv.tvContent.setText(R.string.black_add_confirm_msg);
        dv.btnConfirm.setText(R.string.black_confirm);
        dv.btnConfirm.setOnClickListener(v -> onBlackConfirmClick(dialog, body, v));
        dv.btnCancel.setText(R.string.action_cancel);
        dv.btnCancel.setOnClickListener(v -> onDialogCancelClick(dialog, v));
        return dv.getRoot();
    }

    private void onPopupFilterClick(PopupWindow popup, View v) {
        popup.dismiss();
        showFilterPopup();
    }

    /**
     * Each menu entry closes the popup and enters batch mode with its own action: option two adds
     * a time rule (2), option three clears time rules (3), and the first option blacklists (1).
     */
    private void onPopupOption2Click(PopupWindow popup, View v) {
        popup.dismiss();
        setBatchMode(true, 2);
    }

    private void onPopupOption3Click(PopupWindow popup, View v) {
        popup.dismiss();
        setBatchMode(true, 3);
    }

    private void onPopupOption1Click(PopupWindow popup, View v) {
        popup.dismiss();
        setBatchMode(true, 1);
    }

    private void clearSearchText() {
        vb.etSearch.setText("");
    }



    /**
     * Passed to skeletonAttach in showSkeletonView. It draws four placeholder rows of the
     * list-item layout and applies the shown filter types to the named views.
     */
    private static void configureSkeleton(SkeletonBuilder sk) {
        sk.setItemLayoutRes(R.layout.view_online_user_list_item);
        sk.setRowCount(4);
        sk.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.tv_name, R.id.cl_template_item, R.id.tv_info);
        sk.addClassFilter(ViewFilter.FilterType.IGNORE_SELF, SmartRefreshLayout.class);
        sk.addIdFilter(ViewFilter.FilterType.IGNORE_WITH_CHILD, R.id.iv_os, R.id.tv_online);
    }

    private void bindListeners() {
        vb.ivBack.setOnClickListener(this::onBackClick);
        vb.ivSearch.setOnClickListener(this::onSearchClick);
        vb.ivMore.setOnClickListener(this::showMorePopup);
        vb.tvCancelSearch.setOnClickListener(this::onCloseSearchClick);
        vb.tvTabAll.setOnClickListener(this::onTabAllClick);
        vb.tvTabOne.setOnClickListener(this::onTabOneClick);
        vb.tvTabTwo.setOnClickListener(this::onTabTwoClick);
        vb.tvTabThree.setOnClickListener(this::onTabThreeClick);
        vb.tvTabOffline.setOnClickListener(this::onTabFourClick);
        vb.tvCancelBatch.setOnClickListener(this::onClearSelectionClick);
        vb.tvSelectAll.setOnClickListener(this::onSelectAllClick);
        vb.cbSelectAll.setOnClickListener(this::onCheckBoxClick);
        vb.tvSelectAll.setOnClickListener(this::onSelectCheckClick);
        vb.btnAction.setOnClickListener(this::onBottomActionClick);
        vb.tvBlackList.setOnClickListener(this::onBlackListClick);
        // Each text change stores the keyword, gives it to the adapter as the search key, and
        // re-filters the list.
        vb.etSearch.setTextChangeListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                searchKeyword = s;
                if (adapter != null) {
                    adapter.setSearchKey(searchKeyword);
                    filterAndRefresh(false);
                }
            }
        });
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // Drag gestures report an inclusive index range. It is ignored outside batch mode and
        // checked against the item count before any toggling.
        apVlanHelper.setListener(new DragSelectHelper.SelectRangeListener() {
            @Override
            public void onRangeSelected(int i, int i1) {
                if (isBatchMode) {
                    selectRangeIfValid(i, i1);
                }
            }

        });
        adapter.setOnItemChildLongClickListener(this::onItemChildLongClick);
        // finishRefresh(2000) closes the indicator after a two-second delay even if no answer
        // arrives; onRefreshComplete can close it sooner.
        vb.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                presenter.refreshUserList();
            }

        });
    }

    /**
     * Marks the tab, shows the offline tip only on tab 4, and rebuilds accessTypeFilter. For
     * example, tab 3 admits codes 1 and 3. Tab 4 adds no codes, so only offline entries (status 1)
     * pass the filter.
     */
    private void switchTab(int type) {
        tabType = type;
        vb.tvTabAll.setSelected(type == 0);
        vb.tvTabOne.setSelected(type == 1);
        vb.tvTabTwo.setSelected(type == 2);
        vb.tvTabThree.setSelected(type == 3);
        vb.tvTabOffline.setSelected(type == 4);
        vb.layoutOfflineTip.setVisibility(type == 4 ? View.VISIBLE : View.GONE);

        accessTypeFilter.clear();
        switch (type) {
            case 0:
                accessTypeFilter.add(0);
                accessTypeFilter.add(1);
                accessTypeFilter.add(2);
                accessTypeFilter.add(3);
                break;
            case 1:
                accessTypeFilter.add(2);
                break;
            case 2:
                accessTypeFilter.add(0);
                break;
            case 3:
                accessTypeFilter.add(1);
                accessTypeFilter.add(3);
                break;
        }
        filterAndRefresh(false);
    }

    /**
     * The dialog is centred and its content comes from buildBlackDialogView.
     */
    private void showBlackDialog(BlackListBody blackBody) {
        AppUtilsKt.createDialog(this.mContext, Gravity.CENTER, (dialog ->
                buildBlackDialogView(blackBody, dialog)))
                .show();
    }

    /**
     * 开启批量模式，禁用所有终端的编辑和下拉刷新
     */
    private void setBatchMode(boolean enabled, int action) {
        isBatchMode = enabled;
        presenter.setAutoRefresh(!enabled);
        batchAction = action;
        vb.tvCancelBatch.setVisibility(enabled ? View.VISIBLE : View.GONE);
        vb.layoutBatchTop.setVisibility(enabled ? View.VISIBLE : View.GONE);
        vb.layoutBatchBottom.setVisibility(enabled ? View.VISIBLE : View.GONE);
        vb.refreshLayout.setEnabled(!enabled);

        // 底部的文字图片
        if (action == 1) {
            vb.btnAction.setText(R.string.black_confirm);
        } else if (action == 2) {
            vb.btnAction.setText(R.string.online_time_rule);
        } else {
            vb.btnAction.setText(R.string.online_black_delete);
        }

        adapter.setSelectMode(enabled);
        filterAndRefresh(false);
    }

    /**
     * The dialog is built once and reused. On confirm, Windows maps to codes 0 and 1, Android to 2
     * and 3, and Apple to 4. With no box checked, all five codes are admitted.
     */
    private void showFilterPopup() {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(mContext,isDetail);
            filterDialog.setConfirmListener(new FilterDialog.FilterConfirmListener() {
                @Override
                public void onConfirm(String apName, boolean osWindows, boolean osAndroid, boolean osApple) {
                    CommonUtils.hideKeyboard(OnlineUserListActivity.this);
                    osTypeFilter.clear();
                    filterFlags[0] = osWindows;
                    filterFlags[1] = osAndroid;
                    filterFlags[2] = osApple;
                    if (!osWindows && !osAndroid && !osApple) {
                        osTypeFilter.add(0);
                        osTypeFilter.add(1);
                        osTypeFilter.add(2);
                        osTypeFilter.add(3);
                        osTypeFilter.add(4);
                    } else {
                        if (osWindows) {
                            osTypeFilter.add(0);
                            osTypeFilter.add(1);
                        }
                        if (osAndroid) {
                            osTypeFilter.add(2);
                            osTypeFilter.add(3);
                        }
                        if (osApple) {
                            osTypeFilter.add(4);
                        }
                    }
                    apNameFilter = apName;
                    filterAndRefresh(false);
                    filterDialog.dismiss();
                }
            });
        }
        if (!filterDialog.isShowing()) {
            filterDialog.showWithStates(filterFlags);
        }
    }

    /**
     * Every batch option needs a net SN, a non-cloud connection, and either no detail mode or a
     * V20 device. The blacklist option is also hidden on the offline tab. Each option's divider
     * follows the same condition.
     */
    private void showMorePopup(View anchor) {
        View popupView = View.inflate(this, R.layout.view_online_user_more_popup, null);
        PopupWindow popup = new PopupWindow(popupView, DpUtil.dp2px(160), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(anchor, 0, 0, Gravity.END);
        TextView tvFilter = popupView.findViewById(R.id.tv_filter);
        View deline = popupView.findViewById(R.id.deline);
        tvFilter.setOnClickListener(v -> onPopupFilterClick(popup, v));
        TextView tvOptionType = popupView.findViewById(R.id.tv_option_two);
        View deline2 = popupView.findViewById(R.id.deline_two);
        tvOptionType.setOnClickListener(v -> onPopupOption2Click(popup, v));
        tvOptionType.setVisibility(hasNetSn && (!isDetail || isV20Mpp) && !isCloud ? View.VISIBLE : View.GONE);
        deline.setVisibility(hasNetSn && (!isDetail || isV20Mpp) && !isCloud ? View.VISIBLE : View.GONE);
        TextView tvOptionTypes = popupView.findViewById(R.id.tv_option_three);
        View deline3 = popupView.findViewById(R.id.deline_three);
        tvOptionTypes.setOnClickListener(v -> onPopupOption3Click(popup, v));
        tvOptionTypes.setVisibility(hasNetSn && (!isDetail || isV20Mpp) && !isCloud ? View.VISIBLE : View.GONE);
        deline2.setVisibility(hasNetSn && (!isDetail || isV20Mpp) && !isCloud ? View.VISIBLE : View.GONE);
        TextView tvOption = popupView.findViewById(R.id.tv_option);
        tvOption.setOnClickListener(v -> onPopupOption1Click(popup, v));
        tvOption.setVisibility(hasNetSn && (!isDetail || isV20Mpp) && !isCloud && tabType != 4 ? View.VISIBLE : View.GONE);
        deline3.setVisibility(hasNetSn && (!isDetail || isV20Mpp) && !isCloud && tabType != 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the title, widens the search box to the full screen width, and animates the change.
     * After 150 ms, any text in the box is cleared.
     */
    private void openSearch() {
        vb.layoutTitle.setVisibility(View.GONE);
        vb.etSearch.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vb.layoutSearch.getLayoutParams();
        layoutParams.width = screenWidth;
        vb.layoutSearch.setLayoutParams(layoutParams);
        CommonUtils.showKeyboard(vb.etSearch);
        beginDelayedTransition(vb.layoutSearch);
        new Handler(msg -> handleSearchMessage(msg)).postDelayed(() -> {
            clearSearchText();
        }, 150);
    }

    /**
     * Each call starts a fresh 200 ms automatic transition on the given root.
     */
    @TargetApi(19)
    private void beginDelayedTransition(ViewGroup root) {
        transition = new AutoTransition();
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(root, transition);
    }

    /**
     * All four wheels start at 00:00 and cycle past their ends. The day grid holds Monday to
     * Sunday with every flag at 0. Save stays disabled until onTimeItemClick sees at least one
     * chosen day.
     */
    private void showTimeRuleDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.view_time_rule_dialog, null, false);
        TextView tvDialogTitle = rootView.findViewById(R.id.tv_dialog_title);
        Button button = rootView.findViewById(R.id.btn_save);
        tvDialogTitle.setText(R.string.online_time_rule_title);
        DateWheelView timePickerStartHour = rootView.findViewById(R.id.wheel_start_hour);
        DateWheelView timePickerStartMinute = rootView.findViewById(R.id.wheel_start_min);
        DateWheelView timePickerEndHour = rootView.findViewById(R.id.wheel_end_hour);
        DateWheelView timePickerEndMinute = rootView.findViewById(R.id.wheel_end_min);
        timePickerStartHour.setLabels(hourLabels);
        timePickerStartHour.setCycleEnable(true);
        timePickerStartMinute.setLabels(minuteLabels);
        timePickerStartMinute.setCycleEnable(true);
        timePickerEndHour.setLabels(hourLabels);
        timePickerEndHour.setCycleEnable(true);
        timePickerEndMinute.setLabels(minuteLabels);
        timePickerEndMinute.setCycleEnable(true);
        timePickerStartHour.setSelection(0);
        timePickerStartMinute.setSelection(0);
        timePickerEndHour.setSelection(0);
        timePickerEndMinute.setSelection(0);

        GridView gridViewDate = rootView.findViewById(R.id.grid_date);
        List<Integer> strings = Arrays.asList(R.string.mo, R.string.tu, R.string.we, R.string.th, R.string.fr, R.string.sa, R.string.su);
        List<Integer> stringCategories = Arrays.asList(0, 0, 0, 0, 0, 0, 0);
        button.setEnabled(false);
        OptionSelectAdapter optionItemAdapter = new OptionSelectAdapter(mContext, strings, stringCategories);
        gridViewDate.setAdapter(optionItemAdapter);
        gridViewDate.setOnItemClickListener((parent, view, position, id) -> onTimeItemClick(optionItemAdapter, button, parent, view, position, id));
        DialogPlus
                .newDialog(mContext)
                .setContentHolder(new ViewHolder(rootView))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.bg_dialog_bottom)
                .setOnClickListener((builder, view) -> onTimeRuleAction(timePickerStartHour, timePickerStartMinute, timePickerEndHour, timePickerEndMinute, optionItemAdapter, builder, view))
                .create().show();
    }

    /**
     * 设置指定列表项，并处理其指定响应事件
     */
    private void selectRange(int start, int end) {
        for (int i = start; i <= end; i++) {
            OnlineUserListBean.UserInfo item = adapter.getItem(i);
            if (item != null && item.isEnable()) {
                boolean wasSelected = item.isSelect();
                item.setSelect(!wasSelected);
                if(item.isSelect()) {
                    selectedEnabled++;
                    selectedTotal ++;
                }else {
                    selectedEnabled--;
                    selectedTotal --;
                }
                adapter.notifyItemChanged(i);
                showResult();
            }
        }
    }

    private void filterAndRefresh(boolean manualSelect) {
        // All counters and hasNetSn are recomputed from scratch on each call, so they always match
        // the current userInfos and filters.
        hasNetSn = false;
        selectedEnabled = 0;
        selectedTotal = 0;
        enabledCount = 0;
        blackCount = 0;
        List<OnlineUserListBean.UserInfo> filtered = new ArrayList<>();
        int onlineCount = 0;
        if (!CommonUtils.isEmpty(userInfos)) {
            for (OnlineUserListBean.UserInfo u : userInfos) {
                if (!TextUtils.isEmpty(u.getNetSn())){
                    hasNetSn = true;
                }
                // For action 2, an entry is enabled only with a net SN and fewer than three rules.
                // For action 3, it needs at least one rule. Otherwise a net SN is enough.
                if (batchAction == 2) {
                    u.setEnable(!TextUtils.isEmpty(u.getNetSn()) && u.getTimeRule().size() < 3);
                } else if (batchAction==3) {
                    u.setEnable(!TextUtils.isEmpty(u.getNetSn()) && u.getTimeRule().size() > 0);
                } else{
                    u.setEnable(!TextUtils.isEmpty(u.getNetSn()));
                }
                String name = TextUtils.isEmpty(u.getName()) ? getString(R.string.unknow) : u.getName();
                // Matches the keyword, ignoring case, against the name, IP or MAC, or against the
                // localized label for the access type: 0 wired, 2 wireless, odd codes wired and
                // wireless. An empty keyword matches everything.
                boolean matchesSearch = (TextUtils.isEmpty(searchKeyword))
                        || (!TextUtils.isEmpty(searchKeyword) && (name.toLowerCase().contains(searchKeyword.toLowerCase()) ||
                        u.getIp().toLowerCase().contains(searchKeyword.toLowerCase())
                        || u.getUser_mac().toLowerCase().contains(searchKeyword.toLowerCase())))
                        || (u.getAccess_type() == 0 && getString(R.string.wire).toLowerCase().contains(searchKeyword.toLowerCase()))
                        || (u.getAccess_type() == 2 && getString(R.string.wireless).toLowerCase().contains(searchKeyword.toLowerCase()))
                        || (u.getAccess_type() % 2 != 0 && getString(R.string.wired_wireless).toLowerCase().contains(searchKeyword.toLowerCase()));

                // Blacklisted entries never pass. An entry must be online with an admitted access
                // type, or offline while tab 4 is shown. It must also match the OS filter and
                // contain the AP-name filter when one is set.
                boolean passesFilter = matchesSearch
                        && u.getIsblack() != 1
                        && ((accessTypeFilter.contains(u.getAccess_type()) && u.getStatus() == 0) || (tabType == 4 && u.getStatus() == 1))
                        && (osTypeFilter.contains(u.getOs_type()) || (osTypeFilter.contains(4) && u.getOs_type() >= 4))
                        && (TextUtils.isEmpty(apNameFilter) || (!TextUtils.isEmpty(apNameFilter) && u.getAssoc_ap_name().toLowerCase().contains(apNameFilter.toLowerCase())));

                if (passesFilter) {
                    // With select-all, each shown, enabled entry copies the checkbox state.
                    if (manualSelect && u.isEnable()) {
                        u.setSelect(vb.cbSelectAll.isChecked());
                    }
                    if (u.isSelect()){
                        selectedEnabled++;
                    }
                    if (u.isEnable()){
                        enabledCount++;
                    }
                    filtered.add(u);
                }
                // Counts selections across every entry, including ones hidden by the filters, so
                // the action button stays enabled for them.
                if (u.isSelect()) {
                    selectedTotal++;
                }
                // Counts online, non-blacklisted entries whatever the tab, search or OS filter.
                if (u.getStatus() == 0 && u.getIsblack() == 0) {
                    onlineCount++;
                }
                if (u.getIsblack() == 1) {
                    blackCount++;
                }

            }
        }

        if (!TextUtils.isEmpty(searchKeyword) && filtered.isEmpty()){
            emptyImage.setImageResource(R.mipmap.icon_list_empty_search);
            emptyText.setText(R.string.brand_search_none);
        }else {
            emptyImage.setImageResource(R.mipmap.icon_list_empty_user);
            emptyText.setText(R.string.absorb_error);
            vb.tvBlackList.setText(getString(R.string.online_user_black_list, blackCount));
        }
        // The blacklist link shows only while not searching, not in batch mode, and with at least
        // one blacklisted entry.
        vb.tvBlackList.setVisibility(TextUtils.isEmpty(searchKeyword) && !isBatchMode && blackCount > 0 ? View.VISIBLE : View.GONE);
        if (CommonUtils.isEmpty(userInfos)) {
            vb.tvTitle.setText(R.string.aperture_user_title);
            vb.layoutTypes.setVisibility(View.GONE);
        } else {
            // The title count depends on the tabs. When the tabs are hidden, it shows the filtered
            // size; when they are visible, it shows the online total. For example, with the tabs
            // shown and 5 online entries but 2 left after filtering, the title ends in (5).
            vb.layoutTypes.setVisibility(isMesh || !showTypes ? View.GONE : View.VISIBLE);
            StringBuffer sb = new StringBuffer().append(getString(R.string.aperture_user_title)).append("(").append(vb.layoutTypes.getVisibility() != View.VISIBLE ? filtered.size() : onlineCount).append(")");
            vb.tvTitle.setText(sb.toString());
        }
        // The offline tab is hidden during a blacklist batch and when no entry has a net SN.
        vb.tvTabOffline.setVisibility(hasNetSn  && batchAction != 1 && (!isDetail || isV20Mpp) ? View.VISIBLE : View.GONE);
        // The offline tab cannot stay selected without SN entries. switchTab(0) runs this method
        // again, and the return stops this pass from also updating the adapter.
        if (tabType == 4 && !hasNetSn) {
            switchTab(0);
            return;
        }

        Collator collator = Collator.getInstance(Locale.ENGLISH);
        // On the offline tab, entries are ordered by offline seconds, largest first. Otherwise
        // they are ordered by name using English collation.
        Collections.sort(filtered, new Comparator<OnlineUserListBean.UserInfo>() {
            @Override
            public int compare(OnlineUserListBean.UserInfo o1, OnlineUserListBean.UserInfo o2) {
                if (tabType == 4) {
                   return (int) (o2.getOfflineTimeSec() - o1.getOfflineTimeSec());
                } else{
                    return collator.compare(o1.getName(), o2.getName());
                }
            }
        });

        adapter.setNewData(filtered);
        showResult();
    }


    /**
     * Rounds to the nearest pixel. For example, 48dp at density 2.625 gives 126 + 0.5, which
     * truncates to 126.
     */
    private int dpToPx(float dp) {
        final float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Hides the keyboard, shows the title again, empties the keyword and text, and shrinks the
     * search box back to 48dp.
     */
    private void closeSearch() {
        CommonUtils.hideKeyboard(OnlineUserListActivity.this);
        vb.layoutTitle.setVisibility(View.VISIBLE);
        searchKeyword = "";
        vb.etSearch.setText("");
        vb.etSearch.setCursorVisible(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vb.layoutSearch.getLayoutParams();
        layoutParams.width = dpToPx(48);
        vb.layoutSearch.setLayoutParams(layoutParams);
    }

    /**
     * Called once from initActivity. The zero padding makes the labels combine into "HH:mm"
     * strings; for example, 7 becomes "07".
     */
    private void initTimeOptions() {
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourLabels.add("0" + i);
            } else {
                hourLabels.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteLabels.add("0" + i);
            } else {
                minuteLabels.add("" + i);
            }
        }
    }

    /**
     * Toggles the tapped day; save is enabled only while at least one day is chosen.
     */
    private static void onTimeItemClick(OptionSelectAdapter optionItemAdapter, Button button, AdapterView<?> parent, View view, int position, long id) {
        optionItemAdapter.flipItem(position);
        button.setEnabled(optionItemAdapter.countSelected() > 0);
    }

    /**
     * Times are taken in minutes from midnight; for example, 08:30 becomes 8*60+30 = 510. The end
     * must be strictly later than the start, so a rule cannot cross midnight.
     */
    private void onTimeRuleAction(DateWheelView timePickerStartHour, DateWheelView timePickerStartMinute, DateWheelView timePickerEndHour, DateWheelView timePickerEndMinute, OptionSelectAdapter optionItemAdapter, DialogPlus builder, View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                builder.dismiss();
                break;
            case R.id.btn_save:
                int startTime = Integer.parseInt(hourLabels.get(timePickerStartHour.getSelection())) * 60 + Integer.parseInt(minuteLabels.get(timePickerStartMinute.getSelection()));
                int endTime = Integer.parseInt(hourLabels.get(timePickerEndHour.getSelection())) * 60 + Integer.parseInt(minuteLabels.get(timePickerEndMinute.getSelection()));
                if (endTime < startTime) {
                    ToastUtils2.showToast(R.string.online_time_rule_error2);
                    return;
                }
                if (endTime == startTime) {
                    ToastUtils2.showToast(R.string.online_time_rule_error3);
                    return;
                }
                TimeRuleBody timeRuleBody = new TimeRuleBody();
                List<TimeRuleBody.ClientInfo> clients = new ArrayList<>();
                boolean validate = true;
                // Rules are collected first and written to the entries only after every selected
                // entry passes. A conflict on a later entry therefore leaves all earlier entries
                // unchanged.
                List<OnlineUserListBean.UserInfo> targets = new ArrayList<>();
                List<ArrayList<OnlineUserListBean.TimeRuleInfo>> newRules = new ArrayList<>();
                for (int m = 0; m < userInfos.size(); m++) {
                    if (userInfos.get(m).isSelect() && userInfos.get(m).isEnable()) {
                        OnlineUserListBean.UserInfo userInfo = userInfos.get(m);
                        for (int i = 0; i < userInfo.getTimeRule().size(); i++) {
                            for (int j = 0; j < userInfo.getTimeRule().get(i).getDay().size(); j++) {
                                // Day j of an existing rule is compared with grid position j, so
                                // both lists are read as Monday first.
                                if (userInfo.getTimeRule().get(i).getDay().get(j) == 1 && optionItemAdapter.getSelects().get(j) == 1) {
                                    String sTime = userInfo.getTimeRule().get(i).getStime();
                                    String eTime = userInfo.getTimeRule().get(i).getEtime();
                                    String[] st = sTime.split(":");
                                    String[] et = eTime.split(":");
                                    int s = Integer.parseInt(st[0]) * 60 + Integer.parseInt(st[1]);
                                    int e = Integer.parseInt(et[0]) * 60 + Integer.parseInt(et[1]);
                                    // An existing rule on a shared day conflicts when it starts
                                    // before the new end and ends after the new start.
                                    // Ranges that only touch are allowed, such as an existing rule
                                    // that ends exactly at the new start.
                                    if (s < endTime && e > startTime) {
                                        ToastUtils2.showToast(R.string.online_time_rule_error);
                                        validate = false;
                                        break;
                                    }
                                }
                            }
                            if (!validate) {
                                break;
                            }
                        }
                        if (!validate) {
                            break;
                        }
                        // The new rule is enabled (status 1), uses the chosen days, and is stored
                        // as "HH:mm" built from the zero-padded labels, the same form parsed
                        // above. It is appended to a copy of the entry's own list; that whole list
                        // is sent for the client and kept on the entry once no conflict is found.
                        OnlineUserListBean.TimeRuleInfo rule = new OnlineUserListBean.TimeRuleInfo();
                        rule.setStatus(1);
                        rule.setDay(optionItemAdapter.getSelects());
                        rule.setStime(hourLabels.get(timePickerStartHour.getSelection()) + ":" + minuteLabels.get(timePickerStartMinute.getSelection()));
                        rule.setEtime(hourLabels.get(timePickerEndHour.getSelection()) + ":" + minuteLabels.get(timePickerEndMinute.getSelection()));
                        ArrayList<OnlineUserListBean.TimeRuleInfo> ruleList = new ArrayList<>(userInfo.getTimeRule());
                        ruleList.add(rule);
                        targets.add(userInfo);
                        newRules.add(ruleList);
                        TimeRuleBody.ClientInfo clientInfo = new TimeRuleBody.ClientInfo();
                        clientInfo.setMac(userInfo.getUser_mac());
                        clientInfo.setSn(userInfo.getNetSn());
                        clientInfo.setRule(ruleList);
                        clients.add(clientInfo);
                    }
                }
                // The saving dialog opens after the request is handed off, and the sheet stays
                // open when a conflict is found.
                if (validate) {
                    for (int k = 0; k < targets.size(); k++) {
                        targets.get(k).setTimeRule(newRules.get(k));
                    }
                    timeRuleBody.setClient(clients);
                    presenter.setTimeRule(timeRuleBody, false);
                    showSavingConfigDialog();
                    builder.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void onBackClick(View v) { onBackPressed(); }
    private void onSearchClick(View v) { openSearch(); }
    private void onCheckBoxClick(View v) { filterAndRefresh(true); }

    /**
     * The checkbox is checked when every shown, enabled entry is selected. With no enabled
     * entries, 0 equals 0 and it is checked but disabled, so the label still reads "select all".
     * The action button depends on selectedTotal.
     */
    private void showResult() {
        vb.cbSelectAll.setChecked(enabledCount == selectedEnabled);
        vb.cbSelectAll.setEnabled(enabledCount > 0);
        vb.tvSelectCount.setText(getString(R.string.online_select_user, selectedEnabled));
        vb.btnAction.setEnabled(selectedTotal > 0);
        vb.tvSelectAll.setText((vb.cbSelectAll.isChecked() && vb.cbSelectAll.isEnabled()) ? R.string.online_unselect : R.string.online_select_all);
        vb.tvSelectAll.setTextColor(ContextCompat.getColor(mContext, (vb.cbSelectAll.isChecked() && vb.cbSelectAll.isEnabled()) ? R.color.theme_default_primary : R.color.txt_active));
    }

    /**
     * Attaches the placeholder over layoutContent; onUserListLoaded or errorResult hides it and
     * sets the field to null.
     */
    private void showSkeletonView(){
        skeletonScreen= skeletonAttach(vb.layoutContent,OnlineUserListActivity::configureSkeleton);
        skeletonScreen.show();
    }

    /**
     * A tap on the label is forwarded to the checkbox, which then runs onCheckBoxClick.
     */
    private void onSelectCheckClick(View v) { vb.cbSelectAll.performClick(); }

    /**
     * 底部操作按钮
     */
    private void onBottomActionClick(View v) {
        if (batchAction == 1) {
            BlackListBody blackListBody = new BlackListBody();
            List<BlackListBody.BlackInfo> clients = new ArrayList<>();
            for (OnlineUserListBean.UserInfo u : userInfos) {
                if (u.isSelect()) {
                    clients.add(new BlackListBody.BlackInfo(u.getUser_mac(), u.getNetSn(), u.getName()));
                }
            }
            blackListBody.setClients(clients);
            blackListBody.setOpt(0);
            showBlackDialog(blackListBody);
        } else if (batchAction == 2) {
            showTimeRuleDialog();
        } else {
            TimeRuleBody timeRuleBody = new TimeRuleBody();
            List<TimeRuleBody.ClientInfo> clients = new ArrayList<>();
            for (int i = 0; i < userInfos.size(); i++) {
                if (userInfos.get(i).isSelect() && userInfos.get(i).isEnable()) {
                    OnlineUserListBean.UserInfo userInfo = userInfos.get(i);
                    userInfo.setTimeRule(new ArrayList<>());
                    TimeRuleBody.ClientInfo clientInfo = new TimeRuleBody.ClientInfo();
                    clientInfo.setMac(userInfo.getUser_mac());
                    clientInfo.setSn(userInfo.getNetSn());
                    clientInfo.setRule(userInfo.getTimeRule());
                    clients.add(clientInfo);
                }
            }
            timeRuleBody.setClient(clients);
            presenter.setTimeRule(timeRuleBody, true);
            showSavingConfigDialog();
        }

    }

    /**
     * The blacklist screen gets the same query body and the detail-lock flag used for the detail
     * screen.
     */
    private void onBlackListClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", onlineUserBody);
        bundle.putBoolean("disableDetail",isDetail && !isV20Mpp);
        toNextActivity(BlackListActivity.class, bundle);
    }

    /**
     * 单个信息操作
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        OnlineUserListBean.UserInfo userInfo = (OnlineUserListBean.UserInfo) adapter.getData().get(position);
        if (isBatchMode) {
            if (userInfo.isEnable()) {
                userInfo.setSelect(!userInfo.isSelect());
                this.adapter.notifyItemChanged(position);
                if (userInfo.isSelect()){
                    selectedEnabled++;
                    selectedTotal++;
                }else{
                    selectedEnabled--;
                    selectedTotal--;
                }
                showResult();
            } else if (batchAction == 2 && userInfo.getTimeRule().size() >= 3) {
                ToastUtils2.showToast(R.string.online_time_rule_error4);
            }
            return;
        }

        switch (view.getId()) {
            case R.id.tv_black://加入黑名单
                BlackListBody blackListBody = new BlackListBody();
                List<BlackListBody.BlackInfo> clients = new ArrayList<>();
                clients.add(new BlackListBody.BlackInfo(userInfo.getUser_mac(), userInfo.getNetSn(), userInfo.getName()));
                blackListBody.setClients(clients);
                blackListBody.setOpt(0);
                showBlackDialog(blackListBody);
                break;
            case R.id.cl_template_item:
                //终端详情
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                bundle.putSerializable("data", onlineUserBody);
                bundle.putBoolean("IS_MESH", isMesh);
                bundle.putBoolean("disableDetail",isDetail && !isV20Mpp);
                toNextActivity(OnlineUserDetailActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 终端长按事件
     */
    private boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        OnlineUserListBean.UserInfo userInfo = (OnlineUserListBean.UserInfo) adapter.getData().get(position);
        if (!isBatchMode && !isCloud && userInfo.getStatus() == 0 && !TextUtils.isEmpty(userInfo.getNetSn()) && (!isDetail || isV20Mpp)) {
            this.adapter.setDelete(position);
        }
        return false;
    }

    private void onCloseSearchClick(View v) { closeSearch(); }
    private void onTabAllClick(View v) { switchTab(0); }

    /**
     * Returning false sends any message to the Handler's own handling; openSearch only posts a
     * delayed runnable through it.
     */
    private static boolean handleSearchMessage(Message msg) {
        return false;
    }

    /**
     * 校验参数并执行选择
     *
     * @param start 起始索引
     * @param end   结束索引
     */
    public void selectRangeIfValid(int start, int end) {
        if (start < 0 || end >= adapter.getItemCount()) {
            // 防止index越界
            return;
        }
        selectRange(start, end);
    }

    /**
     * While a row's blacklist button is revealed, a touch-down outside it hides the button and
     * returns false without dispatching, so that tap does not also trigger a click underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && adapter.getDelete() != -1) {
            View flag = adapter.getViewByPosition(adapter.getDelete(), R.id.tv_black);
            if (CommonUtils.isTouchOutside(flag, ev)) {
                adapter.setDelete(-1);
                return false;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Hides the placeholder and any saving dialog so the screen stays usable after a failed
     * request.
     */
    @Override
    public void errorResult(int code) {
        if(skeletonScreen!=null){
            skeletonScreen.hideSkeleton();
            skeletonScreen=null;
        }
        hideConfigDialog();
    }

    @Override
    public int getContentViewResId() { return R.layout.activity_online_user_list; }

    @Override
    public OnlineUserListPresenter createPresenter() { return new OnlineUserListPresenter(this); }

    /**
     * Order matters here. The binding and skeleton come first, then the intent extras and time
     * labels. The adapter is created before switchTab and the first query, and the drag helper
     * before bindListeners, which uses both.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
       vb = ActivityOnlineUserListBinding.inflate(getLayoutInflater());
        setContentView(vb.getRoot());
        showSkeletonView();

        isCloud =  NetworkHelper.getInstance().isCloud();
        showTypes = this.getIntent().getBooleanExtra("showTypes", false);
        isMesh = this.getIntent().getBooleanExtra("IS_MESH", false);
        isV20Mpp = this.getIntent().getBooleanExtra("isV20MPP", false);
        tabType = this.getIntent().getIntExtra("TYPE", 0);
        setColor(R.color.txt_menu);
        initTimeOptions();

        String picClear = AppPreferences.getPicClear();
        // 7*24*60*60 = 604800 seconds, so picture caches are cleared once at least seven days have
        // passed since the stored timestamp. Glide's memory cache is cleared here, and its disk
        // cache on a separate thread, since disk clearing may not run on the main thread.
        if (!TextUtils.isEmpty(picClear) && (System.currentTimeMillis() - Long.parseLong(picClear)) / 1000 >= 7 * 24 * 60 * 60) {
            //表示是7天前的 当前已经过了7天了  清理一下图片缓存的工作
            AppPreferences.setPicClear("");
            Glide.get(mContext).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(mContext).clearDiskCache();
                }

            }).start();

        }

        vb.layoutTypes.setVisibility(isMesh || !showTypes ? View.GONE : View.VISIBLE);
        vb.tvTitle.setText(R.string.aperture_user_title);
        vb.etSearch.setHint(R.string.search_place);

        View noNetView = LayoutInflater.from(mContext).inflate(R.layout.empty_view_no_net, null);
        emptyImage = noNetView.findViewById(R.id.no_net_image); // 找到 ImageView 实例
        emptyText = noNetView.findViewById(R.id.no_net_text);

        adapter = new OnlineDevListAdapter(userInfos, isCloud);
        adapter.setEmptyView(noNetView);
        vb.rvUser.setLayoutManager(new LinearLayoutManager(mContext));
        vb.rvUser.setAdapter(adapter);
        adapter.bindToRecyclerView(vb.rvUser);
        // The "data" extra is required; the query body and detail flag are read here, before
        // switchTab and startQuery use them.
        onlineUserBody = (OnlineUserBody) OnlineUserListActivity.this.getIntent().getExtras().getSerializable("data");
        isDetail = OnlineUserListActivity.this.getIntent().getExtras().getBoolean("detail");

        // Applies the tab from the "TYPE" extra; userInfos is still empty here, so this pass only
        // sets up the tab state and an empty list.
        switchTab(tabType);
        presenter.startQuery(onlineUserBody);
        // Stores a new timestamp when none exists, including right after a clear, which starts the
        // next seven-day period.
        if (TextUtils.isEmpty(AppPreferences.getPicClear())) {
            AppPreferences.setPicClear(String.valueOf(System.currentTimeMillis()));
        }

        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The full screen width is used by openSearch to stretch the search box.
        screenWidth = outMetrics.widthPixels;

        apVlanHelper = new DragSelectHelper();
        apVlanHelper.setAutoScroll(true);
        // The edge zone is half the screen width times 0.1, which is 5% of the width; for example,
        // 1080 px gives 54 px.
        apVlanHelper.setScrollEdge((float) (getResources().getDisplayMetrics().widthPixels/ 2.0f * 0.1));
        vb.rvUser.addOnItemTouchListener(apVlanHelper);
        bindListeners();
        vb.layoutContent.setEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the pull indicator early when it is still running.
     */
    @Override
    public void onRefreshComplete() {
        if (vb.refreshLayout.isRefreshing()) {
            vb.refreshLayout.finishRefresh();
        }
    }

    /**
     * After a successful batch or single action, clears all selections, leaves batch mode (which
     * turns auto refresh back on and re-filters), and hides any revealed blacklist button.
     */
    @Override
    public void setSuccess() {
        hideConfigDialog();
        for (OnlineUserListBean.UserInfo u : userInfos) u.setSelect(false);
        setBatchMode(false, 0);
        adapter.setDelete(-1);
    }

    /**
     * A reply is ignored while finishing, in batch mode, or while a row's blacklist button is
     * revealed, so selections and the revealed row are not replaced. A null bean becomes an empty
     * list.
     */
    @Override
    public void onUserListLoaded(OnlineUserListBean bean) {
        if(skeletonScreen!=null){
            skeletonScreen.hideSkeleton();
            skeletonScreen=null;
        }
        hideConfigDialog();
        if (!isFinishing() && !isBatchMode && adapter.getDelete() == -1) {
            userInfos = bean == null ? new ArrayList<>() : bean.getResp_user_list();
            filterAndRefresh(false);
        }
    }
}
