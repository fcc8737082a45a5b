package onlineuser;

import com.renrorex.ims.network.bean.router.OnlineUserListBean;

/**
 * Callbacks of the online user list presenter.
 */
public interface OnlineUserListView {

    void onUserListLoaded(OnlineUserListBean bean);

    void onRefreshComplete();

    /** A blacklist or time rule change was saved. */
    void setSuccess();

    void errorResult(int code);
}
