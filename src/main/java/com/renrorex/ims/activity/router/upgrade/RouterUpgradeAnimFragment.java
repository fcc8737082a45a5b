/*
 * Shows a spinning upgrade image while it polls the router's upgrade state, and leaves the screen
 * once the router reports that it is no longer upgrading. lazyLoad starts an endlessly repeating
 * rotation and then a poll on the main thread that fires every 5 seconds. Each poll requests the
 * upgrade info. A result whose flag is not 1 calls the host activity's goBack and stops the poll.
 * onDestroyView stops both the poll and the animation, so neither outlives the view. The host must
 * be a RouterUpgradeActivity, or the casts before goBack throw ClassCastException.
 */
package com.renrorex.ims.activity.router.upgrade;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean;
import com.renrorex.ims.network.retrofit.ApiClient;
import com.renrorex.ims.network.retrofit.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 路由固件升级
 */
public class RouterUpgradeAnimFragment extends BaseFragment {

    @BindView(R.id.iv_rotate_animation)
    ImageView ivUpgradeAnim ;//升级动图

    private Disposable pollDisposable;

    private ObjectAnimator animator;

    @Override
    public int getLayoutId() {
        return  R.layout.fragment_router_upgrade_anim;
    }

    @Override
    public void lazyLoad() {

        // With a single value, the animator starts from the image's current rotation, so from 0
        // each cycle turns the image one full turn.
        animator = ObjectAnimator.ofFloat(ivUpgradeAnim, "rotation", 360f);// 属性动画：让升级图片转一圈
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();

        scheduleHudTimeout();
    }




    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    protected void scheduleHudTimeout() {  //每5秒检测一次升级状态
        // The first tick comes 5 seconds after subscribing, not at once, so the first check runs 5
        // s after lazyLoad.
        pollDisposable = Observable.interval(5 * 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(i -> {
            // Ticks that arrive after the host activity has gone or is finishing are skipped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            createLoadingDialog();
        });
    }

    private void createLoadingDialog() {  //  升级获取  升级版本信息接口（检测是否升级）
        ApiClient.getInstance().getUpgradeInfo(new ResponseCallback<NetworkUpgradeInfoBean>() {
            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(NetworkUpgradeInfoBean networkUpgradeInfoBean) {
                // A failed request does nothing here, so polling goes on and the next tick simply
                // asks again.
                if (networkUpgradeInfoBean != null) {
                    if(networkUpgradeInfoBean.getIs_upgrading() != 1 ){  //是否正在升级：1表示正在升级
                        if (getActivity()!=null ){
                            ((RouterUpgradeActivity) getActivity()).goBack();
                        }
                    }
                }
                // This repeats the finished-upgrade test, so polling stops only once the router
                // reports any flag other than 1.
                if (networkUpgradeInfoBean != null && networkUpgradeInfoBean.getIs_upgrading() != 1 && pollDisposable != null && !pollDisposable.isDisposed()) {
                pollDisposable.dispose();
           }
            }
        });
    }

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back://返回
                ((RouterUpgradeActivity) getActivity()).goBack();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here keeps ticks from running after the image and the host are gone.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }


}
