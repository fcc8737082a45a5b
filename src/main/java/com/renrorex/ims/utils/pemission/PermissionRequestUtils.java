/*
 * Requests runtime permissions through a short-lived activity and reports the outcome to one
 * callback. create() stores the calling activity and context in static fields, reads the
 * permissions declared in the app manifest and builds an instance that becomes the static
 * instance. setCallback() and then request() sort the requested permissions into granted and
 * pending. When some are pending, a dialog explains why; confirming starts PermissionActivity,
 * which looks up the static instance, asks the system for the pending list and, on the result, has
 * the instance re-check each one and notify the callback. Because these fields are static, the
 * instance created last is the one PermissionActivity serves.
 */
package com.renrorex.ims.utils.pemission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrorex.ims.R;

import app.db.AppPreferences;
import permissions.ManifestPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionRequestUtils {
    /**
     * Insertion-ordered set: order follows the arguments to create(), and a permission reached
     * through two groups is kept once.
     */
    private Set<String> requestedPermissions = new LinkedHashSet<>();
    /**
     * Filled by request() with the requested permissions not yet held; PermissionActivity asks for
     * exactly this list, and sortPermissions re-checks it.
     */
    private List<String> pendingPermissions;
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    /**
     * Denied entries for which the activity reports that no rationale should be shown; recreated,
     * like deniedPermissions, each time PermissionActivity is launched.
     */
    private List<String> permanentlyDeniedPermissions;
    private PermissionCallback callback;

    /**
     * Overwritten by create(), and appContext also by hasPermissions(); isGranted and the dialog
     * text read them.
     */
    private static Context appContext;
    private static List<String> manifestPermissions;
    private static Activity activity;
    private static PermissionRequestUtils instance;


    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static class PermissionActivity extends Activity {
        /**
         * FLAG_ACTIVITY_NEW_TASK is added because the activity is started from the stored context,
         * which need not be an Activity.
         */
        public static void start(Context context) {
            Intent starter = new Intent(context, PermissionActivity.class);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Any touch that reaches this activity finishes it.
            finish();
            return true;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            //窗口不可触摸，并监听外部触摸
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            );
            //将状态栏设为透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // With no instance from create() there is nothing to request, so the activity logs and
            // closes; super.onCreate still runs first, as Activity requires.
            if (getInstance() == null) {
                super.onCreate(savedInstanceState);
                Log.e("PermissionUtils", "request permissions failed");
                finish();
                return;
            }
            PermissionHandler handler = getHandler(getInstance());
            super.onCreate(savedInstanceState);
            if (checkNeedsRationale(getInstance(), this)) {
                finish();
                return;
            }

            // An empty pending list closes the activity without a system request; otherwise the
            // list is copied into an array and requested with code 1.
            if(getPendingPermissions(getInstance()) != null){
                String[] permissions = new String[0];
                int len = getPendingPermissions(getInstance()).size();
                if (len > 0) {
                    permissions = (String[]) getPendingPermissions(getInstance()).toArray(new String[len]);
                } else {
                    finish();
                    return;
                }

                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The grant results are not read here; sortPermissions re-checks each pending
            // permission with isGranted, and then the activity closes.
            notifyPermissionsChecked(getInstance(), this);
            finish();
        }
    }

    /**
     * Raw List view of the instance's pending permissions, which stays null until request() has
     * run.
     */
    static List getPendingPermissions(PermissionRequestUtils instance) {
        return instance.pendingPermissions;
    }

    static PermissionHandler getHandler(PermissionRequestUtils instance) {
        return null;
    }

    public interface PermissionHandler {

    }

    /**
     * Call this method to request for the permissions.
     */
    public void request() {
        // Each call starts fresh granted and pending lists, so request() rebuilds its view of what
        // is held.
        grantedPermissions = new ArrayList<String>();
        pendingPermissions = new ArrayList<String>();
        // Below API 23 permissions are granted at install, so everything requested counts as
        // granted and the callback fires at once.
        if (Build.VERSION.SDK_INT < 23) {
            grantedPermissions.addAll(requestedPermissions);
            notifyCallback();
        } else {
            for (String permission : requestedPermissions) {
                if (!isGranted(permission)) {
                    pendingPermissions.add(permission);
                } else {
                    grantedPermissions.add(permission);
                }
            }
            // Nothing pending means every requested permission is already held, so onGranted fires
            // without a dialog.
            if (pendingPermissions.isEmpty()) {
                notifyCallback();
            } else {
                showRationaleDialog();
            }
        }
    }

    static void notifyPermissionsChecked(PermissionRequestUtils instance, Activity context) {
        instance.onPermissionsChecked(context);
    }

    static boolean checkNeedsRationale(PermissionRequestUtils instance, Activity context) {
        return instance.needsRationale(context);
    }


    /**
     * Cancelling the dialog reports onDenied directly; no system request is made, and the callback
     * is not cleared here.
     */
    private void onRationaleDenied(Dialog dialog, View view) {
        dialog.dismiss();
        if (callback != null) {
            callback.onDenied();
        }
    }

    /**
     * Stores true through AppPreferences.setServerConnect before the system request, whatever the
     * user then grants.
     */
    private void onRationaleConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        AppPreferences.setServerConnect(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            openPermissionActivity();
        }
    }

    private boolean needsRationale(Activity context) {
        return false;
    }

    private void openPermissionActivity() {
        // New lists for this round, because sortPermissions only ever adds to them.
        deniedPermissions = new ArrayList<>();
        permanentlyDeniedPermissions = new ArrayList<>();
        PermissionActivity.start(this.appContext);
    }

    //页面回调之后拿到权限返回结果，通过该方法判断所请求的权限是否全部赋予
    private void onPermissionsChecked(Activity context) {
        sortPermissions(context);
        notifyCallback();
    }

    //判断权限有没有拥有和拒绝，拒绝了是否要弹框提示调起系统界面
    private void sortPermissions(Activity context) {
        // A permission counts as permanently denied when it is still not granted and the activity
        // reports that no rationale should be shown for it.
        for (String permission : pendingPermissions) {
            if (!isGranted(permission)) {
                deniedPermissions.add(permission);
                if (!(context.shouldShowRequestPermissionRationale(permission))) {
                    permanentlyDeniedPermissions.add(permission);
                }
            } else {
                grantedPermissions.add(permission);
            }
        }
    }

    //通知请求权限的结果
    private void notifyCallback() {
        // Example: CAMERA and ACCESS_FINE_LOCATION are requested and CAMERA is already held. If
        // the user grants location, granted holds 2 of 2 and onGranted fires. If not, granted
        // holds 1 and location sits in deniedPermissions, so onDenied fires.
        if (callback != null) {
            //判断全部申请的权限没有确认，并且请求的和赋予权限大小不相等，则不通知赋予权限了
            if (pendingPermissions.size() == 0||requestedPermissions.size() == grantedPermissions.size()) {
                callback.onGranted();
            } else if (!deniedPermissions.isEmpty()) {
                callback.onDenied();
            }
            // After this, any later notifyCallback call on this instance reports nothing.
            callback = null;
        }
    }

    /**
     * Must run before anything that reads appContext, since getAppPermissions uses it to find the
     * package.
     */
    public static PermissionRequestUtils create(Context context, Activity activity, String... permissions) {
        PermissionRequestUtils.activity = activity;
        appContext = context;
        manifestPermissions = getAppPermissions();
        return new PermissionRequestUtils(permissions);
    }

    //收集清单中已声明的请求权限，并保存为当前实例
    private PermissionRequestUtils(String... permissions) {
        // Each argument is a group name expanded through ManifestPermissions.getPermissions, and
        // permissions the manifest does not declare are dropped. A group with no declared
        // permission therefore adds nothing, and if the set ends up empty, request() reports
        // onGranted at once.
        for (String permissionGroup : permissions) {
            for (String permission : ManifestPermissions.getPermissions(permissionGroup)) {
                if (manifestPermissions.contains(permission)) {
                    requestedPermissions.add(permission);
                }
            }
        }
        // The newest instance replaces any earlier one as the one PermissionActivity uses.
        instance = this;
    }

    static PermissionRequestUtils getInstance() {
        return instance;
    }

    public PermissionRequestUtils setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public static List<String> getAppPermissions() {
        return getPackagePermissions(appContext.getPackageName());
    }

    /**
     * 获取application中所有申请的权限
     */
    public static List<String> getPackagePermissions(String pkgName) {
        PackageManager pkgMan = appContext.getPackageManager();
        try {
            // If the package is not found, the error is printed and an empty list is returned, so
            // no permission passes the manifest filter.
            PackageInfo info = pkgMan.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            return Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * 校验全部权限是否已经赋予
     */
    public static boolean hasPermissions(Context context, String... permissionGroup) {
        // Replaces the static context used by isGranted. Each argument is checked as a single
        // permission name, not expanded as a group, and passing no arguments gives true.
        appContext = context;
        for (String permissions : permissionGroup) {
            if (!isGranted(permissions)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 校验该权限是否以及赋予
     */
    private static boolean isGranted(String permission) {
        // Below API 23 every permission is treated as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(appContext, permission) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    public void showRationaleDialog() {
        // The dialog is built on the activity stored by create(), and touches outside it do not
        // cancel it.
        final Dialog progressDialog = new Dialog(activity, R.style.WaitProgressStyle);
        progressDialog.setContentView(R.layout.dialog_permission);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setCanceledOnTouchOutside(false);
        Button btnConfirm = (Button) progressDialog.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) progressDialog.findViewById(R.id.btnCancel);

        TextView tvTitle = (TextView) progressDialog.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) progressDialog.findViewById(R.id.tvContent);

        tvTitle.setText(R.string.permission_description_title);
        btnConfirm.setText(R.string.permission_description_go);
        btnCancel.setText(R.string.permission_description_cancel);
        String hintContent = appContext.getString(R.string.permission_description);
        List<String> info = new ArrayList<>();
        boolean hasCamera = false;
        boolean hasFile = false;
        boolean hasLocation = false;
        // Adds one description for each category found among the pending permissions (camera,
        // storage or media images, and location), each at most once even when several permissions
        // map to it.
        for (String permission : pendingPermissions) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                if (hasCamera) {
                    continue;
                }
                hasCamera = true;
                info.add(appContext.getString(R.string.permission_description_camera));
            }
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || permission.equals(Manifest.permission.READ_MEDIA_IMAGES)
            ) {
                if (hasFile) {
                    continue;
                }
                hasFile = true;
                info.add(appContext.getString(R.string.permission_description_file));
            }
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                if (hasLocation) {
                    continue;
                }
                hasLocation = true;
                info.add(appContext.getString(R.string.permission_description_location));
            }
        }
        // A single description is appended as is; two or three are numbered on separate lines.
        // Pending CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE give "1、" with the
        // camera text, then "\n2、" with the file text. No matching permission leaves just the base
        // text.
        if (info.size() == 1) {
            hintContent += info.get(0);
        } else if (info.size() > 1) {
            hintContent += ("1、" + info.get(0));
            hintContent += ("\n2、" + info.get(1));
            if (info.size() == 3) {
                hintContent += ("\n3、" + info.get(2));
            }
        }
        tvContent.setText(hintContent);
        btnConfirm.setOnClickListener((View v)-> {
            onRationaleConfirmed(progressDialog, v);
        });
        btnCancel.setOnClickListener((View v) -> {
            onRationaleDenied(progressDialog, v);
        });

        progressDialog.show();
    }

}
