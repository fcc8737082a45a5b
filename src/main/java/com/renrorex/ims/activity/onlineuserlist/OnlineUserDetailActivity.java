/*
 * Shows the details of one online client device and keeps them current by polling. initData binds
 * the user passed in the intent, then calls loadOnlineUsers, which fetches the whole online user
 * list, rebinds the entry whose sn and mac match the values last bound, and schedules the next
 * fetch four seconds later whether the request succeeded or failed. The disposable and paused
 * fields tie polling to the lifecycle: onPause stops the pending timer and onResume restarts it.
 * The menu button opens a rename dialog, and bindUserInfo decides whether that button is enabled.
 * Two other buttons open informational dialogs.
 */
package com.renrorex.ims.activity.onlineuserlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.addproject.scene.ScenePresenter;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;
import com.renrorex.ims.network.retrofit.NetworkApi;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.utils.DeviceIconUtils;
import com.renrorex.ims.widget.InputDialog;
import com.renrorex.ims.widget.ToastUtils2;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.MaxLengthFilter;
import app.util.RxUtils;

import com.renrorex.ims.network.retrofit.ResponseCallback;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class OnlineUserDetailActivity extends BaseActivity {

    /**
     * The view fields below are assigned by OnlineUserDetailActivity_ViewBinding and set back to
     * null by its unbind, so they are only usable in between.
     */
    @BindView(R.id.text_up)
    TextView textUp;
    @BindView(R.id.text_down)
    TextView textDown;
    @BindView(R.id.tv_online_time)
    TextView tvOnlineTime;
    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.iv_dev)
    ImageView ivDev;
    @BindView(R.id.tv_title)
    TextView textTitle;
    @BindView(R.id.iv_menu)
    ImageButton ivMenu;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_SSID)
    TextView tvSSID;
    @BindView(R.id.iv_terminal)
    ImageView ivTerminal;
    @BindView(R.id.v_line1)
    View vLine1;
    @BindView(R.id.v_line2)
    View vLine2;
    @BindView(R.id.ll_wireless)
    LinearLayout llWireless;
    @BindView(R.id.tv_connect_router_name)
    TextView tvConnectRouterName;
    @BindView(R.id.tv_signal)
    TextView tvSignal;
    @BindView(R.id.tv_IP)
    TextView tvIP;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_connect_type)
    TextView tvConnectType;
    @BindView(R.id.btn_control)
    TextView btnControl;
    @BindView(R.id.btn_limit)
    TextView btnLimit;
    @BindView(R.id.ll_signal)
    LinearLayout llSignal;

    /**
     * Subscription of the pending poll timer; only the latest one is kept, and onResume checks
     * whether it is disposed to decide whether to restart polling.
     */
    private Disposable disposable;

    /**
     * Starts true so the menu stays off until bindUserInfo has evaluated the conditions.
     */
    private boolean menuDisabled = true;
    private String userName;
    /**
     * mac, ip and sn hold the last bound values with "--" in place of empty ones; sn and mac
     * identify this user in each polled list and are sent with a rename.
     */
    private String mac;
    private String ip;
    private String sn;
    /**
     * A value of 0 disables the menu in bindUserInfo.
     */
    private int verType;
    /**
     * Request body taken from the "data" extra and reused unchanged for every poll.
     */
    private OnlineUserBody onlineUserBody;
    /**
     * From the IS_MESH extra; chooses whether the serial shown is sn or localSn.
     */
    private boolean isMesh;
    /**
     * Read from isRestricted once in initData; when true the menu is always disabled.
     */
    private boolean meshEnabled;
    /**
     * True when the bound user's manage_mode is 2.
     */
    private boolean isManaged = false;
    /**
     * Set while the activity is paused so a timer subscribed in that state disposes itself at
     * once.
     */
    private boolean paused;

    /**
     * Performs one fetch of the online list; the polling chain continues because both callbacks
     * call scheduleRefresh, so each poll waits for the previous response and requests never
     * overlap.
     */
    private void loadOnlineUsers(OnlineUserBody onlineUserBody) {
        NetworkApi.getInstance().getOnlineUsers(onlineUserBody, new ResponseCallback<OnlineUserListBean>() {
            @Override
            public void onSuccess(OnlineUserListBean response) {

                List<OnlineUserListBean.UserInfo> onlineUserList = response.getResp_user_list();
                // The first matching entry is bound and the loop stops; if no entry matches, the
                // screen keeps its old values and polling still goes on.
                for (OnlineUserListBean.UserInfo userInfo : onlineUserList) {
                    // sn and mac hold the values from the last bind, with "--" in place of an
                    // empty value, so the polled values are compared in the same form.
                    if (TextUtils.equals(sn, TextUtils.isEmpty(userInfo.getSn()) ? "--" : userInfo.getSn())
                            && TextUtils.equals(mac, TextUtils.isEmpty(userInfo.getMac()) ? "--" : userInfo.getMac())) {
                        bindUserInfo(userInfo);
                        break;
                    }
                }

                scheduleRefresh();
            }

            @Override
            public void onFailure(int code) {
                scheduleRefresh();
            }
        });
    }

    // Reloads the online user list after a short delay, keeping only the latest timer.
    private void scheduleRefresh() {
        // The timer emits once after 4 seconds and delivers onNext on the main thread, where the
        // next fetch starts.
        Observable.timer(4L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Disposing the previous subscription ensures only one timer is pending at a time.
                if (disposable != null) {
                    disposable.dispose();
                }
                disposable = d;
                // Example: a response arriving after onPause schedules a timer that is disposed at
                // once; onResume then finds it disposed and schedules a new one.
                if (paused) {
                    d.dispose();
                }
            }

            @Override
            public void onNext(Long aLong) {
                loadOnlineUsers(onlineUserBody);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Does nothing when userInfo is null; otherwise refreshes every view and the state fields that
     * polling and renaming depend on.
     */
    private void bindUserInfo(OnlineUserListBean.UserInfo userInfo) {
        if (userInfo != null) {
            userName = userInfo.getName();
            textTitle.setText(userName);
            tvName.setText(userName);
            tvSSID.setText(TextUtils.isEmpty(userInfo.getAssoc_ssid()) ? "--" : userInfo.getAssoc_ssid());
            ivTerminal.setImageResource(getDeviceIconRes(userInfo.getOs_type()));
            // access_type 2 hides the SSID, access point and signal rows; any other value shows
            // them, with 0 labelled "2.4G" and every other value "5G", e.g. 1 gives "5G".
            if (userInfo.getAccess_type() == 2) {
                vLine1.setBackground(getResources().getDrawable(R.drawable.shape_dash_line_ff));
                vLine2.setVisibility(View.GONE);
                llWireless.setVisibility(View.GONE);
                tvSSID.setVisibility(View.GONE);
                llSignal.setVisibility(View.GONE);
            } else {
                vLine1.setBackground(getResources().getDrawable(R.drawable.shape_dash_line));
                vLine2.setVisibility(View.VISIBLE);
                llWireless.setVisibility(View.VISIBLE);
                tvSSID.setVisibility(View.VISIBLE);
                llSignal.setVisibility(View.VISIBLE);
                tvConnectType.setText(userInfo.getAccess_type() == 0 ? "2.4G" : "5G");
            }
            ivDev.setImageResource(DeviceIconUtils.getDeviceIcon(userInfo.getModel(), userInfo.getType()));
            tvConnectRouterName.setText(TextUtils.isEmpty(userInfo.getAssoc_ap_name()) ? "--" : userInfo.getAssoc_ap_name());
            // A signal of "-45" is shown as "-45dBm"; an empty value is shown as "--" without the
            // unit.
            tvSignal.setText(TextUtils.isEmpty(userInfo.getSignal_intensity()) ? "--" : userInfo.getSignal_intensity() + "dBm");
            textUp.setText(DeviceIconUtils.formatRate(userInfo.getUp_rate()));
            textDown.setText(DeviceIconUtils.formatRate(userInfo.getDown_rate()));

            if (isMesh) {
                tvSn.setText(TextUtils.isEmpty(userInfo.getSn()) ? "--" : userInfo.getSn());
            } else {
                tvSn.setText(TextUtils.isEmpty(userInfo.getLocalSn()) ? "--" : userInfo.getLocalSn());
            }
            tvOnlineTime.setText(TextUtils.isEmpty(userInfo.getOnline_time()) ? "--" : userInfo.getOnline_time());
            // ip, mac and sn are stored with the same "--" substitution used when matching polled
            // entries in loadOnlineUsers.
            ip = TextUtils.isEmpty(userInfo.getIp()) ? "--" : userInfo.getIp();
            tvIP.setText(ip);
            mac = TextUtils.isEmpty(userInfo.getMac()) ? "--" : userInfo.getMac();
            tvMac.setText(mac);
            sn = TextUtils.isEmpty(userInfo.getSn()) ? "--" : userInfo.getSn();
            verType = userInfo.getVer_type();
            int role = NetworkHelper.getInstance().getRole();
            isManaged = userInfo.getManage_mode() == 2;
            // Since && binds tighter than ||, the menu is disabled if mesh was enabled at start,
            // if role is 0 and the user is managed, if the helper reports restricted now, or if
            // verType is 0. Example: role 1, managed, not restricted, verType 1 leaves it enabled.
            menuDisabled = meshEnabled
                    || role == 0 && isManaged
                    || NetworkHelper.getInstance().isRestricted()
                    || verType == 0;
            ivMenu.setImageResource(menuDisabled ? R.mipmap.ic_setup_disabled : R.mipmap.ic_setup_normal);
            // A disabled button receives no clicks, so the rename dialog cannot be opened.
            ivMenu.setEnabled(!menuDisabled);
        }
    }

    /**
     * Sends the rename for the current sn and mac; both callbacks hide the loading indicator the
     * caller showed, and only success updates userName and the two name views.
     */
    private void renameUser() {
        // Captured before showRenameDialog restores userName, so the request and the success
        // update use the new name.
        final String newName = userName;
        NetworkApi.getInstance().updateUserName(sn, newName, mac, new ResponseCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideLoading();
                userName = newName;
                textTitle.setText(newName);
                tvName.setText(newName);
            }

            @Override
            public void onFailure(int code) {
                hideLoading();
            }
        });
    }

    private void showRenameDialog(String oldName) {
        InputDialog editDialog = new InputDialog(context);
        editDialog.setTitle(getString(R.string.device_name));
        // The filter limits the typed length to 20; the byte-length check in onConfirm is a
        // separate second limit.
        InputFilter[] filters = new InputFilter[]{new MaxLengthFilter(20)};
        editDialog.setEditText(getString(R.string.device_name), oldName, filters);
        editDialog.setOnConfirmListener(new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String current) {
                // An empty name shows a toast and returns without dismissing, so the dialog stays
                // open for another try.
                if (TextUtils.isEmpty(current)) {
                    ToastUtils2.show(getString(R.string.enter_name));
                    return;
                }

                // A name whose DetectedDataValidation.getByteLength exceeds 20 is rejected even if
                // the length filter let it through; the dialog stays open.
                if (DetectedDataValidation.getByteLength(current) > 20) {
                    ToastUtils2.show(getString(R.string.name_invalid));
                    return;
                }

                // userName is set before the request so that renameUser sends it, then restored
                // until the rename succeeds.
                String previousName = userName;
                userName = current;
                // The loading indicator must be shown before the request, because renameUser's
                // callbacks hide it.
                showLoading();
                renameUser();
                userName = previousName;
                DeviceIconUtils.hideKeyboard(OnlineUserDetailActivity.this);
                editDialog.dismiss();
            }
        });
        editDialog.setOnCancelListener(new InputDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                DeviceIconUtils.hideKeyboard(OnlineUserDetailActivity.this);
                editDialog.dismiss();
            }
        });
        editDialog.show();
    }

    /**
     * Types 0 and 1 show the same connection-control text, 2 shows the connection-limit prompt,
     * and any other value leaves the layout's own text; the dialog cannot be cancelled by touching
     * outside and closes only through btn_ok or btn_cancel.
     */
    private void showActionSheet(int type) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_limit_of_connect_device, null);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        Button btnOk = contentView.findViewById(R.id.btn_ok);
        switch (type) {
            case 0:
                tvContent.setText(R.string.connect_control_des);
                break;
            case 1:
                tvContent.setText(R.string.connect_control_des);
                break;
            case 2:
                tvContent.setText(R.string.prompt_limit_of_connect);
                break;
            default:
                break;
        }
        btnOk.setText(R.string.i_know);

        // Centred with 30dp of padding on the left and right.
        DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(contentView))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setPadding(DeviceIconUtils.dp2px(context, 30.0F), 0, DeviceIconUtils.dp2px(context, 30.0F), 0)
                .setContentBackgroundResource(R.drawable.bg_dialog_shadow_9)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                            case R.id.btn_ok:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create()
                .show();
    }


    /**
     * The order matters: meshEnabled and isMesh must be set before bindUserInfo reads them, and
     * bindUserInfo must run before the first fetch so sn and mac are available for matching.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarTitle(R.color.white);
        ivMenu.setVisibility(View.VISIBLE);
        meshEnabled = NetworkHelper.getInstance().isRestricted();
        this.onlineUserBody = (OnlineUserBody) getIntent().getExtras().getSerializable("data");
        OnlineUserListBean.UserInfo userInfo = (OnlineUserListBean.UserInfo) getIntent().getSerializableExtra("userInfo");
        isMesh = getIntent().getBooleanExtra("IS_MESH", false);
        bindUserInfo(userInfo);
        loadOnlineUsers(onlineUserBody);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data replaces the name; the "userName" extra is
        // shown in both the title and the name view.
        if (resultCode == RESULT_OK && data != null) {
            userName = data.getStringExtra("userName");
            textTitle.setText(userName);
            tvName.setText(userName);
        }
    }

    /**
     * Maps the os_type to an icon: 0 or 1 give the phone icon, 2 or 3 the laptop icon, and any
     * other value, such as 5, the generic device icon.
     */
    int getDeviceIconRes(int type) {
        switch (type) {
            case 0:
            case 1:
                return R.mipmap.ic_phone;
            case 2:
            case 3:
                return R.mipmap.ic_laptop;
            default:
                return R.mipmap.ic_generic_device;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_user_detail;
    }

    /**
     * Returns null; this screen calls NetworkApi directly instead of going through a presenter.
     */
    @Override
    public ScenePresenter createPresenter() {
        return null;
    }

    /**
     * Dispatches by view id: back closes, the menu opens the rename dialog with the current name,
     * and the control and limit buttons show dialog types 0 and 2.
     */
    @OnClick({R.id.btn_back, R.id.iv_menu, R.id.btn_control, R.id.btn_limit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.iv_menu:
                showRenameDialog(userName);
                break;
            case R.id.btn_control:
                showActionSheet(0);
                break;
            case R.id.btn_limit:
                showActionSheet(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before disposing, so a fetch still in flight that schedules a new timer
        // will dispose it right away.
        paused = true;
        RxUtils.dispose(disposable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Restarts polling only when a timer was disposed; when disposable is still null the first
        // fetch is in flight and will schedule the next timer itself.
        if (disposable != null && disposable.isDisposed()) {
            scheduleRefresh();
        }
    }
}
