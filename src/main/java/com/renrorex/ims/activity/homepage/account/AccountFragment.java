/*
 * Drives the account tab: it switches between a logged-in and a logged-out layout, fills the
 * member card, name, avatar, project count and message badge, and shows advertisement banners and
 * two menu grids. Data arrives two ways: AccountPresenter requests started from lazyLoad,
 * onResume, setUserVisibleHint and refreshUserInfo call back into the AccountView methods, and the
 * Realm account record reports changes through onChange. The record paths (lazyLoad,
 * refreshUserInfo, onMemberGrade, onChange) end in refreshAccountInfo, which caches flags and
 * redraws the header and member card. Menu taps open other screens, a share dialog guarded by
 * dialogBusy, a unique-code dialog, or a logout confirmation that clears stored session data.
 */
package com.renrorex.ims.activity.homepage.account;

import log.Logger;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.CommonWebViewActivity;
import com.renrorex.ims.activity.account.about.AboutActivity;
import com.renrorex.ims.activity.account.appversion.APPVersionActivity;
import com.renrorex.ims.activity.account.feedback.FeedbackActivity;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.activity.account.manage.AccountManageActivity;
import com.renrorex.ims.activity.account.member.contractors.MemberCenterActivity;
import com.renrorex.ims.activity.account.member.normal.NormalUserActivity;
import com.renrorex.ims.activity.account.personal.PersonalCenterActivity;
import com.renrorex.ims.activity.account.warning.WarningInfoActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity;
import com.renrorex.ims.activity.tool.bridge.BridgeChooseActivity;
import com.renrorex.ims.activity.tool.poe.PoeChooseActivity;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.network.bean.account.AccountInfoBean;
import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.bean.account.member.MemberBindInfoResponse;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;
import com.renrorex.ims.widget.BannerViewPager;
import com.renrorex.ims.widget.CircleImageView;
import com.renrorex.ims.widget.ToastUtils2;

import contract.AccountView;
import contract.MenuGridAdapter;

import app.db.AppPreferences;
import app.db.RealmManager;

import app.lifecycle.ServiceStack;

import databinding.DialogShareBinding;

import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import share.ClipboardManager2;

import app.util.AppUtilsKt;
import app.util.CommonUtils;
import app.util.ErrorDispatcher;
import app.util.ProductDataManager;
import app.util.ScreenshotUtil;

import config.AppConstants;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * Acts as the AccountView for its presenter and as the change listener for the Realm account
 * record. The bound views are injected by ButterKnife from fragment_account, so they are null
 * until the view exists, which is why setLoggedIn checks unLoginLayout first.
 */
