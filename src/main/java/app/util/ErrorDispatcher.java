/*
 * Turns numeric server error codes into user feedback: toasts, blocking dialogs, a token refresh,
 * or a certificate refetch. showErrorMessage covers only a small band of device codes and fills
 * the device id into the message text. handleErrorCode takes the current activity from
 * RenrorexApplication and uses it for every dialog and navigation, so nothing is shown when there
 * is none. Session-ending codes release the floating window service and clear AppPreferences
 * before any dialog appears; its buttons later wipe Realm data and navigate. Both methods return
 * whether the code was acted on, and callers read false as "not shown here".
 */
package app.util;

import log.Logger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.account.login.LoginActivity;
import com.renrorex.ims.activity.account.register.RegisterOrResetActivity;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.splash.SplashActivity;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.account.LoginResponse;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;
import app.db.RealmManager;

import app.lifecycle.ServiceStack;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

import io.reactivex.Observable;

import network.ApiCallback;
import network.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Stateless holder of static methods; every handler runs against application-wide singletons and
 * holds no state between calls.
 */
public final class ErrorDispatcher {
    /**
     * Returns true only for codes 121 to 128, each of which shows exactly one toast; any other
     * code shows nothing and returns false, so a caller can fall back to handleErrorCode. deviceId
     * is only used as a format argument, so it is not read for 128 or for unknown codes.
     */
    public static boolean showErrorMessage(int errorCode, String deviceId) {
        switch (errorCode) {
            case 121:
                // For 121 to 127 the resource string is formatted with deviceId through
                // getString(id, args), so a call with code 123 and device id "A1" shows the
                // bind-failure text with "A1" filled in.
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.ims_rebind_failed_121, deviceId));
                break;
            case 122:
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.Ims_message_122, deviceId));
                break;
            case 123:
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.ims_bind_failed_123, deviceId));
                break;
            case 124:
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.ims_reset_failed_124, deviceId));
                break;
            case 125:
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.ims_reset_failed_125, deviceId));
                break;
            case 126:
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.ims_rebind_failed_126, deviceId));
                break;
            case 127:
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.ims_rebind_failed_127, deviceId));
                break;
            case 128:
                // 128 takes no device id and uses the same string that handleErrorCode shows for
                // 128, so either entry point gives the same text.
                ToastUtils2.show(R.string.ims_control_failed);
                break;
            default:
                // Early false skips the shared return true below; unknown codes leave the screen
                // untouched.
                return false;
        }
        return true;
    }

    /**
     * Prompt for a server error message
     */
    public static boolean handleErrorCode(int code) {
        // The code is logged before anything else, so it is recorded even when no activity is
        // available and the method returns false.
        Logger.d(code);
        // Every dialog, intent and callback below captures this activity, so all UI work is tied
        // to whichever screen is current at the time of the call.
        Activity activity = RenrorexApplication.getInstance().getCurrentActivity();
        // With no current activity no code is handled, not even toast-only ones; the method
        // reports false and shows nothing.
        if (activity == null) {
            return false;
        }
        // Plain toast codes break out to the final return true; the cases that return early are
        // the ones that can report false (or the 5005 flag).
        switch (code) {
            case 9:
            case 10:
            case 25:
                // refresh the access token, back to login if that fails with 6
                Logger.debug("Token = " + (TextUtils.isEmpty(AppPreferences.getToken()) ? "" : "***"));
                // With no stored token there is nothing to refresh, so the code counts as handled
                // and no request is made.
                if (TextUtils.isEmpty(AppPreferences.getToken())) {
                    return true;
                }
                // autoLogin runs asynchronously and this method returns true before it finishes;
                // the outcome is handled only in the callbacks below.
                RequestManager.getInstance().autoLogin(new ApiCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // A successful refresh only replaces the stored access token; no screen
                        // changes and the failed request is not retried here.
                        AppPreferences.setToken(loginResponse.getAccess_token());
                    }

                    @Override
                    public void onFailure(int retCode) {
                        // Any refresh failure wipes preferences and marks the user logged out,
                        // whatever the failure code.
                        AppPreferences.clear();
                        AppPreferences.setLogin(false);
                        // Only failure code 6 sends the user to LoginActivity; other failure codes
                        // leave them on the current screen with the session already cleared.
                        if (retCode == 6) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                });
                break;
            case 17:
            case 18:
            case 19:
                // Codes 17, 18 and 19 fall through to one shared message.
                ToastUtils2.show(R.string.Ims_Message_17);
                break;
            case 24:
                // 24 and 92 show the same resource string.
                ToastUtils2.show(R.string.Ims_Message_18);
                break;
            case 27:
                ToastUtils2.show(R.string.Ims_Message_1025);
                break;
            case 36:
                // 36 and 143 share this message.
                ToastUtils2.show(R.string.Ims_Message_36);
                break;
            case 40:
                ToastUtils2.show(R.string.Ims_Message_40);
                break;
            case 45:
                // 45 uses showAlert instead of show, as 100 does further down; 138 uses
                // showNotice.
                ToastUtils2.showAlert(R.string.Ims_Message_45);
                break;
            case 67:
                ToastUtils2.show(R.string.Ims_message_67);
                break;
            case 69:
                // logged out elsewhere: clear the session and offer to log in again
                if (CommonUtils.canShowDialog(activity)) {
                    if (AppPreferences.isLogin() && !TextUtils.isEmpty(AppPreferences.getToken())) {
                        // The floating window service is looked up by class name in ServiceStack
                        // and may be absent, hence the null check before release.
                        FloatingWindowService floatingWindowService = (FloatingWindowService) ServiceStack.Companion.getService(FloatingWindowService.class.getName());
                        if (floatingWindowService != null) {
                            floatingWindowService.release(true);
                        }
                        // Preferences are cleared before the dialog is built, so the session is
                        // already gone even if the user never taps a button.
                        AppPreferences.clear();
                        AppPreferences.setLogin(false);
                        // A null parent is passed because the view is handed straight to the
                        // Dialog as its content view.
                        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_re_login, null);
                        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
                        dialog.setContentView(view);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.translucent);
                        // Not cancelable, so back or an outside tap cannot dismiss it; only the
                        // two buttons close it.
                        dialog.setCancelable(false);
                        view.findViewById(R.id.btn_re_login).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Local Realm data is deleted only when a button is tapped, not
                                // when the dialog first appears.
                                RealmManager.getInstance().deleteAll();
                                Intent intent = new Intent(activity, HomePageActivity.class);
                                // Position 3 is passed as the homePagePosition extra; how it is
                                // interpreted is up to HomePageActivity.
                                intent.putExtra("homePagePosition", 3);
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        // This button dismisses first, then clears Realm and opens the reset
                        // screen.
                        view.findViewById(R.id.btn_forget_psw).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                RealmManager.getInstance().deleteAll();
                                Bundle bundle = new Bundle();
                                // pageType 1 and isBackHomePage true are the extras
                                // RegisterOrResetActivity receives on this path.
                                bundle.putInt("pageType", 1);
                                bundle.putBoolean("isBackHomePage", true);
                                Intent intent = new Intent(activity, RegisterOrResetActivity.class);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        });
                        // Showing is delayed 600 ms and delivered on the main thread via
                        // AndroidSchedulers.mainThread(), so the show call runs on the UI thread
                        // even if handleErrorCode was called elsewhere.
                        Observable observable = Observable.timer(600, TimeUnit.MILLISECONDS);
                        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                dialog.show();
                            }
                        });
                    }
                } else {
                    // Reached only when canShowDialog refused, which tells the caller this code
                    // was not shown.
                    return false;
                }
                break;
            case 70:
                // session timed out: clear the session and go back to login
                if (!(activity instanceof SplashActivity)) {
                    // Same condition as code 69 with the operands swapped; without both a token
                    // and a login flag the case is a silent true.
                    if (!TextUtils.isEmpty(AppPreferences.getToken()) && AppPreferences.isLogin()) {
                        FloatingWindowService floatingWindowService = (FloatingWindowService) ServiceStack.Companion.getService(FloatingWindowService.class.getName());
                        if (floatingWindowService != null) {
                            floatingWindowService.release(true);
                        }
                        AppPreferences.clear();
                        AppPreferences.setLogin(false);
                        // Same clear-then-dialog order as code 69, but with a single button that
                        // leads to LoginActivity.
                        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_timed_out, null);
                        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
                        dialog.setContentView(view);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.translucent);
                        dialog.setCancelable(false);
                        view.findViewById(R.id.btn_login_again).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismiss happens before the Realm wipe and navigation, unlike the
                                // re-login button of code 69, which dismisses after starting its
                                // activity.
                                dialog.dismiss();
                                RealmManager.getInstance().deleteAll();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                        // Same 600 ms main-thread delay as code 69.
                        Observable observable = Observable.timer(600, TimeUnit.MILLISECONDS);
                        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                dialog.show();
                            }
                        });
                    }
                } else {
                    // Splash screen path: reports unhandled without touching the session.
                    return false;
                }
                break;
            case 71:
                ToastUtils2.show(R.string.input_the_wrong_time);
                break;
            case 73:
                // Code 73 builds its own confirm dialog; the view and text are set here, before
                // the builder takes the view.
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_default, null);
                TextView textView = view.findViewById(R.id.tv_content);
                textView.setText(R.string.vlan_31);
                // The listener receives every click, but only btn_sure acts; other views are
                // ignored and the dialog stays open.
                final DialogPlus dialogBuilder = ConfirmDialog.newBuilder(activity, view)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogBuilder, View v) {
                                if (v.getId() == R.id.btn_sure) {
                                    dialogBuilder.dismiss();
                                    // Navigation to HomePageActivity with position 1 is skipped
                                    // when the user is already on it, so only the dismiss takes
                                    // effect there.
                                    if (!(activity instanceof HomePageActivity)) {
                                        Intent intent = new Intent(activity, HomePageActivity.class);
                                        intent.putExtra("homePagePosition", 1);
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        })
                        .setSize(CommonUtils.dp2px(activity, 178))
                        .build();
                // Unlike codes 69 and 70, this delayed show first checks isFinishing, so no dialog
                // is shown on an activity that began closing during the 600 ms wait.
                Observable.timer(600, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Checked when the timer fires, not when the case runs, because
                                // the activity can start finishing in between.
                                if (!activity.isFinishing()) {
                                    dialogBuilder.show();
                                }
                            }
                        });
                break;
            case 74:
                View view1 = LayoutInflater.from(activity).inflate(R.layout.dialog_default, null);
                TextView textView1 = view1.findViewById(R.id.tv_content);
                textView1.setText(R.string.vlan_30);
                // Same construction as code 73 with the vlan_30 text.
                final DialogPlus dialogBuilder1 = ConfirmDialog.newBuilder(activity, view1)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogBuilder, View v) {
                                if (v.getId() == R.id.btn_sure) {
                                    dialogBuilder.dismiss();
                                    // Unlike code 73, this always starts HomePageActivity, with no
                                    // position extra and no check for the current activity type.
                                    Intent intent = new Intent(activity, HomePageActivity.class);
                                    activity.startActivity(intent);
                                }
                            }
                        })
                        .setSize(CommonUtils.dp2px(activity, 178))
                        .build();
                // Same isFinishing-guarded 600 ms delay as code 73.
                Observable.timer(600, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (!activity.isFinishing()) {
                                    dialogBuilder1.show();
                                }
                            }
                        });
                break;
            case 76:
                ToastUtils2.show(R.string.Ims_Message_76);
                break;
            case 87:
                ToastUtils2.show(R.string.Ims_Message_87);
                break;
            case 88:
                ToastUtils2.show(R.string.Ims_Message_88);
                break;
            case 89:
                ToastUtils2.show(R.string.Ims_Message_89);
                break;
            case 90:
                ToastUtils2.show(R.string.Ims_Message_90);
                break;
            case 91:
                ToastUtils2.show(R.string.Ims_Message_91);
                break;
            case 92:
                ToastUtils2.show(R.string.Ims_Message_18);
                break;
            case 93:
                ToastUtils2.show(R.string.Ims_Message_93);
                break;
            case 94:
                ToastUtils2.show(R.string.Ims_Message_94);
                break;
            case 95:
                ToastUtils2.show(R.string.Ims_Message_95);
                break;
            case 100:
                // 100 uses showAlert rather than show, like 45.
                ToastUtils2.showAlert(R.string.Ims_Message_100);
                break;
            case 101:
                ToastUtils2.show(R.string.Ims_Message_30);
                break;
            case 102:
                ToastUtils2.show(R.string.Ims_Message_102);
                break;
            case 104:
                ToastUtils2.show(R.string.Ims_Message_104);
                break;
            case 105:
                ToastUtils2.show(R.string.Ims_Message_105);
                break;
            case 106:
                ToastUtils2.show(R.string.Ims_Message_106);
                break;
            case 107:
                ToastUtils2.show(R.string.Ims_Message_107);
                break;
            case 108:
                ToastUtils2.show(R.string.Ims_Message_108);
                break;
            case 109:
                ToastUtils2.show(R.string.Ims_Message_109);
                break;
            case 110:
                ToastUtils2.show(R.string.Ims_Message_110);
                break;
            case 112:
                ToastUtils2.show(R.string.Ims_device_bind_failed_toast);
                break;
            case 113:
                ToastUtils2.show(R.string.Ims_device_import_failed_toast);
                break;
            case 114:
                ToastUtils2.show(R.string.Ims_device_reset_failed_toast);
                break;
            case 115:
                ToastUtils2.show(R.string.Ims_device_restart_failed_toast);
                break;
            case 116:
                ToastUtils2.show(R.string.Ims_message_116);
                break;
            case 117:
                ToastUtils2.show(R.string.Ims_message_117);
                break;
            case 118:
                ToastUtils2.show(R.string.android_upgrade_fail);
                break;
            case 119:
                ToastUtils2.show(R.string.ios_upgrade_fail);
                break;
            case 128:
                ToastUtils2.show(R.string.ims_control_failed);
                break;
            case 129:
                ToastUtils2.show(R.string.ims_device_not_support_update);
                break;
            case 130:
                ToastUtils2.show(R.string.Ims_Message_2017);
                break;
            case 131:
                ToastUtils2.show(R.string.update_device_progress_update_model_error);
                break;
            case 133:
                ToastUtils2.show(R.string.Ims_Message_133);
                break;
            case 134:
                ToastUtils2.show(R.string.ims_reset_device_failure_reset_code);
                break;
            case 135:
                ToastUtils2.show(R.string.ims_reset_device_failure_root_code);
                break;
            case 136:
                ToastUtils2.show(R.string.ims_reset_device_failure_communicate_code);
                break;
            case 137:
                ToastUtils2.show(R.string.Ims_Message_138);
                break;
            case 138:
                // 138 is shown through showNotice rather than show.
                ToastUtils2.showNotice(R.string.Ims_message_ios_app_can_not_support);
                break;
            case 139:
                ToastUtils2.show(R.string.IMS_MESSAGE_ANDROID_APP_CAN_NOT_SUPPORT);
                break;
            case 140:
                ToastUtils2.show(R.string.Ims_Message_140);
                break;
            case 142:
                ToastUtils2.show(R.string.BulkImport_ST_Bind_Code_9);
                break;
            case 143:
                ToastUtils2.show(R.string.Ims_Message_36);
                break;
            case 158:
                ToastUtils2.show(R.string.Ims_Message_158);
                break;
            case 160:
                ToastUtils2.show(R.string.BulkImport_ST_Bind_Code_10);
                break;
            case 161:
                ToastUtils2.show(R.string.ims_message_api_parameter);
                break;
            case 163:
                ToastUtils2.show(R.string.BulkImport_ST_Bind_Code_1);
                break;
            case 164:
                ToastUtils2.show(R.string.wx_customer_164);
                break;
            case 165:
                ToastUtils2.show(R.string.repeat_relation_number);
                break;
            // 167 returns false without showing anything; unlike the default branch, no generic
            // message appears.
            case 167:
                return false;
            case 168:
                ToastUtils2.show(R.string.dynamic_dial_error);
                break;
            case 169:
                ToastUtils2.show(R.string.div_full_extension);
                break;
            case 170:
                ToastUtils2.show(R.string.enterprise_fees_recharge_error);
                break;
            case 171:
                ToastUtils2.show(R.string.proprietary_hardware_bind_for_other_account);
                break;
            case 173:
                ToastUtils2.show(R.string.Ims_message_account_use_for_other);
                break;
            case 174:
                ToastUtils2.show(R.string.SN_has_been_used);
                break;
            case 177:
                ToastUtils2.show(R.string.Ims_ErrorCode_177);
                break;
            case 178:
                ToastUtils2.show(R.string.Te_you_are_using_a_undisclosed_version);
                break;
            case 179:
                ToastUtils2.show(R.string.SN_has_been_exists);
                break;
            case 180:
                ToastUtils2.show(R.string.not_exist_product_model);
                break;
            case 181:
                ToastUtils2.show(R.string.Ims_not_bind_device);
                break;
            case 182:
                ToastUtils2.show(R.string.Ims_Pop_up_result);
                break;
            case 183:
                ToastUtils2.show(R.string.city_notfind);
                break;
            case 184:
                ToastUtils2.show(R.string.device_import_device_share_to_registered_email);
                break;
            case 186:
                ToastUtils2.show(R.string.Ims_Message_1101);
                break;
            case 188:
                ToastUtils2.show(R.string.unable_bind_snlist_is_null);
                break;
            case 189:
                ToastUtils2.show(R.string.Ims_Message_894);
                break;
            case 190:
                ToastUtils2.show(R.string.Ims_Message_895);
                break;
            case 191:
                ToastUtils2.show(R.string.Te_Failed_to_log_in_to_the_TE);
                break;
            case 192:
                ToastUtils2.show(R.string.Te_Failed_to_create_a_template);
                break;
            case 193:
                ToastUtils2.show(R.string.Te_not_exist_local_varification_code);
                break;
            case 206:
                ToastUtils2.show(R.string.account_frozen);
                break;
            case 208:
                ToastUtils2.show(R.string.Ims_Message_908);
                break;
            case 251:
                ToastUtils2.show(R.string.Ims_message_1107);
                break;
            case 406:
                ToastUtils2.show(R.string.ims_interface_406);
                break;
            case 407:
                ToastUtils2.show(R.string.ims_interface_407);
                break;
            case 408:
                ToastUtils2.show(R.string.ims_interface_408);
                break;
            case 409:
                ToastUtils2.show(R.string.ims_interface_409);
                break;
            case 410:
                ToastUtils2.show(R.string.alerts_edit_fault_prompt);
                break;
            case 411:
                ToastUtils2.show(R.string.ims_message_code_411);
                break;
            case 413:
                ToastUtils2.show(R.string.ims_floor_name_repeat);
                break;
            case 414:
                ToastUtils2.show(R.string.ims_is_last_floor_can_not_del);
                break;
            case 738:
                ToastUtils2.show(R.string.ims_interface_738);
                break;
            case 739:
                ToastUtils2.show(R.string.ims_interface_739);
                break;
            case 741:
                ToastUtils2.show(R.string.disable_department_first);
                break;
            case 901:
                ToastUtils2.show(R.string.Ims_Message_901);
                break;
            case 904:
                ToastUtils2.show(R.string.Ims_Message_904);
                break;
            case 911:
                ToastUtils2.show(R.string.Ims_Message_911);
                break;
            case 914:
                ToastUtils2.show(R.string.Ims_Message_25);
                break;
            case 915:
                ToastUtils2.show(R.string.Ims_Message_915);
                break;
            case 917:
                ToastUtils2.show(R.string.Ims_message_917);
                break;
            case 918:
            case 919:
            case 924:
                // 918, 919 and 924 share one message.
                ToastUtils2.show(R.string.idc_failed_toast);
                break;
            case 920:
                ToastUtils2.show(R.string.idc_service_unavailable_toast);
                break;
            case 921:
                // The limit is passed as a string argument to the format resource: 921 fills in
                // "512", while 922 and 923 reuse one resource with "16" and "32".
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.freeswitch_total_limit_toast, "512"));
                break;
            case 922:
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.freeswitch_limit_toast, "16"));
                break;
            case 923:
                ToastUtils2.showText(RenrorexApplication.getInstance().getString(R.string.freeswitch_limit_toast, "32"));
                break;
            case 930:
                ToastUtils2.show(R.string.Ims_Message_930);
                break;
            case 1051:
                ToastUtils2.show(R.string.change_isp_failed);
                break;
            case 1070:
                ToastUtils2.show(R.string.cucc_project_battery_lower);
                break;
            case 1071:
                ToastUtils2.show(R.string.fatal_exception);
                break;
            case 1072:
                ToastUtils2.show(R.string.update_device_progress_ping_state_error);
                break;
            case 1100:
                ToastUtils2.show(R.string.Ims_Message_1100);
                break;
            case 1129:
                ToastUtils2.show(R.string.Ims_Message_1129);
                break;
            case 1130:
                ToastUtils2.show(R.string.Ims_Message_1130);
                break;
            case 1131:
                ToastUtils2.show(R.string.Ims_Message_1131);
                break;
            case 1132:
                ToastUtils2.show(R.string.Ims_Message_1132);
                break;
            case 1133:
                ToastUtils2.show(R.string.Ims_Message_1133);
                break;
            case 1134:
                ToastUtils2.show(R.string.Ims_Message_1134);
                break;
            case 1135:
                ToastUtils2.show(R.string.Ims_Message_1135);
                break;
            case 1136:
                ToastUtils2.show(R.string.Ims_Message_1136);
                break;
            case 1137:
                ToastUtils2.show(R.string.Ims_Message_1137);
                break;
            case 1138:
                ToastUtils2.show(R.string.Ims_Message_1138);
                break;
            case 1139:
                ToastUtils2.show(R.string.Ims_Message_1139);
                break;
            case 1140:
                ToastUtils2.show(R.string.network_request_error_1140);
                break;
            case 1141:
                ToastUtils2.show(R.string.network_request_error_1141);
                break;
            case 1142:
                ToastUtils2.show(R.string.network_request_error_1142);
                break;
            case 1143:
                ToastUtils2.show(R.string.network_request_error_1143);
                break;
            case 1144:
                ToastUtils2.show(R.string.network_request_error_1144);
                break;
            case 1145:
                ToastUtils2.show(R.string.network_request_error_1145);
                break;
            case 1146:
                ToastUtils2.show(R.string.network_request_error_1146);
                break;
            case 1147:
                ToastUtils2.show(R.string.network_request_error_1147);
                break;
            case 2000:
                ToastUtils2.show(R.string.Ims_Message_2000);
                break;
            case 2001:
                ToastUtils2.show(R.string.Ims_Message_2001);
                break;
            case 2002:
                ToastUtils2.show(R.string.Ims_Message_2002);
                break;
            case 2003:
                ToastUtils2.show(R.string.Ims_Message_2003);
                break;
            case 2004:
                ToastUtils2.show(R.string.Ims_Message_2004);
                break;
            case 2005:
                ToastUtils2.show(R.string.Ims_Message_2005);
                break;
            case 2006:
                ToastUtils2.show(R.string.Ims_Message_2006);
                break;
            case 2007:
                ToastUtils2.show(R.string.Ims_Message_2007);
                break;
            case 2008:
                ToastUtils2.show(R.string.Ims_Message_2008);
                break;
            case 2009:
                ToastUtils2.show(R.string.Ims_Message_2009);
                break;
            case 2010:
                ToastUtils2.show(R.string.Ims_Message_2010);
                break;
            case 2100:
                ToastUtils2.show(R.string.Ims_Message_2100);
                break;
            case 2101:
                ToastUtils2.show(R.string.Ims_Message_2101);
                break;
            case 2102:
                ToastUtils2.show(R.string.Ims_Message_2102);
                break;
            case 2103:
                ToastUtils2.show(R.string.Ims_Message_2103);
                break;
            case 2104:
                ToastUtils2.show(R.string.Ims_Message_2104);
                break;
            case 3000:
                ToastUtils2.show(R.string.Ims_Message_3000);
                break;
            case 3001:
                ToastUtils2.show(R.string.Ims_Message_3001);
                break;
            case 3002:
                ToastUtils2.show(R.string.Ims_Message_3002);
                break;
            case 5002:
                // The toast is shown only when canShowToast allows it; otherwise the code is
                // reported unhandled and nothing is shown.
                if(CommonUtils.canShowToast(activity)){
                    ToastUtils2.show(R.string.IMS_Message_5002);
                } else return false;
                break;
            case 5005:
                // handled records only whether the toast was allowed; the certificate refetch
                // below starts either way.
                boolean handled = true;
                if(CommonUtils.canShowToast(activity)){
                    // 5005 reuses the 5002 message text.
                    ToastUtils2.show(R.string.IMS_Message_5002);
                }else {
                    handled = false;
                }
                // fetch the root certificate again and rebuild the client with it
                new Thread(new Runnable() {
                    // Runs on a new raw thread so the blocking network read stays off the caller's
                    // thread; nothing joins or cancels it.
                    @Override
                    public void run() {
                        // Both are declared outside the try so the finally block can close and
                        // disconnect them on every path.
                        HttpURLConnection connection = null;
                        InputStream is = null;
                        try {
                            URL url = new URL("https://api.example/get-public-key");
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("GET");
                            // Connect and read each time out after 8000 ms; a timeout throws and
                            // lands in the catch, leaving the stored certificate unchanged.
                            connection.setConnectTimeout(8000);
                            connection.setReadTimeout(8000);

                            // Only HTTP 200 is read; any other status stores nothing and falls
                            // through to disconnect.
                            if (connection.getResponseCode() == 200) {
                                is = connection.getInputStream();
                                InputStreamReader reader = new InputStreamReader(is);
                                BufferedReader bufferedReader = new BufferedReader(reader);
                                StringBuilder result = new StringBuilder();
                                String line;
                                // readLine strips line endings, so each line gets "\n" back, and
                                // the body keeps one line per line with a trailing newline.
                                while ((line = bufferedReader.readLine()) != null) {
                                    result.append(line + "\n");
                                }
                                // The body is wrapped in PEM BEGIN/END CERTIFICATE markers after
                                // removing the first match of a fixed pattern; replaceFirst treats
                                // it as a regex, hence the escaped plus sign, and leaves the body
                                // unchanged when there is no match.
                                String cert = "-----BEGIN CERTIFICATE-----\n" +
                                        result.toString().replaceFirst("ORAzI4JMPJ\\+GslWYHb4phowim57iaztXOoJwTdwJx4nLCgdNbOhdjsnvzqvHu7Ur", "") +
                                                            "-----END CERTIFICATE-----\n";

                                Logger.info("get root certificate" + cert);
                                // The certificate is written to preferences first, and only then
                                // is RetrofitClient.reset() called.
                                AppPreferences.setRootCert(cert);
                                RetrofitClient.reset();
                                is.close();

                            }
                            connection.disconnect();
                        }catch (Exception e){
                            Logger.e("get cert wrong" + e.getMessage());
                        } finally {
                            // Closing again here covers exceptions thrown after the stream was
                            // opened; a failure during close is ignored.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (Exception ignored) {
                                }
                            }
                            // Disconnect in finally runs on every path, including after the
                            // disconnect already called in the try.
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }
                }).start();
                // Returns as soon as the thread is started, so the value reflects only the toast
                // check and says nothing about whether the certificate fetch succeeded.
                return handled;
            // Unknown codes still show the generic default message but return false, so callers
            // can tell them apart from recognised ones.
            default:
                ToastUtils2.show(R.string.Ims_Message_default);
                return false;
        }
        // Reached by every case that breaks, including the silent true paths of codes 69 and 70
        // when no session was active.
        return true;
    }
}
