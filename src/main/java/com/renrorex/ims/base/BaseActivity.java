/*
 * Gives every screen a fixed start-up and tear-down order, plus shared helpers. onCreate registers
 * the activity in ActivityStack, sets a layout if one is given, binds views, creates and attaches
 * the presenter, then runs initActivity, initData and initContent in that order. onDestroy undoes
 * this after dropping pending delayed work and the dialog. One dialog object is reused for loading
 * messages and timed results, and the main-thread handler carries its auto-hide as well as delayed
 * navigation and actions. Permission results reach the screen through permissionSuccess and
 * permissionFail.
 */
package com.renrorex.ims.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.widget.SkeletonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import app.lifecycle.ActivityStack;

/**
 * Base of the app's screens. onCreate sets the layout (getContentViewResId, else getLayoutId; 0
 * when the screen sets its own view binding), binds ButterKnife views, creates the presenter and
 * then calls initActivity and initData. It also offers the loading and result dialog, navigation,
 * delayed actions, runtime permissions and skeleton placeholders.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements LoadingView {

    /**
     * How long the success and failure result dialogs stay open before closing themselves, in
     * milliseconds.
     */
    private static final long RESULT_SHOW_MS = 1500;

    /**
     * Both this field and context refer to the activity itself.
     */
    public Context mContext = this;
    protected Context context = this;
    protected RenrorexApplication mApp = RenrorexApplication.getInstance();
    protected P presenter;

    private Unbinder unbinder;
    private Dialog loadingDialog;
    /**
     * Callback from the latest requestPermission call. Each call replaces it, even with null, so
     * only the latest request can reach a callback.
     */
    private IntConsumer permissionCallback;
    /**
     * Every builder made by skeletonAttach; showSkeleton and hideSkeleton walk all of them.
     */
    private final List<SkeletonBuilder> skeletons = new ArrayList<>();
    /**
     * Main-looper handler for the dialog auto-hide and the delayed helpers. onDestroy removes
     * everything posted to it, so nothing runs on a destroyed screen.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that removeCallbacks cancels exactly the pending auto-hide.
     */
    private final Runnable hideRunnable = this::hideDialog;

    public abstract P createPresenter();

    /**
     * Returns 0 by default, meaning no layout. When both this and getLayoutId return nonzero ids,
     * this one is used.
     */
    public int getContentViewResId() {
        return 0;
    }

    public int getLayoutId() {
        return 0;
    }

    public void initActivity(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    /** Called after initActivity for screens that fill their content there. */
    public void initContent(Bundle savedInstanceState) {
    }

    /**
     * For example, a screen that overrides only getLayoutId gets that id, because
     * getContentViewResId returns 0; a screen that overrides both gets getContentViewResId's
     * value.
     */
    private int layoutRes() {
        int res = getContentViewResId();
        return res != 0 ? res : getLayoutId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed before any subclass init code runs.
        ActivityStack.Companion.push(this);
        // Skipped for screens that return 0 from both methods, such as those that inflate a view
        // binding in initActivity.
        if (layoutRes() != 0) {
            setContentView(layoutRes());
        }
        // Binding after setContentView lets the annotated views of the layout resolve.
        unbinder = ButterKnife.bind(this);
        // createPresenter may return null, and every later lifecycle call checks for that.
        // Attaching here sets the view even when the presenter's constructor already did.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // All three init hooks run after the presenter exists, so each of them may use it.
        initActivity(savedInstanceState);
        initData(savedInstanceState);
        initContent(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause so that polling presenters can start and stop. Pause is
        // forwarded before the superclass call.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing callbacks first drops any pending auto-hide, delayed navigation and delayed
        // actions before the dialog and presenter are torn down.
        handler.removeCallbacksAndMessages(null);
        hideDialog();
        if (presenter != null) {
            // Once detached, isAttachView is false, so late network callbacks skip the view.
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        ActivityStack.Companion.remove(this);
        super.onDestroy();
    }

    // ---- loading and result dialog: one dialog, a progress indicator or an icon over a message

    private void showMsgDialog(CharSequence msg, int iconRes, long autoHideMs) {
        // The dialog is only touched on the main thread. A call from another thread posts itself
        // there with the same arguments.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // screens show it from their download and export threads too
            runOnUiThread(() -> showMsgDialog(msg, iconRes, autoHideMs));
            return;
        }
        // A finishing screen gets no dialog.
        if (isFinishing()) {
            return;
        }
        // Created lazily once and then reused; later calls only change its contents. It is not
        // cancelable, so only hideDialog or the auto-hide closes it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        // An iconRes of 0 means a loading message, so the progress bar shows and the icon hides. A
        // nonzero icon means a result, so the bar hides.
        loadingDialog.findViewById(R.id.progress_bar).setVisibility(iconRes == 0 ? View.VISIBLE : View.GONE);
        ImageView icon = loadingDialog.findViewById(R.id.iv_icon);
        icon.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        ((TextView) loadingDialog.findViewById(R.id.tv_msg)).setText(msg);
        // Cancelling first means a message shown after a timed result is not closed by the old
        // timer. An autoHideMs of 0 keeps the dialog open until hideDialog.
        handler.removeCallbacks(hideRunnable);
        if (autoHideMs > 0) {
            handler.postDelayed(hideRunnable, autoHideMs);
        }
        // A dialog that is already showing just gets the new contents.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoadDialog() {
        showMsgDialog(getString(R.string.base_loading), 0, 0);
    }

    public void showLoading() {
        showLoadDialog();
    }

    @Override
    public void showLoadingDialog() {
        showLoadDialog();
    }

    public void showSavingDialog() {
        showMsgDialog(getString(R.string.base_saving), 0, 0);
    }

    public void showSavingConfigDialog() {
        showMsgDialog(getString(R.string.base_config_saving), 0, 0);
    }

    public void showCustomMsgDialog(int msgRes) {
        showMsgDialog(getString(msgRes), 0, 0);
    }

    /** Shows the message; the dialog closes by itself after timeoutSec seconds. */
    public void showCustomMsgDialog(String msg, long timeoutSec) {
        // For example, a timeoutSec of 30 becomes a 30000 ms auto-hide, and 0 keeps the dialog
        // open.
        showMsgDialog(msg, 0, TimeUnit.SECONDS.toMillis(timeoutSec));
    }

    public void showCustomConfigMsgDialog(int msgRes) {
        showMsgDialog(getString(msgRes), 0, 0);
    }

    public void showConfigSuccessDialog() {
        // The result dialogs show an icon instead of the progress bar and close themselves after
        // RESULT_SHOW_MS.
        showMsgDialog(getString(R.string.base_config_success), android.R.drawable.checkbox_on_background, RESULT_SHOW_MS);
    }

    public void showConfigFailedDialog() {
        showConfigFailedDialog(R.string.base_config_failed);
    }

    public void showConfigFailedDialog(int msgRes) {
        showMsgDialog(getString(msgRes), android.R.drawable.ic_delete, RESULT_SHOW_MS);
    }

    /** Shows the message under the icon; the dialog closes by itself after the given time. */
    public void showCustomFinishDialog(String msg, int iconRes, long time, TimeUnit unit) {
        showMsgDialog(msg, iconRes, unit.toMillis(time));
    }

    public void showCustomFinishDialog(int msgRes, int iconRes, long time, TimeUnit unit) {
        showCustomFinishDialog(getString(msgRes), iconRes, time, unit);
    }

    /**
     * Callable from any thread, since it posts itself to the main thread. It also cancels a
     * pending auto-hide, and does nothing when the dialog was never created or is already hidden.
     */
    public void hideDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::hideDialog);
            return;
        }
        handler.removeCallbacks(hideRunnable);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideLoading() {
        hideDialog();
    }

    public void hideConfigDialog() {
        hideDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        hideDialog();
    }

    // ---- navigation and delayed actions

    public void toNextActivity(Class<?> cls) {
        toNextActivity(cls, null);
    }

    /**
     * A null bundle starts the target screen with no extras.
     */
    public void toNextActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void toNextActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void openActivity(Class<?> cls) {
        toNextActivity(cls, null);
    }

    public void toActivity(Class<?> cls) {
        toNextActivity(cls, null);
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        toNextActivity(cls, bundle);
    }

    /**
     * Posted to the main-thread handler, so if the screen is destroyed before delayMs passes,
     * onDestroy cancels it.
     */
    public void delayToNextActivity(Class<?> cls, long delayMs) {
        handler.postDelayed(() -> toNextActivity(cls, null), delayMs);
    }

    public void delayFinish(long delayMs) {
        handler.postDelayed(this::finish, delayMs);
    }

    public void delayAction(long delayMs, Runnable action) {
        handler.postDelayed(action, delayMs);
    }

    // ---- status bar colour (a colour resource)

    public void setColor(int colorRes) {
        // Fits the content below the status bar, colours the bar and lets ImmersionBar choose dark
        // or light status icons for that colour.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(colorRes)
                .autoStatusBarDarkModeEnable(true).init();
    }

    /** Screens that draw under a transparent status bar override this with an empty body. */
    public void setColor() {
    }

    public void setStatusBarColor(int colorRes) {
        setColor(colorRes);
    }

    /**
     * Only colours the status bar, exactly as setColor does; no title is set.
     */
    public void setToolbarTitle(int colorRes) {
        setColor(colorRes);
    }

    // ---- runtime permissions: the result comes back in permissionSuccess or permissionFail

    public boolean checkPermissions(String[] permissions) {
        // True only if every permission is granted. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String[] permissions) {
        requestPermission(permissions, 0, null);
    }

    public void requestPermission(String[] permissions, int requestCode) {
        requestPermission(permissions, requestCode, null);
    }

    /** onGranted also receives the request code once all permissions are granted. */
    public void requestPermission(String[] permissions, int requestCode, IntConsumer onGranted) {
        // Stored before the check because the granted path reads it, either straight away or later
        // from onRequestPermissionsResult.
        permissionCallback = onGranted;
        // When all permissions are already granted, no system prompt appears and permissionSuccess
        // runs at once.
        if (checkPermissions(permissions)) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result counts as not granted. Otherwise each result is ANDed in, so one denial
        // fails the whole request.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionSuccess(requestCode);
        } else {
            permissionFail(requestCode);
        }
    }

    /**
     * The base version hands the request code to the stored callback, if there is one.
     */
    public void permissionSuccess(int requestCode) {
        if (permissionCallback != null) {
            permissionCallback.accept(requestCode);
        }
    }

    /**
     * Empty by default; screens override it to react to a denial.
     */
    public void permissionFail(int requestCode) {
    }

    // ---- skeleton placeholders over parts of the layout while data loads

    public SkeletonBuilder skeletonAttach(View target) {
        return skeletonAttach(target, null);
    }

    /**
     * The optional callback configures the builder first. The screen's layout id is then set on
     * the builder, and the builder is kept for showSkeleton and hideSkeleton.
     */
    public SkeletonBuilder skeletonAttach(View target, BaseMvpFragment.OnLoadingViewCreated callback) {
        SkeletonBuilder builder = new SkeletonBuilder(this, target);
        if (callback != null) {
            callback.onCreated(builder);
        }
        builder.setLayoutRes(layoutRes());
        skeletons.add(builder);
        return builder;
    }

    public void showSkeleton() {
        for (SkeletonBuilder builder : skeletons) {
            builder.show();
        }
    }

    public void hideSkeleton() {
        for (SkeletonBuilder builder : skeletons) {
            builder.hideSkeleton();
        }
    }
}
