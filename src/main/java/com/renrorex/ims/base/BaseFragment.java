/*
 * Base fragment that inflates its layout once and reuses it, binds views with ButterKnife, and
 * builds a new presenter each time its view is created. lazyLoad runs at most once per instance:
 * on the first moment the fragment is both visible and has a view, whether from onViewCreated or
 * setUserVisibleHint. A loading dialog is shown only after a 100 ms delay, so a hideLoading that
 * comes sooner shows nothing, and a shown dialog hides itself after 15 s. onDestroyView unbinds
 * views, detaches the presenter and releases the dialog and both timers.
 */
package com.renrorex.ims.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvishew.xlog.XLog;
import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import app.util.RxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Description: 所有fragment模块的基类，拥有加载动画框的基本方法
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements View.OnTouchListener {
    /**
     * Kept across view re-creations; onCreateView inflates it only while null and detaches it from
     * any previous parent before returning it.
     */
    private View rootView;
    protected Unbinder unbinder;
    protected Context context;
    /**
     * Set in onAttach by casting the context, so attaching to a context that is not an Activity
     * throws ClassCastException.
     */
    protected Activity activity;
    protected RenrorexApplication application;

    /**
     * Replaced by createPresenter on every onCreateView, detached in onDestroyView and nulled in
     * onDestroy.
     */
    protected P presenter;

    // 标识页面数据都已加载
    private boolean dataLoaded = false;
    // Fragment的可见状态值
    private boolean visibleHint;

    // 取布局
    public abstract int getLayoutId();

    /**
     * Delegates with no extras.
     */
    public void openActivity(Class clz) {
        startActivity2(clz, null);
    }

    /**
     * The Intent is built from getActivity(), and extras are attached only when data is non-null.
     */
    public void startActivity2(Class clz, Bundle data) {
        Intent intent = new Intent(getActivity(), clz);
        if (data != null) intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Called once per fragment instance, on the main thread, after the view exists and the
     * fragment is visible.
     */
    public abstract void lazyLoad();

    //进度条
    private static final int HUD_DELAY_MS = 100 ;
    private static final int HUD_TIMEOUT_SEC = 15 ;

    private Dialog loadingDialog;
    /**
     * Cleared by hideLoading and read by the delayed callback, so a hide that comes before the
     * timer fires cancels the show.
     */
    private boolean hudPending;// 是否有待显示的HUD

    private Disposable hudDisposable;// 延迟显示定时器
    private Disposable timeoutDisposable;// 超时隐藏定时器


    /**
     * Example: showLoading at 0 ms and hideLoading at 50 ms sets hudPending to false, so at 100 ms
     * the callback finds it false and shows nothing. If the dialog is already showing, the new
     * message is not applied.
     */
    protected void showLoading(String strMsg) {
        hudPending = true;
        hudDisposable = Observable.timer(HUD_DELAY_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (loadingDialog == null)
                            createLoadingDialog();
                        if (!loadingDialog.isShowing()) {
                            if (hudPending) {
                                ImageView iv_animation = (ImageView) loadingDialog.findViewById(R.id.iv_animation);
                                TextView tv_dialog_msg = (TextView) loadingDialog.findViewById(R.id.tv_dialog_msg);
                                AnimationDrawable animationDrawable = (AnimationDrawable) iv_animation.getBackground();
                                // The AnimationDrawable is the image's background; starting it in
                                // a posted runnable runs it after the current layout pass.
                                iv_animation.post(animationDrawable::start);
                                tv_dialog_msg.setText(strMsg);
                                loadingDialog.show();
                                // The auto-hide timer is armed only when the dialog was actually
                                // shown here.
                                scheduleHudTimeout();
                            }
                        }
                    }
                    // The timer emits once, so its disposable is released after the callback runs.
                    RxUtils.dispose(hudDisposable);
                });
    }
    protected void showDefaultLoading() {
        showLoading(getString(R.string.common_hud));
    }

    protected void hideLoading() {
        hudPending = false;// 无论 HUD 是否已显示，都要取消pending状态
        // Cancels the pending 15 s auto-hide, since the dialog is being hidden now.
        RxUtils.dispose(timeoutDisposable);
        if (loadingDialog != null) {
            // Dismisses only while the host activity is alive; an IllegalArgumentException from
            // dismiss is caught and ignored.
            if (loadingDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    /**
     * 定时hud超时，防止任务未返回时永远显示hud
     */
    private void scheduleHudTimeout() {
        // After 15 s on the main thread this calls hideLoading, which disposes timeoutDisposable
        // as well, so a task that never reports back cannot leave the HUD up.
        timeoutDisposable = Observable.timer(HUD_TIMEOUT_SEC, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        hideLoading();
                    }
                    RxUtils.dispose(timeoutDisposable);
                },throwable -> throwable.printStackTrace());
    }

    private void createLoadingDialog() {
        // Uses the context stored in onAttach; non-cancelable, so the back key cannot close it and
        // only hideLoading or the timeout can.
        loadingDialog = new Dialog(context, R.style.MyDialog);
        loadingDialog.setContentView(R.layout.layout_loading_dialog);
        loadingDialog.setCancelable(false);
    }

    private void releaseLoadingDialog() {
        hudPending = false;// 无论 HUD 是否已显示，都要取消pending状态
        // Disposing both timers keeps callbacks from touching the dialog after the view is gone;
        // nulling the field makes the next showLoading build a fresh dialog.
        RxUtils.dispose(hudDisposable);
        RxUtils.dispose(timeoutDisposable);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
            loadingDialog = null;
        }
    }

    public abstract P createPresenter();

    /**
     * 获取fragment的可见状态
     *
     * @return fragment是否可见
     */
    public boolean isVisibleHint() {
        // Holds the last value passed to setUserVisibleHint; false until the first call.
        return visibleHint;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = RenrorexApplication.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* 只拉取一次布局*/
        if (rootView == null) {
            // Inflated with a null root, so the layout is not attached to the container here; the
            // framework adds the returned view.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        presenter = createPresenter();
        // 视图绑定，在此方法中使用ButterKnife绑定
        unbinder = ButterKnife.bind(this, rootView);
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然加载xml时会报已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Paired with onTouch returning true, so touches on empty areas are consumed here.
        rootView.setOnTouchListener(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.d("onDestroyView");
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Detached before the dialog is released, while the presenter reference is still set.
        if (presenter != null) presenter.detachView();
        releaseLoadingDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The child fragment manager is not reused after reattach: AndroidX's performDetach gives the
        // fragment a new one after onDetach (clearing the field here made it throw).
    }

    // 防止底部界面穿透，触摸fragment底部内
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every event stops touches from falling through to views beneath this fragment.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 可见且尚未加载时执行懒加载
        if (getUserVisibleHint() && !dataLoaded && getView() != null) {
            // Set before calling lazyLoad so a visibility change during the load cannot start a
            // second one.
            dataLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleHint = isVisibleToUser;
        // 变为可见、视图已创建且尚未加载时执行懒加载
        if (isVisibleToUser && getView() != null && !dataLoaded) {
            dataLoaded = true;
            lazyLoad();
        }
        // The framework's own handling runs after the field and the lazy-load check are updated.
        super.setUserVisibleHint(isVisibleToUser);
    }

}
