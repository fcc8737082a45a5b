/*
 * Loads the online-user list and refreshes it every 4 seconds while the polling flag is true.
 * queryOnlineUsers stores the request body and makes the first load. That load's callback starts
 * polling whether it succeeds or fails. Every tick reloads with the stored body. onPause clears
 * the flag, so takeWhile ends the stream at the next tick, and onResume restarts it and reloads at
 * once. A successful blacklist also stops polling, and a successful time rule triggers a reload.
 */
package app.onlineuser;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.request.BlackListBody;
import com.renrorex.ims.network.bean.request.TimeRuleBody;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;
import com.renrorex.ims.widget.ToastUtils2;

import io.reactivex.Observable;

import network.ApiCallback;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OnlineUserPresenter extends BasePresenter<OnlineUserView> {
    private Disposable pollSubscription;
    /**
     * shouldPoll reads this on every tick. Once it is false the stream completes and stays
     * finished until startPolling runs again.
     */
    private boolean polling = true;
    /**
     * The last body passed to queryOnlineUsers is reused by every poll and by the reloads after
     * resume and after a time rule.
     */
    private OnlineUserBody requestBody;

    public OnlineUserPresenter(OnlineUserView view) {
        attachView(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        polling = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        polling = true;
        // A completed takeWhile stream reports itself disposed, so polling restarts here. Before
        // the first load returns, pollSubscription is null and no restart happens.
        if (pollSubscription != null && pollSubscription.isDisposed()) {
            startPolling();
        }
        loadOnlineUsers(false, requestBody);
    }

    /**
     * isFirst is true only from queryOnlineUsers. Polling is started on failure as well as
     * success, so one failed first load still leads to periodic refreshes.
     */
    public void loadOnlineUsers(boolean isFirst, OnlineUserBody body) {
        mRequestManager.getOnlineUserList(body,new ApiCallback<OnlineUserListBean>(){
            @Override
            public void onSuccess(OnlineUserListBean response) {
                if (isFirst)
                    startPolling();
                if(isAttachView())
                    view.showOnlineUsers(response);
            }

            @Override
            public void onFailure(int code) {
                if (isFirst)
                    startPolling();
                if(isAttachView())
                    view.errorResult(code);

            }
        });
    }

    /**
     * A live subscription is disposed first, so at most one poll stream runs. The first poll comes
     * 4 s after this call, and results are observed on the main thread.
     */
    public void startPolling() {
        if (pollSubscription != null && !pollSubscription.isDisposed()) {
            pollSubscription.dispose();
        }
        pollSubscription = Observable.interval(4, TimeUnit.SECONDS)
                .takeWhile(this::shouldPoll)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::pollOnce, Throwable::printStackTrace);
    }

    private boolean shouldPoll(Long count) throws Exception {
        return polling;
    }

    private void pollOnce(Long count) throws Exception {
        loadOnlineUsers(false, requestBody);
    }




    public void submitDeviceInfo(String ipLanGateway, String clientMac, String timeRule) {
        mRequestManager.submitDeviceInfo(ipLanGateway, clientMac, timeRule,new ApiCallback<BaseResponse>(){
            @Override
            public void onSuccess(BaseResponse response) {
                if(isAttachView())
                    view.onStateChanged(true);

            }

            @Override
            public void onFailure(int code) {
                if(isAttachView())
                    view.errorResult(code);
            }
        });
    }


    /**
     * On success polling is cleared, so the stream ends at its next tick. Only a later onResume
     * starts it again.
     */
    public void addToBlackList(BlackListBody body) {
        mRequestManager.setBlackList2(body,new ApiCallback<BaseResponse>(){
            @Override
            public void onSuccess(BaseResponse response) {
                polling = false;
                if(isAttachView())
                    view.onBlackListSuccess();

            }

            @Override
            public void onFailure(int code) {
                if(isAttachView())
                    view.errorResult(code);
            }
        });
    }

    public void queryOnlineUsers(OnlineUserBody body) {
        requestBody = body;
        loadOnlineUsers(true, body);
    }

    /**
     * The single client is wrapped in a one-element list. On success the toast text depends on
     * enable, the view gets onStateChanged(false), and the list is reloaded with the stored body.
     */
    public void applyTimeRule(TimeRuleBody.ClientInfo clientInfo, final boolean enable) {
        TimeRuleBody body = new TimeRuleBody();
        List<TimeRuleBody.ClientInfo> clientList = new ArrayList<>();
        clientList.add(clientInfo);
        body.setClient(clientList);
        mRequestManager.setTimeRule(body,new ApiCallback<BaseResponse>(){

            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtils2.show(enable ? R.string.set_success : R.string.set_unable);
                if(isAttachView())
                    view.onStateChanged(false);
                loadOnlineUsers(false,requestBody);
            }

            @Override
            public void onFailure(int code) {
                if(isAttachView())
                    view.errorResult(code);
            }
        });
    }


}
