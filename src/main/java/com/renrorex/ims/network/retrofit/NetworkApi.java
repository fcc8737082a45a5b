/*
 * Sends cloud requests for the cloud code, the online-user list, device renaming and
 * customer-service links. Each method gets the cloud service from RetrofitClient, builds the
 * request (sometimes from a key-value map), and hands it with the caller's callback to
 * RxUtils.subscribe. One eagerly created instance serves every caller.
 */
package com.renrorex.ims.network.retrofit;

import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.CloudCodeResponse;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;
import com.renrorex.ims.network.bean.wxcustomer.WxUrlBean;

import app.util.RxUtils;

import network.RetrofitClient;

import java.util.HashMap;

/**
 * Cloud requests of the cloud-code, client-detail and customer-service screens, answered through a ResponseCallback
 * on the main thread.
 */
public class NetworkApi {
    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final NetworkApi instance = new NetworkApi();

    public static NetworkApi getInstance() {
        return instance;
    }

    public void requestCloudCode(ResponseCallback<CloudCodeResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getCloudPlatformCode(), callback);
    }

    public void getOnlineUsers(OnlineUserBody body, ResponseCallback<OnlineUserListBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getOnlineUserListBean(body), callback);
    }

    public void updateUserName(String sn, String name, String mac, ResponseCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>(4);
        // The manage mode is read from NetworkHelper at call time, so a rename is tagged with
        // whichever project is active then.
        map.put("project_id", NetworkHelper.getInstance().getManageMode());
        map.put("sn", sn);
        map.put("user_mac", mac);
        map.put("name", name);
        RxUtils.subscribe(RetrofitClient.createCloudService().modifyOnlineDevName(map), callback);
    }

    /**
     * The customer-service link for one page of the app (the page's key).
     */
    public void getWxCustomerUrl(String page, ResponseCallback<WxUrlBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        // The page key goes to the server under the field name "url".
        map.put("url", page);
        RxUtils.subscribe(RetrofitClient.createCloudService().getWxCustomerUrl(map), callback);
    }
}
