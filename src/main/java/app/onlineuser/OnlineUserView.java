/*
 * Receives presenter results: user list, failure codes, blacklist success, and state changes (true
 * after device info, false after time rule).
 */
package app.onlineuser;

import com.renrorex.ims.base.LoadingView;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;

public interface OnlineUserView extends LoadingView {

    void showOnlineUsers(OnlineUserListBean bean);

    void errorResult(int errorCode);

    void onBlackListSuccess();

    void onStateChanged(boolean isStationary);
}
