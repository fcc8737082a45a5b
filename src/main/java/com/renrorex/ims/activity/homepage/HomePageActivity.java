/*
 * Runs the home screen: a four-page pager switched by a bottom radio bar, with one Lottie icon per
 * tab, and acts as the HomeView that HomePresenter reports back to. A tab check sets selectedPage,
 * and onCheckedChanged passes it to updateTabAnimations and refreshTabSelection.
 * refreshTabSelection re-reads the login state, moves the pager, tells the visible fragment the
 * login state and, off the product tab, requests device notifications whose count feeds the
 * badges. showUpgradeDialog shows a server-upgrade notice and ends each of its paths by asking the
 * presenter for the app version, which onVersionInfo turns into an update dialog. Fragment fields
 * are filled only as the pager attaches pages, so every use checks them for null.
 */
package com.renrorex.ims.activity.homepage;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.homepage.account.AccountFragment;
import com.renrorex.ims.activity.homepage.project.ProjectManageFragment;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.DevIconBody;
import com.renrorex.ims.network.bean.DevIconResponse;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;
import com.renrorex.ims.network.bean.response.CloudUpgradeBean;
import com.renrorex.ims.service.statistics.StatisticsService;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;
import com.renrorex.ims.widget.NoSmothViewPager;

import home.HomePresenter;
import home.HomeView;

import log.Logger;

import io.reactivex.functions.Consumer;

import app.db.AppPreferences;
import app.db.RealmManager;
import app.lifecycle.ServiceStack;
import app.util.CommonUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observable;

import java.text.Collator;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import product.ProductInventoryFragment;
import product.TouchListener;