@SuppressLint("NonConstantResourceId")
public class AccountFragment extends BaseMvpFragment<AccountPresenter> implements RealmChangeListener<AccountInfoBean>, AccountView {
    @BindView(R.id.account_layout)
    ConstraintLayout accountLayout;
    @BindView(R.id.banner_view)
    BannerViewPager mLoginBanner;
    @BindView(R.id.banner_ad)
    BannerViewPager mUnLoginBanner;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.img_person_header)
    CircleImageView imagePersonHeader;
    @BindView(R.id.img_account_notify)
    ImageView imageNotify;
    @BindView(R.id.text_person_name)
    TextView textPersonName;
    @BindView(R.id.text_notify_num)
    TextView textNotifyNum;
    @BindView(R.id.icVMember)
    ImageView mIcVMember;
    @BindView(R.id.customer_service)
    ImageView mImageCustomerService;

    /**
     * Last advertisement response; openAdvertise maps a tapped banner image back to its skip URL
     * through it. bannerUrls gains entries only in onAdvertiseLoaded, right after this is set, so
     * a non-empty list means this is not null.
     */
    private AdvertiseBean advertise;

    @BindView(R.id.tv_project)
    TextView mTvProject;
    @BindView(R.id.icGvLogin)
    GridView mGvLogin;
    @BindView(R.id.icGvUnLogin)
    GridView mGvUnLogin;
    @BindView(R.id.tvCurrentPoints)
    TextView mTvCurrentPoints;
    @BindView(R.id.imgMemberLevel)
    ImageView mImgMemberLevel;
    @BindView(R.id.tvMemberCenter)
    TextView mTvMemberCenter;
    @BindView(R.id.icVipLayout)
    ConstraintLayout mVipLayout;
    @BindView(R.id.login_banner_container)
    ConstraintLayout mClLoginBanner;
    @BindView(R.id.unlogin_layout)
    ConstraintLayout unLoginLayout;
    @BindView(R.id.tvRole)
    TextView mTvRole;

    /**
     * Realm account record; null before lazyLoad and after logout, and refreshAccountInfo returns
     * early while it is null.
     */
    private AccountInfoBean accountInfo;
    /**
     * Cached from accountInfo in refreshAccountInfo; together with normalRole it picks the screen
     * the VIP card opens.
     */
    private boolean updateFlag;
    private boolean normalRole;
    private MemberGradeResponse memberGrade;
    /**
     * Last unique-code dialog, kept so dismissDialog can close it from outside.
     */
    private DialogPlus uniqueCodeDialog;
    /**
     * Bundle keys under which the VIP card click passes the update flag and the member bind info.
     */
    private final String updateKey = "isupdate";
    private final String memberInfoKey = "memberInfo";
    /**
     * Set by onMemberBindInfo; until that callback has run it is null, and the VIP click passes
     * null.
     */
    private MemberBindInfoResponse memberBindInfo;
    /**
     * Holds the login state from lazyLoad or the last setLoggedIn call; onResume and
     * updateMemberView branch on it.
     */
    private boolean loggedIn = false;
    private ArrayList<Object> bannerUrls = new ArrayList<>();
    /**
     * Deleted as a whole on logout.
     */
    private static final String imageDir = AppConstants.ROOT_DIR + "/image";
    /**
     * True from a share tap until the share dialog closes; a second tap while it is set is
     * ignored, so double taps cannot stack dialogs.
     */
    private boolean dialogBusy = false;
    /**
     * Current share dialog, used by the isShowing checks in showShareDialog and setLoggedIn.
     */
    private Dialog dialog;

    @Override
    public AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    /**
     * Closes the unique-code dialog if one has been created; before the first showUniqueCodeDialog
     * the field is null and nothing happens.
     */
    public void dismissDialog() {
        if (uniqueCodeDialog != null) {
            uniqueCodeDialog.dismiss();
        }
    }

    /**
     * Logs the code, then lets ErrorDispatcher react to it.
     */
    @Override
    public void handleErrorCode(int errorCode) {
        Logger.log(errorCode);
        ErrorDispatcher.handleErrorCode(errorCode);
    }

    @Override
    public void onMemberGrade(MemberGradeResponse response) {
        memberGrade = response;
        // Grade points must be a decimal integer string, since parseInt throws otherwise; for
        // example "120" fills the current-points format with 120. The redraw that follows updates
        // the member card.
        mTvCurrentPoints.setText(String.format(getString(R.string.str_current_points), Integer.parseInt(memberGrade.getGrade_points())));
        refreshAccountInfo();
    }

    @Override
    public void onMemberBindInfo(MemberBindInfoResponse response) {
        // Only stored here; it is read when the VIP card is tapped.
        memberBindInfo = response;
    }

    @Override
    public void onAdvertiseFailed(int msg) {
        // Clearing the list makes updateBanners hide both banners and the logged-in container.
        bannerUrls.clear();
        updateBanners();
        Logger.error("get Advertise Failed: " + msg);
    }

    @Override
    public void onAdvertiseLoaded(AdvertiseBean bean) {
        advertise = bean;
        // A fresh list in slot order first, second, third, skipping empty URLs; with only the
        // first and third set, the list is [first, third] and banner position 2 maps to the third
        // slot.
        bannerUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.app_advertise.getFirst_ad_url())) {
            bannerUrls.add(bean.app_advertise.getFirst_ad_url());
        }
        if (!TextUtils.isEmpty(bean.app_advertise.getSecond_ad_url())) {
            bannerUrls.add(bean.app_advertise.getSecond_ad_url());
        }
        if (!TextUtils.isEmpty(bean.app_advertise.getThird_ad_url())) {
            bannerUrls.add(bean.app_advertise.getThird_ad_url());
        }
        updateBanners();
    }

    /**
     * Both banners share one list. An empty list hides them and the logged-in container; otherwise
     * both get the same rotation time, data and click listeners, which all lead to openAdvertise.
     * Listeners are set again on every call.
     */
    private void updateBanners() {
        if (bannerUrls.isEmpty()) {
            mClLoginBanner.setVisibility(View.GONE);
            mLoginBanner.setVisibility(View.GONE);
            mUnLoginBanner.setVisibility(View.GONE);
        } else {
            mLoginBanner.setBannerTime(6000);
            mUnLoginBanner.setBannerTime(6000);
            mClLoginBanner.setVisibility(View.VISIBLE);
            mLoginBanner.setVisibility(View.VISIBLE);
            mUnLoginBanner.setVisibility(View.VISIBLE);
            mLoginBanner.setData(bannerUrls);
            mUnLoginBanner.setData(bannerUrls);
            mLoginBanner.setOnPicClickedListener((position -> onLoginBannerClicked(position)));
            mUnLoginBanner.setOnPicClickedListener((position -> onUnLoginBannerClicked(position)));
        }

    }

    @Override
    public void setProjectCount(int districtCount, int deviceCount) {
        // For districtCount 3 and deviceCount 12 the text is the district label, a space, 3, " |
        // ", the device label, a space and 12.
        String text = getString(R.string.str_my_project_district_count) + " " + districtCount + " | "
                + getString(R.string.str_my_device_count) + " " + deviceCount;
        mTvProject.setText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public void lazyLoad() {
        // Passes this fragment as the change listener, so later record updates arrive in onChange.
        accountInfo = RealmManager.getInstance().getAccountInfoAsync(this);
        // initGrids runs before loggedIn is read, so its updateMemberView call still sees the
        // previous loggedIn value; the refreshAccountInfo call below redraws the member card with
        // the new one.
        initGrids();
        loggedIn = AppPreferences.isLogin();
        setLoggedIn(loggedIn);
        refreshAccountInfo();
    }

    @Override
    public void refreshUserInfo() {
        accountInfo = RealmManager.getInstance().getAccountInfoAsync(this);
        // The role string is parsed to the int the advertise request takes, and 0 is used when
        // there is no record; a non-numeric role makes parseInt throw.
        presenter.loadAdvertise(accountInfo == null ? 0 : Integer.parseInt(accountInfo.getRole()));
        presenter.loadMemberGrade();
        refreshAccountInfo();
    }

    /**
     * When the view is not bound yet, only the field is set and the layouts are left alone.
     */
    public void setLoggedIn(boolean loggedIn) {
        Logger.log(loggedIn);
        this.loggedIn = loggedIn;
        if (unLoginLayout != null) {
            unLoginLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
            accountLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        }
        // On logout the project text is zeroed and an open share dialog is closed, with dialogBusy
        // cleared so the next share tap works.
        if (!loggedIn) {
            if (mTvProject != null) {
                setProjectCount(0, 0);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialogBusy = false;
            }
        }
    }

    /**
     * Redraws the member card and role label only while logged in, and expects accountInfo to be
     * set then. Grade "normal" with role "0" is the non-member case: open-now prompt at 12sp in
     * plain type, level and points hidden. Any other pair uses 14sp bold and picks art by grade,
     * so grade "normal" with role "1" shows the bronze medal and points; silver and golden also
     * accept "2" and "1". An unmatched grade or role leaves the earlier look in place.
     */
    private void updateMemberView() {
        if (loggedIn) {
            if (accountInfo.getGrade().equals("normal") && accountInfo.getRole().equals("0")) {
                mVipLayout.setBackgroundResource(R.drawable.ic_bg_normal_grade);
                mIcVMember.setImageResource(R.drawable.ic_v_member_normal);
                mImgMemberLevel.setVisibility(View.GONE);
                mTvCurrentPoints.setVisibility(View.GONE);
                // sp2px converts to pixels first, hence the COMPLEX_UNIT_PX unit.
                mTvMemberCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.sp2px(context, 12.0F));
                mTvMemberCenter.setText(getString(R.string.str_open_now));
                mTvMemberCenter.setTypeface(Typeface.DEFAULT);
            } else {
                mTvMemberCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.sp2px(context, 14.0F));
                mTvMemberCenter.setTypeface(Typeface.DEFAULT_BOLD);
                switch (accountInfo.getGrade()) {
                    case "normal":
                        mVipLayout.setBackgroundResource(R.drawable.ic_bg_normal_grade);
                        mImgMemberLevel.setVisibility(View.VISIBLE);
                        mImgMemberLevel.setImageResource(R.drawable.ic_bronzemedal_normal);
                        mIcVMember.setImageResource(R.drawable.ic_v_member_normal);
                        mTvCurrentPoints.setVisibility(View.VISIBLE);
                        mTvMemberCenter.setText(getString(R.string.str_member_all_right));
                        break;
                    case "silver":
                    case "2":
                        mVipLayout.setBackgroundResource(R.drawable.ic_bg_silver_medal);
                        mImgMemberLevel.setVisibility(View.VISIBLE);
                        mImgMemberLevel.setImageResource(R.drawable.ic_silvermedal_silver);
                        mIcVMember.setImageResource(R.drawable.ic_v_member_silver);
                        mTvCurrentPoints.setVisibility(View.VISIBLE);
                        mTvMemberCenter.setText(getString(R.string.str_member_all_right));
                        break;
                    case "golden":
                    case "1":
                        mVipLayout.setBackgroundResource(R.drawable.ic_bg_golden_medal);
                        mImgMemberLevel.setVisibility(View.VISIBLE);
                        mImgMemberLevel.setImageResource(R.drawable.ic_goldmedal_gold);
                        mIcVMember.setImageResource(R.drawable.ic_v_member_gold);
                        mTvCurrentPoints.setVisibility(View.VISIBLE);
                        mTvMemberCenter.setText(getString(R.string.str_member_all_right));
                        break;
                }
            }
            // Role "0" hides the label, while "1" and "2" show their role names.
            switch (accountInfo.getRole()) {
                case "0":
                    mTvRole.setVisibility(View.GONE);
                    break;
                case "1":
                    mTvRole.setVisibility(View.VISIBLE);
                    mTvRole.setText(getString(R.string.str_normal_role));
                    break;
                case "2":
                    mTvRole.setVisibility(View.VISIBLE);
                    mTvRole.setText(getString(R.string.str_contragent_role));
                    break;
            }
        }
    }

    /**
     * Builds both menus from parallel name and icon lists; entry i of each list forms grid cell i,
     * and that index is the position the click handlers switch on, so reordering one list means
     * reordering the other and the matching switch.
     */
    private void initGrids() {
        // Resets the project text and drops any banner URLs until new ads load.
        setProjectCount(0, 0);
        bannerUrls = new ArrayList<>();

        List<String> aryName = Arrays.asList(getString(R.string.str_alarm_warning),
                getString(R.string.str_my_account),
                getString(R.string.str_my_unique_code),
                getString(R.string.str_version_info),
                getString(R.string.str_feedback),
                getString(R.string.str_about),
                getString(R.string.str_unlogin),
                getString(R.string.str_share));

        ArrayList<String> idList = new ArrayList<>(aryName);

        List<Integer> aryImage = Arrays.asList(R.drawable.p_09_menu_alarm07,
                R.drawable.p_09_menu_account07,
                R.drawable.menu_ic_gw_activation,
                R.drawable.p_09_menu_app_update07,
                R.drawable.p_09_menu_contact07,
                R.drawable.p_09_menu_about07,
                R.drawable.menu_ic_logout,
                R.drawable.p_09_menu_share);

        ArrayList<Integer> imageList = new ArrayList<>(aryImage);

        mGvLogin.setAdapter(new MenuGridAdapter(getContext(), idList, imageList));
        mGvLogin.setOnItemClickListener(((parent, view, position, id) -> onLoginGridItemClick(parent, view, position, id)));

        aryName = Arrays.asList(getString(R.string.str_version_info),
                getString(R.string.str_feedback),
                getString(R.string.str_about),
                getString(R.string.str_help_center),
                getString(R.string.str_share));

        idList = new ArrayList<>(aryName);

        aryImage = Arrays.asList(R.drawable.p_09_menu_app_update07,
                R.drawable.p_09_menu_contact07,
                R.drawable.p_09_menu_about07,
                R.drawable.p_09_menu_tutorial07,
                R.drawable.p_09_menu_share);

        imageList = new ArrayList<>(aryImage);

        mGvUnLogin.setAdapter(new MenuGridAdapter(getContext(), idList, imageList));
        mGvUnLogin.setOnItemClickListener(((parent, view, position, id) -> onUnLoginGridItemClick(parent, view, position, id)));

        updateMemberView();

        mImageCustomerService.setVisibility(View.VISIBLE);
    }

    /**
     * Both banner listeners log the same event and open the tapped slot.
     */
    private void onLoginBannerClicked(int index) {
        presenter.trackEvent("my_advertisements");
        openAdvertise(index);
    }

    private void onUnLoginBannerClicked(int index) {
        presenter.trackEvent("my_advertisements");
        openAdvertise(index);
    }

    /**
     * Positions follow the eight-entry logged-in list from initGrids: 0 alarms, 1 account, 2
     * unique code, 3 version, 4 feedback, 5 about, 6 logout, 7 share.
     */
    private void onLoginGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                presenter.trackEvent("my_alarm_msg");
                startActivity2(WarningInfoActivity.class);
                break;
            case 1:
                presenter.trackEvent("my_account");
                startActivity2(AccountManageActivity.class);
                break;
            case 2:
                presenter.trackEvent("my_unique_code");
                showUniqueCodeDialog();
                break;
            case 3:
                presenter.trackEvent("my_push_update");
                startActivity2(APPVersionActivity.class);
                break;
            case 4:
                presenter.trackEvent("my_feedback");
                startActivity2(FeedbackActivity.class);
                break;
            case 5:
                presenter.trackEvent("my_about_us");
                startActivity2(AboutActivity.class);
                break;
            case 6:
                // Logout only opens the confirmation; no tracking event is sent here.
                showTipDialog();
                break;
            case 7:
                // The busy flag is set before the dialog is built, so a repeated tap returns here.
                if (dialogBusy) return;
                dialogBusy = true;
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Positions follow the five-entry logged-out list: 0 version, 1 feedback, 2 about, 3 help
     * center, 4 share.
     */
    private void onUnLoginGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                presenter.trackEvent("my_push_update");
                startActivity2(APPVersionActivity.class);
                break;
            case 1:
                presenter.trackEvent("my_feedback");
                startActivity2(FeedbackActivity.class);
                break;
            case 2:
                presenter.trackEvent("my_about_us");
                startActivity2(AboutActivity.class);
                break;
            case 3:
                // Help center opens the web help page under AppConstants.WEB_HOST in the shared
                // web view screen with its title hidden.
                Bundle bundle = new Bundle();
                bundle.putString("webViewUrl", AppConstants.WEB_HOST + "/help-app/#/main?region=zh-CN");
                bundle.putBoolean(CommonWebViewActivity.SHOW_TITLE, false);
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 4:
                if (dialogBusy) return;
                dialogBusy = true;
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Copies updateFlag and normalRole for the VIP click, shows the nickname or, when it is empty,
     * the account id, redraws the member card and loads the avatar with the head logo as
     * placeholder.
     */
    private void refreshAccountInfo() {
        if (accountInfo == null) {
            return;
        }
        updateFlag = accountInfo.getUpdate_flag();
        normalRole = accountInfo.isNormalRole();
        String headPicPath = accountInfo.getIcon();
        String id = accountInfo.getId();
        String nickName = accountInfo.getNick();
        textPersonName.setText(!TextUtils.isEmpty(nickName) ? nickName : id);
        updateMemberView();

        Glide.with(context).load(headPicPath).placeholder(R.drawable.ic_head_logo).into(imagePersonHeader);
    }

    /**
     * One handler for five bound views, dispatched by view id.
     */
    @OnClick({R.id.icVipLayout, R.id.user_info_layout, R.id.tv_go_login, R.id.layout_notify, R.id.customer_service})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_layout:
                startActivity2(PersonalCenterActivity.class);
                break;
            case R.id.tv_go_login:
                startActivity2(LoginActivity.class);
                break;
            case R.id.layout_notify:
                startActivity2(MessageCenterActivity.class);
                break;
            case R.id.icVipLayout:
                presenter.trackEvent("my_all_staff_center");
                Bundle bundle = new Bundle();
                bundle.putBoolean(updateKey, updateFlag);
                bundle.putSerializable(memberInfoKey, memberBindInfo);
                // Normal-role users and accounts with the update flag go to NormalUserActivity;
                // all others go to MemberCenterActivity.
                Class clazz = normalRole || updateFlag ? NormalUserActivity.class : MemberCenterActivity.class;
                startActivityWithBundle(clazz, bundle);
                break;
            case R.id.customer_service:
                presenter.trackEvent("customer_service");
                // The floating service is looked up by class name; when it is not registered, the
                // tap only records the event.
                FloatingWindowService floatingWindowService = (FloatingWindowService) ServiceStack.Companion.getService(FloatingWindowService.class.getName());
                if (floatingWindowService != null) {
                    floatingWindowService.showCustomerService();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Realm callback for the account record. Changes are dropped while the fragment is not visible
     * to the user, and a record that is no longer valid, such as one removed on logout, is ignored
     * so its getters are not read.
     */
    @Override
    public void onChange(AccountInfoBean accountInfo) {
        if (!isUserVisible()) {
            return;
        }
        if (accountInfo.isValid()) {
            this.accountInfo = accountInfo;
            updateFlag = accountInfo.getUpdate_flag();
            refreshAccountInfo();
        }
    }

    /**
     * Without the storage permission only its hint is shown. The dialog stays
     * open and dialogBusy stays set until it is dismissed.
     */
    private void onSaveImageClick(Bitmap bitmap, Dialog dialog, View view) {
        if (!ClipboardManager2.getInstance(context).isAvailable()) {
            ToastUtils2.showError(R.string.str_permission_storage_denied_hint);
            return;
        }
        ClipboardManager2.getInstance(context).saveBitmap(bitmap, 1);
        // Clears the busy flag here; the dismiss listener set in showShareDialog clears it as
        // well.
        dialogBusy = false;
        dialog.dismiss();
    }

    /**
     * Same storage check as saving; on failure the dialog stays open and busy.
     */
    private void onShareImageClick(Bitmap bitmap, Dialog dialog, View view) {
        if (!ClipboardManager2.getInstance(context).isAvailable()) {
            ToastUtils2.showError(R.string.str_permission_storage_denied_hint);
            return;
        }
        ClipboardManager2.getInstance(context).shareImage(bitmap, 0);
        dialogBusy = false;
        dialog.dismiss();
    }

    private void onShareCancelClick(Dialog dialog, View view) {
        dialogBusy = false;
        dialog.dismiss();
    }

    /**
     * A dialog that is already showing returns early. The dismiss listener clears dialogBusy on
     * every way the dialog closes, including a back press or outside tap that bypasses the
     * buttons.
     */
    private void showShareDialog() {
        if (dialog != null && dialog.isShowing()) return;
        dialog = AppUtilsKt.showCustomDialog(requireContext(), d -> buildShareDialogView(d));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogBusy = false;
            }
        });
        dialog.show();
    }

    /**
     * Builds the share content for one dialog: ivShare is captured to a compressed bitmap when the
     * view is built, and the save and share buttons both use that same bitmap. Copy-link and QR
     * code buttons are hidden, leaving save, share and cancel.
     */
    private View buildShareDialogView(Dialog dialog) {
        DialogShareBinding dBinding = DialogShareBinding.inflate(getLayoutInflater());
        dBinding.tvSubtitle.setVisibility(View.GONE);
        dBinding.tvTitle.setText(R.string.str_share_client_title);
        dBinding.ivLogo.setVisibility(View.VISIBLE);
        dBinding.ivLogo.setImageResource(R.drawable.home_logo_de);

        Bitmap bitmap = ScreenshotUtil.captureViewCompressed(ivShare);
        dBinding.btnCopyLink.setVisibility(View.GONE);
        dBinding.btnQrCode.setVisibility(View.GONE);
        dBinding.btnSave.setVisibility(View.VISIBLE);
        dBinding.btnSave.setOnClickListener(v -> onSaveImageClick(bitmap, dialog, v));
        dBinding.btnShare.setOnClickListener(v -> onShareImageClick(bitmap, dialog, v));
        dBinding.btnCancel.setOnClickListener(v -> onShareCancelClick(dialog, v));
        return dBinding.getRoot();
    }

    /**
     * Logout confirmation; cancel only closes it, and confirm clears local state without waiting
     * for the server response.
     */
    private void showTipDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.logout_view, null);
        TextView logout = layout.findViewById(R.id.logout);
        logout.setText(getString(R.string.str_unlogin));
        TextView contentText = layout.findViewById(R.id.tv_content);
        contentText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        contentText.setText(getString(R.string.str_unlogin_hint));

        Button cancel = layout.findViewById(R.id.cancelLogout);
        cancel.setText(R.string.str_think_further);
        Button confirm = layout.findViewById(R.id.confirmLogout);
        confirm.setText(R.string.str_still_logout);

        ViewHolder customView = new ViewHolder(layout);
        DialogPlus.newDialog(requireContext())
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setMargin(0, 0, 0, 0)
                .setContentHolder(customView)
                .setContentBackgroundResource(R.drawable.shape_ba_white_radius_20)
                .setOnClickListener((dialog, v) -> {
                    switch (v.getId()) {
                        case R.id.cancelLogout:
                            dialog.dismiss();
                            break;
                        case R.id.confirmLogout:
                            // Local logout runs right after the request is started.
                            presenter.requestLogout();
                            logout();
                            dialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows the unique code from NetworkHelper in a bottom sheet; an empty code leaves the
     * layout's own text in place.
     */
    private void showUniqueCodeDialog() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_unique_code, null, false);
        String uniqueCode = NetworkHelper.getInstance().getUniqueCode();
        TextView codeText = layout.findViewById(R.id.tv_code);
        if (!TextUtils.isEmpty(uniqueCode)) {
            codeText.setText(uniqueCode);
        }
        uniqueCodeDialog = DialogPlus.newDialog(requireContext())
                .setContentHolder(new ViewHolder(layout))
                .setCancelable(true)
                .setContentBackgroundResource(R.drawable.shape_white_top_radius)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener((dialog, v) -> onUniqueCodeClick(uniqueCode, dialog, v))
                .create();
        uniqueCodeDialog.show();
    }

    // Copies the unique code and closes the dialog
    private static void onUniqueCodeClick(String uniqueCode, DialogPlus dialog, View view) {
        // Only the copy button reacts, and only with a non-empty code; other taps and taps with no
        // code leave the dialog open.
        if (view.getId() == R.id.btn_copy && !TextUtils.isEmpty(uniqueCode)) {
            CommonUtils.copyToClipboard(uniqueCode);
            ToastUtils2.showSuccess(R.string.str_copy_success);
            dialog.dismiss();
        }
    }

    /**
     * accountInfo is set to null first, so refreshAccountInfo stops using the record that
     * clearAccountInfo removes. The chat reset happens only when the floating service is
     * registered, and starting HomePageActivity comes last, after all stored session data is gone.
     */
    public void logout() {
        FloatingWindowService floatingWindowService = (FloatingWindowService) ServiceStack.Companion.getService(FloatingWindowService.class.getName());
        if (floatingWindowService != null) {
            floatingWindowService.resetChat(true);
        }
        accountInfo = null;
        AppPreferences.clear();
        AppPreferences.setToken("");
        AppPreferences.setUserId("");
        AppPreferences.setAccount("");
        AppPreferences.setAutoLogin(false);
        RealmManager.getInstance().clearAccountInfo();
        CommonUtils.deleteDir(imageDir);
        ProductDataManager.Companion.getInstance().clear();
        startActivity(new Intent(context, HomePageActivity.class));
    }

    /**
     * With no view yet, nothing loads. Logged out, only the role-0 advertisements load; logged in,
     * grade, project count, message count and bind info load, and advertisements do not.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        if (!this.loggedIn) {
            presenter.loadAdvertise(0);
            return;
        }
        presenter.loadMemberGrade();
        presenter.loadProjectCount();
        presenter.loadMessageCount();
        presenter.loadMemberBindInfo();
    }

    /**
     * When shown with a view and a stored login, it runs the same four loads as onResume; shown
     * while logged out, nothing loads. The else branch also covers a shown fragment without a
     * view, so its inner check means ads reload only when the fragment is hidden with a view,
     * using the record's role, e.g. role "2" loads advertisements for 2.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        if (isVisible && getView() != null) {
            if (AppPreferences.isLogin()) {
                presenter.loadProjectCount();
                presenter.loadMessageCount();
                presenter.loadMemberBindInfo();
                presenter.loadMemberGrade();
            }
        } else {
            if (getView() != null) {
                presenter.loadAdvertise(accountInfo == null ? 0 : Integer.parseInt(accountInfo.getRole()));
            }
        }
    }

    /**
     * 1 to 99 shows the number, 100 and up show the "more" string, and 0 hides the badge. A
     * negative count keeps the previous text and leaves the badge visible.
     */
    public void setNotifyCount(int count) {
        if (count > 0 && count <= 99) {
            textNotifyNum.setText(String.valueOf(count));
        } else if (count > 99) {
            textNotifyNum.setText(getString(R.string.str_more));
        }
        textNotifyNum.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    // Banner positions are 1-based
    private void openAdvertise(int position) {
        String url = "";
        // A position past the end of the list returns without action.
        if (bannerUrls.size() < position) {
            return;
        }
        // Maps the tapped image back to its slot by comparing it with each ad URL in order, so if
        // two slots share an image the first slot's skip URL wins; an image matching none falls
        // back to a bare scheme string.
        if (bannerUrls.get(position - 1).equals(advertise.app_advertise.getFirst_ad_url())) {
            url = advertise.app_advertise.getFirst_skip_url();
        } else if (bannerUrls.get(position - 1).equals(advertise.app_advertise.getSecond_ad_url())) {
            url = advertise.app_advertise.getSecond_skip_url();
        } else if (bannerUrls.get(position - 1).equals(advertise.app_advertise.getThird_ad_url())) {
            url = advertise.app_advertise.getThird_skip_url();
        } else {
            url = "http://";
        }
        Logger.debug("sam ---------> postion = " + position + ", url = " + url);
        // The skip values "poe" and "bridge" open in-app chooser screens instead of an external
        // view.
        if (url.equals("poe")) {
            startActivity2(PoeChooseActivity.class);
            return;
        } else if (url.equals("bridge")) {
            startActivity2(BridgeChooseActivity.class);
            return;
        }
        // Any other value goes to an ACTION_VIEW intent; a failure to start it, such as no app
        // handling the URI, is caught and only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
