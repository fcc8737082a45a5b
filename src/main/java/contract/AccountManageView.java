package contract;

import com.renrorex.ims.network.bean.account.ThirdBean;
import com.renrorex.ims.network.bean.account.WechatBindBean;

/**
 * Callbacks the account-management presenter uses to show the linked WeChat, Facebook and Twitter accounts.
 */
public interface AccountManageView {

    void showWechatBind(WechatBindBean wechatBean);

    void showThirdName(String name);

    void showThirdBindState(ThirdBean accountBean);

    void showWechatName(String name);

    /** 0 on success, else the request's error code. */
    void onUnbindResult(int resultCode);
}
