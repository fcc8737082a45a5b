/*
 * Process-wide connection state for the app's router and project: cloud or local link, login flag,
 * tokens, mode flags and the router currently in use. connect either goes local straight away or
 * first asks the server for the project's manage type, falling back to local on some failures.
 * Both paths end in startConnect, which runs a multicast search. Each reply goes through
 * handleLocalJson to localAuth, and a successful login stores the token, the auth mode and the
 * current router. Login changes are pushed to observers through ChangeNotifier, and several
 * getters fall back lazily to values saved in AppPreferences.
 */
package com.renrorex.ims.network.retrofit;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrorex.ims.activity.router.GoingOnlineDB;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.LocalLoginResponse;
import com.renrorex.ims.network.bean.RouterBean;
import com.renrorex.ims.network.bean.response.ManageTypeBean;

import app.db.AppPreferences;
import app.db.RealmManager;
import app.discovery.MulticastSearcher;
import log.Logger;
import network.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * 网络帮助类
 */
public class NetworkHelper {

    /**
     * Created eagerly; getInstance only builds a new one, under the class lock, if this public
     * field has been set to null.
     */
    public volatile static NetworkHelper instance = new NetworkHelper();
    //判断是否可以连接
    private boolean ready;
    //连接方式-云端连接
    private LinkType linkType = LinkType.CLOUD_LINK;
    //组网方式
    private int type;
    //唯一SN码
    private String sn;
    private List<String> hosts;
    //设备局域网地址
    private String host;
    //设备URL
    private String baseUrl;
    private String deviceId;
    //session_id
    private String sessionId;
    //联网方式
    private boolean bridge;
    private boolean router;
    private boolean mesh;
    private boolean apMode;
    //本地模式token
    private String localKey;
    //当前路由器信息
    private RouterBean currentRouter;
    //连接状态
    private boolean connected;
    //管理模式
    private int manageMode = -1;
    //云管模式
    private int cloudMode = -1;
    //授权方式
    private int authMode = -1;
    //发现的路由器列表,根据mac地址区分
    private HashMap<String, RouterBean> routers;
    //是否发现路由器
    private boolean routerFound = false;
    //是否登录成功
    private boolean loggedIn = false;
    private String token;
    //当前路由器密码
    private String password;

    /**
     * Every setLoggedIn call makes this Observable notify its observers with the current loggedIn
     * value.
     */
    private ChangeNotifier changeNotifier;
    /**
     * Receives -1 when a search starts or local auth fails, 0 after a local login for a found
     * router, and -2 for certain server error codes in connect.
     */
    private StatusListener statusListener;
    /**
     * Called only after a successful local login.
     */
    private ConnectionListener authListener;

    private Application application;

    //工具页选中项
    private int selectedId = -1;
    //是否已添加设备
    private boolean deviceAdded;

    private String unusedText;
    private String deviceToken;
    private boolean wifi;

    /**
     * 设备局域网搜索
     */
    private MulticastSearcher udpClient;

