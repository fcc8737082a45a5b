/*
 * Runs the home project screen: a two-page ViewPager2 of created and invited project lists inside
 * a draggable panel, a self-advancing warning ticker, an ad banner, a long-press project menu and
 * a floating multi-select bar. Project rows come from a sorted Realm query that calls back
 * onChange. List reloads from that set go through reloadProjectListWithSearch, which filters by
 * status, search text and share flag and hands the result to the visible child fragment. The
 * presenter answers through the ProjectListView callbacks and is polled every five seconds between
 * onResume and onPause. currentFragment, currentTab, searchText and selectionMode are state shared
 * by many handlers.
 */
package com.renrorex.ims.activity.homepage.project;

import androidx.transition.TransitionManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import kotlin.jvm.functions.Function1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.CommonWebViewActivity;
import com.renrorex.ims.activity.account.about.AboutActivity;
import com.renrorex.ims.activity.account.appversion.APPVersionActivity;
import com.renrorex.ims.activity.account.feedback.FeedbackActivity;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.activity.account.warning.WarningInfoActivity;
import com.renrorex.ims.activity.adddevice.SupportDevActivity;
import com.renrorex.ims.activity.addproject.AddProjectActivity;
import com.renrorex.ims.activity.cloudscan.RemoteScanActivity;
import com.renrorex.ims.activity.cloudscan.ViewClickListener;
import com.renrorex.ims.activity.experience.ExperienceProjectActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.homepage.project.share.SharesProjectActivity;
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity;
import com.renrorex.ims.activity.tool.bridge.BridgeChooseActivity;
import com.renrorex.ims.activity.tool.poe.PoeChooseActivity;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.bean.project.ProjectAllRule;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.project.ProjectList;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.bean.project.ProjectSortData;
import com.renrorex.ims.network.bean.project.ProjectTopBody;
import com.renrorex.ims.network.bean.project.ProjectWarningBean;
import com.renrorex.ims.network.bean.project.ShareProjectBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;
import com.renrorex.ims.widget.AccountInputDialog;
import com.renrorex.ims.widget.InputDialog;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;
import app.db.RealmManager;

import databinding.DialogShareBinding;
import databinding.FloatingBarBinding;
import databinding.FragmentProjectManageBinding;
import databinding.MenuBinding;
import databinding.SortPopupBinding;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ping.PingListener;

import log.Logger;

import app.util.CommonUtils;
import app.util.AppUtilsKt;
import app.util.MaxLengthFilter;
import app.util.RegexInputFilter;
import app.util.RxUtils;
import app.util.ScreenshotUtil;
import app.util.SpanHighlighter;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import contract.MenuGridAdapter;

import receiver.NetworkReceiver;

import share.ClipboardManager2;

import app.lifecycle.ServiceStack;

import config.AppConstants;

/**
 * Besides taking the presenter callbacks of ProjectListView, the fragment is the
 * RealmChangeListener for the project query and a PingListener whose pingNetwork triggers a fetch
 * while the page is visible.
 */
@SuppressLint({"NonConstantResourceId", "ClickableViewAccessibility"})
public class ProjectManageFragment extends BaseMvpFragment<ProjectPresenter> implements ProjectListView, PingListener, RealmChangeListener<RealmResults<ProjectBean>> {

    private final int pageCount = 2;
    // Holds the status filter of the visible page (0 all, 1 normal, 2 the rest), not the page
    // index. setTabsMargin copies it from createFilter or invitedFilter, and reloadProjectList2
    // sets it directly.
    private int currentTab = 0;
    // The last filter chosen on each page is kept separately, so switching pages restores that
    // page's filter and refreshMenuState ticks the matching checkbox.
    private int createFilter = 0;
    private int invitedFilter = 0;

    // Views inflated once in initViews and attached on demand to the container three parents above
    // this fragment's root: the sort popup, the long-press menu and the multi-select bar. Each of
    // them is hidden by detaching it.
    private SortPopupBinding sortPopupBinding;
    private MenuBinding menuBinding;
    private FloatingBarBinding floatingBarBinding;
    private WaringMessageViewPagerAdapter warningMessageViewPagerAdapter;

    private Dialog addMenuDialog;
    private InputDialog renameDialog;
    private DialogPlus deleteDialog;

    // Layout params used when those views are added: the bar spans the width, the menu wraps its
    // content, and the sort overlay fills the container so its top and bottom masks catch taps
    // outside the options.
    private WindowManager.LayoutParams barParams;
    private WindowManager.LayoutParams menuParams;
    private WindowManager.LayoutParams overlayParams;

    private DialogPlus tipDialog;
    private Dialog shareDialog;

    // Holds the non-empty ad image URLs in first, second, third order, and banner position n reads
    // entry n-1. setLoggedIn resets it to an empty list, and an ad failure clears it.
    private ArrayList<Object> adUrls;
    private AdvertiseBean advertise;         //轮播图实体
    private String searchText = "";         //搜索的项目名字
    private boolean statusScrollEnable = true;
    // Set to true once scrollPanelBy has clamped the panel at its 10dp top limit, and to false
    // again at the 144dp bottom limit. A logout animates the panel back down while it is set.
    private boolean boolean_onTop = false;
    // True while searchText is non-empty. It is forwarded to the child fragments with each reload,
    // and a logout checks it to close the search row.
    private boolean boolean_searching;
    // Mirrors the last setTabsEnabled value. While it is false, setTabsMargin leaves the filter
    // icons alone and label taps do not open the filter popup.
    private boolean boolean_SelectEnable = true;
    private boolean boolean_loggined;
    // True from onResume until onPause; showEmptyView restarts polling only while it is set.
    private boolean needRefresh_resume;
    // Set by hideLoading and cleared by showEmptyView; isOfflineMode exposes it.
    private boolean fake;
    // The last isLoading value that showEmpty read from the visible child. The loading dialog is
    // closed only when it is false.
    private boolean loading;
    // Gate for pull-to-refresh: it is cleared when a refresh starts and set again 500 ms later.
    private boolean canRefresh = true;

    private List<Fragment> fragments;
    private List<ProjectBean> projects;

    //置顶列表
    private List<Integer> topProjectsCreate;
    // Project ids pinned on each page, in pin order, from the last showSortResult;
    // sortProjectsWithTop puts them first in that order. Both lists are null until that callback
    // arrives.
    private List<Integer> topProjectsInvited;

    private List<ProjectAllRule> projectRules;

    // Pattern that projectComparator uses to parse create_time strings.
    private String  dateFormat ="yyyy-MM-dd HH:mm:ss";

    // The last value given to setUserVisibleHint. Realm changes and network pings are ignored
    // while it is false.
    private boolean boolean_userVisible = false;
    // Polling subscription from startProjectPolling. It is disposed on pause, on leaving the page,
    // in hideLoading and in onDestroyView.
    private Disposable disposable;
    private NetworkReceiver networkReceiver;
    private Fragment currentFragment;
    private FragmentProjectManageBinding binding;
    private int index = 0;               //监听vp轮播项目当前位于第几项
    // handler times the warning ticker's next advance, and handler3 times the delayed return of
    // the add button. onCreateView creates both, and onDestroyView clears their queues and nulls
    // them.
    private Handler handler = new Handler(message -> false);
    private Handler handler3 = new Handler(message -> false);
    private boolean selectionMode = false;   //是否给项目多选模式
    // Read by refreshFloatingWindow: while selection mode is on, the add button comes back only
    // when this is true.
    private boolean actionBarVisible = false;

    // Set by drag events 2 and 3 and cleared when a drag animation ends. While it is true, neither
    // the sort popup nor the long-press menu opens.
    protected boolean scrolling = false;
    // True while an animation thread is stepping the panel. During that time scrollPanelBy caps
    // and smooths each step, raw drag moves are ignored, and new animations use the faster speed.
    public boolean fastScroll = false;

    private ProjectWarningBean bean;

    private List<String> toDoStringList = new ArrayList<>();//具体的八卦消息
    private List<String> displayedWarnings = new ArrayList<>();//展示的八卦消息
    // Size of the long-press menu in pixels, 104dp by 132dp, set in showProjectPopup before the
    // menu is positioned.
    private float width = 0, heght = 0;
    // Where the panel settles when a drag is released: event 2 sets 0, event 3 sets 1, and event 7
    // passes the value to scrollTabAnimated.
    private int oldPasition = 1;
    // Allows the warning ticker to auto-advance. It is turned off when there is at most one
    // message, on pause, on leaving the page and on logout.
    private boolean isScrollable = true;
    // Set by setLoggedIn on a change from logged out to logged in. The next visible
    // setUserVisibleHint then rebuilds the views once, and onChange also clears the flag.
    private boolean boolean_loadFirst = false;
    // True only while restoreSearchState calls expandSearchBar, which then skips the panel
    // animation and the keyboard.
    private boolean boolean_loadFirst2 = true;

    // Records whether select-all was ticked when a batch delete was confirmed. The success
    // callbacks leave selection mode only when it is set.
    private boolean boolean_sharePoof = false;

