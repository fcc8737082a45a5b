/*
 * Base fragment that inflates its layout once and keeps that view tree for reuse. Each time the
 * view is created it makes a new presenter and binds views with ButterKnife. lazyLoad runs at most
 * once per instance, when the fragment is marked visible and its view exists, whichever of the two
 * comes last. The loading dialog works in two stages: showLoadingMessage sets a request flag, and
 * 100 ms later displayLoading shows the dialog only if that flag is still set, then starts a 15 s
 * timer that dismisses it. Any dismiss clears the flag, so a show that is still pending is
 * dropped. onDestroyView unbinds the views, detaches the presenter and throws the dialog away.
 */
package com.renrorex.ims.base;

import com.elvishew.xlog.XLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.widget.SkeletonBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import app.util.RxUtils;

public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment
        implements LoadingView, View.OnTouchListener {

    protected Context context;
    /** The same context as context, under the name some fragments use. */
    protected Context mContext;
    protected Activity activity;
    protected RenrorexApplication app;
    protected P presenter;
    /**
     * Set just before lazyLoad is called from onViewCreated or setUserVisibleHint and never reset,
     * so a re-created view does not trigger a second load.
     */
    private boolean lazyLoaded = false;
    private boolean userVisible;
    protected Unbinder unbinder;
    /**
     * showDisposable holds the pending 100 ms show and dismissDisposable holds the 15 s timeout.
     * Each one is disposed after its callback runs.
     */
    private Disposable showDisposable, dismissDisposable;
    /**
     * Kept across onDestroyView, so onCreateView reuses the same inflated tree and the same view
     * state.
     */
    private View rootView;
    private Dialog loadingDialog;
    /**
     * True from showLoadingMessage until a dismiss or release. displayLoading checks it, so
     * dismissing within the 100 ms delay cancels the show.
     */
    private boolean loadingRequested;

    // Dismisses the loading dialog automatically after 15 seconds
    private void scheduleTimeoutDismiss() {
        dismissDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onTimeout,
                        BaseMvpFragment::logError
                );
    }

    private void createLoadingDialog() {
        // Uses the context stored in onAttach, so the fragment must be attached. The dialog is not
        // cancelable, so only dismiss calls or the timeout close it.
        loadingDialog = new Dialog(context, R.style.style_dialog_loading);
        loadingDialog.setContentView(R.layout.layout_dialog_loading);
        loadingDialog.setCancelable(false);
    }

    /**
     * The timer value is ignored. The dialog is dismissed only while the host activity is alive.
     */
    private void onTimeout(Long aLong) throws Exception {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissLoadingDialog2();
        }

        RxUtils.dispose(dismissDisposable);
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Runs on the main thread after the 100 ms delay and creates the dialog the first time it is
     * needed. If the dialog is already showing, the message is not updated and no new timeout is
     * started.
     */
    private void displayLoading(String msg, Long aLong) throws Exception {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog == null) createLoadingDialog();

            if (!loadingDialog.isShowing() && loadingRequested) {
                ImageView ivLoading = loadingDialog.findViewById(R.id.iv_loading);
                TextView tvLoadingMsg = loadingDialog.findViewById(R.id.tvLoadingMsg);
                // The background must be an AnimationDrawable because of the cast. Starting it
                // through post defers the start until the view is laid out.
                ivLoading.post(((AnimationDrawable) ivLoading.getBackground())::start);
                tvLoadingMsg.setText(msg);

                loadingDialog.show();
                scheduleTimeoutDismiss();
            }
        }

        // Disposed whether or not the dialog was shown, because the one-shot show timer has done
        // its job.
        RxUtils.dispose(showDisposable);
    }

    /**
     * Clears the request flag and drops the dialog reference, so the next show builds a new dialog
     * with the current context.
     */
    private void releaseLoadingDialog() {
        loadingRequested = false;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
            loadingDialog = null;
        }
    }

    public void dismissLoadingDialog2() {
        loadingRequested = false;
        // Clears the flag first so a pending show is cancelled even when nothing is showing yet.
        // The dialog is dismissed only while the activity is alive, and an
        // IllegalArgumentException from dismiss is ignored.
        if (loadingDialog != null && loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            try {
                loadingDialog.dismiss();
                RxUtils.dispose(dismissDisposable);
            } catch (IllegalArgumentException e) {
            }

        }
    }

    @Override
    public void showLoadingDialog() {
        // Implements LoadingView with the default loading text.
        showDefaultLoading();
    }

    @Override
    public void dismissLoadingDialog() {
        dismissLoadingDialog2();
    }

    /**
     * Called on every onCreateView. The previous presenter is detached in onDestroyView.
     */
    public abstract P createPresenter();

    /**
     * Does nothing until createLoadingView has built a skeleton.
     */
    protected void hideLoadingView() {
        if (loadingView != null)
            loadingView.hideSkeleton();
    }

    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    public boolean isUserVisible() {
        return userVisible;
    }

    protected void showLoadingMessageRes(@StringRes int msgId) {
        showLoadingMessage(getString(msgId));
    }

    // Shows the loading dialog after a short delay
    protected void showLoadingMessage(String msg) {
        // Set before the timer starts, so a dismiss during the delay can still cancel the show.
        loadingRequested = true;
        showDisposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (aLong) -> displayLoading(msg, aLong)
                );
    }

    protected void showRetryLoading() {
        showLoadingMessage(getString(R.string.base_data_retry));
    }

    protected void showDefaultLoading() {
        showLoadingMessageRes(R.string.base_loading_hint);
    }

    public abstract int getLayoutId();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
        // The host context must be an Activity, otherwise this cast throws.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = RenrorexApplication.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's params from the container are not applied.
        if (rootView == null)
            rootView = inflater.inflate(getLayoutId(), null);
        presenter = createPresenter();
        unbinder = ButterKnife.bind(this, rootView);

        // The reused root may still belong to the old container. Removing it lets the new
        // container add it without an error about a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        return rootView;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.i("onDestroyView");
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        // Detaches the presenter before the dialog is released.
        if (presenter != null)
            presenter.detachView();
        releaseLoadingDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so touches do not pass through to
        // views behind the fragment.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
        // First lazy-load path: the fragment was already marked visible when its view was created.
        if (getUserVisibleHint() && !lazyLoaded && getView() != null) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    protected SkeletonBuilder loadingView;

    protected SkeletonBuilder createLoadingView(View target, OnLoadingViewCreated callback) {
        // The callback configures the builder before setLayoutRes applies this fragment's layout.
        loadingView = new SkeletonBuilder(requireContext(), target);
        callback.onCreated(loadingView);

        loadingView.setLayoutRes(getLayoutId());
        return loadingView;
    }

    public void startActivity2(Class clazz) {
        startActivityWithBundle(clazz, null);
    }

    public void startActivityWithBundle(Class clazz, Bundle bundle) {
        // Does nothing when the fragment is detached. The bundle is added as extras only when it
        // is non-null.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), clazz);
            if (bundle != null)
                intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        // Second lazy-load path: the fragment becomes visible after its view already exists.
        if (isVisibleToUser && getView() != null) {
            if (!lazyLoaded) {
                lazyLoaded = true;
                lazyLoad();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called once, when the fragment is visible and its view has been created.
     */
    public abstract void lazyLoad();

    public interface OnLoadingViewCreated {
        void onCreated(SkeletonBuilder loadingView);
    }
}