@SuppressLint("NonConstantResourceId")
public class HomePageActivity extends BaseActivity<HomePresenter> implements RadioGroup.OnCheckedChangeListener, HomeView {
    /**
     * Shows one row per line of release notes, putting each string into tv_content of
     * item_version_update_list.
     */
    public static class VersionListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public VersionListAdapter(List<String> data) {
            super(R.layout.item_version_update_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_content, item);
        }
    }

    /**
     * Creates the four tab fragments and stores each attached instance in the activity's fields,
     * so the activity can call into them.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count. getItem() and refreshTabSelection only handle positions 0 to 3.
            return 4;
        }

        /**
         * super may hand back a fragment the FragmentManager already holds (for example after
         * recreation) without calling getItem, so capturing here keeps the fields pointing at the
         * attached instances.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    productFragment = (ProductInventoryFragment) fragment;
                    break;
                case 1:
                    projectFragment = (ProjectManageFragment) fragment;
                    break;
                case 2:
                    toolFragment = (ToolFragment) fragment;
                    break;
                case 3:
                    accountFragment = (AccountFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ProductInventoryFragment();
                case 1:
                    return new ProjectManageFragment();
                case 2:
                    return new ToolFragment();
                case 3:
                    return new AccountFragment();
            }
            return null;
        }
    }

    @BindView(R.id.view_page)
    NoSmothViewPager contentView;

    // 四个tab
    @BindView(R.id.btn_product)
    RadioButton btnProduct;
    @BindView(R.id.btn_net)
    RadioButton btnNet;
    @BindView(R.id.btn_tool)
    RadioButton btnTool;
    @BindView(R.id.btn_account)
    RadioButton btnAccount;
    @BindView(R.id.radio_group_menu)
    RadioGroup radioGroupMenu;

    /**
     * Pager position last applied by refreshTabSelection; it equals selectedPage whenever that is
     * 0 to 3, and keeps its old value otherwise.
     */
    private int currentPage;

    private ProductInventoryFragment productFragment;
    private ProjectManageFragment projectFragment;
    private ToolFragment toolFragment;
    private AccountFragment accountFragment;

    /**
     * Each listener gets every touch event before normal dispatch (see dispatchTouchEvent);
     * entries are added by addTouchListener and never removed here.
     */
    private List<TouchListener> touchListeners = new ArrayList<>();
    /**
     * refreshBadges pushes the sum of deviceCount and badgeOffset, e.g. 3 notifications plus an
     * offset of 2 shows 5.
     */
    private int deviceCount;  // 设备通知数量
    private int badgeOffset;  // 小红点偏移量

    @BindView(R.id.cl_bg_mask)
    ConstraintLayout mClBgMask;

    /**
     * An offscreen limit of 3 with 4 pages keeps every page alive once created, so the stored
     * fragment references stay attached while tabs change.
     */
    private void initViewPager() {
        contentView.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        contentView.setOffscreenPageLimit(3);
    }

    @BindView(R.id.lav_tab_product)
    LottieAnimationView mLavTabProduct;

    @BindView(R.id.lav_tab_prj)
    LottieAnimationView mLavTabPrj;

    @BindView(R.id.lav_tab_tools)
    LottieAnimationView mLavTabTools;

    @BindView(R.id.lav_tab_mine)
    LottieAnimationView mLavTabMine;

    @BindView(R.id.view2)
    View view2;

    // 0：产品  1：项目管理  2：工具 3：账号
    private int selectedPage;
    /**
     * Page indexes of the product and tools tabs, set once in the constructor.
     */
    private final int tabProduct, tabTools;
    // 上一个选中的tab
    private int lastPage;
    /**
     * True from initActivity until the end of the first onResume; while set, the selected tab icon
     * jumps to frame 50 instead of playing its animation.
     */
    private boolean isInitialLaunch;
    /**
     * Cached AppPreferences.isLogin(), re-read in initActivity and at the start of every
     * refreshTabSelection; it gates device-notification loads and product data refreshes.
     */
    private boolean loggedIn;

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space and the layout does not shift when it
     * is hidden.
     */
    public void setMenuVisible(boolean visible) {
        radioGroupMenu.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public HomePageActivity() {
        this.tabProduct = 0;
        this.tabTools = 2;
        // -1 matches no page, so the first onCheckedChanged always runs updateTabAnimations.
        lastPage = -1;
        isInitialLaunch = false;
    }

    /**
     * Tapping the background mask closes the project fragment's menu popup; registered in
     * initActivity.
     */
    private void onBackgroundMaskClick(View view) {
        projectFragment.hideMenuPopup();
    }


    /**
     * Runs however the version dialog is closed, and shows the floating window again if that
     * service is registered in ServiceStack.
     */
    private static void onVersionDialogDismiss(DialogPlus dialog) {
        FloatingWindowService mFloatingWindowService = (FloatingWindowService) ServiceStack.Companion.getService(FloatingWindowService.class.getName());
        if (mFloatingWindowService != null) {
            mFloatingWindowService.showFloatingWindow();
        }
    }

    /**
     * Each of the four icons is handled on its own: the one matching position either jumps to
     * frame 50 on first launch or plays, and every other icon is paused and reset to frame 0.
     * Example: position 2 after launch plays the tools icon and resets product, project and mine
     * to frame 0. Position 0 also resumes the product fragment's child and, when logged in,
     * refreshes its data.
     */
    private void updateTabAnimations(int position) {
        if (position == 0) {
            if (productFragment != null) {
                productFragment.resumeChildFragment();
            }

            if (isInitialLaunch) {
                mLavTabProduct.setFrame(50);
            } else {
                mLavTabProduct.playAnimation();
            }

            if (loggedIn && productFragment != null) {
                productFragment.refreshData();
            }
        } else {
            mLavTabProduct.pauseAnimation();
            mLavTabProduct.setFrame(0);
        }

        if (position == 1) {
            if (isInitialLaunch) {
                mLavTabPrj.setFrame(50);
            } else {
                mLavTabPrj.playAnimation();
            }
        } else {
            mLavTabPrj.pauseAnimation();
            mLavTabPrj.setFrame(0);
        }

        if (position == 2) {
            if (isInitialLaunch) {
                mLavTabTools.setFrame(50);
            } else {
                mLavTabTools.playAnimation();
            }
        } else {
            mLavTabTools.pauseAnimation();
            mLavTabTools.setFrame(0);
        }

        if (position == 3) {
            if (isInitialLaunch) {
                mLavTabMine.setFrame(50);
            } else {
                mLavTabMine.playAnimation();
            }
        } else {
            mLavTabMine.pauseAnimation();
            mLavTabMine.setFrame(0);
        }
    }

    /**
     * When selectedPage differs from the checked button (as after onNewIntent), setChecked fires
     * onCheckedChanged, which calls this method again; the nested call finds that button already
     * checked, so it stops after one level. A selectedPage outside 0 to 3 checks no button and
     * leaves the pager on the previous currentPage.
     */
    private void refreshTabSelection() {
        loggedIn = AppPreferences.isLogin();
        switch (selectedPage) {
            case 0:
                btnProduct.setChecked(true);
                currentPage = 0;
                applyStatusBar();
                break;
            case 1:
                btnNet.setChecked(true);
                currentPage = 1;
                applyStatusBar();
                break;
            case 2:
                btnTool.setChecked(true);
                currentPage = 2;
                applyStatusBar();
                break;
            case 3:
                btnAccount.setChecked(true);
                currentPage = 3;
                applyStatusBar();
                break;
        }

        // false switches pages at once, without the sliding animation.
        contentView.setCurrentItem(currentPage, false);

        // 更新子页面状态
        if (projectFragment != null && selectedPage == 1) {
            projectFragment.setLoggedIn(loggedIn);
        }
        if (accountFragment != null && selectedPage == 3) {
            accountFragment.setLoggedIn(loggedIn);
        }

        // 统计平台更新
        StatisticsService service = (StatisticsService) ServiceStack.Companion.getService(StatisticsService.class.getName());
        // Any tab but product loads device notifications (when logged in) and reports leaving the
        // product tab; the product tab reports entering it. This runs on every refresh, so the
        // same enter or leave call can repeat for one tab.
        if (selectedPage != 0) {
            loadDataIfLoggedIn();
            if (service != null) service.onLeaveProductTab();
        } else {
            if (service != null) service.onEnterProductTab();
        }
    }

    private void applyStatusBar() {
        // The same setup for every tab: content drawn under a transparent status bar with dark
        // icons.
        ImmersionBar.with(this).fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init();
    }

    /**
     * isForce hides the cancel button and keeps the dialog open after confirm or play; with
     * setCancelable(false) blocking back and outside taps, a forced dialog has no way to close.
     */
    private void showVersionDialog(String title, String des, String url, boolean isForce) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_update, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        tv_cancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
        RecyclerView recycler_view = inflate.findViewById(R.id.recycler_view);
        tv_title.setText(title);
        List<String> list;
        // Null or empty notes give an empty list; otherwise "Fix A\nFix B" becomes two rows.
        if (TextUtils.isEmpty(des)) {
            list = new ArrayList<>();
        } else {
            list = Arrays.asList(des.split("\n"));
        }
        VersionListAdapter adapter = new VersionListAdapter(list);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setAdapter(adapter);
        inflate.findViewById(R.id.tv_confirm).setVisibility(View.VISIBLE);
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(inflate))
                .setPadding(CommonUtils.dp2px(mContext, 24), 0, CommonUtils.dp2px(mContext, 24), CommonUtils.dp2px(mContext, 70))
                .setContentBackgroundResource(R.color.black)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnDismissListener(dialog -> onVersionDialogDismiss(dialog))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Confirm opens the given url and tv_btn_play opens the app store; both
                        // dismiss first unless the upgrade is forced.
                        switch (view.getId()) {
                            case R.id.tv_confirm:
                                if (!isForce) {
                                    dialog.dismiss();
                                }
                                CommonUtils.openUrl(mContext, url);
                                break;
                            case R.id.tv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_btn_play:
                                if (!isForce) {
                                    dialog.dismiss();
                                }
                                CommonUtils.openAppStore(mContext);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create().show();
    }

    @Override
    public HomePresenter createPresenter() {
        // The presenter gets this activity as its HomeView.
        return new HomePresenter(this);
    }

    /**
     * Makes no request while logged out.
     */
    public void loadDataIfLoggedIn() {
        if (loggedIn) {
            presenter.getDeviceNotify();
        }
    }

    @Override
    public void onNoDevices() {
        // The count is reset even while finishing, but badges are only pushed to fragments while
        // the activity is alive.
        deviceCount = 0;
        if (isFinishing()) return;
        refreshBadges();
    }

    /**
     * There is no duplicate check: adding one listener twice delivers each event to it twice.
     */
    public void addTouchListener(TouchListener l) {
        touchListeners.add(l);
    }


    /**
     * A null bean or a zero timestamp skips the notice and goes straight to the app-version
     * request. Otherwise the timestamp is brought to milliseconds, one of three texts is chosen by
     * comparing it with now, and the dialog is skipped if the user already ticked the checkbox for
     * this timestamp in the same phase.
     */
    @Override
    public void showUpgradeDialog(final CloudUpgradeBean bean) {
        if (bean == null || bean.getTimestamp() == 0) {
            //不处理，直接拿版本信息
            presenter.getAppVersion();
            return;
        }
        boolean isAfterUpgrade = false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeMils = bean.getTimestamp();

        // Ten digits are taken as seconds: 1700000000 becomes 1700000000000 ms, while 13-digit
        // values pass through unchanged.
        if (String.valueOf(timeMils).length() == 10) {
            timeMils *= 1000;
        }
        Calendar calendar;
        long currentTimeMillis = System.currentTimeMillis();
        Date date;
        // Formatting and re-parsing with the same pattern in the default time zone yields the
        // timestamp cut to whole seconds; the calendar is then set back to local midnight of that
        // day, which gives morning.
        date = parseDateTime(format.format(timeMils));
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long morning = calendar.getTimeInMillis();
        Logger.debug("timmme stap" + currentTimeMillis + "--" + timeMils + "---" + morning);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_upgrade_server, null);
        TextView tv_des = inflate.findViewById(R.id.tv_des);
        CheckBox checkbox = inflate.findViewById(R.id.checkbox);
        // Three cases: a timestamp already past shows the after-upgrade text. A midnight later
        // than now means a later day, whose month (Calendar.MONTH is 0-based, so +1) and day fill
        // the string resource that replaces every "%" in the before text. Otherwise it is today.
        // Example: upgrade at 14:30, now 09:00, so morning <= now < timestamp and "14:30" is
        // substituted.
        if (currentTimeMillis > timeMils) {
            isAfterUpgrade = true;
            tv_des.setText(bean.getAfterUpgradeDesc());
        } else if (morning > currentTimeMillis) {
            //升级时间在当天之后
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            String data = getString(R.string.json_plugin_4g_network_20, month, day);
            tv_des.setText(bean.getBeforeUpgradeDesc().replace("%", data));

        } else {
            //当天
            Format format1 = new SimpleDateFormat("HH:mm");
            String hour = format1.format(timeMils);
            tv_des.setText(bean.getUpgradeDesc().replace("%", hour));
        }
        //如果需要弹框，就进行判断，该版本是否已经弹过了，弹过就进入下一步，没弹过就显示弹框

        if (isAfterUpgrade && AppPreferences.getServerUpgradingVersion().equals(String.valueOf(bean.getTimestamp()))
                || (!isAfterUpgrade && AppPreferences.getServerUpgradeVersion().equals(String.valueOf(bean.getTimestamp())))
        ) {
            presenter.getAppVersion();
            return;
        }

        // Copied into an effectively final local so the anonymous click listener can capture it.
        boolean finalIsAfterUpgrade = isAfterUpgrade;
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(inflate))
                .setPadding(CommonUtils.dp2px(mContext, 24), 0, CommonUtils.dp2px(mContext, 24), CommonUtils.dp2px(mContext, 70))
                .setContentBackgroundResource(R.color.black)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.tv_btn_play:
                                // A ticked checkbox stores this timestamp under the current
                                // phase's key, so the next call with it skips the dialog.
                                if (checkbox.isChecked()) {
                                    if (finalIsAfterUpgrade) {
                                        AppPreferences.setServerUpgradingVersion(bean.getTimestamp());
                                    } else {
                                        AppPreferences.setServerUpgradeVersion(bean.getTimestamp());
                                    }
                                }
                                dialog.dismiss();
                                // The app-version request runs 600 ms after dismissal, on the main
                                // thread.
                                Observable.timer(600, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long result) throws Exception {
                                        presenter.getAppVersion();
                                    }
                                });


                                break;
                            // Tapping the row toggles the checkbox, so the whole row acts as its
                            // touch target.
                            case R.id.rl_checkbox:
                                if (!checkbox.isChecked()) {
                                    checkbox.setChecked(true);
                                } else {
                                    checkbox.setChecked(false);
                                }
                                break;

                        }
                    }
                })
                .create().show();
    }

    /**
     * Parses in the default time zone and locale, and returns null after printing the stack trace
     * if the text does not match the pattern.
     */
    public static Date parseDateTime(String timeStr) {
        Date result;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            result = format.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    public void onVersionInfo(AppNewVersionInfo info) {
        if (info != null) {
            // forceUpgrade equal to 1 makes the dialog forced; the title is the version prefixed
            // with "v".
            showVersionDialog("v" + info.getVersion(), info.getDescription(), info.getNew_ver_url(), info.getForceUpgrade() == 1);
        } else {
            // With no version info the floating window is shown here, but only when logged in; the
            // dialog's dismiss path shows it without that check.
            FloatingWindowService mFloatingWindowService = (FloatingWindowService) ServiceStack.Companion.getService(FloatingWindowService.class.getName());
            if (mFloatingWindowService != null && AppPreferences.isLogin()) {
                mFloatingWindowService.showFloatingWindow();
            }
        }
    }

    /**
     * Does not push badges itself; the new offset takes effect on the next refreshBadges.
     */
    public void setBadgeOffset(int offset) {
        this.badgeOffset = offset;
    }

    public void setMaskVisible(Boolean visible) {
        // GONE, so the hidden mask takes no layout space.
        mClBgMask.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新子页面的未读小红点
     */
    public void refreshBadges() {
        // All three fragments get the same total; one not yet attached is skipped and only gets
        // the count on a later call.
        if (projectFragment != null) {
            projectFragment.setBadgeCount(deviceCount + badgeOffset);
        }
        if (toolFragment != null) {
            toolFragment.setNotifyCount(deviceCount + badgeOffset);
        }
        if (accountFragment != null) {
            accountFragment.setNotifyCount(deviceCount + badgeOffset);
        }
    }

    /**
     * English-locale collation compares device models by language rules rather than raw character
     * codes.
     */
    Collator collator = Collator.getInstance(Locale.ENGLISH);

    Comparator<DevIconBody> iconComparator = new Comparator<DevIconBody>() {

        @Override
        public int compare(DevIconBody o1, DevIconBody o2) {
            // Arguments are swapped, giving descending order: "B2" sorts before "A1".
            return collator.compare(o2.getDevice_model(), o1.getDevice_model());
        }
    };

    /**
     * With a response, both image URLs of each item are preloaded into Glide's cache, the Realm
     * copy is replaced asynchronously and the network list is used; with null, the stored list is
     * read. The list is sorted in place and stored on mApp; a null list is stored as null, so
     * onResume requests icons again.
     */
    @Override
    public void onDevIconsLoaded(DevIconResponse bean) {
        List<DevIconBody> list = null;
        if (bean != null) {
            //使用glide预加载URL的图片
            for (DevIconBody item : bean.getData().getList()) {
                Glide.with(mContext).load(item.getPhysical_img()).preload();
                Glide.with(mContext).load(item.getVector_img()).preload();
            }
            list = bean.getData().getList();
            // The copy keeps the async write apart from the list that is sorted in place just
            // below.
            RealmManager.getInstance().replaceDevIconsAsync(new ArrayList<>(bean.getData().getList()));
        } else {
            //读数据库
            list = RealmManager.getInstance().queryDevIcons();

        }
        if (list != null) {
            Collections.sort(list, iconComparator);
        }
        mApp.setDevIcons(list);
    }

    /**
     * Listener return values are ignored, so listeners only observe events and cannot consume
     * them; normal dispatch always follows.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (TouchListener listener : touchListeners) {
            listener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_home_page;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Set before updateTabAnimations so the starting icon shows a still frame rather than
        // playing.
        isInitialLaunch = true;
        initViewPager();
        radioGroupMenu.setOnCheckedChangeListener(this);
        loggedIn = AppPreferences.isLogin();
        // Logged-in users start on project (1), others on account (3); the pager and buttons are
        // only moved by the refreshTabSelection in onResume.
        selectedPage = loggedIn ? 1 : 3;
        updateTabAnimations(selectedPage);
        presenter.requestInitData();
        presenter.requestInitConfig();

        mClBgMask.setOnClickListener(this::onBackgroundMaskClick);


    }

    /**
     * Only RESULT_OK results reach the product fragment's privacy handler, with the original
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && productFragment != null) {
            productFragment.onPrivacyResult(requestCode, data);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids leave selectedPage unchanged.
        switch (checkedId) {
            case R.id.btn_product:
                selectedPage = 0;
                break;
            case R.id.btn_net:
                selectedPage = 1;
                break;
            case R.id.btn_tool:
                selectedPage = 2;
                break;
            case R.id.btn_account:
                selectedPage = 3;
                break;
        }

        // Animations only run when the page really changes, but refreshTabSelection runs on every
        // check change.
        if (lastPage != selectedPage) {
            // 页面切换，更新动画
            lastPage = selectedPage;
            updateTabAnimations(selectedPage);
        }
        refreshTabSelection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //先干掉浮标
        FloatingWindowService floatingWindowService = (FloatingWindowService) ServiceStack.Companion.getService(FloatingWindowService.class.getName());
        if (floatingWindowService != null) {
            // The floating window is hidden before the tab switch and the dialog closing below.
            floatingWindowService.setFloatingWindowVisible(false);
        }
        // A "homePagePosition" extra picks the tab; when it is absent (-1) the current tab stays.
        int newPage = intent.getIntExtra("homePagePosition", -1);
        if (newPage != -1) selectedPage = newPage;
        refreshTabSelection();

        if (projectFragment != null) {
            projectFragment.dismissAllDialogs();
        }

        if (accountFragment != null) {
            accountFragment.dismissDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Icons are requested when the cached list is null or empty.
        if (mApp.getDevIcons() == null || mApp.getDevIcons().isEmpty()) {
            presenter.getDevIcons();
        }

        refreshTabSelection();
        // Cleared only after refreshTabSelection, so a check change fired during that first
        // refresh still shows still frames.
        isInitialLaunch = false;
        // Back on the product tab with a login, its data is refreshed; on the tools tab, the
        // fragment is marked visible again.
        if (selectedPage == 0 && loggedIn) {
            if (productFragment != null) {
                productFragment.refreshData();
            }
        } else if (selectedPage == 2 && toolFragment != null) {
            toolFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        // Every granted code goes to both the tool and product fragments, and each fragment
        // decides whether it is its own.
        super.permissionSuccess(requestCode);
        if (toolFragment != null) {
            toolFragment.onCameraPermissionResult(requestCode);
        }
        if (productFragment != null) {
            // 将权限结果分发到 ProductInventoryFragment
            productFragment.dispatchPrivacyState(requestCode);
        }
    }

    @Override
    public void onDeviceNotify(List<DeviceNotifyBean.Info> infos) {
        Logger.print(infos);
        // Null or empty gives 0; the count is stored before the finishing check, as in
        // onNoDevices.
        deviceCount = CommonUtils.isEmpty(infos) ? 0 : infos.size();
        if (isFinishing()) return;
        refreshBadges();
    }
}