    public static NetworkHelper getInstance() {
        if (instance == null) {
            synchronized (NetworkHelper.class) {
                if (instance == null) {
                    instance = new NetworkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Strings start as "" rather than null, so the string getters return empty values before any
     * setter runs (sn, currentRouter and the listeners still start as null).
     */
    public NetworkHelper() {
        unusedText = "";
        hosts = new ArrayList<>();
        host = "";
        token = "";
        baseUrl = "";
        deviceId = "";
        localKey = "";
        password = "";
        changeNotifier = new ChangeNotifier();
        routers = new HashMap<>();
        loggedIn = false;
        sessionId = "";
        deviceToken = "";
        ready = false;
    }

    /**
     * Builds the multicast searcher, polling every 3000 with the interval set on it. Each device
     * reply is passed to handleLocalJson, and status -1 is reported as soon as the search starts.
     */
    private void startUdp() {
        Logger.log("initUdpThread");

        udpClient = new MulticastSearcher() {
            @Override
            public void onDeviceFound(String addr, String body) {
                handleLocalJson(addr, body);
            }

            @Override
            public void onSearchTimeout() {
                // routerFound is reset by startConnect before each search and set by
                // handleLocalJson, so this only fires when no usable router answered.
                if (!routerFound) {
                    setLoggedIn(false);
                    setAuthMode(-1);
                    // release also drops statusListener, so later status reports go nowhere until
                    // setStatusListener is called again.
                    NetworkHelper.this.release();
                }
            }

        };
        udpClient.setInterval(3000);

        udpClient.start();

        if (statusListener != null) {
            statusListener.onStatusChanged(-1);
        }
    }

    /**
     * 判断是否可以连接
     */
    public boolean isReady(){
        return ready;
    }

    /**
     * 判断是否登录成功
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 手机所连Wi-Fi的网关（本地路由器）地址，未连接时为空
     */
    public String getGateway() {
        return app.util.WifiUtil.getGatewayIp();
    }

    /**
     * 未登录本地路由器时只读
     */
    public boolean isReadOnly() {
        return !loggedIn;
    }

    /** Whether the project's network upgrade is running, as the upgrade list last reported. */
    private boolean upgrading;

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    /**
     * 当前项目中的权限：0 只读，1 可读写
     */
    public int getRole() {
        // 0 (read-only) when setRouterMode was given "r", otherwise 1.
        return router ? 0 : 1;
    }

    /**
     * 只读打开的项目（setRouterMode）不能修改设置
     */
    public boolean isRestricted() {
        return router;
    }

    /** Admin (view-only) authorisation: device operations are locked and the screens say why. */
    public boolean isAdminMode() {
        return isRestricted();
    }

    /**
     * 判断是否有路由器在线
     */
    public boolean hasCloudRouter() {
        // Scans every saved online record for the null project and returns true on the first of
        // type "router" or "v7".
        List<GoingOnlineDB> aps = RealmManager.getInstance().queryGoingOnlineByProject(null);
        for (GoingOnlineDB online : aps) {
            if (online.getType().equals("router") || online.getType().equals("v7")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断路由器类型是否在线
     * @param type              路由器类型
     */
    public boolean hasRouterOfType(int type) {
        // Like hasCloudRouter, but queries by the given type and also accepts "wrouter" entries.
        List<GoingOnlineDB> aps = RealmManager.getInstance().queryGoingOnlineByProjectId(type, null);
        for (GoingOnlineDB online : aps) {
            if (online.getType().equals("router") || online.getType().equals("v7") || online.getType().equals("wrouter")) {
                return true;
            }
        }
        return false;
    }

    public boolean isBridge() {
        return bridge;
    }

    public boolean isMesh() {
        return mesh;
    }

    /**
     * 判断是Mesh还是其他组网(路由器、混合组网)
     */
    public boolean hasMeshOrRouter() {
        // The database is queried only when mesh is false.
        return mesh || hasCloudRouter();
    }

    /**
     * 判断是否AP组网
     */
    public boolean isApMode() {
        return apMode;
    }

    /**
     * 判断是否路由器开启
     */
    public boolean isRouter() {
        return router;
    }

    /**
     * 判断是否Wifi状态
     */
    public boolean isWifi() {
        return wifi;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 授权（本地模式）
     * @param bean              路由器信息
     */
    public void localAuth(final RouterBean bean) {
        String url = bean.getDeviceBaseUrl();
        Logger.log("localAuth  url:" + url);
        RequestManager.getInstance().loginLocalDevice(url, new ApiCallback<LocalLoginResponse>(true) {
            @Override
            public void onSuccess(LocalLoginResponse data) {
                // Observers are notified with true before the token and current router are stored
                // below, and even when data is null.
                setLoggedIn(true);
                if (data != null) {
                    Logger.log("localAuth  onSuccess");
                    setToken(data.getToken());
                    setAuthMode(bean.getMode());
                    // Also marks the helper connected and saves the router's base URL as the local
                    // host preference.
                    setCurrentRouter(bean);
                }
                if (authListener != null){
                    authListener.onAuthChanged();
                }
                // routerFound is already true when handleLocalJson calls this; a direct caller
                // that has not found a router gets no status report.
                if (routerFound && statusListener != null) {
                    statusListener.onStatusChanged(0);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                setLoggedIn(false);
                // Clears the saved local host so getDeviceId returns "" after a failed login.
                setDevHost("");
                setAuthMode(-1);
                if (routerFound && statusListener != null) {
                    statusListener.onStatusChanged(-1);
                }
                Logger.log("本地认证失败：" + "errorCode = " + errorCode + ", sn = " + bean.getSn() + " url = " + bean.getDeviceBaseUrl() + ", type = " + bean.getType());
            }
        });
    }

    /**
     * 本地连接
     * @param key               本地token
     */
    public NetworkHelper setLocalKey(String key) {
        localKey = key;
        return this;
    }

    /**
     * 授权结果监听
     */
    public NetworkHelper setAuthListener(ConnectionListener listener) {
        authListener = listener;
        return this;
    }

    /**
     * 设置是否准备好连接状态
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 设置局域网地址标志
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * 设置登录成功标志并发送通知
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        // ChangeNotifier notifies inside setChanged, so observers hear every call, even when the
        // value has not changed.
        changeNotifier.setChanged();
    }

    public void setLoginState(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    public void updateLoginState(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    /**
     * 设置项目组网方式
     * @param mode              组网方式
     */
    public NetworkHelper setManageMode(int mode) {
        manageMode = mode;
        return this;
    }

    /**
     * 设置授权方式
     * @param mode              授权方式
     */
    public NetworkHelper setAuthMode(int mode) {
        authMode = mode;
        return this;
    }

    public NetworkHelper setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * 设置状态改变监听
     * @param listener          回调监听
     */
    public NetworkHelper setStatusListener(StatusListener listener) {
        statusListener = listener;
        return this;
    }

    /**
     * 设置当前是否桥接模式
     */
    public void setBridge(boolean isBridge) {
        this.bridge = isBridge;
    }

    /**
     * 设置当前是否为mesh组网
     */
    public NetworkHelper setMesh(boolean isMesh) {
        this.mesh = isMesh;
        return this;
    }

    /**
     * 设置是否为AP模式
     */
    public void setApMode(boolean aMode) {
        apMode = aMode;
    }

    /**
     * 设置路由器SN码
     */
    public NetworkHelper setSn(String sn) {
        this.sn = sn;
        return this;
    }

    /**
     * 设置路由器请求地址
     */
    public NetworkHelper setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * 设置路由器模式 r以路由的方式打开 默认为桥
     */
    public NetworkHelper setRouterMode(String mode) {
        // Any value other than "r" clears the flag and leaves the bridge default.
        this.router = mode.equals("r");
        return this;
    }

    /**
     * 设置当前Wifi状态
     */
    public void setWifi(boolean isWifi) {
        this.wifi = isWifi;
    }

    /**
     * 设置当前连接状态
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * 设置通用token
     */
    public void setDeviceToken(String token) {
        this.deviceToken = token;
    }

    /**
     * 设置全局引用
     */
    public NetworkHelper setApplication(Application application) {
        this.application = application;
        return this;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setDeviceAdded(boolean deviceAdded) {
        this.deviceAdded = deviceAdded;
    }

    /**
     * 设置session_id
     */
    public void setSessionId(String deviceId) {
        sessionId = deviceId;
    }

    /**
     * 重置属性值
     */
    public NetworkHelper reset() {
        // Clears discovery results and login state (notifying observers and clearing the saved
        // host through setCurrentRouter). The search, linkType and manageMode are left as they
        // are.
        if (routers != null) {
            routers.clear();
        }else {
            routers = new HashMap<>();
        }
        connected = false;
        setToken("");
        setLoggedIn(false);
        setCurrentRouter(null);
        setCloudMode(-1);
        setAuthMode(-1);
        return this;
    }

    /**
     * 设置局域网地址
     */
    public NetworkHelper setDevHost(String url) {
        // Stored in preferences instead of a field; getDeviceId and getmDevHost read it back from
        // there.
        Logger.log("setmDevHost  url:"+url);
        AppPreferences.setLocalHost(url);
        return this;
    }

    //释放广播搜索
    public void release() {
        // Only drops the reference and calls nothing on the searcher. statusListener is cleared
        // only when a searcher existed.
        if (udpClient != null){
            udpClient = null;
            statusListener = null;
        }
    }

    /**
     * 设置连接状态-本地/云端
     */
    public void setLinkType(LinkType type) {
        // Project modes 500000 and 600000 force a cloud link. The field is read directly, so while
        // manageMode is still -1 (not yet loaded by getManageMode) the requested type is always
        // used.
        this.linkType = manageMode == 500000 || manageMode == 600000 ? LinkType.CLOUD_LINK:type;
    }

    /**
     * 获取局域网地址
     */
    public String getHost() {
        // An empty or null host is replaced by the saved cloud id and cached. getCloudId, getUid,
        // getCloudCode and getUniqueCode all return this value.
        if (TextUtils.isEmpty(host))
            host = AppPreferences.getCloudId();
        return host;
    }

    /**
     * 云端ID（云平台码），请求中的uid/userId
     */
    public String getCloudId() {
        return getHost();
    }

    public String getUid() {
        return getHost();
    }

    public String getCloudCode() {
        return getHost();
    }

    public String getUniqueCode() {
        return getHost();
    }

    public void setCloudCode(String code) {
        setHost(code);
    }

    public String getAccount() {
        return AppPreferences.getAccount();
    }

    /**
     * 设置密码
     */
    public NetworkHelper setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * 获取当前选中的项目管理模式
     */
    public int getManageMode() {
        // -1 means not yet loaded; the saved project id is read once and then kept until
        // setManageMode or setProjectId change it.
        if (manageMode == -1) {
            manageMode = AppPreferences.getCurManageProjectId();
        }
        return manageMode;
    }

    /**
     * 当前项目ID（即管理模式中保存的项目）
     */
    public int getProjectId() {
        return getManageMode();
    }

    public int getId() {
        return getManageMode();
    }

    public NetworkHelper setProjectId(int projectId) {
        manageMode = projectId;
        return this;
    }

    /**
     * 设置当前选中的路由器
     */
    public NetworkHelper setCurrentRouter(RouterBean router) {
        currentRouter = router;
        // A null router clears the saved host but leaves connected unchanged; reset clears
        // connected itself.
        if (router == null) {
            setDevHost("");
        } else {
            connected = true;
            setDevHost(currentRouter.getDeviceBaseUrl());
        }
        return this;
    }

    /**
     * 获取认证方式
     */
    public int getAuthMode() {
        return authMode;
    }

    /**
     * 设置云管管理模式
     */
    public NetworkHelper setCloudMode(int mode) {
        cloudMode = mode;
        return this;
    }

    /**
     * 获取token
     */
    public String getToken() {
        return token;
    }

    public NetworkHelper setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * 获取登录状态被观察者
     */
    public Observable getObservable() {
        return changeNotifier;
    }

    /**
     * 开启广播搜索
     */
    public NetworkHelper startConnect() {
        // Cleared before each search so onSearchTimeout can tell whether this search found a
        // router. An existing searcher is started again instead of being rebuilt.
        routerFound = false;
        if (udpClient == null){
            startUdp();
        }else {
            udpClient.start();
        }
        return this;
    }

    /**
     * 建立连接
     * @param forceLocal        true:内网请求; false:外网请求
     */
    public NetworkHelper connect(boolean forceLocal) {
        if (forceLocal) {
            setLinkType(LinkType.LOCAL_LINK);
            startConnect();
        } else {
            // The cloud path first fetches the project's manage type and records it as cloudMode;
            // -1 means unknown.
            RequestManager.getInstance().getProjectManageType2(new ApiCallback<ManageTypeBean>() {
                @Override
                public void onSuccess(ManageTypeBean data) {
                    if (data != null) {
                        setCloudMode(data.getManage_mode());
                    } else {
                        setCloudMode(-1);
                    }
                    setLinkType(LinkType.CLOUD_LINK);
                    startConnect();
                }

                @Override
                public void onFailure(int errorCode) {
                    setCloudMode(-1);
                    // Codes accepted by ErrorCode.isErrorCode stop here without a search. After
                    // subtracting 10000, codes 69, 70, 73 and 74 report -2 and the rest -1 (10070
                    // gives 70, so -2). Any other failure falls back to a local link and search.
                    if (ErrorCode.isErrorCode(errorCode)) {
                        if (statusListener != null) {
                            switch (errorCode - 10000) {
                                case 69:
                                case 70:
                                case 73:
                                case 74:
                                    statusListener.onStatusChanged(-2);
                                    break;
                                default:
                                    statusListener.onStatusChanged(-1);
                                    break;
                            }
                        }
                    } else {
                        setLinkType(LinkType.LOCAL_LINK);
                        startConnect();
                    }
                }
            });
        }
        return this;
    }

    /**
     * 根据认证方式和云管模式获取连接状态
     * @return                  1 或 2
     */
    public int getLinkState() {
        // Returns 2 (not online) or 1. authMode 2 always gives 2 and authMode 1 always gives 1.
        // With authMode -1, only cloudMode 1 gives 1. Any pair not listed, such as authMode 0,
        // stays 1.
        boolean notOnLine = false;
        int mode = getAuthMode();
        int val = getCloudMode();
        if ((mode == 2 && val == 2)) {
            notOnLine = true;
        } else if ((mode == 2 && val == 1)) {
            notOnLine = true;
        } else if ((mode == 2 && val == -1)) {
            notOnLine = true;
        } else if ((mode == 1 && val == 2)) {
            notOnLine = false;
        } else if ((mode == 1 && val == 1)) {
            notOnLine = false;
        } else if ((mode == 1 && val == -1)) {
            notOnLine = false;
        } else if ((mode == -1 && val == 2)) {
            notOnLine = true;
        } else if ((mode == -1 && val == 1)) {
            notOnLine = false;
        } else if ((mode == -1 && val == -1)) {
            notOnLine = true;
        }
        return notOnLine ? 2 : 1;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The Wi-Fi name (the session id) and password (the device token) set for the project while adding devices. */
    public String getWholeWifi() {
        // Shares storage with setSessionId, so setting either overwrites the other; getWholePwd
        // likewise returns deviceToken.
        return sessionId;
    }

    public void setWholeWifi(String wholeWifi) {
        sessionId = wholeWifi;
    }

    public String getWholePwd() {
        return deviceToken;
    }

    public String getDeviceId() {
        // Re-read from preferences on every call, overwriting the cached field.
        deviceId = AppPreferences.getLocalHost();
        return deviceId;
    }

    public String getmDevHost() {
        return getDeviceId();
    }

    public LinkType getLinkType() {
        return linkType;
    }

    public boolean isLocalMode() {
        return linkType == LinkType.LOCAL_LINK;
    }

    public boolean isCloud() {
        return linkType == LinkType.CLOUD_LINK;
    }

    public void setLocalMode(boolean local) {
        setLinkType(local ? LinkType.LOCAL_LINK : LinkType.CLOUD_LINK);
    }

    /**
     * 获取当前选中的路由器密码
     */
    public String getPassword() {
        return password;
    }

    public int getCloudMode(){
        return cloudMode;
    }

    public int getType(){
        return type;
    }

    public int getNetworkType() {
        return type;
    }

    public boolean isMeshEnabled() {
        return mesh;
    }

    public boolean isNetworkReady() {
        return ready;
    }

    /**
     * Inner class that reads the outer loggedIn. It notifies straight after marking the change, so
     * notifyObservers sends a Boolean and clears the changed flag each time.
     */
    class ChangeNotifier extends Observable {
        @Override
        protected synchronized void setChanged() {
            super.setChanged();
            notifyObservers(loggedIn);
        }
    }

    /**
     * 处理局域网广播监听反馈数据
     * @param addr          路由器IP地址
     * @param body          路由器信息
     */
    private void handleLocalJson(final String addr, String body) {
        // Bodies containing "resp_code" are skipped; unparsable JSON or a null parse result is
        // ignored.
        if (body.contains("resp_code")) {
            return;
        }
        RouterBean router;
        try {
            router = new Gson().fromJson(body, RouterBean.class);
        } catch (JsonParseException e) {
            return;
        }
        if (router == null) {
            return;
        }
        router.setAddr(addr);
        // Keyed by MAC, so a later reply from the same device replaces the earlier one; reset
        // empties the map.
        routers.put(router.getMac(), router); //刷新最后一次
        Logger.log("----->localJson:" + body);
        // Only "router" or "mesh" devices with status 1 trigger a login, and every such reply
        // starts a new localAuth call.
        if (TextUtils.equals("router", router.getType()) || TextUtils.equals("mesh", router.getType())) {
            if (router.getStatus() == 1) {
                routerFound = true;
                localAuth(router);
            }
        }
    }

    /**
     * Receives the status codes -2, -1 and 0 described at statusListener.
     */
    public interface StatusListener {
        void onStatusChanged(int i);
    }

    /**
     * Chosen through setLinkType, which can override a local request with cloud for some project
     * modes.
     */
    public enum LinkType {
        CLOUD_LINK,
        LOCAL_LINK;
    }

    public interface ConnectionListener {
        void onAuthChanged();
    }
}