    // Real display metrics, filled in initViews. heightPixels places the multi-select bar and
    // decides whether the long-press menu opens below or above the touch.
    private final DisplayMetrics dm = new DisplayMetrics();
    // State of the exponential smoothing in smoothOffset, carried from one call to the next.
    private float smoothedOffset = 0.0f;
    // Login state from the previous setLoggedIn call, used to detect login and logout transitions.
    private boolean boolean_wasLoggedIn = false;
    // Package-private so that DismissListener can clear it. It stops the screenshot-share dialog
    // from being opened twice.
    boolean imageDialogOpen = false;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_project_manage;
    }


    // onCreateView calls this directly, so a new presenter is built each time the view is created.
    @Override
    public ProjectPresenter createPresenter() {
        return new ProjectPresenter(this);
    }

    // setLoggedIn runs before initViews, so on a first login it already calls onResume and starts
    // polling. initViews must come before bindListeners because the listeners attach to the
    // bindings and adapters it creates. restoreSearchState then settles the search row.
    @Override
    public void lazyLoad() {
        registerReceiver();  // 注册广播接收器
        boolean_loggined = AppPreferences.isLogin();

        // Passes this fragment as the RealmChangeListener, so later changes to the results arrive
        // in onChange.
        projects = RealmManager.getInstance().queryProjectsSorted(this);
        setLoggedIn(boolean_loggined);
        initViews();
        bindListeners();
        restoreSearchState();

        if (boolean_loggined){
            showDefaultLoading();
        }

    }


    // Resets both page filters and the tab to 0, then rebuilds the pager, the ticker adapter and
    // the three detachable views. setUserVisibleHint calls it again after a fresh login.
    private void initViews() {
        binding.createLabel.setText(getString(R.string.my_projects));
        binding.invitedLabel.setText(getString(R.string.shared_with_me));

        createFilter = 0;
        invitedFilter = 0;
        currentTab = 0;

        fragments = new ArrayList<>();
        fragments.add(new ProjectCreateFragment());
        fragments.add(new ProjectInvitedFragment());

        binding.projectViewPager.setAdapter(new FragmentPagerAdapter(this, fragments));
        // The offscreen limit equals the page count, which keeps both child fragments alive.
        // Callbacks can then cast fragments.get(0) and fragments.get(1) and call them while the
        // other page is shown.
        binding.projectViewPager.setOffscreenPageLimit(fragments.size());
        currentFragment = fragments.get(0);
        setTabsMargin(0);

        toDoStringList = new ArrayList<>();
        // The ticker starts with the single no-pending placeholder until showWarning supplies
        // alarm text.
        toDoStringList.add(getString(R.string.no_pending_warnings));
        displayedWarnings = new ArrayList<>();
        //设置轮播的adapter
        warningMessageViewPagerAdapter = new WaringMessageViewPagerAdapter(R.layout.item_warning_message, toDoStringList);
        binding.warnPong.setAdapter(warningMessageViewPagerAdapter);
        binding.warnPong.setOffscreenPageLimit(5);

        floatingBarBinding = FloatingBarBinding.inflate(requireActivity().getLayoutInflater());
        barParams = new WindowManager.LayoutParams();
        barParams.gravity = Gravity.TOP | Gravity.START;
        barParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        barParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry. Measuring against it gives
        // the detached views a measured height before they are ever attached.
        int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        floatingBarBinding.getRoot().measure(widthSpec, heightSpec);
        floatingBarBinding.getRoot().setX(0);
        // Puts the bar's top edge one bar height above the bottom of the real display.
        // toggleSelectionMode repositions it against the content area when it attaches the bar.
        floatingBarBinding.getRoot().setY(dm.heightPixels - floatingBarBinding.getRoot().getMeasuredHeight());

        //初始化列表菜单
        menuBinding = MenuBinding.inflate(requireActivity().getLayoutInflater());
        menuParams = new WindowManager.LayoutParams();
        menuParams.gravity = Gravity.TOP | Gravity.START;
        menuParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuBinding.getRoot().measure(widthSpec, heightSpec);
        menuBinding.getRoot().setX(0);
        menuBinding.getRoot().setY(0);

        // topView is measured here so that refreshMenuState can read its measured height when it
        // places the sort options.
        binding.topView.measure(widthSpec, heightSpec);

        //排序弹窗
        sortPopupBinding = SortPopupBinding.inflate(requireActivity().getLayoutInflater());
        overlayParams = new WindowManager.LayoutParams();
        overlayParams.gravity = Gravity.TOP | Gravity.START;
        overlayParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        sortPopupBinding.getRoot().setX(0);
        sortPopupBinding.getRoot().setY(0);

        // Raises the search row, the add button and the search set above their siblings in drawing
        // order.
        binding.searchParams.bringToFront();
        binding.addDemo.bringToFront();
        binding.searchSet.bringToFront();
        binding.warnNumTxt.setText("");
    }


    // Wires every tap, pager and drag handler. lazyLoad and setUserVisibleHint both call it after
    // initViews, because most of its targets are created there.
    private void bindListeners() {
        binding.addDemo.setOnClickListener(this::onAddProjectClick);
        binding.addPlus.setOnClickListener(this::onAddMenuClick);
        binding.menuIcon.setOnClickListener(this::onHelpClick);
        binding.invitedLabel.setOnClickListener(this::onInvitedLabelClick);
        binding.createLabel.setOnClickListener(this::onCreateLabelClick);
        binding.messageIcon.setOnClickListener(this::onMessageCenterClick);
        binding.customIcon.setVisibility(View.VISIBLE);
        binding.customIcon.setOnClickListener(this::onCustomerServiceClick);
        binding.searchIcon.setOnClickListener(this::onSearchIconClick);
        binding.searchCancel.setOnClickListener(this::onSearchCancelClick);
        // checkType 0 makes the watcher handle the two switch phrases and run the search; the
        // clear icon follows the text.
        binding.iptDevice.addTextChangedListener(new SearchTextWatcher(binding.clearIcon, 0));
        binding.clearIcon.setOnClickListener(this::clearSearchText);
        RegexInputFilter.appendFilters(binding.iptDevice, CommonUtils.nameInputFilter());
        binding.loginBtn.setOnClickListener(this::onLoginClick);
        binding.projectViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // A page change goes through setTabsMargin, which restyles the labels, switches
            // currentFragment and reloads that page. The floating service window and the keyboard
            // are hidden as well.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                setTabsMargin(position);
                FloatingWindowService findService =(FloatingWindowService) ServiceStack.Companion.find(FloatingWindowService.class.getName());
                if (findService != null) {
                    findService.hide();
                }
                CommonUtils.hideKeyboard(getActivity());
            }
        });


        binding.warnPong.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            // Every scroll frame records the ticker position and posts changeText. changeText
            // wraps the list at its end and schedules the next auto-advance two seconds later.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                index = position;
                new Handler(message -> false).post(() -> changeText());
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        binding.catImg1.setOnClickListener(this::onCreateTabClick);
        binding.catImg2.setOnClickListener(this::onInvitedTabClick);
        sortPopupBinding.topMask.setOnClickListener(v -> resetTabIcons());
        sortPopupBinding.bottomMask.setOnClickListener(v -> resetTabIcons());
        sortPopupBinding.allLayout.setOnClickListener(this::onFilterAllClick);
        sortPopupBinding.onlineLayout.setOnClickListener(this::onFilterOnlineClick);
        sortPopupBinding.offlineLayout.setOnClickListener(this::onFilterOfflineClick);
        binding.selectSet.setOnClickListener(this::onSelectModeClick);
        floatingBarBinding.selectAllIv.setOnClickListener(this::onSelectAllIconClick);
        floatingBarBinding.selectAllTv.setOnClickListener(this::onSelectAllLabelClick);
        floatingBarBinding.selectAllBut.setOnClickListener(this::onSelectAllCheckChanged);
        floatingBarBinding.cancelBut.setOnClickListener(this::onCancelSelectClick);
        floatingBarBinding.batchDelete.setOnClickListener(this::onBatchDeleteClick);
        floatingBarBinding.getRoot().setOnClickListener(this::bringBarToFront);
        binding.scrollView.setOnClickListener(ProjectManageFragment::onEmptyClick);
        binding.images.setOnClickListener(this::onAlarmClick);
        binding.overlay.setOnClickListener(this::onHideMenuClick);
        binding.overlay.setOnTouchListener(this::onTouchHideMenu);
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
        binding.experienceBtn.setOnClickListener(this::onExperienceClick);

        binding.scrollView.setHandledVertical(false);
        // Drag events from the scroll view. Event 1 moves the panel by the negated delta unless an
        // animation is running. Events 2 and 3 mark a drag and choose where it will settle. Event
        // 7 animates the panel to that settle point. Other codes are ignored.
        binding.scrollView.setOnHandleEventListener((KeyEvent, aFloat, aFloat2, aFloat3) -> {
            switch (KeyEvent) {
                case 1:
                    if (!fastScroll) {
                        scrollPanelBy(-aFloat2);
                    }
                    break;
                case 2:
                    scrolling = true;
                    oldPasition = 0;
                    break;
                case 3:
                    scrolling = true;
                    oldPasition = 1;
                    break;
                case 7:
                    if (!fastScroll) {
                        scrollTabAnimated(oldPasition);
                    }
                    break;
            }
            return null;
        });

    }

    /**
     * 下拉刷新，500ms 内只响应一次
     */
    private void onRefresh(RefreshLayout layout) {
        // Each accepted pull asks the presenter to refetch and re-applies the current page through
        // setTabsMargin, which reloads it. The indicator is scheduled to close after 2000 ms, and
        // the ad callbacks may close it sooner. A second pull within 500 ms is ignored: pulls at 0
        // and 300 ms make one request, and a pull at 600 ms makes another.
        if (canRefresh) {
            canRefresh = false;
            presenter.onResume();
            setTabsMargin(!(currentFragment instanceof ProjectCreateFragment) ? 1 : 0);
            binding.refreshLayout.finishRefresh(2000);
            new Handler(message -> false).postDelayed(() -> canRefresh = true, 500);
        }
    }

    private void onExperienceClick(View v) {
        startActivity2(ExperienceProjectActivity.class);
    }

    private void onLoginClick(View v) {
        startActivity2(LoginActivity.class);
    }

    // Stops polling and the network receiver, then drops the bindings and handlers. Pending posts
    // are removed before each handler is nulled, so queued ticker and add-button work does not run
    // after the view is gone. onCreateView recreates the handlers.
    @Override
    public void onDestroyView() {
        RxUtils.dispose(disposable);

        // 注销网络监听
        unregisterReceiver();

        binding = null;
        floatingBarBinding = null;
        menuBinding = null;

        handler3.removeCallbacksAndMessages(null);
        handler3 = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;

        super.onDestroyView();
    }

    // Restarts polling if it is not running, re-enables and restarts the ticker, refreshes the add
    // button and tells the presenter. setLoggedIn and setUserVisibleHint also call this directly.
    @Override
    public void onResume() {
        super.onResume();
        startProjectPolling();
        isScrollable = true;
        changeText();
        refreshFloatingWindow();
        presenter.onResume();
        needRefresh_resume = true;
    }

    // Undoes onResume: closes the loading dialog, stops polling and the ticker, clears
    // needRefresh_resume, pauses the presenter and hides the floating service window.
    @Override
    public void onPause() {
        dismissLoadingDialog2();

        // 停止定时拉取
        RxUtils.dispose(disposable);

        // 重置状态
        isScrollable = false;
        needRefresh_resume = false;

        // 通知 Presenter
        if (presenter != null) {
            presenter.onPause();
        }
        FloatingWindowService findService =(FloatingWindowService) ServiceStack.Companion.find(FloatingWindowService.class.getName());
        if (findService != null) {
            findService.hide();
        }
        super.onPause();
    }

    /**
     * 每 5 秒拉取一次
     */
    private void startProjectPolling() {
        // A live subscription is left alone, so repeated onResume calls do not stack timers. The
        // interval starts at 0, so the first fetch is immediate and later fetches follow every 5
        // seconds until the subscription is disposed.
        Disposable current = disposable;
        if (current == null || current.isDisposed()) {
            disposable = Observable.interval(0L, 5L, TimeUnit.SECONDS)
                    .subscribe(aLong -> presenter.fetchCloudCode());
        }
    }

    @Override
    public void onChange(RealmResults<ProjectBean> results) {
        // Updates are dropped while the view is gone or the page is hidden. Otherwise the new
        // results replace the project set, the visible page is rebuilt, and the loading dialog
        // closes once the child has finished loading.
        if (getView() != null && boolean_userVisible) {
            projects = results;
            reloadProjectListWithSearch(currentTab, searchText, !(currentFragment instanceof ProjectCreateFragment) ? 1 : 0);
            showEmpty();
            boolean_loadFirst = false;
        }
    }

    // Fetches only while the page is visible; a hidden page is resumed later through
    // setUserVisibleHint.
    @Override
    public void pingNetwork() {
        if (boolean_userVisible){
            presenter.fetchCloudCode();
        }
    }


    // After a delete, the visible page is told to refresh and drop its selection, then reloaded
    // from the local set. The add button is refreshed last.
    @Override
    public void deleteSuccess() {
        if (currentFragment instanceof ProjectCreateFragment) {
            ProjectCreateFragment fragment = (ProjectCreateFragment) currentFragment;
            fragment.markNeedRefresh();
            fragment.clearSelected();
            reloadProjectList();
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            ProjectInvitedFragment fragment = (ProjectInvitedFragment) currentFragment;
            fragment.markNeedRefresh();
            fragment.clearSelected();
            reloadProjectList();
        }
        refreshFloatingWindow();
    }

    // Only the created-projects page is refreshed here; showAddSuccess covers the invited page.
    // Selection mode is left when select-all was ticked at confirm time.
    @Override
    public void refreshList() {
        if (currentFragment instanceof ProjectCreateFragment) {
            ProjectCreateFragment fragment = (ProjectCreateFragment) currentFragment;
            fragment.markNeedRefresh();
            fragment.clearSelected();
            reloadProjectList();
        }
        if (boolean_sharePoof){
            toggleSelectionMode();
        }
        dismissLoadingDialog2();
        ToastUtils2.showSuccess(R.string.delete_success);
    }

    @Override
    public void showSortSuccess() {
        ToastUtils2.showSuccess(R.string.project_shared);
    }

    // Closes the loading dialog and shows the rename-failed toast.
    @Override
    public void hideProgress() {
        dismissLoadingDialog2();
        ToastUtils2.showInfo(R.string.project_rename_failed);
    }

    // Closes the loading dialog and shows the delete-failed toast.
    @Override
    public void showProjectCount(int count) {
        dismissLoadingDialog2();
        ToastUtils2.showInfo(R.string.delete_failed);
    }


    // Posting to the root defers the children's retry to a later main-loop pass, while the cloud
    // fetch starts at once.
    @Override
    public void showLoading() {
        binding.getRoot().post(() -> refreshBothLists());
        presenter.fetchCloudCode();
    }

    // Depends on the order set in initViews: index 0 holds the created page and index 1 the
    // invited page.
    private void refreshBothLists() {
        ((ProjectCreateFragment) fragments.get(0)).retryLoad();
        ((ProjectInvitedFragment) fragments.get(1)).retryLoad();
    }

    // Marks offline mode, reloads the visible page from the local set and stops polling until
    // showEmptyView restarts it.
    @Override
    public void hideLoading() {
        fake = true;
        reloadProjectListWithSearch(currentTab, searchText, !(currentFragment instanceof ProjectCreateFragment) ? 1 : 0);
        RxUtils.dispose(disposable);
    }



    // Leaves offline mode and reloads. Polling restarts only between onResume and onPause.
    @Override
    public void showEmptyView() {
        fake = false;
        reloadProjectListWithSearch(currentTab, searchText, !(currentFragment instanceof ProjectCreateFragment) ? 1 : 0);
        if (needRefresh_resume) {
            startProjectPolling();
        }
    }


    // On an ad request failure, empties the URL list, hides the banner and closes the
    // pull-to-refresh indicator.
    @Override
    public void showCollectFailure(int statusCode) {
        adUrls.clear();
        binding.loopPlayterView.setVisibility(View.GONE);
        binding.refreshLayout.finishRefresh();
        Logger.e("get Advertise Failed: " + statusCode);
    }

    // Closes the loading dialog. On the next main-loop pass it hands the received list to
    // RealmManager.deleteProjectsWithDevicesAsync, makes both children retry and reloads the
    // visible page.
    @Override
    public void showProjectList(ProjectListBean bean) {
        dismissLoadingDialog2();
        binding.getRoot().post(() -> {
            RealmManager.getInstance().deleteProjectsWithDevicesAsync(bean.getProject_list());
            ((ProjectCreateFragment) fragments.get(0)).retryLoad();
            ((ProjectInvitedFragment) fragments.get(1)).retryLoad();
            reloadProjectList();
        });
    }


    // Stores the internal rules and the pin lists both in app and locally; sortProjectsWithTop
    // reads topProjectsCreate and topProjectsInvited.
    @Override
    public void showSortResult(ProjectSortData data) {
        projectRules = data.getProjectInternal();
        app.setProjectRules(projectRules);

        ProjectList topProjects = data.getProjectTop();
        app.setProjectList(topProjects);
        topProjectsCreate = topProjects.getOwner();
        topProjectsInvited = topProjects.getInvited();
    }

    // Each listed code has its own toast, and 63 is reported as a success. For any other code the
    // expired toast appears only when ErrorCode.isKnownError rejects the code, so known codes not
    // listed here show nothing.
    @Override
    public void showSortFailure(int statusCode) {
        switch (statusCode) {
            case 22:
                ToastUtils2.showWarning(R.string.project_not_found);
                break;
            case 28:
                ToastUtils2.showWarning(R.string.account_no_permission);
                break;
            case 61:
                ToastUtils2.showWarning(R.string.project_pin_limit);
                break;
            case 62:
                ToastUtils2.showWarning(R.string.share_number_not_invitable);
                break;
            case 63:
                ToastUtils2.showSuccess(R.string.project_pin_updated);
                break;
            default:
                if (!ErrorCode.isKnownError(statusCode)) {
                    ToastUtils2.showWarning(R.string.common_token_expired);
                }
                break;
        }

    }


    // Invited-page counterpart of refreshList. It refreshes that page only when it is visible, and
    // leaves selection mode when select-all was ticked.
    @Override
    public void showAddSuccess() {
        if (currentFragment instanceof ProjectInvitedFragment) {
            ProjectInvitedFragment fragment = (ProjectInvitedFragment) currentFragment;
            fragment.markNeedRefresh();
            fragment.clearSelected();
            reloadProjectList();
        }
        if (boolean_sharePoof){
            toggleSelectionMode();
        }
        dismissLoadingDialog2();
        ToastUtils2.showSuccess(R.string.delete_success);
    }


    // Logs the status and blanks the warning count badge.
    @Override
    public void showShareFailure(int i) {
        Logger.e("getWarningMessagesFailed:" + i);
        binding.warnNumTxt.setText("");
    }

    // Only alarm entries whose log status is the string "false" become ticker text. An empty list,
    // or one where every entry has been handled, falls back to the placeholder.
    @Override
    public void showWarning(ProjectWarningBean bean) {
        this.bean = bean;
        List<ProjectWarningBean.MessageLogBean> logBeans = bean.getAlarm_list();
        if (logBeans.size() <= 0) {//后台返回的数据为空
            toDoStringList.clear();
            toDoStringList.add(getString(R.string.no_pending_warnings));

        } else {//后台返回的数据不为空
            toDoStringList.clear();
            for (ProjectWarningBean.MessageLogBean messageLogBean : logBeans) {
                if (messageLogBean.getLog().getStatus().equals("false")) {
                    toDoStringList.add(messageLogBean.getLog().getEventstr());
                }
            }
            if (toDoStringList.size() <= 0) {//返回的数据都是处理过的数据
                toDoStringList.add(getString(R.string.no_pending_warnings));
            }
        }
        // The ticker list is rebuilt only at two edges. Going from at most one entry to two or
        // more adds the wrap copy and restarts the ticker. Dropping to one entry stops the ticker.
        // While the list already loops, new text waits until changeText picks it up at the
        // second-last page. Example: [A] followed by alarms A and B gives [A, B, A].
        if (displayedWarnings.size()<=1&&toDoStringList.size()>=2){
            displayedWarnings.clear();
            displayedWarnings.addAll(toDoStringList);
            displayedWarnings.add(toDoStringList.get(0));
            warningMessageViewPagerAdapter.setNewData(displayedWarnings);
            isScrollable = true;
            changeText();
        }else if(toDoStringList.size()<=1){
            displayedWarnings.clear();
            displayedWarnings.addAll(toDoStringList);
            isScrollable = false;
            warningMessageViewPagerAdapter.setNewData(displayedWarnings);
        }
        // Badge text: a total above 99 shows the overflow string, 1 to 99 shows the number, and 0
        // or less shows nothing. Example: a total of 150 shows overflow, and 7 shows 7.
        if(this.bean.getTotal()>99){
            binding.warnNumTxt.setText(getString(R.string.badge_overflow));
        }else if(this.bean.getTotal()>0){
            binding.warnNumTxt.setText(String.valueOf(this.bean.getTotal()));
        }else{
            binding.warnNumTxt.setText("");
        }
    }

    // Adds up every count in the response map, where a null or empty map gives 0, and hands the
    // sum to HomePageActivity. Nothing happens while the fragment is detached. Example: {a:2, b:3}
    // sets an offset of 5.
    @Override
    public void showAlarmLogs(AlarmLogsNum alarmLogsNum) {
        HomePageActivity activity = (HomePageActivity) getActivity();
        if (activity != null) {
            int count = 0;
            HashMap<String, Integer> map = alarmLogsNum.getResp();
            if (map != null && !map.isEmpty()) {
                for (int n : new ArrayList<>(map.values())) {
                    count += n;
                }
            }
            activity.setBadgeOffset(count);
            activity.refreshBadges();
        }
    }

    // Closes the loading dialog and shows the delete-failed toast.
    @Override
    public void showDeleteFailure(int statusCode) {
        dismissLoadingDialog2();
        ToastUtils2.showInfo(R.string.delete_failed);
    }

    // Reloads the visible page, closes the loading dialog and shows the renamed toast.
    @Override
    public void onLoadFailed() {
        reloadProjectList();
        dismissLoadingDialog2();
        ToastUtils2.showSuccess(R.string.project_renamed);
    }

    // Keeps only the non-empty URLs, in first, second, third order, and hides the banner when none
    // remain. The click listener maps banner positions back to targets through openAdvertise.
    @Override
    public void showAdvertise(AdvertiseBean t) {
        advertise = t;
        adUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(t.app_advertise.getFirst_ad_url())) {
            adUrls.add(t.app_advertise.getFirst_ad_url());
        }
        if (!TextUtils.isEmpty(t.app_advertise.getSecond_ad_url())) {
            adUrls.add(t.app_advertise.getSecond_ad_url());
        }
        if (!TextUtils.isEmpty(t.app_advertise.getThird_ad_url())) {
            adUrls.add(t.app_advertise.getThird_ad_url());
        }
        if (adUrls.size() <= 0) {
            binding.loopPlayterView.setVisibility(View.GONE);
        } else {
            binding.loopPlayterView.setBannerTime(6000);
            binding.loopPlayterView.setVisibility(View.VISIBLE);
            binding.loopPlayterView.setData(adUrls);
            binding.loopPlayterView.setOnPicClickedListener(this::onAdvertiseClick);
        }
        binding.refreshLayout.finishRefresh();
    }

    // Sends the my_advertisements tag to the presenter, then opens the ad's target.
    private void onAdvertiseClick(int position) {
        presenter.sendTag("my_advertisements");
        openAdvertise(position);
    }

    // If the visible child is neither page type, the previous loading value is reused.
    @Override
    public void showEmpty() {
        if (currentFragment instanceof ProjectCreateFragment) {
            loading = ((ProjectCreateFragment) currentFragment).isLoading();
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            loading = ((ProjectInvitedFragment) currentFragment).isLoading();
        }
        if (!loading) {
            dismissLoadingDialog2();
        }
    }

    protected boolean isOfflineMode() {
        return fake;
    }

    // Banner position n (from 1) is the nth kept ad URL; the skip URL paired with that image is
    // used, and any other value falls back to the third.
    private void openAdvertise(int position) {
        // Example: first URL empty, second X and third Y gives [X, Y]. Position 1 reads X, which
        // matches the second slot, so the second skip URL is used. Position 0 or 3 gives null,
        // which falls to the third skip URL.
        Object adUrl = position >= 1 && position <= adUrls.size() ? adUrls.get(position - 1) : null;
        String skipUrl_first;
        if (adUrl != null && adUrl.equals(advertise.app_advertise.getFirst_ad_url())) {
            skipUrl_first = advertise.app_advertise.getFirst_skip_url();
        } else if (adUrl != null && adUrl.equals(advertise.app_advertise.getSecond_ad_url())) {
            skipUrl_first = advertise.app_advertise.getSecond_skip_url();
        } else {
            skipUrl_first = advertise.app_advertise.getThird_skip_url();
        }
        // The keys "poe" and "bridge" open in-app chooser screens. Any other value is parsed as a
        // URI and opened with ACTION_VIEW, and failures such as no matching app are printed and
        // swallowed.
        if ("poe".equals(skipUrl_first)) {
            startActivity2(PoeChooseActivity.class);
        } else if ("bridge".equals(skipUrl_first)) {
            startActivity2(BridgeChooseActivity.class);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(skipUrl_first));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void onAddProjectClick(View v) {
        startActivity2(AddProjectActivity.class);
    }

    private void onSelectModeClick(View v) {
        toggleSelectionMode();
    }

    // The label and the icon both forward to the checkbox, so all three share its click handling.
    private void onSelectAllLabelClick(View v) {
        floatingBarBinding.selectAllBut.performClick();
    }

    private void onSelectAllIconClick(View v) {
        floatingBarBinding.selectAllBut.performClick();
    }

    private void onSelectAllCheckChanged(View v) {
        updateSelectAllState();
    }

    // Registers at most once while a receiver is held and the fragment is attached. On API 33 and
    // later the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot send to
    // it.
    private void registerReceiver() {
        Logger.info("registerReceiver" + networkReceiver);
        if (networkReceiver == null && getActivity() != null) {
            networkReceiver = new NetworkReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(networkReceiver, filter);
            }
        }
    }

    private void onCancelSelectClick(View v) {
        toggleSelectionMode();
    }


    private void onBatchDeleteClick(View v) {
        showBatchDeleteDialog();
    }

    // Applies the checkbox to the visible child only while selection mode is on; otherwise
    // everything is deselected. It then styles the label as deselect-all or select-all.
    private void updateSelectAllState() {
        if (currentFragment instanceof ProjectCreateFragment) {
            ProjectCreateFragment fragment = (ProjectCreateFragment) currentFragment;
            fragment.setAllSelected(floatingBarBinding.selectAllBut.isChecked() && selectionMode);
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            ProjectInvitedFragment fragment = (ProjectInvitedFragment) currentFragment;
            fragment.setAllSelected(floatingBarBinding.selectAllBut.isChecked() && selectionMode);
        }

        floatingBarBinding.selectAllTv.setTextColor(
                getResources().getColor(floatingBarBinding.selectAllBut.isChecked() ? R.color.theme_accent : R.color.text_2_5_gray)
        );
        floatingBarBinding.selectAllTv.setText(getString(
                floatingBarBinding.selectAllBut.isChecked() ? R.string.deselect_all : R.string.select_all
        ));
    }

    // Raises the bar above its siblings when it is tapped.
    private void bringBarToFront(View v) {
        floatingBarBinding.getRoot().bringToFront();
    }

    // Each filter icon opens the sort popup only for its own page; a tap on the other page's icon
    // does nothing.
    private void onCreateTabClick(View v) {
        if (currentFragment instanceof ProjectCreateFragment) {
            refreshMenuState();
        }
    }

    private void onInvitedTabClick(View v) {
        if (currentFragment instanceof ProjectInvitedFragment) {
            refreshMenuState();
        }
    }

    // Applies the filter to the visible child, where any filter other than 0 sets shared-only, and
    // reloadProjectList2 stores the filter and reloads. The popup checkboxes are then synced, and
    // resetTabIcons closes the popup and reloads once more.
    private void switchFilter(int filterType) {
        if (currentFragment instanceof ProjectCreateFragment) {
            ProjectCreateFragment fragment = (ProjectCreateFragment) currentFragment;
            fragment.setFilterSelection(filterType);
            fragment.setSharedOnly(filterType != 0);
            fragment.markNeedRefresh();
            reloadProjectList2(filterType);
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            ProjectInvitedFragment fragment = (ProjectInvitedFragment) currentFragment;
            fragment.setFilterSelection(filterType);
            fragment.setSharedOnly(filterType != 0);
            fragment.markNeedRefresh();
            reloadProjectList2(filterType);
        }

        sortPopupBinding.checkBox1.setChecked(filterType == 0);
        sortPopupBinding.checkBox2.setChecked(filterType == 1);
        sortPopupBinding.checkBox3.setChecked(filterType == 2);

        sortPopupBinding.text1.setTextColor(getResources().getColor(sortPopupBinding.checkBox1.isChecked() ? R.color.theme_accent : R.color.text_option_normal));
        sortPopupBinding.text2.setTextColor(getResources().getColor(sortPopupBinding.checkBox2.isChecked() ? R.color.theme_accent : R.color.text_option_normal));
        sortPopupBinding.text3.setTextColor(getResources().getColor(sortPopupBinding.checkBox3.isChecked() ? R.color.theme_accent : R.color.text_option_normal));
        resetTabIcons();
    }

    private void onFilterAllClick(View v) {
        switchFilter(0);
    }

    private void onFilterOnlineClick(View v) {
        switchFilter(1);
    }

    private void onFilterOfflineClick(View v) {
        switchFilter(2);
    }

    // This empty listener makes the scroll view clickable, so taps on it stop there.
    private static void onEmptyClick(View v) {
    }

    // Flips the visible child's edit mode and makes the rest of the screen follow it. While
    // selecting, page swiping, search and the filter icons are disabled, and the home menu is
    // hidden. The floating bar is attached on entry and removed on exit.
    private void toggleSelectionMode() {
        selectionMode = false;
        boolean isEmpty;
        // Only the created page reports emptiness. The invited page counts as non-empty, so its
        // select-all controls stay enabled.
        if (currentFragment instanceof ProjectCreateFragment) {
            ProjectCreateFragment fragment = (ProjectCreateFragment) currentFragment;
            fragment.setEditMode(!fragment.isEditMode());
            selectionMode = fragment.isEditMode();
            isEmpty = fragment.hasNoNormalProjects();
            if (!selectionMode) {
                fragment.clearSelected();
            }
        } else {
            if (currentFragment instanceof ProjectInvitedFragment) {
                ProjectInvitedFragment fragment = (ProjectInvitedFragment) currentFragment;
                fragment.setEditMode(!fragment.isEditMode());
                selectionMode = fragment.isEditMode();
                if (!selectionMode) {
                    fragment.clearSelected();
                }
            }
            isEmpty = false;
        }

        binding.projectViewPager.setUserInputEnabled(!selectionMode);
        binding.selectSet.setText(getString(selectionMode ? R.string.done : R.string.select));
        binding.selectSet.setTextColor(getResources().getColor(selectionMode ? R.color.theme_accent : R.color.text_option_normal));

        setSearchLayoutEnabled(!selectionMode);
        setTabsEnabled(!selectionMode);

        // With no normal created projects, select-all is disabled and dimmed to 40% alpha.
        floatingBarBinding.selectAllIv.setEnabled(!isEmpty);
        floatingBarBinding.selectAllBut.setEnabled(!isEmpty);
        floatingBarBinding.selectAllTv.setEnabled(!isEmpty);
        floatingBarBinding.selectAllTv.setAlpha(isEmpty ? 0.4f : 1.0f);
        floatingBarBinding.selectAllBut.setAlpha(isEmpty ? 0.4f : 1.0f);

        actionBarVisible = !selectionMode;
        refreshFloatingWindow();

        ((HomePageActivity)requireActivity()).setMenuVisible(!selectionMode);
        // Batch delete starts disabled, and select-all is re-applied, which clears any selection
        // when the mode has just ended.
        setSelectAllEnabled(false);
        updateSelectAllState();

        reloadProjectList();

        // Entering animates the panel to its top and locks dragging there. Leaving re-enables
        // dragging only when the search row is hidden, and checks again 100 ms later.
        if (selectionMode) {
            scrollPanelAnimated(0, false);
        } else if (binding.searchSet.getVisibility() == View.GONE) {
            setScrollEnabled(true);
        }

        if (!selectionMode) {
            new Handler(message -> false).postDelayed(() -> resetScrollEnabled(), 100);
        }

        if (selectionMode) {
            hideEmptyHints();

            // Places the bar flush with the bottom of the visible content area, using the height
            // measured in initViews.
            View contentView = requireActivity().findViewById(android.R.id.content);
            Rect rect = new Rect();
            contentView.getGlobalVisibleRect(rect);
            floatingBarBinding.getRoot().setY(rect.bottom - floatingBarBinding.getRoot().getMeasuredHeight());

            ViewGroup layout = (ViewGroup) binding.getRoot().getParent().getParent().getParent();
            // The parent check avoids adding a view that is already attached, which would throw.
            if (layout != null && floatingBarBinding.getRoot().getParent() == null) {
                layout.addView(floatingBarBinding.getRoot(), barParams);
            }
        } else {
            // Leaving selection mode detaches the bar from whatever parent holds it.
            ViewGroup parent = (ViewGroup) floatingBarBinding.getRoot().getParent();
            if (parent != null) {
                parent.removeView(floatingBarBinding.getRoot());
            }
        }
    }


    // Sends the msg_alarm tag and opens the warning list.
    private void onAlarmClick(View v) {
        presenter.sendTag("msg_alarm");
        startActivity2(WarningInfoActivity.class);
    }

    private void onHideMenuClick(View v) {
        hideMenuPopup();
    }

    /**
     * 触摸隐藏菜单
     */
    private boolean onTouchHideMenu(View v, MotionEvent event) {
        // Returning true consumes every touch on the overlay, so touches there only close the
        // menu.
        hideMenuPopup();
        return true;
    }

    // Hides the add button at once. Unless selection mode is on with the action bar hidden, it
    // shows the button again 200 ms after the last call. Each call cancels the pending reveal, so
    // during a drag that calls this every frame, the button stays hidden until 200 ms after the
    // drag stops.
    public void refreshFloatingWindow() {
        if (binding.addDemo.getVisibility() == View.VISIBLE){
            binding.addDemo.setVisibility(View.GONE);
        }
        FloatingWindowService findService =(FloatingWindowService) ServiceStack.Companion.find(FloatingWindowService.class.getName());
        if (findService != null) {
            findService.refresh();
        }
        handler3.removeCallbacksAndMessages(null);
        if (!selectionMode || actionBarVisible) {
            // 200ms 后隐藏浮窗并显示添加按钮
            handler3.postDelayed(() -> hideFloatingAndShowBar(findService), 200);
        }
    }

    /**
     * 隐藏浮窗并显示添加按钮
     *
     * @param findService 浮窗服务
     */
    private void hideFloatingAndShowBar(FloatingWindowService findService) {
        if (findService != null) {
            findService.hide();
        }
        binding.addDemo.setVisibility(View.VISIBLE);
    }

    /**
     * 点击添加按钮更多菜单
     */
    private void onAddMenuClick(View v) {
        showAddMenu();
    }

    // Opens the help web page built from AppConstants.baseUrl, without the web view's title bar;
    // menu item 3 opens the same page.
    private void onHelpClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("webViewUrl", AppConstants.baseUrl +"/help-app/#/main?region=zh-CN");
        bundle.putBoolean(CommonWebViewActivity.SHOW_TITLE, false);
        Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void changeText() {
        if (index == displayedWarnings.size() - 2 && !binding.warnPong.isFakeDragging()) {
            displayedWarnings.clear();
            displayedWarnings.addAll(toDoStringList);
            if (toDoStringList.size() >= 2) {
                displayedWarnings.add(toDoStringList.get(0));
            }
            warningMessageViewPagerAdapter.setNewData(displayedWarnings);
        }
        if (index == displayedWarnings.size() - 1 && !binding.warnPong.isFakeDragging()) {
            binding.warnPong.setCurrentItem(0, false);
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(() -> restartWarningScroll(), 2000);
        }
    }

    // Drops any other queued restart first, so overlapping changeText calls lead to a single fake
    // drag.
    private void restartWarningScroll() {
        handler.removeCallbacksAndMessages(null);
        restartWarningPager(binding.warnPong);
    }

    /**
     * 批量删除项目--弹窗
     */
    private void showBatchDeleteDialog() {
        // 获取选中的项目列表
        List<ProjectBean> beanList = new ArrayList<>();
        // The selection is read when the dialog opens, and the confirm handler deletes that
        // captured list.
        if (currentFragment instanceof ProjectCreateFragment) {
            beanList = ((ProjectCreateFragment) currentFragment).getSelectedProjects();
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            beanList = ((ProjectInvitedFragment) currentFragment).getSelectedProjects();
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_project_delete, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.tips));

        TextView dialogMessage = view.findViewById(R.id.tv_dialog_message);
        dialogMessage.setGravity(Gravity.CENTER);
        dialogMessage.setText(getString(R.string.delete_selected_projects));

        ((Button) view.findViewById(R.id.btn_cancel)).setText(R.string.cancel);
        ((Button) view.findViewById(R.id.btn_confirm)).setText(R.string.sure);

        final List<ProjectBean> selectedProjects = beanList;
        DialogPlus dialog = DialogPlus.newDialog(requireContext())
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setPadding(0, 0, 0, 0)
                .setContentBackgroundResource(R.drawable.shape_dialog_white)
                .setOnClickListener((d, v) -> onBatchDeleteConfirm(selectedProjects, d, v))
                .create();
        dialog.show();
    }

    // Created projects are deleted, and invited ones are left through deleteShareProjects. The
    // select-all state is recorded so that the success callback knows whether to leave selection
    // mode.
    private void onBatchDeleteConfirm(List<ProjectBean> selectedProjects, DialogPlus d, View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                d.dismiss();
                break;
            case R.id.btn_confirm:
                boolean_sharePoof = floatingBarBinding.selectAllBut.isChecked();
                if (currentFragment instanceof ProjectCreateFragment) {
                    presenter.batchDeleteProjects(selectedProjects);
                } else if (currentFragment instanceof ProjectInvitedFragment) {
                    presenter.deleteShareProjects(selectedProjects);
                }
                showRetryLoading();
                d.dismiss();
                break;
        }

    }

    // The dialog view is built inside the Function1 handed to showCustomDialog, which receives the
    // dialog so the scan button can close it. The two tip links open the supported-device list and
    // the add-project screen.
    private void showAddMenu() {
        addMenuDialog = AppUtilsKt.showCustomDialog(requireContext(), new Function1<Dialog, View>() {
            @Override
            public View invoke(Dialog dialog) {
                View inflate = LayoutInflater.from(requireContext()).inflate(
                        R.layout.dialog_add_menu, null, false);

                // The link target equals the end of text1, so the highlighted, clickable span
                // covers only the second line.
                String text1 = getString(R.string.add_menu_support_tip) + "\n" + getString(R.string.view_supported_devices) + ">";
                new SpanHighlighter(requireContext(), false, R.color.common_aqua)
                        .setClickableTargets(getString(R.string.add_menu_scan_tip), getString(R.string.qr_code))
                        .applyTo((TextView) inflate.findViewById(R.id.tv_scan_tip), false);

                new SpanHighlighter(requireContext(), false, R.color.main_theme_color)
                        .setClickableTargets(text1, getString(R.string.view_supported_devices) + ">")
                        .applyTo((TextView) inflate.findViewById(R.id.tv_support_tip), true)
                        .setListener(new SpanHighlighter.SpanClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("lightManager", 1);
                                bundle.putBoolean("into", true);
                                startActivityWithBundle(SupportDevActivity.class, bundle);
                            }
                        });

                new SpanHighlighter(requireContext(), false, R.color.main_theme_color)
                        .setClickableTargets(getString(R.string.add_menu_create_tip), getString(R.string.create_project) + ">")
                        .applyTo((TextView) inflate.findViewById(R.id.tv_create_tip), true)
                        .setListener(new SpanHighlighter.SpanClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                startActivity2(AddProjectActivity.class);
                            }
                        });

                // Scan-add opens remote scanning with into set to true, then dismisses the menu
                // dialog.
                inflate.findViewById(R.id.btn_scan_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("into", true);
                        startActivityWithBundle(RemoteScanActivity.class, bundle);
                        dialog.dismiss();
                    }
                });
                return inflate;

            }
        });
        addMenuDialog.show();
    }


    /**
     * 点击搜索按钮
     */
    private void onSearchIconClick(View v) {
        expandSearchBar();
    }

    // Cancel collapses the search row and clears the text through refreshProjects.
    private void onSearchCancelClick(View v) {
        refreshProjects();
    }

    // Emptying the field fires the watcher, which reruns the search with no name filter.
    private void clearSearchText(View v) {
        binding.iptDevice.setText("");
    }

    // Ignored in selection mode. Otherwise it clears the visible page's selection before showing
    // the search row.
    private void expandSearchBar() {
        if (selectionMode) {
            return;
        }
        if (currentFragment instanceof ProjectCreateFragment) {
            ((ProjectCreateFragment) currentFragment).clearSelected();
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            ((ProjectInvitedFragment) currentFragment).clearSelected();
        }

        binding.searchSet.setVisibility(View.VISIBLE);
        // The check sees the row just made visible, so searchParams becomes INVISIBLE and keeps
        // its layout space.
        binding.searchParams.setVisibility(binding.searchSet.getVisibility() == View.GONE ? View.VISIBLE : View.INVISIBLE);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.searchSet);
        // Pins searchTv2 12dp from the row's start, animated by the delayed transition;
        // refreshProjects clears this constraint to reverse it.
        constraintSet.connect(binding.searchTv2.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, CommonUtils.dp2px(requireContext(), 12.0f));
        TransitionManager.beginDelayedTransition(binding.searchSet);
        constraintSet.applyTo(binding.searchSet);

        // During restoreSearchState the panel animation and keyboard are skipped. Otherwise the
        // panel moves up and the keyboard opens 200 ms later.
        if (!boolean_loadFirst2) {
            scrollPanelAnimated(0, false);
        }

        if (!boolean_loadFirst2) {
            new Handler(message -> false).postDelayed(() -> focusSearchInput(), 200);
        }
    }

    private void focusSearchInput() {
        CommonUtils.showKeyboard(binding.iptDevice);
    }

    /**
     * 已登录时恢复搜索框状态
     */
    private void restoreSearchState() {
        // boolean_loadFirst2 is true only around the expand call, so a restore shows the search
        // row without moving the panel or opening the keyboard. refreshProjects then collapses the
        // row again.
        boolean_loadFirst2 = true;
        if (boolean_loggined && boolean_wasLoggedIn) {
            expandSearchBar();
            new Handler(message -> false).postDelayed(() -> collapseCreatePanel(), 400);
        }
        boolean_loadFirst2 = false;
        refreshProjects();
    }

    // Sends the panel down twice, the second time 200 ms later and only if the created page is
    // still visible.
    private void collapseCreatePanel() {
        if (currentFragment instanceof ProjectCreateFragment) {
            scrollTabAnimated(1);
            new Handler(message -> false).postDelayed(() -> {
                if (currentFragment instanceof ProjectCreateFragment) {
                    scrollTabAnimated(1);
                }
            }, 200);
        }
    }

    /**
     * 显示排序弹窗
     */
    private void refreshMenuState() {
        // Refused during selection or a drag. The options container is placed below the list
        // header, at scrollView Y plus topView's measured height plus 88dp. Example at 3 px per
        // dp: Y 300 + height 200 + 264 gives a 764 px top margin.
        if (selectionMode || scrolling) {
            return;
        }
        // 根据当前 Fragment 类型同步过滤选中状态
        if (currentFragment instanceof ProjectCreateFragment) {
            sortPopupBinding.checkBox1.setChecked(createFilter == 0);
            sortPopupBinding.checkBox2.setChecked(createFilter == 1);
            sortPopupBinding.checkBox3.setChecked(createFilter == 2);
            binding.catImg1.setImageResource(R.mipmap.ic_filter_open);

        } else if (currentFragment instanceof ProjectInvitedFragment) {
            sortPopupBinding.checkBox1.setChecked(invitedFilter == 0);
            sortPopupBinding.checkBox2.setChecked(invitedFilter == 1);
            sortPopupBinding.checkBox3.setChecked(invitedFilter == 2);
            binding.catImg2.setImageResource(R.mipmap.ic_filter_open);

        }

        // 更新选项文字颜色
        sortPopupBinding.text1.setTextColor(getResources().getColor(sortPopupBinding.checkBox1.isChecked() ? R.color.theme_accent : R.color.text_option_normal));
        sortPopupBinding.text2.setTextColor(getResources().getColor(sortPopupBinding.checkBox2.isChecked() ? R.color.theme_accent : R.color.text_option_normal));
        sortPopupBinding.text3.setTextColor(getResources().getColor(sortPopupBinding.checkBox3.isChecked() ? R.color.theme_accent : R.color.text_option_normal));

        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ConstraintLayout.LayoutParams) sortPopupBinding.linearContainer.getLayoutParams();
        ViewGroup parent = (ViewGroup) binding.getRoot().getParent().getParent().getParent();

        if (parent != null) {
            int listTop = (int) binding.scrollView.getY() + binding.topView.getMeasuredHeight()
                    + CommonUtils.dp2px(requireContext(), 88.0f);
            marginLayoutParams.setMargins(0, listTop, 0, 0);
            sortPopupBinding.linearContainer.setLayoutParams(marginLayoutParams);

            // 移除旧的菜单视图，添加新的
            if ((ViewGroup) sortPopupBinding.getRoot().getParent() != null) {
                // An attached popup is removed before it is re-added, so the same view never has
                // two parents.
                parent.removeView(sortPopupBinding.getRoot());
            }
            parent.addView(sortPopupBinding.getRoot(), overlayParams);
        }

        reloadProjectList();
    }

    /**
     * 处理搜索输入变化事件
     * @param s 输入的文本
     */
    public void onSearchTextChanged(Editable s){
        // Every text change sets the child's filter type to 1, marks it for refresh and reloads
        // with the new text. Empty text clears boolean_searching.
        searchText = s.toString();
        boolean_searching = !TextUtils.isEmpty(searchText);

        if (currentFragment instanceof ProjectCreateFragment) {
            ProjectCreateFragment fragment = (ProjectCreateFragment) currentFragment;
            fragment.setFilterType(1);
            fragment.markNeedRefresh();
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            ProjectInvitedFragment fragment = (ProjectInvitedFragment) currentFragment;
            fragment.setFilterType(1);
            fragment.markNeedRefresh();
        }

        reloadProjectListWithSearch(currentTab, searchText, currentFragment instanceof ProjectCreateFragment ? 0 : 1);
    }

    /**
     * 搜索输入框文本变化监听器
     */
    private class SearchTextWatcher implements TextWatcher {
        /**
         * checkType 0 handles the switch phrases and the search, and checkType 1 trims the text.
         */
        private final ImageButton clearBtn;
        private final int checkType; // 检查类型：0=特殊关键词，1=长度限制

        SearchTextWatcher(ImageButton clearBtn, int checkType) {
            this.clearBtn = clearBtn;
            this.checkType = checkType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // 控制清除按钮的显示/隐藏
            if (clearBtn != null) {
                clearBtn.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }

            switch (checkType) {
                case 0:
                    // The exact text "open wormhole" or "close wormhole" toggles NetworkHelper's
                    // ready flag with a toast and skips the search for that text.
                    if (s.toString().equals("open wormhole")) {
                        ToastUtils2.showText("已开启");
                        NetworkHelper.getInstance().setReady(true);
                        return;
                    } else if (s.toString().equals("close wormhole")) {
                        ToastUtils2.showText("已关闭");
                        NetworkHelper.getInstance().setReady(false);
                        return;
                    }
                    // 处理搜索变化
                    onSearchTextChanged(s);
                    break;
                // Type 1 deletes the text from CommonUtils.truncateIndex(64, text) to the end.
                case 1:
                    // 限制搜索文本长度
                    s.delete(CommonUtils.truncateIndex(64, s.toString()), s.length());
                    break;
            }
        }
    }

    /**
     * 切换标签：更新标签文字样式并重新加载对应列表
     * @param i 标签位置
     */
    private void setTabsMargin(int i){
        // Restyles the labels, with the selected one at 16sp bold and the other at 14sp normal.
        // createIndicator shows only off page 0, and invitedIndicator only on page 0. It then
        // makes page i current, loads that page's stored filter into currentTab and reloads it.
        // Filter icons change only while tabs are enabled.
        binding.createLabel.setTextColor(getResources().getColor(i == 0 ? R.color.text_tab_selected : R.color.c_333));
        binding.createLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.spToPx(context, i == 0 ? 16.0f : 14.0f));
        binding.createLabel.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        binding.invitedLabel.setTextColor(getResources().getColor(i != 0 ? R.color.text_tab_selected : R.color.c_333));
        binding.invitedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.spToPx(context, i != 0 ? 16.0f : 14.0f));
        binding.invitedLabel.setTypeface(i == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        binding.createIndicator.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        binding.invitedIndicator.setVisibility(i != 0 ? View.GONE : View.VISIBLE);
        if(boolean_SelectEnable){
            binding.catImg1.setImageResource(i == 0 ? R.mipmap.ic_filter_active : R.mipmap.ic_filter_inactive);
        }
        if(boolean_SelectEnable){
            binding.catImg2.setImageResource(i != 0 ? R.mipmap.ic_filter_active : R.mipmap.ic_filter_inactive);
        }


        currentFragment = fragments.get(i);
        currentTab = (currentFragment instanceof ProjectCreateFragment ? createFilter : invitedFilter);
        reloadProjectListWithSearch(currentTab, searchText, !(currentFragment instanceof ProjectCreateFragment) ? 1 : 0);

        // Page 0 hides the empty-list hints; the invited page leaves them as they are.
        if(i == 0){
            hideEmptyHints();
        }
    }



    /**
     * 设置是否可滑动
     *
     * @param scrollEnable
     */
    public void setScrollEnabled(boolean scrollEnable) {
        // Gate read by scrollPanelBy; while it is false, drag and animation steps do nothing.
        statusScrollEnable = scrollEnable;
    }

    // Runs on a worker thread started by scrollPanelAnimated. Steps start at speed and shrink by
    // 0.05 every 2 ms, and each is posted to scrollPanelBy on the UI thread. Positive steps lower
    // the panel's Y, moving it up. With speed 5 that is about 100 steps. keepScroll true enables
    // dragging first; false disables it after the loop, locking the panel.
    private void animateSlideUp(boolean keepScroll, int speed) {
        fastScroll = true;
        if (keepScroll) setScrollEnabled(true);
        float moveDistance = speed;
        while (moveDistance > 0) {
            try {
                Thread.sleep(2);
                float finalMove = moveDistance;
                requireActivity().runOnUiThread(() -> {
                    scrollPanelBy(finalMove);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            moveDistance -= 0.05;
        }
        if (!keepScroll) setScrollEnabled(false);
        fastScroll = false;
    }

    // Mirror of animateSlideUp with negative steps, moving the panel down toward its 144dp limit.
    private void animateSlideDown(boolean keepScroll, int speed) {
        fastScroll = true;
        if (keepScroll) setScrollEnabled(true);
        float moveDistance = -speed;
        while (moveDistance < 0) {
            try {
                Thread.sleep(2);
                float finalMove = moveDistance;
                requireActivity().runOnUiThread(() -> {
                    scrollPanelBy(finalMove);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            moveDistance += 0.05;
        }
        if (!keepScroll) setScrollEnabled(false);
        fastScroll = false;
    }

    // Steps the panel upward like animateSlideUp, but leaves the drag gate alone. It clears
    // scrolling when done, ending the drag that events 2 and 3 started.
    private void animateDragDown(int speed) {
        fastScroll = true;
        float moveDistance = speed;
        while (moveDistance > 0) {
            try {
                Thread.sleep(2);
                float finalMove = moveDistance;
                requireActivity().runOnUiThread(() -> {
                    scrollPanelBy(finalMove);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            moveDistance -= 0.05;
        }
        fastScroll = false;
        scrolling = false;
    }

    // Counterpart of animateDragDown: negative steps move the panel toward its lower limit, then
    // scrolling is cleared.
    private void animateDragUp(int speed) {
        fastScroll = true;
        float moveDistance = -speed;
        while (moveDistance < 0) {
            try {
                Thread.sleep(2);
                float finalMove = moveDistance;
                requireActivity().runOnUiThread(() -> {
                    scrollPanelBy(finalMove);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            moveDistance += 0.05;
        }
        fastScroll = false;
        scrolling = false;
    }

    // Setting the checked state in code does not fire the checkbox's click listener, so the
    // children's selection is unchanged and only the label is restyled.
    public void setSelectAllChecked(boolean existCreate) {
        floatingBarBinding.selectAllBut.setChecked(existCreate);
        floatingBarBinding.selectAllTv.setTextColor(getResources().getColor(floatingBarBinding.selectAllBut.isChecked() ? R.color.theme_accent : R.color.text_2_5_gray));
        floatingBarBinding.selectAllTv.setText(getString(floatingBarBinding.selectAllBut.isChecked() ? R.string.deselect_all : R.string.select_all));

    }

    // Enables the batch delete button, or disables it and greys it to 40% alpha.
    public void setSelectAllEnabled(boolean b) {
        floatingBarBinding.batchDelete.setEnabled(b);
        floatingBarBinding.batchDelete.setAlpha(!b ? 0.4f : 1.0f);
    }

    // Stored for refreshFloatingWindow, which reads it while selection mode is on.
    public void setTopPanelVisible(boolean actionBarVisible) {
        this.actionBarVisible = actionBarVisible;
    }

    // Ignored in selection mode, so the button, which then reads Done, stays usable.
    public void setSelectButtonEnabled(boolean b) {
        if (!selectionMode) {
            binding.selectSet.setEnabled(b);
            binding.selectSet.setTextColor(getResources().getColor(b ? R.color.text_option_normal : R.color.c_999));
        }
    }

    /**
     * 关闭排序弹窗并还原 Tab 图标
     */
    public void resetTabIcons() {
        // Closes the sort popup, reloads the visible page and marks its filter icon active.
        ViewGroup parent = (ViewGroup) sortPopupBinding.getRoot().getParent();
        if (parent != null) {
            parent.removeView(sortPopupBinding.getRoot());
        }
        reloadProjectList();
        if (currentFragment instanceof ProjectCreateFragment) {
            binding.catImg1.setImageResource(R.mipmap.ic_filter_active);
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            binding.catImg2.setImageResource(R.mipmap.ic_filter_active);
        }
    }

    // Disabling also greys both filter icons. Enabling leaves the icons for setTabsMargin or
    // resetTabIcons to restore.
    public void setTabsEnabled(boolean b) {
        boolean_SelectEnable = b;
        binding.catImg1.setEnabled(b);
        binding.catImg2.setEnabled(b);
        if (!b) {
            binding.catImg1.setImageResource(R.mipmap.ic_filter_inactive);
            binding.catImg2.setImageResource(R.mipmap.ic_filter_inactive);
        }
    }

    // Closes the menu popup and any dialog created so far; each reference is null until its dialog
    // has been opened.
    public void dismissAllDialogs() {
        hideMenuPopup();

        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (renameDialog != null) {
            renameDialog.dismiss();
        }
        if (addMenuDialog != null) {
            addMenuDialog.dismiss();
        }
    }

    // Hides the tap-catching overlay and the activity mask, and detaches the menu view.
    public void hideMenuPopup() {
        binding.overlay.setVisibility(View.GONE);
        ((HomePageActivity) requireActivity()).setMaskVisible(Boolean.FALSE);
        ViewGroup parent = (ViewGroup) menuBinding.getRoot().getParent();
        if (parent != null) {
            parent.removeView(menuBinding.getRoot());
        }
    }

    // Enables or disables the search input and its icons together; the search icon is dimmed to
    // 40% alpha while disabled.
    public void setSearchLayoutEnabled(boolean b) {
        binding.iptDevice.setEnabled(b);
        binding.searchIcon.setEnabled(b);
        binding.searchIcon.setAlpha(b ? 1f : 0.4f);
        binding.clearIcon.setEnabled(b);
    }

    /**
     * 显示列表提示
     */
    public void updateEmptyViews() {
        // Only the invited page makes the hints visible and makes the content tappable to open the
        // tip dialog. The created page only updates the text.
        if (currentFragment instanceof ProjectCreateFragment) {
            binding.tipTitle.setText(getString(R.string.created_projects_tip_title));
            binding.tipContent.setText(getString(R.string.created_projects_tip_content));
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            binding.tipTitle.setText(getString(R.string.shared_projects_tip_title));
            binding.tipContent.setText(getString(R.string.shared_projects_tip_content));
            binding.tipContent.setOnClickListener(v -> showTipDialog());
            binding.tipTitle.setVisibility(View.VISIBLE);
            binding.tipContent.setVisibility(View.VISIBLE);
        }
    }

    // Posted after selection mode ends; re-enables dragging only when the search row is closed.
    private void resetScrollEnabled() {
        if (binding.searchSet.getVisibility() == View.GONE) {
            setScrollEnabled(true);
        }
    }

    /**
     * 隐藏列表提示
     */
    public void hideEmptyHints() {
        binding.tipTitle.setVisibility(View.GONE);
        binding.tipContent.setVisibility(View.GONE);
    }

    /**
     * 项目列表长按弹出菜单（置顶、邀请、分享、重命名、删除）
     * @param x 点击坐标 X
     * @param y 点击坐标 Y
     * @param bean 当前项目数据
     */
    public void showProjectPopup(float x, float y, ProjectBean bean) {
        // Ignored during a drag. The menu's left edge sits 75% of its width left of the touch. In
        // the upper 60% of the screen the menu opens 35% of its height below the touch, otherwise
        // 80% above. Example at 3 px per dp: width 312, height 396, x 500 gives a left edge of
        // 266, and y 1000 on a 2400 px screen gives a top of 1138.6.
        if (scrolling) return;

        width = CommonUtils.dp2px(requireContext(), 104.0f);
        heght = CommonUtils.dp2px(requireContext(), 132.0f);

        menuBinding.getRoot().setX((float) (x - width * 0.75));
        menuBinding.getRoot().setY((float) (y < dm.heightPixels * 0.6 ? y + heght * 0.35 : y - heght * 0.8));
        // topStatus 0 offers pin and any other value offers unpin. The pin request sends the
        // current status as opt.
        menuBinding.topText.setText(bean.getTopStatus() == 0 ? R.string.pin_to_top : R.string.unpin);

        menuBinding.topButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The request carries the project id, its current topStatus and 0 or 1 for the
                // created or invited list.
                ProjectTopBody body = new ProjectTopBody();
                body.setProjectId(bean.getId());
                body.setOpt(bean.getTopStatus());
                body.setType(!(currentFragment instanceof ProjectCreateFragment) ? 1 : 0);
                presenter.setProjectTop(body);
                hideMenuPopup();
            }
        });

        menuBinding.inviteButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("projectId", bean.getId());
                bundle.putString("projectName", bean.getProject_name());
                // The project id and its time zone are stored in preferences before the share
                // screen opens. hasOffline is true when any device is offline.
                AppPreferences.setCurManageProjectId(bean.getId());
                AppPreferences.setTimezone(bean.getTime_zone());
                bundle.putBoolean("hasOffline", bean.getOffline_dev()>0);
                startActivityWithBundle(SharesProjectActivity.class, bundle);
                hideMenuPopup();
            }
        });

        menuBinding.shareButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // A second tap while the share dialog is showing is ignored.
                if (shareDialog != null && shareDialog.isShowing()) {
                    return;
                }
                shareDialog = new AccountInputDialog(context, bean.getOffline_dev()>0).setListener(new AccountInputDialog.OnAccountSubmitListener() {
                    @Override
                    public void onSubmit(String account) {
                        // isValid is false once the Realm object has been deleted, and then a
                        // project-deleted notice is shown instead of a request.
                        if (bean.isValid()) {
                            // Switches NetworkHelper to this project, then shares with the entered
                            // account using period -1, permission "rw" and empty remarks.
                            NetworkHelper.getInstance().setManageMode(bean.getId());
                            AppPreferences.setTimezone(bean.getTime_zone());
                            ShareProjectBody body = new ShareProjectBody();
                            body.setProject(bean.getId());
                            body.setHuman(account);
                            body.setPeriod(-1);
                            body.setPermission("rw");
                            body.setRemarks("");
                            presenter.shareProject(body);
                        } else {
                            View inflate = LayoutInflater.from(context).inflate(
                                    R.layout.dialog_project_deleted, null);
                            TextView deleteTip = inflate.findViewById(R.id.tv_dialog_message);
                            deleteTip.setText(R.string.project_deleted_tip);
                            DialogPlus.newDialog(context).setContentHolder(new ViewHolder(inflate))
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(DialogPlus d, View v) {
                                            if (v.getId() == R.id.btn_got_it) {
                                                d.dismiss();
                                            }
                                        }
                                    })
                                    .setContentWidth(CommonUtils.dp2px(context, 178.0f))
                                    .create()
                                    .show();
                        }
                    }
                });
                shareDialog.show();
                // The menu is hidden 100 ms later on the UI thread, after the dialog has been
                // shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideMenuPopup();
                            }
                        });
                    }
                }, 100);
            }
        });

        menuBinding.saveButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showRenameDialog(bean);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideMenuPopup();
                            }
                        });
                    }
                }, 100);
            }
        });

        menuBinding.deleteButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (bean.isValid()) {
                    // Projects 500000 and 600000 get a cannot-delete hint instead of the dialog,
                    // and an invalid object gets nothing.
                    if (bean.getId() != 500000 && bean.getId() != 600000) {
                        showDeleteDialog(bean);
                    } else {
                        ToastUtils2.showHint(getString(R.string.demo_project_cannot_delete));
                    }
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideMenuPopup();
                            }
                        });
                    }
                }, 100);
            }
        });


        // Invite and share appear only on the created page, and rename is hidden when the
        // project's right is "r".
        menuBinding.inviteButton.setVisibility(currentFragment instanceof ProjectCreateFragment ? View.VISIBLE : View.GONE);
        menuBinding.shareButton.setVisibility(currentFragment instanceof ProjectCreateFragment ? View.VISIBLE : View.GONE);

        menuBinding.saveButton.setVisibility(!bean.getRight().equals("r") ? View.VISIBLE : View.GONE);


        // Any attached menu is detached first, so showing it again does not add the view twice.
        // The overlay and activity mask appear only when the container exists.
        hideMenuPopup();
        ViewGroup layout = (ViewGroup) binding.getRoot().getParent().getParent().getParent();
        if (layout != null) {
            binding.overlay.setVisibility(View.VISIBLE);
            ((HomePageActivity)requireActivity()).setMaskVisible(Boolean.TRUE);
            layout.addView(menuBinding.getRoot(), menuParams);
        }
    }

    // Closes the keyboard and shows a confirm dialog that names the project; deleteDialog keeps a
    // reference for dismissAllDialogs.
    private void showDeleteDialog(ProjectBean bean) {
        CommonUtils.hideKeyboard(getActivity());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_project_delete, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.tips));

        TextView dialogMessage = view.findViewById(R.id.tv_dialog_message);
        dialogMessage.setGravity(Gravity.CENTER);

        // 项目名称部分高亮显示
        String text = getString(R.string.delete_project_prefix) + bean.getProject_name();
        SpannableString spannableString = new SpannableString(text);
        // Colouring starts after the first full-width colon in the text. If there is none, indexOf
        // returns -1, so the whole message is coloured.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_accent)), text.indexOf('：') + 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dialogMessage.setText(spannableString);

        ((Button) view.findViewById(R.id.btn_cancel)).setText(R.string.cancel);
        ((Button) view.findViewById(R.id.btn_confirm)).setText(R.string.sure);

        deleteDialog = DialogPlus.newDialog(requireContext())
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setPadding(0, 0, 0, 0)
                .setContentBackgroundResource(R.drawable.shape_dialog_white)
                .setOnClickListener((d, v) -> onDeleteConfirm(bean, d, v))
                .create();
        deleteDialog.show();
    }

    private void onDeleteConfirm(ProjectBean bean, DialogPlus d, View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            d.dismiss();
        } else if (id == R.id.btn_confirm) {
            // Shared projects (is_share 1) are left, and all others are deleted with their net
            // mode.
            if (bean.getIs_share() == 1) {
                presenter.quitShareProject(bean.getId());
            } else {
                presenter.deleteProjectByIdAndMode(bean.getId(), bean.getNet_mode());
            }
            d.dismiss();
        }
    }

    private void showRenameDialog(ProjectBean bean) {
        // Only one rename dialog exists at a time. The input is prefilled with the current name
        // and limited to 64 characters plus the name filter.
        if (renameDialog != null && renameDialog.isShowing()) {
            return;
        }
        renameDialog = new InputDialog(requireContext());
        renameDialog.setTitleText(R.string.rename_project);
        renameDialog.setInputContent(getString(R.string.project_name_hint), bean.getProject_name(),
                new InputFilter[]{new MaxLengthFilter(64), CommonUtils.nameInputFilter()});
        renameDialog.setOnConfirmListener(name -> onRenameConfirm(bean, name));
        renameDialog.setOnCancelListener(() -> onRenameCancel());
        renameDialog.show();
    }

    private void onRenameConfirm(ProjectBean bean, String name) {
        // An empty name keeps the dialog open, shows an error and refocuses the input.
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.showError(R.string.mixdetail_network_name_limit);
            renameDialog.requestInputFocus();
            return;
        }
        // NetworkHelper is switched to the project before the rename request, and the keyboard
        // closes before the dialog.
        NetworkHelper.getInstance().setManageMode(bean.getId());
        presenter.renameProject(bean.getId(), name);
        CommonUtils.hideKeyboard(requireActivity());
        renameDialog.dismiss();
    }

    private void onRenameCancel() {
        CommonUtils.hideKeyboard(requireActivity());
        renameDialog.dismiss();
    }

    /**
     * 取消搜索并重新加载
     */
    protected void refreshProjects() {
        // A logged-out user has no search row to close. Clearing the constraint slides searchTv2
        // back, and resetSearchUi resets the text, the row and searchParams 300 ms later. The
        // reload here still uses the old searchText; the unfiltered reload follows when emptying
        // the input fires the watcher.
        if (!boolean_loggined) {
            return;
        }
        // 隐藏键盘和搜索框
        CommonUtils.hideKeyboard(getActivity());
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.searchSet);
        constraintSet.clear(binding.searchTv2.getId(), ConstraintSet.START);
        TransitionManager.beginDelayedTransition(binding.searchSet);
        constraintSet.applyTo(binding.searchSet);

        // A local Handler, passed in so that resetSearchUi can clear its own queue.
        Handler handler = new Handler();
        handler.postDelayed(() -> resetSearchUi(handler), 300);

        // Dragging and the filter tabs come back only outside selection mode.
        if (!selectionMode) {
            setScrollEnabled(true);
            setTabsEnabled(true);
        }
        reloadProjectListWithSearch(currentTab, searchText, currentFragment instanceof ProjectCreateFragment ? 0 : 1);
    }

    /**
     * 重置搜索相关 UI 和状态
     */
    private void resetSearchUi(Handler handler) {
        // Emptying the field fires the watcher, which reloads without a name filter before the row
        // is hidden.
        searchText = "";
        binding.iptDevice.setText("");
        binding.searchSet.setVisibility(View.GONE);
        binding.searchParams.setVisibility(View.VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    protected void reloadProjectList() {
        reloadProjectListWithSearch(currentTab, searchText, !(currentFragment instanceof ProjectCreateFragment) ? 1 : 0);
    }

    /**
     * 重新加载项目列表（带搜索过滤）
     * @param type 过滤类型：0=全部，1=正常项目，2=其余项目
     * @param projectName 搜索关键词
     * @param filter 列表：0=我创建的，1=被邀请的
     */
    private void reloadProjectListWithSearch(int type, String projectName, int filter) {
        // Builds the visible page's list from the local set. Only projects whose is_share equals
        // filter are considered. total counts all of them regardless of status and search, and
        // show_list keeps those that pass the status type and a case-insensitive name match.
        List<ProjectBean> show_list = new ArrayList<>();

        // projects is null after a logout; the next reload queries again with this fragment as
        // listener.
        if (projects == null) {
            projects = RealmManager.getInstance().queryProjectsSorted(this);
        }

        int total = 0;
        // id 为 500000、600000 的项目不计数也不展示
        if (projects.size() > 0) {
            // Type 1 keeps projects with at least one device, none offline and no warnings. Type 2
            // keeps those that fail that test, and any other type keeps all. Example: 3 devices, 0
            // offline and 0 warnings is shown under type 1, not type 2; a project with no devices
            // is shown under type 2.
            if(type == 1){
                for (ProjectBean project : projects){
                    if (project.getIs_share() != filter) continue;
                    if(project.getId() != 500000 && project.getId() !=600000){
                        total += 1;
                    }
                    if(project.getTotal_dev() != 0 && project.getOffline_dev() == 0 && project.getWarnNum() == 0){
                        if (TextUtils.isEmpty(projectName)) {
                            if(project.getId() != 500000 && project.getId() !=600000){
                                show_list.add(project);
                            }
                        } else if (project.getProject_name().toLowerCase().contains(projectName.toLowerCase())) {
                            if(project.getId() != 500000 && project.getId() !=600000){
                                show_list.add(project);
                            }
                        }
                    }
                }

            } else if (type == 2){

                for (ProjectBean project : projects){
                    if (project.getIs_share() != filter) continue;
                    if(project.getId() != 500000 && project.getId() !=600000){
                        total += 1;
                    }
                    if(project.getTotal_dev() != 0 && project.getOffline_dev() == 0 && project.getWarnNum() <= 0) continue;
                    if (TextUtils.isEmpty(projectName)) {
                        if(project.getId() != 500000 && project.getId() !=600000) {
                            show_list.add(project);
                        }
                    } else if (project.getProject_name().toLowerCase().contains(projectName.toLowerCase())) {
                        if(project.getId() != 500000 && project.getId() !=600000) {
                            show_list.add(project);
                        }
                    }
                }

            }else{
                for (ProjectBean project : projects){
                    if (project.getIs_share() != filter) continue;
                    if(project.getId() != 500000 && project.getId() !=600000){
                        total += 1;
                    }
                    if (TextUtils.isEmpty(projectName)) {
                        if(project.getId() != 500000 && project.getId() !=600000) {
                            show_list.add(project);
                        }
                    } else if (project.getProject_name().toLowerCase().contains(projectName.toLowerCase())) {
                        if(project.getId() != 500000 && project.getId() !=600000) {
                            show_list.add(project);
                        }
                    }
                }
            }

        }

        // 根据当前 Fragment 类型分发数据
        if (filter == 0) {
            // filter must match currentFragment's type, because the page is cast from it; filter 0
            // expects the created page. A null page returns without dispatching, and filter values
            // other than 0 and 1 dispatch nothing.
            ProjectCreateFragment fragment = (ProjectCreateFragment) currentFragment;
            if (fragment == null) return;
            fragment.onProjectsLoaded(boolean_searching, total, show_list);
        } else if (filter == 1){
            ProjectInvitedFragment fragment = (ProjectInvitedFragment) currentFragment;
            if (fragment == null) return;
            fragment.onProjectsLoaded(boolean_searching, total, show_list);

        }

    }

    /**
     * 按创建时间排序，再把置顶列表中的项目按置顶顺序放到最前
     */
    protected List<ProjectBean> sortProjectsWithTop(int pos, List<ProjectBean> list1) {
        // Sorts list1 in place, newest first, then returns a new list with the pinned projects in
        // pin order ahead of the rest. Example: [P3, P2, P1] with pins [1, 3] gives [P1, P3, P2].
        // Pinned ids missing from list1 are skipped, and with no pins the sorted list1 itself is
        // returned.
        List<Integer> list2;
        if (pos == 0) {
            //列出创建的项目
            list2 = topProjectsCreate;
        } else {
            //列出邀请的项目
            list2 = topProjectsInvited;
        }
        Collections.sort(list1, projectComparator);

        if (CommonUtils.isNullOrEmpty(list2)) {
            return list1;
        }

        List<ProjectBean> temp = new ArrayList<>();
        for (ProjectBean bean : list1) {
            if (!list2.contains(bean.getId())) {
                temp.add(bean);
            }
        }

        // Walking the pins from last to first and inserting each at index 0 leaves the first pin
        // at the front.
        for (int i = list2.size() - 1; i >= 0; i--) {
            for (ProjectBean bean : list1) {
                int id = bean.getId();
                if (list2.get(i) == id) {
                    temp.add(0, bean);
                    break;
                }
            }
        }

        return temp;
    }
    /**
     * 按创建时间倒序排列
     */
    Comparator<ProjectBean> projectComparator = (o1, o2) -> {
        // Newest first: an earlier time sorts after a later one. If either create_time is empty,
        // the pair compares equal.
        int result = 0;
        if (!TextUtils.isEmpty(o1.getCreate_time()) && !TextUtils.isEmpty(o2.getCreate_time())) {
            long first = CommonUtils.parseDate(o1.getCreate_time(), dateFormat).getTime();
            long second = CommonUtils.parseDate(o2.getCreate_time(), dateFormat).getTime();
            result = first == second ? 0 : (first < second ? 1 : -1);
        }
        return result;
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // After a fresh login, the first visible call rebuilds the screen and jumps to the created
        // page. This happens once, because the flag is cleared first.
        if (boolean_loadFirst && getView() != null && isVisibleToUser) {
            boolean_loadFirst = false;
            showDefaultLoading();
            initViews();
            bindListeners();
            restoreSearchState();
            presenter.onResume();

            binding.projectViewPager.setCurrentItem(0,false);
        }


        // Leaving the page hides the menu and floating window, pauses the presenter and stops the
        // ticker and polling. Returning runs onResume.
        if (getView() != null && !isVisibleToUser) {//离开界面
            hideMenuPopup();
            FloatingWindowService findService =(FloatingWindowService) ServiceStack.Companion.find(FloatingWindowService.class.getName());
            if (findService != null) {
                findService.hide();
            }
            presenter.onPause();
            presenter.resumed = false;
            isScrollable = false;
            RxUtils.dispose(disposable);
        }else if(getView() != null && isVisibleToUser){//回到界面
            onResume();
        }
        // Stored only after the steps above have run.
        boolean_userVisible = isVisibleToUser;
    }

    private void startWarningNudge() {
    }

    // Starts a worker thread for one fake-drag advance, unless a fake drag is already in progress
    // or the ticker is disabled.
    private void restartWarningPager(ViewPager2 viewPager) {
        if (!viewPager.isFakeDragging() && isScrollable) {
            new Thread(() -> runWarningNudgeLoop(viewPager)).start();
        }
    }

    // One advance: begin a fake drag on the UI thread, post 50 steps 3 ms apart, each one fiftieth
    // of the pager height, then end the drag. Example: a height of 100 px gives 50 steps of -2 px,
    // one full page. The resulting scroll reaches onPageScrolled and changeText, which queues the
    // next advance.
    private void runWarningNudgeLoop(ViewPager2 viewPager) {
        activity.runOnUiThread(() -> viewPager.beginFakeDrag());
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(3);
                new Handler(Looper.getMainLooper()).post(() -> postNudgeWarning(viewPager));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(() -> viewPager.endFakeDrag());
    }

    // Skips the step once activity is null.
    private void postNudgeWarning(ViewPager2 viewPager) {
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(() -> nudgeWarningPager(viewPager));
        }
    }



    // A negative offset drags toward the next item.
    private static void nudgeWarningPager(ViewPager2 viewPager) {
        viewPager.fakeDragBy(-viewPager.getHeight() / 50.0f);
    }



    // Builds the bottom tip sheet for shared projects. One character of the tip text at a fixed
    // index is replaced by the shared-project icon, and both texts are drawn fake-bold.
    public void showTipDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invited_project_tip, null, false);
        TextView h1 = view.findViewById(R.id.tv_tip_head);
        TextView dialog_message = view.findViewById(R.id.tv_tip_message);

        SpannableString spannableStringTip = new SpannableString(getString(R.string.shared_projects_tip_detail));
        //在指定位置插入图片
        ImageSpan imageSpan = new ImageSpan(requireContext(), R.mipmap.ic_shared_project);
        spannableStringTip.setSpan(imageSpan, 16, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        h1.setText(spannableStringTip);
        h1.getPaint().setFakeBoldText(true);
        dialog_message.getPaint().setFakeBoldText(true);

        tipDialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.bg_bottom_dialog)
                .setOnClickListener(ProjectManageFragment::onTipDialogAction)
                .create();

        tipDialog.show();

    }
    // Only the cancel button closes the sheet; other taps are ignored.
    private static void onTipDialogAction(DialogPlus d, View v) {
        if (v.getId() == R.id.btn_cancel) {
            d.dismiss();
        }
    }

    // Tapping the active label opens its filter popup through the icon when tabs are enabled.
    // Tapping the other label switches page, except in selection mode.
    private void onInvitedLabelClick(View v) {
        if (currentFragment instanceof ProjectInvitedFragment){
            if(boolean_SelectEnable)binding.catImg2.performClick();
        }else{
            if (!selectionMode){
                binding.projectViewPager.setCurrentItem(1);
            }
        }
    }

    // Created-page counterpart of onInvitedLabelClick.
    private void onCreateLabelClick(View v) {
        if (currentFragment instanceof ProjectCreateFragment){
            if(boolean_SelectEnable)binding.catImg1.performClick();
        }else{
            if (!selectionMode){
                binding.projectViewPager.setCurrentItem(0);
            }
        }
    }

    private void onMessageCenterClick(View v) {
        startActivity2(MessageCenterActivity.class);
    }

    // Sends the customer_service tag and shows the floating window service when ServiceStack finds
    // one.
    private void onCustomerServiceClick(View v) {
        presenter.sendTag("customer_service");
        FloatingWindowService findService =(FloatingWindowService) ServiceStack.Companion.find(FloatingWindowService.class.getName());
        if (findService != null) {
            findService.show();
        }
    }



    /**
     * 刷新提示消息数量
     */
    public void setBadgeCount(int count) {
        // A count of 1 to 99 shows the number and a count above 99 shows the overflow string. 0
        // hides the badge, and a negative count keeps the old text but shows the badge.
        if (count > 0 && count <= 99)
            binding.badgeView.setText(String.valueOf(count));
        else if (count > 99)
            binding.badgeView.setText(getString(R.string.badge_overflow));
        binding.badgeView.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
    }

    public void scrollTabAnimated(int direction) {
        // Speed is 10 while an animation is already running, otherwise 5. Direction 0 runs
        // animateDragDown, which moves the panel up; direction 1 runs animateDragUp, which moves
        // it down. Other values do nothing.
        int speed = fastScroll ? 10 : 5;
        switch (direction) {
            case 0 :
                new Thread(() -> animateDragDown(speed)).start();
                break;
            case 1 :
                new Thread(() -> animateDragUp(speed)).start();
                break;
        }
    }

    // Works like scrollTabAnimated but uses the slide animations, whose enable argument decides
    // whether dragging stays allowed.
    public void scrollPanelAnimated(int direction, boolean enable) {
        int speed = fastScroll ? 10 : 5;
        switch (direction) {
            case 0 :
                new Thread(() -> animateSlideUp(enable, speed)).start();
                break;

            case 1 :
                new Thread(() -> animateSlideDown(enable, speed)).start();
                break;
        }
    }

    public void scrollPanelBy(float y){
        if (binding == null) return;
        // Zero steps, a closed gate and jumps of more than 250 px in either direction are ignored.
        if (y == 0 || !statusScrollEnable) return;
        if (y > 250) return;
        if (y < -250) return;
        // During an animation each step is capped at ±20 px, smoothed and then doubled. Example: a
        // step of 50 is capped to 20; with a prior smoothed value of 0 that gives 12, so the panel
        // moves 24 px.
        if (fastScroll) {
            if (y > 20){
                y = 20;
            }else if (y < -20) {
                y = -20;
            }
            y = smoothOffset(y, 0.6f)*2;
        }

        // The new Y is kept between 10dp and 144dp, and hitting either limit sets boolean_onTop.
        float demo = binding.scrollView.getY() - y;
        if (demo <= CommonUtils.dp2px(requireContext(), 10.0f)) {
            demo = CommonUtils.dp2px(requireContext(), 10.0f);
            boolean_onTop = true;
        }
        if (demo >= CommonUtils.dp2px(requireContext(), 144.0f)) {
            demo = CommonUtils.dp2px(requireContext(), 144.0f);
            boolean_onTop = false;
        }
        binding.scrollView.setY(demo);

        View contentView = requireActivity().findViewById(android.R.id.content);
        Rect rect = new Rect();
        contentView.getGlobalVisibleRect(rect);

        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.scrollView.getLayoutParams();
        // On every move, the panel's height is reset to the content area's bottom minus 170dp.
        layoutParams.height = rect.bottom - CommonUtils.dp2px(requireContext(), 170.0f);
        binding.scrollView.setLayoutParams(layoutParams);
        // Each move hides the add button until 200 ms after the last move.
        refreshFloatingWindow();


    }

    private float smoothOffset(float m, float n) {
        // Exponential smoothing in which n weights the new value. Example: n 0.6, prior 12 and new
        // value 20 give 16.8.
        smoothedOffset = m * n + smoothedOffset * (1 - n);
        return smoothedOffset;
    }


    // Sets the page label to the filter's title, using the page name for filter 0, and stores the
    // filter for the visible page. For filters 1 and 2 it sets the child's filter type to 0. It
    // then reloads with that filter.
    public void reloadProjectList2(int i){
        int titleRes;
        if (i == 0) {
            if (currentFragment instanceof ProjectCreateFragment) {
                titleRes = R.string.my_projects;
            } else {
                titleRes = R.string.shared_with_me;
            }
        } else if (i == 1) {
            titleRes = R.string.normal_projects;
        } else {
            titleRes = R.string.abnormal_projects;
        }
        if (currentFragment instanceof ProjectCreateFragment) {
            ProjectCreateFragment fragment = (ProjectCreateFragment) currentFragment;
            createFilter = i;
            if (i != 0) {
                fragment.setFilterType(0);
            }
            binding.createLabel.setText(getString(titleRes));
        } else if (currentFragment instanceof ProjectInvitedFragment) {
            ProjectInvitedFragment fragment = (ProjectInvitedFragment) currentFragment;
            invitedFilter = i;
            if (i != 0) {
                fragment.setFilterType(0);
            }
            binding.invitedLabel.setText(getString(titleRes));
        }
        currentTab = i;
        reloadProjectListWithSearch(i, searchText, !(currentFragment instanceof ProjectCreateFragment) ? 1 : 0);
    }

    private void unregisterReceiver() {
        Logger.info("unregisterReceiver");
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    // Rebuilds the five-entry menu grid and the login views on every call, then reacts to any
    // transition against the previous state.
    public void setLoggedIn(boolean boolean_loggined) {
        this.boolean_loggined = boolean_loggined;
        adUrls = new ArrayList<>();
        // The order of these labels and icons must match the positions handled in onMenuItemClick.
        List<String> list = Arrays.asList(getString(R.string.version_update), getString(R.string.feedback), getString(R.string.about_us), getString(R.string.help_center), getString(R.string.screenshot_share));
        ArrayList<String> strings = new ArrayList<>(list);
        List<Integer> list2 = Arrays.asList(R.mipmap.ic_menu_version, R.mipmap.ic_menu_feedback, R.mipmap.ic_menu_about, R.mipmap.ic_menu_help, R.mipmap.ic_menu_screenshot);
        ArrayList<Integer> integers = new ArrayList<>(list2);
        GridView gridView = binding.menuGridview;
        Context context = getContext();
        gridView.setAdapter(new MenuGridAdapter(context,strings,integers));
        binding.menuGridview.setOnItemClickListener(this::onMenuItemClick);

        binding.loginBtn.setOnClickListener(this::openLogin);
        binding.loginView.setVisibility(boolean_loggined ? View.GONE : View.VISIBLE);
        binding.loggedInView.setVisibility(boolean_loggined ? View.VISIBLE : View.GONE);

        // From logged out to logged in: mark the screen for a rebuild on the next visible call,
        // and resume now.
        if(boolean_loggined && !boolean_wasLoggedIn){
            boolean_loadFirst = true;
            onResume();
        }
        // From logged in to logged out: stop the ticker, lower the panel if it is at its top,
        // close the search, hide the hints and drop the project set so the next reload queries it
        // again.
        if(!boolean_loggined && boolean_wasLoggedIn){
            isScrollable = false;
            if (boolean_onTop){
                scrollTabAnimated(1);
            }
            if (boolean_searching){
                refreshProjects();
            }
            hideEmptyHints();
            projects = null;
        }
        // Recorded last, so each call compares against the state from before it.
        boolean_wasLoggedIn = boolean_loggined;

    }


    private void openLogin(View view) {
        startActivity2(LoginActivity.class);
    }


    // Creates the presenter, fresh handlers and the binding for each new view; onDestroyView nulls
    // the handlers and the binding.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = createPresenter();
        handler = new Handler(message -> false);
        handler3 = new Handler(message -> false);
        binding = FragmentProjectManageBinding.inflate(inflater,container,false);
        return binding.getRoot();
    }


    // Hands out the pre-built instances from the list instead of creating a new fragment for each
    // position.
    private static class FragmentPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments;

        public FragmentPagerAdapter(Fragment fragment, List<Fragment> fragments) {
            super(fragment);
            this.fragments = fragments;
        }

        @Override
        public Fragment createFragment(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return this.fragments.size();
        }
    }


    // Binds each ticker string to tv_warning_message in the item layout.
    public static class WaringMessageViewPagerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public WaringMessageViewPagerAdapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_warning_message, item);
        }
    }


    // Positions follow the label order set in setLoggedIn. Entry 4 opens the screenshot dialog
    // only when none is open; the dialog's buttons and DismissListener clear the flag.
    private void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                presenter.sendTag("my_push_update");
                startActivity2(APPVersionActivity.class);
                break;
            case 1:
                presenter.sendTag("my_feedback");
                startActivity2(FeedbackActivity.class);
                break;
            case 2:
                presenter.sendTag("my_about_us");
                startActivity2(AboutActivity.class);
                break;
            case 3:
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", AppConstants.baseUrl +"/help-app/#/main?region=zh-CN");
                bundle.putBoolean(CommonWebViewActivity.SHOW_TITLE, false);
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case 4:
                if (!imageDialogOpen) {
                    imageDialogOpen = true;
                    showImageDialog();
                }
                break;
        }
    }

    private void showImageDialog() {
        AppUtilsKt.showCustomDialog(requireContext(), dialog -> buildImageDialogView(dialog)).show();
    }

    // Takes one compressed capture of binding.swipeRefresh while building the content, and both
    // save buttons reuse that bitmap. DismissListener resets imageDialogOpen on any dismissal of
    // the dialog.
    private View buildImageDialogView(Dialog dialog) {
        DialogShareBinding dialogBinding = DialogShareBinding.inflate(getLayoutInflater());

        // 配置 UI
        dialogBinding.shareTips.setVisibility(View.GONE);
        dialogBinding.shareTitle.setText(R.string.share_screenshot_title);
        dialogBinding.shareContent.setVisibility(View.VISIBLE);
        dialogBinding.qrcode.setVisibility(View.GONE);
        dialogBinding.phoneEt.setVisibility(View.GONE);
        dialogBinding.cloudStorageBtn.setVisibility(View.VISIBLE);

        // 预先捕获截图
        Bitmap viewBitmap = ScreenshotUtil.captureViewCompressed(binding.swipeRefresh);

        // 设置点击事件
        dialogBinding.cloudStorageBtn.setOnClickListener(v -> saveImageToCloud(viewBitmap, dialog, v));
        dialogBinding.localStorageBtn.setOnClickListener(v -> saveImageToLocal(viewBitmap, dialog, v));
        dialogBinding.cancelBtn.setOnClickListener(v -> dismissImageDialog(dialog, v));

        // 监听弹窗关闭
        dialog.setOnDismissListener(new DismissListener(this));

        return dialogBinding.getRoot();
    }

    private void saveImageToCloud(Bitmap viewBitmap, Dialog dialog, View v) {
        // Without storage permission a warning appears and the dialog stays open. Otherwise the
        // bitmap is saved with mode 1 and the dialog closes.
        if (!ClipboardManager2.getInstance(context).hasStoragePermission()) {
            ToastUtils2.showWarning(R.string.install_wechat_tip);
            return;
        }
        ClipboardManager2.getInstance(context).saveBitmap(viewBitmap, 1);
        imageDialogOpen = false;
        dialog.dismiss();
    }

    private void saveImageToLocal(Bitmap viewBitmap, Dialog dialog, View v) {
        // Same as saveImageToCloud, except the bitmap is saved with mode 0.
        if (!ClipboardManager2.getInstance(context).hasStoragePermission()) {
            ToastUtils2.showWarning(R.string.install_wechat_tip);
            return;
        }
        ClipboardManager2.getInstance(context).saveBitmap(viewBitmap, 0);
        imageDialogOpen = false;
        dialog.dismiss();
    }

    // Clears the open flag and closes the dialog without saving.
    private void dismissImageDialog(Dialog dialog, View v) {
        imageDialogOpen = false;
        dialog.dismiss();
    }

}
