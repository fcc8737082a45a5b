/*
 * Singleton that wraps a few ICloudService calls in callback form. Each method builds its request
 * body and calls RetrofitClient.createCloudService for the service. It then passes the resulting
 * Observable, with the caller's ResponseCallback, to RxUtils.subscribe. It keeps no state between
 * calls, so the methods may be called in any order.
 */
package com.renrorex.ims.network.retrofit;

import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoBean;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoResponse;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;

import app.util.RxUtils;

import network.RetrofitClient;

import java.util.HashMap;

/**
 * Cloud requests of the account and router screens, answered through a ResponseCallback on the main thread.
 */
public class ApiClient {
    /**
     * Created when the class is initialised, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public void sendMailAuthCode(String mail, ResponseCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The map's only entry. The address is not checked here, so any validation must happen
        // before the call.
        map.put("mail", mail);
        RxUtils.subscribe(RetrofitClient.createCloudService().sendMailAuthCode(map), callback);
    }

    public void modifyAccountInfo(ModifyAccountInfoBean bean, ResponseCallback<ModifyAccountInfoResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().modifyAccountInfo(bean), callback);
    }

    public void removeNode(NodeRemoveBody body, ResponseCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().removeDeviceNode(body), callback);
    }

    /**
     * The wireless clients of the whole current project.
     */
    public void getOnlineUserList(ResponseCallback<OnlineUserListBean> callback) {
        // The arguments are fixed, so every call sends the same body and callers cannot change the
        // filter through this method.
        RxUtils.subscribe(RetrofitClient.createCloudService().getOnlineUserListBean(new OnlineUserBody("wlan", null, null)), callback);
    }

    public void getUpgradeInfo(ResponseCallback<NetworkUpgradeInfoBean> callback) {
        HashMap<String, Integer> map = new HashMap<>();
        // The "projectid" value is read from NetworkHelper's getManageMode() at each call. The
        // map's Integer values match the HashMap<String, Int> parameter of
        // ICloudService.getNetworkUpgradeList.
        map.put("projectid", NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().getNetworkUpgradeList(map), callback);
    }
}
