package onlineuser;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.request.BlackListBody;
import com.renrorex.ims.network.bean.request.TimeRuleBody;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import network.ApiCallback;

/**
 * Loads the online users of the query body and reloads them every 4 s while auto refresh is on and
 * the screen is in front; adds users to the blacklist and sets their time rules.
 */
public class OnlineUserListPresenter extends BasePresenter<OnlineUserListView> {
    private OnlineUserBody body;
    private Disposable poll;
    private boolean autoRefresh = true;
    private boolean resumed = true;

    public OnlineUserListPresenter(OnlineUserListView view) {
        attachView(view);
    }

    public void startQuery(OnlineUserBody body) {
        this.body = body;
        refreshUserList();
        if (poll == null) {
            poll = Observable.interval(4, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> {
                        if (autoRefresh && resumed) refreshUserList();
                    }, Throwable::printStackTrace);
        }
    }

    public void refreshUserList() {
        mRequestManager.getOnlineUserList(body, new ApiCallback<OnlineUserListBean>() {
            @Override
            public void onSuccess(OnlineUserListBean bean) {
                if (isAttachView()) {
                    view.onRefreshComplete();
                    view.onUserListLoaded(bean);
                }
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) {
                    view.onRefreshComplete();
                    view.errorResult(code);
                }
            }
        });
    }

    /** Off while the user selects entries, so the list does not change under the selection. */
    public void setAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void addBlackList(BlackListBody blackListBody) {
        mRequestManager.setBlackList2(blackListBody, saveCallback());
    }

    /** enable: whether the rule is switched on; the body carries it per client. */
    public void setTimeRule(TimeRuleBody timeRuleBody, boolean enable) {
        mRequestManager.setTimeRule(timeRuleBody, saveCallback());
    }

    private ApiCallback<BaseResponse> saveCallback() {
        return new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) view.setSuccess();
                refreshUserList();
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) view.errorResult(code);
            }
        };
    }

    @Override
    public void onResume() {
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void detachView() {
        if (poll != null) poll.dispose();
        super.detachView();
    }
}
