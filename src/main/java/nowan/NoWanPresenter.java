package nowan;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.mesh.WanConnectType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import network.ApiCallback;

/**
 * While the screen is shown, asks the main node every 3 s whether its WAN is connected; the first
 * successful answer sends the user on to the WAN check.
 */
public class NoWanPresenter extends BasePresenter<NoWanView> {
    private Disposable poll;

    public NoWanPresenter(NoWanView view) {
        attachView(view);
    }

    @Override
    public void onResume() {
        poll = Observable.interval(0, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> checkWan());
    }

    @Override
    public void onPause() {
        if (poll != null) {
            poll.dispose();
        }
    }

    private void checkWan() {
        mRequestManager.getWanConnect(new ApiCallback<WanConnectType>() {
            @Override
            public void onSuccess(WanConnectType wanConnectType) {
                // type -2: the port still finds no connection
                if (isAttachView() && poll != null && !poll.isDisposed() && wanConnectType.getType() != -2) {
                    poll.dispose();
                    view.toCheckingWan();
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }
}
