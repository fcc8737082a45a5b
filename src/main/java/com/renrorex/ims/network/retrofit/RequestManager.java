/*
 * Turns app actions into HTTP requests: each public method packs its arguments, AppPreferences
 * values and NetworkHelper state into a map or request bean, picks a Retrofit service and passes
 * the call with the caller's callback to RxUtils.subscribe. Most calls use createCloudService().
 * Device-facing ones first set NetworkHelper's link type to LOCAL_LINK and then build a service on
 * getBaseUrl(). A few take an explicit URL, such as local login, file upload and feedback. The
 * link type is shared singleton state that stays set, so a LOCAL_LINK call can change where later
 * getBaseUrl() calls point. Login, registration and verification-code requests carry timestamped
 * MD5 signatures.
 */
package com.renrorex.ims.network.retrofit;

import log.Logger;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrorex.ims.network.bean.APVlanBody;
import com.renrorex.ims.network.bean.ApRoamConfig;
import com.renrorex.ims.network.bean.AddDevToProjectBody;
import com.renrorex.ims.network.bean.AddPlanBody;
import com.renrorex.ims.network.bean.AddPlanResponse;
import com.renrorex.ims.network.bean.AdlsBean;
import com.renrorex.ims.network.bean.AlarmLogsNum;
import com.renrorex.ims.network.bean.AllSupportResponse;
import com.renrorex.ims.network.bean.AccessDurationBody;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.BatchRemarkBody;
import com.renrorex.ims.network.bean.BridgeDetailRes;
import com.renrorex.ims.network.bean.BridgeRemarkBody;
import com.renrorex.ims.network.bean.BridgeRfBody;
import com.renrorex.ims.network.bean.BridgeWifiBody;
import com.renrorex.ims.network.bean.ClearLocalBean;
import com.renrorex.ims.network.bean.CommonSceneResponse;
import com.renrorex.ims.network.bean.DelLocalWifiBean;
import com.renrorex.ims.network.bean.DevBatchBody;
import com.renrorex.ims.network.bean.DevIconResponse;
import com.renrorex.ims.network.bean.DevListResponse;
import com.renrorex.ims.network.bean.DevSnList;
import com.renrorex.ims.network.bean.DevVlanResponse;
import com.renrorex.ims.network.bean.DevWifiCfg;
import com.renrorex.ims.network.bean.DevWifiSet;
import com.renrorex.ims.network.bean.DeviceCheckBean;
import com.renrorex.ims.network.bean.DeviceCheckResp;
import com.renrorex.ims.network.bean.DeviceEditBody;
import com.renrorex.ims.network.bean.DeviceNotifyBean;
import com.renrorex.ims.network.bean.EditPlanBody;
import com.renrorex.ims.network.bean.EditPlanProductBody;
import com.renrorex.ims.network.bean.FuncSupportResp;
import com.renrorex.ims.network.bean.IdBean;
import com.renrorex.ims.network.bean.LocalLoginResponse;
import com.renrorex.ims.network.bean.LocalWifiList;
import com.renrorex.ims.network.bean.LoopConfigBody;
import com.renrorex.ims.network.bean.LoopConfigResponse;
import com.renrorex.ims.network.bean.MaintenBody;
import com.renrorex.ims.network.bean.ManageIpBody;
import com.renrorex.ims.network.bean.ManageWifiBody;
import com.renrorex.ims.network.bean.MoveAccountBody;
import com.renrorex.ims.network.bean.MoveProjectBody;
import com.renrorex.ims.network.bean.NewDevWirelessCfg;
import com.renrorex.ims.network.bean.NewRadioSupport;
import com.renrorex.ims.network.bean.NewSingleWirelessBody;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.NewWirelessCreate;
import com.renrorex.ims.network.bean.NoActivationBody;
import com.renrorex.ims.network.bean.PlanDetailResponse;
import com.renrorex.ims.network.bean.PlanListResponse;
import com.renrorex.ims.network.bean.PackageInfoResponse;
import com.renrorex.ims.network.bean.PoePower;
import com.renrorex.ims.network.bean.PoeReboot;
import com.renrorex.ims.network.bean.PrivacyDownloadResponse;
import com.renrorex.ims.network.bean.PrivateConfigResponse;
import com.renrorex.ims.network.bean.ProductDetailResponse;
import com.renrorex.ims.network.bean.ProjectDev;
import com.renrorex.ims.network.bean.ProjectDevResponse;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.ProjectNoActivation;
import com.renrorex.ims.network.bean.QueryBody;
import com.renrorex.ims.network.bean.QueryResult;
import com.renrorex.ims.network.bean.RadioCfg;
import com.renrorex.ims.network.bean.RadioCfgBean;
import com.renrorex.ims.network.bean.RadioChannelBean;
import com.renrorex.ims.network.bean.RemoteAddBean;
import com.renrorex.ims.network.bean.RemoteAllDevice;
import com.renrorex.ims.network.bean.RemoteAllResult;
import com.renrorex.ims.network.bean.RemoteLotCheckBean;
import com.renrorex.ims.network.bean.RemoteLotCheckResp;
import com.renrorex.ims.network.bean.RemotePasswordResponse;
import com.renrorex.ims.network.bean.RouteSwitch;
import com.renrorex.ims.network.bean.RouterSupportBean;
import com.renrorex.ims.network.bean.SceneListResponse;
import com.renrorex.ims.network.bean.SearchWifiResp;
import com.renrorex.ims.network.bean.SharedInfoResponse;
import com.renrorex.ims.network.bean.StartupsBody;
import com.renrorex.ims.network.bean.SpeedControlBody;
import com.renrorex.ims.network.bean.SpeedControlResponse;
import com.renrorex.ims.network.bean.SupportFunRes;
import com.renrorex.ims.network.bean.TerminalIconBody;
import com.renrorex.ims.network.bean.TerminalType;
import com.renrorex.ims.network.bean.TerminalTypeResponse;
import com.renrorex.ims.network.bean.TransferDevice;
import com.renrorex.ims.network.bean.WanData;
import com.renrorex.ims.network.bean.WechatInviteResp;
import com.renrorex.ims.network.bean.WifiDevBody;
import com.renrorex.ims.network.bean.WifiDevList;
import com.renrorex.ims.network.bean.WifiTimingBody;
import com.renrorex.ims.network.bean.WifiTimingResponse;
import com.renrorex.ims.network.bean.WirelessCfgBean;
import com.renrorex.ims.network.bean.WirelessCfgBody;
import com.renrorex.ims.network.bean.WorkModeBody;
import com.renrorex.ims.network.bean.account.APPVerLogBean;
import com.renrorex.ims.network.bean.account.AccountCheckBean;
import com.renrorex.ims.network.bean.account.AccountCheckBody;
import com.renrorex.ims.network.bean.account.AccountInfoBean;
import com.renrorex.ims.network.bean.account.AdvertiseBean;
import com.renrorex.ims.network.bean.account.AlarmInvitedProList;
import com.renrorex.ims.network.bean.account.AppNewVersionInfo;
import com.renrorex.ims.network.bean.account.CheckVerCodeBean;
import com.renrorex.ims.network.bean.account.CloudCodeResponse;
import com.renrorex.ims.network.bean.account.DelPlanBody;
import com.renrorex.ims.network.bean.account.FeedbackResponse;
import com.renrorex.ims.network.bean.account.InviteCodeBody;
import com.renrorex.ims.network.bean.account.LoginBean;
import com.renrorex.ims.network.bean.account.LoginResponse;
import com.renrorex.ims.network.bean.account.LogoutBean;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoBean;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoResponse;
import com.renrorex.ims.network.bean.account.PasswordChangeBean;
import com.renrorex.ims.network.bean.account.ProductLibBean;
import com.renrorex.ims.network.bean.account.ProjectAlarmLogs;
import com.renrorex.ims.network.bean.account.ProjectRunLogs;
import com.renrorex.ims.network.bean.account.RegisterAccountBean;
import com.renrorex.ims.network.bean.account.SGInfoListResponse;
import com.renrorex.ims.network.bean.account.SharePlanBody;
import com.renrorex.ims.network.bean.account.SharingRecordBody;
import com.renrorex.ims.network.bean.account.SharingRecordList;
import com.renrorex.ims.network.bean.account.ThirdBean;
import com.renrorex.ims.network.bean.account.ThirdLoginBean;
import com.renrorex.ims.network.bean.account.ThirdLoginBody;
import com.renrorex.ims.network.bean.account.ThirdUpdateBean;
import com.renrorex.ims.network.bean.account.ThirdUpdateBody;
import com.renrorex.ims.network.bean.account.UploadUserIconResponse;
import com.renrorex.ims.network.bean.account.VerifyCodeBean;
import com.renrorex.ims.network.bean.account.WeChatAccessBody;
import com.renrorex.ims.network.bean.account.WeChatLoginBean;
import com.renrorex.ims.network.bean.account.WeChatLoginBody;
import com.renrorex.ims.network.bean.account.WeChatUserInfo;
import com.renrorex.ims.network.bean.account.WechatBindBean;
import com.renrorex.ims.network.bean.account.WechatUpdateBean;
import com.renrorex.ims.network.bean.account.WechatUpdateBody;
import com.renrorex.ims.network.bean.account.member.InviteCodeResponse;
import com.renrorex.ims.network.bean.account.member.MemberBindInfoResponse;
import com.renrorex.ims.network.bean.account.member.MemberEngineerListResponse;
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse;
import com.renrorex.ims.network.bean.account.member.MemberInfoResponse;
import com.renrorex.ims.network.bean.account.member.MemberPointListResponse;
import com.renrorex.ims.network.bean.bridge.PtpBean;
import com.renrorex.ims.network.bean.bridge.PtpMatchBean;
import com.renrorex.ims.network.bean.bridge.PtpsBean;
import com.renrorex.ims.network.bean.bridge.PtpsMatchBean;
import com.renrorex.ims.network.bean.center.DataCenterBean;
import com.renrorex.ims.network.bean.mesh.AIWirelessOptBean;
import com.renrorex.ims.network.bean.mesh.AddMapNodeBody;
import com.renrorex.ims.network.bean.mesh.ApClassifyBean;
import com.renrorex.ims.network.bean.mesh.AssistantGetBody;
import com.renrorex.ims.network.bean.mesh.AssistantGetResp;
import com.renrorex.ims.network.bean.mesh.AssistantSetBody;
import com.renrorex.ims.network.bean.mesh.DevNameSetBody;
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean;
import com.renrorex.ims.network.bean.mesh.InternetInfo;
import com.renrorex.ims.network.bean.mesh.MeshIdBean;
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody;
import com.renrorex.ims.network.bean.mesh.MeshMaintainResp;
import com.renrorex.ims.network.bean.mesh.MeshTopologyBean;
import com.renrorex.ims.network.bean.mesh.MeshWorkMode;
import com.renrorex.ims.network.bean.mesh.NetworkCheckBean;
import com.renrorex.ims.network.bean.mesh.RemoteWebBean;
import com.renrorex.ims.network.bean.mesh.WanConnectType;
import com.renrorex.ims.network.bean.mesh.WirelessDevListBean;
import com.renrorex.ims.network.bean.mesh.WlanInfo;
import com.renrorex.ims.network.bean.micro.AddEditWifiBody;
import com.renrorex.ims.network.bean.micro.AddWifiBean;
import com.renrorex.ims.network.bean.micro.DelUnbindWifiBody;
import com.renrorex.ims.network.bean.micro.LanIpBean;
import com.renrorex.ims.network.bean.micro.LanIpBody;
import com.renrorex.ims.network.bean.micro.WanCfgBean;
import com.renrorex.ims.network.bean.micro.WanListBean;
import com.renrorex.ims.network.bean.micro.WanSetBody;
import com.renrorex.ims.network.bean.micro.WifiListBean;
import com.renrorex.ims.network.bean.poe.PoeBean;
import com.renrorex.ims.network.bean.poe.PoeMatchBean;
import com.renrorex.ims.network.bean.project.AddProjectBean;
import com.renrorex.ims.network.bean.project.AddProjectResp;
import com.renrorex.ims.network.bean.project.DeviceRecordResult;
import com.renrorex.ims.network.bean.project.FlowTopBean;
import com.renrorex.ims.network.bean.project.HistoryClientNum;
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean;
import com.renrorex.ims.network.bean.project.MessagePushBean;
import com.renrorex.ims.network.bean.project.ModifyProjectNameBean;
import com.renrorex.ims.network.bean.project.NetChartRecord;
import com.renrorex.ims.network.bean.project.NoticeAlarmBean;
import com.renrorex.ims.network.bean.project.ProjectDeleteBody;
import com.renrorex.ims.network.bean.project.ProjectDeleteShareBody;
import com.renrorex.ims.network.bean.project.ProjectListBean;
import com.renrorex.ims.network.bean.project.ProjectOverView;
import com.renrorex.ims.network.bean.project.ProjectSortData;
import com.renrorex.ims.network.bean.project.ProjectTopBody;
import com.renrorex.ims.network.bean.project.ProjectWarningBean;
import com.renrorex.ims.network.bean.project.SceneBean;
import com.renrorex.ims.network.bean.project.ShareProjectBody;
import com.renrorex.ims.network.bean.project.TimeInterval;
import com.renrorex.ims.network.bean.project.TopLoadAP;
import com.renrorex.ims.network.bean.project.TopThroughputBean;
import com.renrorex.ims.network.bean.project.WanRateBean;
import com.renrorex.ims.network.bean.request.AddFreeNodeBody;
import com.renrorex.ims.network.bean.request.BlackListBody;
import com.renrorex.ims.network.bean.request.DeleteWirelessBody;
import com.renrorex.ims.network.bean.response.WirelessBean;
import com.renrorex.ims.network.bean.request.WirelessBody;
import com.renrorex.ims.network.bean.request.MeshWirelessBody;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.request.ProjectIdBody;
import com.renrorex.ims.network.bean.request.TimeRuleBody;
import com.renrorex.ims.network.bean.request.WanDataBody;
import com.renrorex.ims.network.bean.response.CloudUpgradeBean;
import com.renrorex.ims.network.bean.response.DeviceModeBean;
import com.renrorex.ims.network.bean.response.MaintainListResp;
import com.renrorex.ims.network.bean.response.ManageTypeBean;
import com.renrorex.ims.network.bean.response.NetworkExaminationBean;
import com.renrorex.ims.network.bean.response.OptimizeStatusBean;
import com.renrorex.ims.network.bean.response.SingleKeyBean;
import com.renrorex.ims.network.bean.response.WanConfig;
import com.renrorex.ims.network.bean.response.WanDataBean;
import com.renrorex.ims.network.bean.response.WanDataRep;
import com.renrorex.ims.network.bean.response.WirelessOptimizeBean;
import com.renrorex.ims.network.bean.router.AppointUpgradeBean;
import com.renrorex.ims.network.bean.router.AppointUpgradeBody;
import com.renrorex.ims.network.bean.router.DhcpConfigBean;
import com.renrorex.ims.network.bean.router.DhcpModifyBody;
import com.renrorex.ims.network.bean.router.FreeVlanConfigBean;
import com.renrorex.ims.network.bean.router.GatewayConfigBean;
import com.renrorex.ims.network.bean.router.GatewayConfigBody;
import com.renrorex.ims.network.bean.router.IfInfoBean;
import com.renrorex.ims.network.bean.router.InterfaceInfo;
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean;
import com.renrorex.ims.network.bean.router.OnlineUserBody;
import com.renrorex.ims.network.bean.router.OnlineUserListBean;
import com.renrorex.ims.network.bean.router.PoeRebootBean;
import com.renrorex.ims.network.bean.router.PoeRebootBody;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.RouterUpgradeBody;
import com.renrorex.ims.network.bean.router.SetVlanBody;
import com.renrorex.ims.network.bean.router.SpeedModeBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.network.bean.router.SwitchPortBody;
import com.renrorex.ims.network.bean.router.SwitchSettingBody;
import com.renrorex.ims.network.bean.router.UpgradeDesBean;
import com.renrorex.ims.network.bean.router.UpgradingBean;
import com.renrorex.ims.network.bean.router.VlanAddDelBody;
import com.renrorex.ims.network.bean.router.VlanConfigBean;
import com.renrorex.ims.network.bean.router.VlanModifyBody;

import config.AppConstants;

import app.db.AppPreferences;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.AppUtilsKt;
import app.util.CommonUtils;
import app.util.RxUtils;

import network.ApiCallback;
import network.ErrorBodyObserver;
import network.GenericObserver;
import network.RetrofitClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Part;

/**
 * Holds no per-request state: every method builds its payload from scratch, so calls may come in
 * any order. Two things do link the methods. The link type in NetworkHelper is written by the
 * local-device methods and read by getBaseUrl(). The baseUrl field is rewritten on every
 * resolution.
 */
public class RequestManager {
    /**
     * Created lazily by getInstance() and never replaced afterwards, so every caller shares the
     * same object.
     */
    private static RequestManager instance;
    /**
     * Overwritten on every getBaseUrl() call, so it only ever holds the last address resolved; no
     * other method reads this field directly.
     */
    private String baseUrl = "";

    /**
     * The outer null test skips the lock once the instance exists. The inner test, run under the
     * class lock, stops two threads that both saw null from each creating their own instance.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the target of a device-facing call from NetworkHelper's device id and link type,
     * both read at call time, so callers must set the link type first. Example: a non-empty device
     * id with LOCAL_LINK returns that id unchanged. The same id under CLOUD_LINK, or an empty id
     * under any link type, returns AppConstants.defaultBaseUrl.
     */
    private String getBaseUrl() {
        baseUrl = NetworkHelper.getInstance().getDeviceId();
        // Logs the raw device id before the fallback is applied, so the logged value can differ
        // from the address this method finally returns.
        Logger.debug("getBaseUrl:" + baseUrl + "----linkType:" + NetworkHelper.getInstance().getLinkType());
        // Fall back to the cloud address when no local address is known or the link goes through the cloud
        if (TextUtils.isEmpty(baseUrl) || NetworkHelper.getInstance().getLinkType() == NetworkHelper.LinkType.CLOUD_LINK)
            baseUrl = AppConstants.defaultBaseUrl;
        return baseUrl;
    }

    /**
     * LOCAL_LINK is set before getBaseUrl() runs, so the device id is preferred whenever it is
     * known. The map carries a fixed language value and the phone clock in whole seconds; integer
     * division drops the remainder, so 5,999 ms becomes 5.
     */
    public void setAppLanguage2(ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("lang", "cn");
        hashMap.put("timestamp", System.currentTimeMillis() / 1000);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setAppLanguage(hashMap), callback);
    }

    /**
     * Sends hour as tz_hour and minute as tz_min, each exactly as passed, with no range check
     * here, plus a seconds timestamp. For a zone of five and a half hours, hour 5 and minute 30 go
     * out unchanged.
     */
    public void setAppTimezone2(ApiCallback<BaseResponse> callback, int hour, int minute, int hour2) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("tz_hour", hour);
        hashMap.put("tz_min", minute);
        hashMap.put("timestamp", System.currentTimeMillis() / 1000);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setAppTimezone(hashMap), callback);
    }

    /**
     * The only field is timeval, the phone clock in whole seconds, so the device receives the
     * phone's current time as of this call.
     */
    public void setAppTime2(ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("timeval", System.currentTimeMillis() / 1000);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setAppTime(hashMap), callback);
    }

    /**
     * Targets the caller-supplied URL instead of getBaseUrl(), yet still switches the shared link
     * type to LOCAL_LINK, which affects how later getBaseUrl() calls resolve. project_id is filled
     * from getManageMode() and cloud_id from getHost(); the account name is fixed.
     */
    public void loginLocalDevice(String url, ApiCallback<LocalLoginResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("project_id", NetworkHelper.getInstance().getManageMode());
        hashMap.put("cloud_id", NetworkHelper.getInstance().getHost());
        hashMap.put("account", "admin");
        RxUtils.subscribe(RetrofitClient.createApiService(url).localLoginAuth(hashMap), callback);
    }

    /**
     * The create, delete and get upgrade-order calls that follow are cloud pass-throughs that
     * ignore the link type. Only the create call carries a body, and that body is forwarded
     * unchanged.
     */
    public void orderUpgrade2(AppointUpgradeBody appointUpgradeBody1, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().orderUpgrade(appointUpgradeBody1), callback);
    }

    public void deleteOrderUpgrade(ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().delOrderUpgrade(), callback);
    }

    public void getOrderUpgrade2(ApiCallback<AppointUpgradeBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getOrderUpgrade(), callback);
    }

    /**
     * wan_num is derived from the list itself, so it always matches the number of entries sent; a
     * two-entry list gives wan_num 2. A null list throws on size() before any request exists. The
     * result goes to an ErrorBodyObserver rather than an ApiCallback.
     */
    public void reconfigWanList(List<WanConfig> infoList, ErrorBodyObserver<WanDataRep> observer) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        WanDataBody wanDataBody = new WanDataBody();
        wanDataBody.setWan_config(infoList);
        wanDataBody.setWan_num(infoList.size());
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setWanConfig(wanDataBody), observer);
    }

    /**
     * done is sent unchanged as guide_done, so the caller chooses the value. Compare
     * postGuideDone, which always sends 1 through a different endpoint, setWizardDone.
     */
    public void setGuideDone2(int done, ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("guide_done", done);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setGuideDone(hashMap), callback);
    }

    /**
     * Goes through the cloud service even though it acts on a device node, so the link type set by
     * local calls plays no part here.
     */
    public void rebootDeviceNode2(MeshMaintainBody maintainBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().rebootDeviceNode(maintainBody), callback);
    }

    /**
     * project_id is sent as a string, built with String.valueOf from getManageMode(); most other
     * maps here put the raw value. getIfInfo2 uses the no-argument getIfInfo overload instead.
     */
    public void getInterfaceInfo(ApiCallback<InterfaceInfo> callback) {
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("project_id", String.valueOf(NetworkHelper.getInstance().getManageMode()));
        RxUtils.subscribe(RetrofitClient.createCloudService().getIfInfo(hashMap), callback);
    }

    /**
     * The only key is cloud_id, taken from NetworkHelper.getHost() at call time.
     */
    public void getDeviceNotify(ApiCallback<DeviceNotifyBean> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cloud_id", NetworkHelper.getInstance().getHost());
        RxUtils.subscribe(RetrofitClient.createCloudService().getDeviceNotifyBean(hashMap), callback);
    }

    /**
     * Each filter is added only when TextUtils.isEmpty is false, so null and "" are both left out;
     * four empty arguments send an empty map. getBridgePtpSelection, by contrast, puts all four
     * keys unconditionally.
     */
    public void getPtpParameter2(String distance, String camera_num, String px, String base_code, ApiCallback<PtpBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(distance)) {
            hashMap.put("distance", distance);
        }
        if (!TextUtils.isEmpty(camera_num)) {
            hashMap.put("camera_num", camera_num);
        }
        if (!TextUtils.isEmpty(px)) {
            hashMap.put("px", px);
        }
        if (!TextUtils.isEmpty(base_code)) {
            hashMap.put("base_code", base_code);
        }
        RxUtils.subscribe(RetrofitClient.createCloudService().getPtpParameter(hashMap), callback);
    }


    public void getCommonScenes2(ApiCallback<CommonSceneResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getCommonScenes(), callback);
    }

    /**
     * Unlike the rest of the class, this does not go through RxUtils. It subscribes on the RxJava
     * io scheduler and delivers to the callback on the Android main thread itself. The callback is
     * a raw ApiCallback, so the response type is not checked at compile time.
     */
    public void uploadFile(String url, @Part MultipartBody.Part file, ApiCallback callback) {
        RetrofitClient.createApiService(url).upLoadFile(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);

    }

    /**
     * cloud_id is taken from NetworkHelper.getHost() when the call is made, while the project id
     * and the serial/model list come from the caller unchanged.
     */
    public void addDeviceToProject2(int projectId, List<AddDevToProjectBody.SnModelBean> snList, ApiCallback<BaseResponse> callback) {
        String uid = NetworkHelper.getInstance().getHost();
        AddDevToProjectBody addDevToProjectBody = new AddDevToProjectBody();
        addDevToProjectBody.setProject_id(projectId);
        addDevToProjectBody.setCloud_id(uid);
        addDevToProjectBody.setDev_info(snList);
        RxUtils.subscribe(RetrofitClient.createCloudService().addDeviceToProject(addDevToProjectBody), callback);
    }

    /**
     * Always puts both keys, even when a value is null or empty. getSwitchParameter2 omits empty
     * values instead.
     */
    public void getSwitchSelection(String num, String px, ApiCallback<PoeMatchBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("camera_num", num);
        hashMap.put("px", px);
        RxUtils.subscribe(RetrofitClient.createCloudService().switchSelection(hashMap), callback);
    }

    /**
     * camera_num and px are each dropped when empty or null, so a call with both empty sends an
     * empty map.
     */
    public void getSwitchParameter2(String num, String px, ApiCallback<PoeBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(num)) {
            hashMap.put("camera_num", num);
        }
        if (!TextUtils.isEmpty(px)) {
            hashMap.put("px", px);
        }
        RxUtils.subscribe(RetrofitClient.createCloudService().getSwitchParameter(hashMap), callback);
    }

    /**
     * The code is forwarded as the only key, with no emptiness check.
     */
    public void getPackageInfo(String code, ApiCallback<PackageInfoResponse> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        RxUtils.subscribe(RetrofitClient.createCloudService().getPackageInfo(hashMap), callback);
    }

    /**
     * Every key is put without checks, so null arguments end up as null map values instead of
     * being left out.
     */
    public void getBridgePtpSelection(String distance, String camera_num, String px, String base_code, ApiCallback<PtpMatchBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("distance", distance);
        hashMap.put("camera_num", camera_num);
        hashMap.put("px", px);
        hashMap.put("base_code", base_code);
        RxUtils.subscribe(RetrofitClient.createCloudService().bridgePtpSelection(hashMap), callback);
    }

    /**
     * direction is 0 when wanType is true and 1 otherwise, and start and end are nested under
     * bridge_num. Example: wanType true, start 2 and end 5 give direction 0 and bridge_num {start
     * 2, end 5}. All keys are sent whatever their values.
     */
    public void getBridgePtpsSelection(boolean wanType, String distance, int start, int end, String camera_num, String px, ApiCallback<PtpsMatchBean> callback) {
        int direction = 1;
        if (wanType) {
            direction = 0;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("direction", direction);
        hashMap.put("distance", distance);
        HashMap<String, Object> hashMap_bridgeNum = new HashMap<>();
        hashMap_bridgeNum.put("start", start);
        hashMap_bridgeNum.put("end", end);
        hashMap.put("bridge_num", hashMap_bridgeNum);
        hashMap.put("camera_num", camera_num);
        hashMap.put("px", px);
        RxUtils.subscribe(RetrofitClient.createCloudService().bridgePtpsSelection(hashMap), callback);
    }

    /**
     * Uses the same direction rule as getBridgePtpsSelection, so direction is always present.
     * Every other field is optional: each string is added only when non-empty.
     */
    public void getPtpsParameter2(boolean wanType, String distance, int start, int end, String camera_num, String px, ApiCallback<PtpsBean> callback) {
        int direction = 1;
        if (wanType) {
            direction = 0;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("direction", direction);
        if (!TextUtils.isEmpty(distance)) {
            hashMap.put("distance", distance);
        }
        // -1 means no bridge number range was chosen
        if (start != -1 && end != -1) {
            // Both bounds must differ from -1 for this to run. Start 3 with end -1 drops
            // bridge_num entirely instead of sending a half range.
            HashMap<String, Object> hashMap_bridgeNum = new HashMap<>();
            hashMap_bridgeNum.put("start", start);
            hashMap_bridgeNum.put("end", end);
            hashMap.put("bridge_num", hashMap_bridgeNum);
        }
        if (!TextUtils.isEmpty(camera_num)) {
            hashMap.put("camera_num", camera_num);
        }
        if (!TextUtils.isEmpty(px)) {
            hashMap.put("px", px);
        }
        RxUtils.subscribe(RetrofitClient.createCloudService().getPtpsParameter(hashMap), callback);
    }

    /**
     * LOCAL_LINK is set after the map is created but before getBaseUrl(), and only that second
     * order matters. newPassword goes out under webpass, separate from the wireless key sent as
     * pass.
     */
    public void setWlan(String ssid, String pass, String newPassword, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        hashMap.put("ssid", ssid);
        hashMap.put("pass", pass);
        hashMap.put("webpass", newPassword);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).wlanSet(hashMap), callback);
    }

    /**
     * A bodyless read from the local device. It uses the Wlanget endpoint, not the getWireless
     * endpoint that getWlanInfo uses.
     */
    public void getLocalWlan(ApiCallback<WlanInfo> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).Wlanget(), callback);
    }

    /**
     * A thirdLogin of 1 adds the stored open id and unionid to the login info; any other value
     * sends only the account fields. The device-token field is filled from
     * NetworkHelper.getBaseUrl(), not from this class's getBaseUrl().
     */
    public void loginAccount2(String account, String password, int thirdLogin, ApiCallback<LoginResponse> callback) {
        LoginBean.DevInfo devInfo = new LoginBean.DevInfo();
        devInfo.setDevID(AppPreferences.getDeviceUuid());
        devInfo.setDevtoken(NetworkHelper.getInstance().getBaseUrl());
        devInfo.setAutologin(0);
        devInfo.setLanguage(CommonUtils.getSystemLanguage());
        devInfo.setTimezone(CommonUtils.getTimezone());
        devInfo.setUserID(account);

        LoginBean.LoginInfo loginInfo = new LoginBean.LoginInfo();
        loginInfo.setAccount(account);
        loginInfo.setThirdlogin(thirdLogin);
        loginInfo.setAutologin(0);
        loginInfo.setPlatform(0);
        loginInfo.setCountry_code(AppPreferences.getDefaultCountryCode());

        if (thirdLogin == 1) {
            loginInfo.setOpen_id(AppPreferences.getOpenId());
            loginInfo.unionid = AppPreferences.getUnionid();
        }

        // Signature: md5(sha1(account) + md5(password) + salt + time)
        String devID = CommonUtils.digest("SHA-1", account);
        // The password enters only as its MD5 inside the signature; neither the plain nor the
        // hashed password is placed in any field of the bean itself.
        String accountPwd = CommonUtils.md5(password);
        // ts is in milliseconds, unlike the seconds used by most other timestamps in this class.
        // The same value is set as time, so the signed string and the sent time always agree.
        long ts = System.currentTimeMillis();
        String sg = devID + accountPwd + "<LOGIN_SIGN_SALT>" + ts;
        String signature = CommonUtils.md5(sg);
        LoginBean loginBean = new LoginBean();
        loginBean.setDevInfo(devInfo);
        loginBean.setTime(ts);
        loginBean.setLoginInfo(loginInfo);
        loginBean.setSignature(signature);
        RxUtils.subscribe(RetrofitClient.createCloudService().loginAccount(loginBean), callback);
    }

    /**
     * Pairs the stored account with the stored access token; neither value is checked for
     * emptiness before sending.
     */
    public void logoutAccount2(ApiCallback<BaseResponse> callback) {
        String sign = AppPreferences.getAccessToken();
        String account = AppPreferences.getAccount();
        LogoutBean logoutBean = new LogoutBean(account, sign);
        RxUtils.subscribe(RetrofitClient.createCloudService().logoutAccount(logoutBean), callback);
    }

    /**
     * Sends the device UUID from AppPreferences, the same value that the login requests send as
     * DevID.
     */
    public void unbindDevice(ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uuid", AppPreferences.getDeviceUuid());
        RxUtils.subscribe(RetrofitClient.createCloudService().unbindDevice(hashMap), callback);
    }

    /**
     * Registration/binding request: the password leaves only as its MD5. The signature covers the
     * Gson JSON of data as it stands when toJson runs, so every field of data must be set before
     * that call. A change made afterwards would go out unsigned.
     */
    public void bindAccount(String phone, String password, String op, String verify_code, ApiCallback<BaseResponse> callback) {
        RegisterAccountBean.Data data = new RegisterAccountBean.Data();
        data.setOp(op);
        // The version is a hard-coded literal. The same literal appears in addActiveUser,
        // getAppNewVersion, updateVersion and uploadFeedback, so changing it means changing each
        // of them.
        data.setVersion("1.8.0");
        data.setPhone_number(phone);
        String md5Pwd = CommonUtils.md5(password);
        data.setPassword(md5Pwd);
        data.setVerify_code(verify_code);
        data.setCountry_code(AppPreferences.getDefaultCountryCode());

        long ts = System.currentTimeMillis();
        // The hash input is the serialized data followed directly by the millisecond timestamp,
        // with no separator. The same ts is stored in param as time.
        String hash = CommonUtils.hash(new Gson().toJson(data) + ts);
        // Order of concatenation is fixed: constant prefix, then the MD5 password, then the hash
        // from the previous line. sig is the MD5 of that string.
        String sg = "<REGISTER_SIGN_SALT>" + md5Pwd + hash;
        String sig = CommonUtils.md5(sg);
        RegisterAccountBean param = new RegisterAccountBean();
        param.setSig(sig);
        param.setData(data);
        param.setTime(ts);
        RxUtils.subscribe(RetrofitClient.createCloudService().registerAccount(param), callback);
    }

    /**
     * The signature is md5 of CommonUtils.hash over the data JSON, a fixed string and ts, in that
     * order. No password is involved, so only op, phone number and country code are covered.
     */
    public void getVerCode2(String phone, String op, ApiCallback<BaseResponse> callback) {
        VerifyCodeBean.Data data = new VerifyCodeBean.Data();
        data.setOp(op);
        data.setPhone_number(phone);
        data.setCountry_code(AppPreferences.getDefaultCountryCode());

        long ts = System.currentTimeMillis();
        String hash = CommonUtils.hash(new Gson().toJson(data) + "<VERIFY_CODE_SIGN_SALT>" + ts);
        String sig = CommonUtils.md5(hash);

        VerifyCodeBean verifyCodeBean = new VerifyCodeBean();
        verifyCodeBean.setData(data);
        verifyCodeBean.setTime(ts);
        verifyCodeBean.setSig(sig);
        RxUtils.subscribe(RetrofitClient.createCloudService().getVerCode(verifyCodeBean), callback);
    }

    /**
     * The result goes to an ErrorBodyObserver, as in reconfigWanList and saveWanData, rather than
     * an ApiCallback. The bean is forwarded unchanged.
     */
    public void checkScanDevice2(DeviceCheckBean deviceCheckBean, ErrorBodyObserver<DeviceCheckResp> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().checkScanDevice(deviceCheckBean), callback);
    }

    public void checkAccountBindDevice(ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doCheckAccountBindDevice(), callback);
    }

    public void queryDeviceDetail(QueryBody queryBody, ApiCallback<QueryResult> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doQueryDevice(queryBody), callback);
    }

    public void modifyAccountInfo2(ModifyAccountInfoBean modifyAccountInfoBean, ApiCallback<ModifyAccountInfoResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().modifyAccountInfo(modifyAccountInfoBean), callback);
    }

    /**
     * Builds a multipart form and hands only its parts to the cloud service. The file is not
     * checked for existence here; OkHttp reads a File body only when the request is written, so a
     * missing path fails at send time.
     */
    public void uploadUserIcon2(String filepath, ApiCallback<UploadUserIconResponse> callback) {
        File file = new File(filepath);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // PreUrl carries the local file path string itself. Token is read from AppPreferences when
        // this method runs.
        builder.addFormDataPart("Token", AppPreferences.getAccessToken())
                .addFormDataPart("PreUrl", filepath)
                .addFormDataPart("AccessType", "app");
        RequestBody uploadFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("upload", file.getName(), uploadFile);
        MultipartBody multipartBody = builder.build();
        // Only the part list is passed on; the built MultipartBody, with its boundary, is not
        // itself sent.
        List<MultipartBody.Part> list = multipartBody.parts();
        RxUtils.subscribe(RetrofitClient.createCloudService().uploadUserIcon(list), callback);
    }

    public void modifyPassword2(PasswordChangeBean passwordChangeBean, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().modifyPassword(passwordChangeBean), callback);
    }

    /**
     * Uses the same signing scheme as getVerCode2: md5 of the hash of data JSON, fixed string and
     * ts. Here data holds country code, phone number and verification code, with no op field.
     */
    public void checkVerCode2(String phone, String verify_code, ApiCallback<BaseResponse> callback) {
        CheckVerCodeBean.Data data = new CheckVerCodeBean.Data();
        data.setCountry_code(AppPreferences.getDefaultCountryCode());
        data.setPhone_number(phone);
        data.setVerify_code(verify_code);

        long ts = System.currentTimeMillis();
        String hash = CommonUtils.hash(new Gson().toJson(data) + "<VERIFY_CODE_SIGN_SALT>" + ts);
        String sg = hash;
        String sig = CommonUtils.md5(sg);

        CheckVerCodeBean bean = new CheckVerCodeBean();
        bean.setSig(sig);
        bean.setTime(ts);
        bean.setData(data);
        RxUtils.subscribe(RetrofitClient.createCloudService().checkVerCode(bean), callback);
    }

    /**
     * The third-party login body is built by the caller and forwarded as-is; no signature is added
     * here.
     */
    public void doThirdLogin2(ThirdLoginBody body, ApiCallback<ThirdLoginBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doThirdLogin(body), callback);
    }

    /**
     * Delegates with thirdLogin 0, so no open id or unionid is added to the request.
     */
    public void loginAccountNormal(String account, String password, ApiCallback<LoginResponse> callback) {
        loginAccount2(account, password, 0, callback);
    }

    /**
     * Mirrors loginAccount2 with thirdLogin 0, but the account comes from preferences instead of
     * an argument. loginInfo.autologin is 1, while devInfo.autologin stays 0.
     */
    public void autoLogin(ApiCallback<LoginResponse> callback) {
        String account = AppPreferences.getAccount();

        LoginBean.DevInfo devInfo = new LoginBean.DevInfo();
        devInfo.setDevID(AppPreferences.getDeviceUuid());
        devInfo.setDevtoken(NetworkHelper.getInstance().getBaseUrl());
        devInfo.setAutologin(0);
        devInfo.setLanguage(CommonUtils.getSystemLanguage());
        devInfo.setTimezone(CommonUtils.getTimezone());
        devInfo.setUserID(account);

        LoginBean.LoginInfo loginInfo = new LoginBean.LoginInfo();
        loginInfo.setAccount(account);
        loginInfo.setThirdlogin(0);
        loginInfo.setAutologin(1);
        loginInfo.setPlatform(0);
        loginInfo.setCountry_code(AppPreferences.getDefaultCountryCode());

        String devID = CommonUtils.digest("SHA-1", account);
        // The stored value is used as-is where loginAccount2 applies md5 to the typed password.
        // The two signatures therefore agree only if the stored value is already that MD5 form.
        String accountPwd = AppPreferences.getAccountPwd();
        long ts = System.currentTimeMillis();
        String sg = devID + accountPwd + "<LOGIN_SIGN_SALT>" + ts;
        String signature = CommonUtils.md5(sg);
        LoginBean loginBean = new LoginBean();
        loginBean.setDevInfo(devInfo);
        loginBean.setTime(ts);
        loginBean.setLoginInfo(loginInfo);
        loginBean.setSignature(signature);
        RxUtils.subscribe(RetrofitClient.createCloudService().loginAccount(loginBean), callback);
    }

    public void addProject2(AddProjectBean addProjectBean, ApiCallback<AddProjectResp> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().addProject(addProjectBean), callback);
    }

    /**
     * isMenshProject is sent under the key isShare, next to projectId, exactly as given.
     */
    public void enterProject2(int projectId, int isMenshProject, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("projectId", projectId);
        hashMap.put("isShare", isMenshProject);
        RxUtils.subscribe(RetrofitClient.createCloudService().enterProject(hashMap), callback);
    }

    public void getProjectList(ApiCallback<ProjectListBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getProjectList(), callback);
    }

    /**
     * The project id is read from NetworkHelper.getManageMode() at call time and wrapped in a
     * ProjectIdBody.
     */
    public void getProjectManageType2(ApiCallback<ManageTypeBean> callback) {
        ProjectIdBody projectIdBody = new ProjectIdBody(NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().getProjectManageType(projectIdBody), callback);
    }

    public void getProjectOverView2(ApiCallback<ProjectOverView> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getProjectOverView(), callback);
    }

    /**
     * This overload adds is_mesh; the two-argument form below sends only id, hitting the same
     * endpoint.
     */
    public void deleteProject(int projectId, int isMenshProject, ApiCallback<BaseResponse> callback) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("id", projectId);
        hashMap.put("is_mesh", isMenshProject);
        RxUtils.subscribe(RetrofitClient.createCloudService().delProject(hashMap), callback);
    }

    public void deleteProject(int projectId, ApiCallback<BaseResponse> callback) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("id", projectId);
        RxUtils.subscribe(RetrofitClient.createCloudService().delProject(hashMap), callback);
    }

    public void moveProject(MoveProjectBody moveProjectBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doMoveToProjcet(moveProjectBody), callback);
    }

    /**
     * Takes a raw ApiCallback, so callers receive an untyped response from this call.
     */
    public void renameProject(int projectId, String projectName, ApiCallback callback) {
        ModifyProjectNameBean modifyProjectNameBean = new ModifyProjectNameBean();
        modifyProjectNameBean.setId(projectId);
        modifyProjectNameBean.setProject_name(projectName);
        RxUtils.subscribe(RetrofitClient.createCloudService().modifyProject(modifyProjectNameBean), callback);
    }

    public void getProjectSort(ApiCallback<ProjectSortData> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getSortProject(), callback);
    }

    public void setProjectTop(ProjectTopBody modifyProjectNameBean, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setProjectTop(modifyProjectNameBean), callback);
    }

    /**
     * userId is taken from NetworkHelper.getHost(), the same value sent as cloud_id elsewhere.
     */
    public void getDeviceList(@NotNull ApiCallback<DevListResponse> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", NetworkHelper.getInstance().getHost());
        RxUtils.subscribe(RetrofitClient.createCloudService().devList(hashMap), callback);
    }

    public void deleteProjects(ProjectDeleteBody projectDeleteBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().deletePrjList(projectDeleteBody), callback);
    }

    public void deleteShareProjects(ProjectDeleteShareBody projectDeleteBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().deleteSharePrjList(projectDeleteBody), callback);
    }

    public void checkRemoteLot(RemoteLotCheckBean remoteLotCheckBean, ApiCallback<RemoteLotCheckResp> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doCheckLotRemoteDev(remoteLotCheckBean), callback);
    }

    /**
     * A raw HashMap holding only the stored account. getRemoteDeviceList below sends the same
     * shape to a different endpoint.
     */
    public void deleteRemoteDevices(ApiCallback<BaseResponse> callback) {
        HashMap hashMap = new HashMap<>();
        hashMap.put("account", AppPreferences.getAccount());
        RxUtils.subscribe(RetrofitClient.createCloudService().doClearRemoteList(hashMap), callback);
    }

    public void getRemoteDeviceList(ApiCallback<RemoteAllDevice> callback) {
        HashMap hashMap = new HashMap<>();
        hashMap.put("account", AppPreferences.getAccount());
        RxUtils.subscribe(RetrofitClient.createCloudService().getRemoteAddList(hashMap), callback);
    }

    public void getRemoteAddResult2(ApiCallback<RemoteAllResult> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("account", AppPreferences.getAccount());
        RxUtils.subscribe(RetrofitClient.createCloudService().getRemoteAddResult(), callback);
    }

    /**
     * Only cloud_id is sent; the initial capacity of 1 matches that single key.
     */
    public void getProjectScenes(ApiCallback<SceneBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>(1);
        hashMap.put("cloud_id", NetworkHelper.getInstance().getHost());
        RxUtils.subscribe(RetrofitClient.createCloudService().getProjectScene(hashMap), callback);
    }

    /**
     * op and sence are passed unchanged alongside cloud_id from getHost(). The key is spelled
     * sence, and the initial capacity of 3 matches the three keys.
     */
    public void editProjectScene2(int op, String sence, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> hashMap = new HashMap<>(3);
        hashMap.put("cloud_id", NetworkHelper.getInstance().getHost());
        hashMap.put("op", op);
        hashMap.put("sence", sence);
        RxUtils.subscribe(RetrofitClient.createCloudService().editProjectScene(hashMap), callback);
    }

    public void setTimeRule(TimeRuleBody timeRuleBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setTimeRule(timeRuleBody), callback);
    }

    /**
     * The map is forwarded exactly as the caller built it; no keys are added.
     */
    public void setRemoteSwitch2(Map<String, Object> map, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setRemoteSwitch(map), callback);
    }

    public void getProjectDeviceStat(ProjectDev projectDev, ApiCallback<ProjectDevResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getProjectDevStat(projectDev), callback);
    }

    /**
     * The three history queries that follow all forward the same TimeInterval bean, each to its
     * own endpoint.
     */
    public void getHistoryWanRate2(TimeInterval timeInterval, ApiCallback<WanRateBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getHistoryWanRate(timeInterval), callback);
    }

    public void getHistoryClientNum2(TimeInterval timeInterval, ApiCallback<HistoryClientNum> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getHistoryClientNum(timeInterval), callback);
    }

    public void getHistoryOnlineDevices(TimeInterval timeInterval, ApiCallback<HistoryDeviceOnlineBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getHistoryOnlineDev(timeInterval), callback);
    }

    public void getIfInfo2(ApiCallback<IfInfoBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getIfInfo(), callback);

    }

    /**
     * Forwards the caller's ProjectInfoBody. getRouterInfo2 and getIfInfo2 above both ignore the
     * link type.
     */
    public void getRouterInfo2(ProjectInfoBody projectInfoBody, ApiCallback<RouterInfoBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getRouterInfo(projectInfoBody), callback);

    }

    /**
     * mac goes out as user_mac and project_id comes from getManageMode(); the initial capacity of
     * 4 matches the four keys.
     */
    public void submitDeviceInfo(String sn, String name, String mac, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> hashMap = new HashMap<>(4);
        hashMap.put("project_id", NetworkHelper.getInstance().getManageMode());
        hashMap.put("sn", sn);
        hashMap.put("user_mac", mac);
        hashMap.put("name", name);
        RxUtils.subscribe(RetrofitClient.createCloudService().modifyOnlineDevName(hashMap), callback);
    }

    public void getLoopConfig(ApiCallback<LoopConfigResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getLoopConfigInfo(), callback);
    }

    public void setLoopConfig(@NotNull LoopConfigBody loopConfigBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setLoopConfig(loopConfigBody), callback);
    }

    public void modifyVlan(VlanModifyBody vlanModifyBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setVlan(vlanModifyBody), callback);
    }

    public void setPoeReboot2(PoeReboot poeReboot, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setPoeReboot(poeReboot), callback);
    }

    public void setPoePower2(PoePower poePower, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setPoePower(poePower), callback);
    }

    public void getFreeVlan2(ApiCallback<FreeVlanConfigBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getFreeVlan(), callback);
    }

    public void getMaintainList(@NotNull ApiCallback<MaintainListResp> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getMaintainList(), callback);
    }

    public void addDelVlan2(VlanAddDelBody vlanAddDelBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().addDelVlan(vlanAddDelBody), callback);
    }

    public void getVlanConfig(ApiCallback<VlanConfigBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getVlan(), callback);
    }

    public void setDhcp2(DhcpModifyBody dhcpModifyBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setDhcp(dhcpModifyBody), callback);
    }

    public void getDhcpConfig(ApiCallback<DhcpConfigBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().dhcpGet(), callback);
    }

    public void setSwitchPort(SwitchPortBody switchPortBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setPortCfg(switchPortBody), callback);
    }

    public void rebootPoe(PoeRebootBody poeRebootBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doRebootPoE(poeRebootBody), callback);
    }

    /**
     * isDirectConn is sent under is_mesh here, whereas setRemoteWeb sends its argument under
     * is_direct_conn.
     */
    public void getRemoteWebUrl2(String sn, int isDirectConn, ApiCallback<RemoteWebBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sn", sn);
        hashMap.put("is_mesh", isDirectConn);
        RxUtils.subscribe(RetrofitClient.createCloudService().getRemoteWebUrl(hashMap), callback);
    }

    public void doRemoteAdd2(RemoteAddBean remoteAddBean, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doRemoteAdd(remoteAddBean), callback);
    }

    public void saveDevIconInfo(TerminalIconBody terminalIconBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().saveUserDevIconInfo(terminalIconBody), callback);
    }

    public void getDeviceIcons2(TerminalType terminalType, ApiCallback<TerminalTypeResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getDeviceIcons(terminalType), callback);
    }

    /**
     * Like the other ProjectIdBody calls here, the project is whatever getManageMode() returns at
     * call time, not a stored copy.
     */
    public void startNetworkExamination(ApiCallback<BaseResponse> callback) {
        ProjectIdBody projectIdBody = new ProjectIdBody(NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().startNetCheck(projectIdBody), callback);
    }

    public void startWirelessOptimize(ApiCallback<BaseResponse> callback) {
        ProjectIdBody projectIdBody = new ProjectIdBody(NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().startWirelessOptimize(projectIdBody), callback);
    }

    public void getNetworkExamination(ApiCallback<NetworkExaminationBean> callback) {
        ProjectIdBody projectIdBody = new ProjectIdBody(NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().getNetCheckedStatus(projectIdBody), callback);
    }

    /**
     * The manage-mode value is passed as a direct argument to the service method instead of in a
     * map or body.
     */
    public void getWirelessList(ApiCallback<WirelessBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getRouterWirelessList(NetworkHelper.getInstance().getManageMode()), callback);
    }

    public void saveWirelessList(WirelessBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().saveRouterWirelessList(body), callback);
    }

    /**
     * Both ids come from the caller, so this works on any project, not only the one held in
     * NetworkHelper.
     */
    public void deleteWirelessStrategy(int projectId, int strategyId, ApiCallback<BaseResponse> callback) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("projectid", projectId);
        map.put("strategyid", strategyId);
        RxUtils.subscribe(RetrofitClient.createCloudService().deleteRouterWireless(map), callback);
    }

    public void getWirelessOptimizeInfo(ApiCallback<WirelessOptimizeBean> callback) {
        ProjectIdBody projectIdBody = new ProjectIdBody(NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().getWirelessOptimize(projectIdBody), callback);
    }

    /**
     * Sends only sn. getFuncSupport below sends the same map to a different endpoint with a
     * different response type.
     */
    public void getSupportFun2(String sn, ApiCallback<SupportFunRes> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().getSupportFun(map), callback);
    }

    public void getFuncSupport(String sn, ApiCallback<FuncSupportResp> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().getFuncSupport(map), callback);
    }

    public void getApClassify2(ApiCallback<ApClassifyBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getApClassify(), callback);
    }

    public void setRoute(RouteSwitch routeSwitch, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().routeSet(routeSwitch), callback);
    }

    public void getDeviceWirelessList2(ProjectInfoBody projectIdBody, ApiCallback<WirelessCfgBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getDeviceWirelessList(projectIdBody), callback);
    }

    public void addWirelessCfg(NewWirelessCreate newWirelessCreate, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().guestAddNew(newWirelessCreate), callback);
    }

    public void getWirelessCfg(@NotNull ApiCallback<NewWirelessCfg> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().guestGetNew(NetworkHelper.getInstance().getManageMode()), callback);
    }

    public void modifyWirelessCfg(NewWirelessCreate newWirelessCreate, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().guestUpdateNew(newWirelessCreate), callback);
    }

    /**
     * inet is always the negation of remote, so exactly one of them is true. Example: isRemote
     * false sends inet true and remote false.
     */
    public void getAllSupportList(boolean isRemote, ApiCallback<AllSupportResponse> callback) {
        boolean isLan = !isRemote;
        HashMap<String, Boolean> hashMap = new HashMap<>();
        hashMap.put("inet", isLan);
        hashMap.put("remote", isRemote);
        RxUtils.subscribe(RetrofitClient.createCloudService().getAllSupport(hashMap), callback);
    }

    public void searchWifi2(String sn, ApiCallback<BaseResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().searchWifi(map), callback);
    }

    public void getSearchWifiResult(String sn, ApiCallback<SearchWifiResp> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().searchWifiResult(map), callback);
    }

    /**
     * mesh_id and sn are passed as given, with project_id added from getManageMode().
     */
    public void doRefreshConfig(String mesh_id, String sn, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mesh_id", mesh_id);
        map.put("sn", sn);
        map.put("project_id", NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().doRefreshConfig(map), callback);
    }

    public void getMemberBindInfo2(ApiCallback<MemberBindInfoResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getMemberBindInfo(), callback);
    }

    public void getInviteCode(ApiCallback<InviteCodeResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getInviteCode(), callback);
    }

    public void inputInviteCode2(InviteCodeBody inviteCodeBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().inputInviteCode(inviteCodeBody), callback);
    }

    public void getDevicePoint2(ApiCallback<MemberPointListResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getDevicePoint(), callback);
    }

    public void getMemberInfo(ApiCallback<MemberInfoResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getAccountPoints(), callback);
    }

    public void getMemberGrade(ApiCallback<MemberGradeResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getMemberGrade(), callback);
    }

    /**
     * The caller's map is forwarded unchanged, so paging or filter keys are the caller's to set.
     */
    public void getEngineerList(HashMap<String, Integer> map, ApiCallback<MemberEngineerListResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getEngineerList(map), callback);
    }

    public void getCloudCode(ApiCallback<CloudCodeResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getCloudPlatformCode(), callback);
    }

    public void pingNetwork2(ApiCallback<CloudCodeResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().pingNetwork(), callback);
    }

    /**
     * statDirection is forwarded as stat_direction without any range check.
     */
    public void getBridgeDetail(String sn, int statDirection, ApiCallback<BridgeDetailRes> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("stat_direction", statDirection);
        RxUtils.subscribe(RetrofitClient.createCloudService().getBridgeTopo(map), callback);
    }

    public void saveBridgeRemark(BridgeRemarkBody bridgeRemarkBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setBridgeName(bridgeRemarkBody), callback);
    }

    public void setBridgeRadioRule(BridgeRfBody bridgeRfBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setRadioRule(bridgeRfBody), callback);
    }

    public void saveBridgeWifi(BridgeWifiBody bridgeWifiBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setBridgeWifi(bridgeWifiBody), callback);
    }

    /**
     * The product is looked up by uuid. deletePlan2 and getPlanDetail2 below use the same
     * single-key map shape.
     */
    public void getProductDetail(String uuid, @NotNull ApiCallback<ProductDetailResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        RxUtils.subscribe(RetrofitClient.createCloudService().productDetail(map), callback);
    }

    public void deletePlan2(String uuid, @NotNull ApiCallback<BaseResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        RxUtils.subscribe(RetrofitClient.createCloudService().delPlan(map), callback);
    }

    public void editPlan2(EditPlanBody editPlanBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().editPlan(editPlanBody), callback);
    }

    public void addPlan2(AddPlanBody addPlanBody, @NotNull ApiCallback<AddPlanResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().addPlan(addPlanBody), callback);
    }

    /**
     * userId comes from getHost(). This differs from getPlanList(callback), which calls getSGInfo
     * with no parameters.
     */
    public void getPlanList2(@NotNull ApiCallback<PlanListResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", NetworkHelper.getInstance().getHost());
        RxUtils.subscribe(RetrofitClient.createCloudService().getPlanList(map), callback);
    }

    public void getPlanDetail2(String uuid, @NotNull ApiCallback<PlanDetailResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        RxUtils.subscribe(RetrofitClient.createCloudService().getPlanDetail(map), callback);
    }

    /**
     * Sends only userId from getHost(), so it applies to the host's devices rather than to a
     * chosen project.
     */
    public void clearDevices(@NotNull ApiCallback<BaseResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", NetworkHelper.getInstance().getHost());
        RxUtils.subscribe(RetrofitClient.createCloudService().devClear(map), callback);
    }

    public void getDevImgs2(ApiCallback<DevIconResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getDevImgs(), callback);
    }

    public void editDevice(DeviceEditBody deviceEditBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().devEdit(deviceEditBody), callback);
    }

    public void getLocalWifiList(DevSnList devSnList, @NotNull ApiCallback<LocalWifiList> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getLocalWifiNew(devSnList), callback);
    }

    public void addDeviceWifi(NewSingleWirelessBody newSingleWirelessBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().devWifiAddNew(newSingleWirelessBody), callback);
    }

    public void deleteDeviceWifi(NewSingleWirelessBody newSingleWirelessBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().devWifiDelNew(newSingleWirelessBody), callback);
    }

    public void updateDeviceWifi(NewSingleWirelessBody newSingleWirelessBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().devWifiUpdateNew(newSingleWirelessBody), callback);
    }

    public void clearLocalWifi(ClearLocalBean clearLocalBean, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().clearLocalWiFi(clearLocalBean), callback);
    }

    /**
     * The type argument is sent under the key mesh_id; no key named type is sent.
     */
    public void getDeviceWifiConfig(String sn, String type, @NotNull ApiCallback<DevWifiCfg> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("mesh_id", type);
        RxUtils.subscribe(RetrofitClient.createCloudService().getDevWifiCfg(map), callback);
    }

    public void setDevWifiConfig(DevWifiSet devWifiSet, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setDevWifiCfg(devWifiSet), callback);
    }

    /**
     * project_id comes from getManageMode() and sn from the caller.
     */
    public void getPoeRebootStatus2(String sn, ApiCallback<PoeRebootBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sn", sn);
        hashMap.put("project_id", NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().getPoeRebootStatus(hashMap), callback);
    }

    public void getRemotePassword2(@NotNull String sn, @NotNull ApiCallback<RemotePasswordResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().getRemotePassword(map), callback);
    }

    /**
     * All four values are strings, and the timestamp is sent exactly as the caller formatted it.
     * login_name is added only when loginAccount is non-empty.
     */
    public void setRemotePassword2(@NotNull String sn, @NotNull String new_password, @NotNull String old_password, @NotNull String timeStamp, String loginAccount, @NotNull ApiCallback<BaseResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("pwd", new_password);
        map.put("oldPwd", old_password);
        map.put("timestamp", timeStamp);
        if (!TextUtils.isEmpty(loginAccount)) {
            map.put("login_name", loginAccount);
        }
        RxUtils.subscribe(RetrofitClient.createCloudService().setRemotePassword(map), callback);
    }

    /**
     * page and group are always sent, group even when time is null. keyword and devType are added
     * only when non-empty. The alarm-log methods below build the same shape.
     */
    public void getProjectRunLogs(int page, String keyword, String devType, String time, ApiCallback<ProjectRunLogs> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", page);
        if (!TextUtils.isEmpty(keyword)) {
            hashMap.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(devType)) {
            hashMap.put("devType", devType);
        }
        hashMap.put("group", time);
        RxUtils.subscribe(RetrofitClient.createCloudService().getOneProjectRunLogs(hashMap), callback);
    }

    /**
     * Wraps the single id as a one-entry list under log, giving {log: [{id: "7"}]} for id "7".
     * deleteAllLogs sends {all: 1} to the same endpoint instead.
     */
    public void deleteLogs(String id, ApiCallback<BaseResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        HashMap<String, Object> map_ = new HashMap<>();
        List<HashMap<String, String>> list = new ArrayList<>();
        list.add(map);
        map_.put("log", list);
        RxUtils.subscribe(RetrofitClient.createCloudService().delLogs(map_), callback);
    }

    public void deleteAllLogs(ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("all", 1);
        RxUtils.subscribe(RetrofitClient.createCloudService().delLogs(map), callback);
    }

    /**
     * Same shape as deleteAllLogs, but it goes to the run-log endpoint.
     */
    public void deleteAllRunLogs(ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("all", 1);
        RxUtils.subscribe(RetrofitClient.createCloudService().delRunLogs(map), callback);
    }

    /**
     * Same single-entry log list as deleteLogs, sent to the run-log endpoint instead.
     */
    public void delRunLogs(String id, ApiCallback<BaseResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        HashMap<String, Object> map_ = new HashMap<>();
        List<HashMap<String, String>> list = new ArrayList<>();
        list.add(map);
        map_.put("log", list);
        RxUtils.subscribe(RetrofitClient.createCloudService().delRunLogs(map_), callback);
    }

    /**
     * Identical map to getOneProjectAlarmLogs2; only the service method differs.
     */
    public void getAllProjectAlarmLogs2(int page, String keyword, String devType, String time, ApiCallback<ProjectAlarmLogs> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", page);
        if (!TextUtils.isEmpty(keyword)) {
            hashMap.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(devType)) {
            hashMap.put("devType", devType);
        }
        hashMap.put("group", time);
        RxUtils.subscribe(RetrofitClient.createCloudService().getAllProjectAlarmLogs(hashMap), callback);
    }

    public void getOneProjectAlarmLogs2(int page, String keyword, String devType, String time, ApiCallback<ProjectAlarmLogs> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", page);
        if (!TextUtils.isEmpty(keyword)) {
            hashMap.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(devType)) {
            hashMap.put("devType", devType);
        }
        hashMap.put("group", time);
        RxUtils.subscribe(RetrofitClient.createCloudService().getOneProjectAlarmLogs(hashMap), callback);
    }

    public void deleteAllCreateProjectAlarm2(ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().deleteAllCreateProjectAlarm(), callback);
    }

    public void deleteAllItemShare2(ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().deleteAllItemShare(), callback);
    }

    public void deleteAllPlanShare2(ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().deleteAllPlanShare(), callback);
    }

    public void getInviterProjectAlarmLogs2(ApiCallback<AlarmInvitedProList> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getInviterProjectAlarmLogs(), callback);
    }

    /**
     * Prefixes the account with a plus sign, the stored country code and a space. Country code 1
     * and account 5550100 give "+1 5550100".
     */
    public void getTotalAlarmLogsNum2(String account, ApiCallback<AlarmLogsNum> callback) {
        AdlsBean adlsBean = new AdlsBean("+" + AppPreferences.getDefaultCountryCode() + " " + account, null);
        RxUtils.subscribe(RetrofitClient.createCloudService().getTotalAlarmLogsNum(adlsBean), callback);
    }

    /**
     * Keys are filled from the arguments by position: id becomes page, expired becomes size,
     * isClick becomes form, and isSend goes out as the boolean status.
     */
    public void getProjectWarnings(int id, int expired, int isClick, boolean isSend, ApiCallback<ProjectWarningBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", id);
        hashMap.put("size", expired);
        hashMap.put("form", isClick);
        hashMap.put("status", isSend);
        RxUtils.subscribe(RetrofitClient.createCloudService().getWarningMessages(hashMap), callback);
    }

    public void removeNotice(String id, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        RxUtils.subscribe(RetrofitClient.createCloudService().removeNotice(hashMap), callback);
    }

    /**
     * module_type is always sent, while log_id is added only when warningId is non-empty.
     */
    public void getNoticeAlarm2(int type, String warningId, ApiCallback<NoticeAlarmBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("module_type", type);
        if (!TextUtils.isEmpty(warningId)) {
            hashMap.put("log_id", warningId);
        }
        RxUtils.subscribe(RetrofitClient.createCloudService().getNoticeAlarm(hashMap), callback);
    }

    /**
     * mesh_id is optional and added only when non-empty; sn is always sent.
     */
    public void getUpgradeDescription2(String sn, String meshId, ApiCallback<UpgradeDesBean> callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sn", sn);
        if (!TextUtils.isEmpty(meshId)) {
            hashMap.put("mesh_id", meshId);
        }
        RxUtils.subscribe(RetrofitClient.createCloudService().getUpgradeDescription(hashMap), callback);
    }

    public void getWifiDevList(WifiDevBody wifiDevBody, @NotNull ApiCallback<WifiDevList> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getWifiDevNew(wifiDevBody), callback);
    }

    public void getNewWirelessList2(ApiCallback<NewWirelessCfg> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getNewWirelessList(), callback);
    }

    public void updateNewWireless2(NewWirelessCreate newWirelessCreate, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().updateNewWireless(newWirelessCreate), callback);
    }

    public void createNewWireless(NewWirelessCreate newWirelessCreate, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().createNewWirelessInfo(newWirelessCreate), callback);
    }

    public void deleteNewWireless(IdBean idBean, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().delNewWireless(idBean), callback);
    }

    public void deleteCloudWireless(DeleteWirelessBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().deleteCloudWireless(body), callback);
    }

    public void addWifi(AddEditWifiBody body, ApiCallback<AddWifiBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().addWifi(body), callback);
    }

    public void modifyWifi(AddEditWifiBody body, ApiCallback<AddWifiBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().modifyWifi(body), callback);
    }

    public void addMeshWireless(MeshWirelessBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().addMeshWireless(body), callback);
    }

    public void modifyMeshWireless(MeshWirelessBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().modifyMeshWireless(body), callback);
    }

    /**
     * The radio list goes into the map as a list object, and dev_type and guest as plain ints.
     */
    public void getWirelessDevList(List<Integer> radio, int devType, int guest, ApiCallback<WirelessDevListBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("radio", radio);
        map.put("dev_type", devType);
        map.put("guest", guest);
        RxUtils.subscribe(RetrofitClient.createCloudService().getWirelessDevList(map), callback);
    }

    public void deleteUnbindWifi(@NotNull DelUnbindWifiBody delUnbindWifiBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().deleteUnbindWifi(delUnbindWifiBody), callback);
    }

    public void getOnlineUserList(OnlineUserBody onlineUserBody, ApiCallback<OnlineUserListBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getOnlineUserListBean(onlineUserBody), callback);
    }

    public void unbindWirelessInfo2(WirelessCfgBody wirelessCfgBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().unbindWirelessInfo(wirelessCfgBody), callback);
    }

    public void setManageWifi2(ManageWifiBody manageWifiBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setManageWifi(manageWifiBody), callback);
    }

    /**
     * Uses the two-argument createApiService overload with 60000, unlike getWanConnectType2, which
     * uses the one-argument form; the link type is set first in both.
     */
    public void getWanConnect(ApiCallback<WanConnectType> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl(), 60000).getWanConn(), callback);
    }

    /**
     * A cloud WAN read that ignores the link type, unlike the local getWanConnect calls around it.
     */
    public void getWanList(@NotNull ApiCallback<WanListBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().wanListGet(), callback);
    }

    public void getWanConnectType2(ApiCallback<WanConnectType> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getWanConnectType(), callback);
    }

    public void setWanConfig2(@NotNull WanSetBody wanSetBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setWanConfig(wanSetBody), callback);
    }

    /**
     * This overload sends a WanDataBody through setWanConfig and reports to an ErrorBodyObserver.
     * The one below sends a WanData through setWanData to an ApiCallback.
     */
    public void saveWanData(WanDataBody wanDataBody, ErrorBodyObserver<WanDataRep> observer) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setWanConfig(wanDataBody), observer);
    }

    public void saveWanData(WanData wanData, ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setWanData(wanData), callback);
    }

    /**
     * mesh_id is added only when non-empty, so sn alone addresses the device otherwise.
     */
    public void getWifiList2(String sn, String meshId, @NotNull ApiCallback<WifiListBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        if (!TextUtils.isEmpty(meshId)) {
            map.put("mesh_id", meshId);
        }
        RxUtils.subscribe(RetrofitClient.createCloudService().getWifiList(map), callback);
    }

    /**
     * Both keys are required and sent as given; wan_name picks the WAN configuration returned.
     */
    public void getWanConfigByName(@NotNull String sn, @NotNull String wan_name, @NotNull ApiCallback<WanCfgBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("wan_name", wan_name);
        RxUtils.subscribe(RetrofitClient.createCloudService().getWanConfig(map), callback);
    }

    public void setWifiTiming2(WifiTimingBody wifiTimingBody, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setWifiTiming(wifiTimingBody), callback);
    }

    public void getWifiTiming2(ApiCallback<WifiTimingResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getWifiTiming(), callback);
    }

    /**
     * Both this and doNetCheck2 set LOCAL_LINK before resolving the address. They differ only in
     * the endpoint, getNetCheck versus doNetCheck.
     */
    public void fetchNetworkStatus(ApiCallback<NetworkCheckBean> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getNetCheck(), callback);
    }

    public void doNetCheck2(ApiCallback<NetworkCheckBean> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).doNetCheck(), callback);
    }

    public void getMeshId2(ApiCallback<MeshIdBean> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getMeshId(), callback);
    }

    /**
     * Does not set the link type, so the address depends on whatever link type an earlier call
     * left in NetworkHelper. getDevManageMode behaves the same way.
     */
    public void getMeshTopology(ApiCallback<MeshTopologyBean> callback) {
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getMeshTopologyBean(), callback);
    }

    public void getUpgradingList(ApiCallback<UpgradingBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getWholeUpgradingList(), callback);
    }

    public void setNoActivation(NoActivationBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doRemoveNoActivation(body), callback);
    }

    /**
     * A raw map holding the stored account under account.
     */
    public void getProjectNoActivation2(ApiCallback<ProjectNoActivation> callback) {
        HashMap hashMap = new HashMap<>();
        hashMap.put("account", AppPreferences.getAccount());
        RxUtils.subscribe(RetrofitClient.createCloudService().getProjectNoActivation(hashMap), callback);
    }

    public void getSupportList(ApiCallback<RouterSupportBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getSupportDevType(), callback);
    }

    public void getLanIp2(String sn, ApiCallback<LanIpBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().getLanIp(map), callback);
    }

    public void setLanIp2(@NotNull LanIpBody lanIpBody, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setLanIp(lanIpBody), callback);
    }

    /**
     * project_id from getManageMode() and sn from the caller; the capacity of 2 matches the two
     * keys.
     */
    public void getSwitchConfig(String sn, ApiCallback<SwitchConfigBean> callback) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("project_id", NetworkHelper.getInstance().getManageMode());
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().getSwitchSetting(map), callback);
    }

    public void setSwitchSetting(SwitchSettingBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().switchSetting(body), callback);
    }

    public void setBlackList2(BlackListBody body, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setBlackList(body), callback);
    }

    public void getGatewayConfig(HashMap<String, String> map, ApiCallback<GatewayConfigBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getNetworkCfg(map), callback);
    }

    public void setGatewayConfig(GatewayConfigBody networkCfg, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().editNetworkCfg(networkCfg), callback);
    }

    /**
     * The type argument is sent under the key role.
     */
    public void getAdvertise(int type, ApiCallback<AdvertiseBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("role", type);
        RxUtils.subscribe(RetrofitClient.createCloudService().getAdvertise(map), callback);
    }

    /**
     * The caller's raw map is forwarded unchanged.
     */
    public void getProductLib2(HashMap map, ApiCallback<ProductLibBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getProductLib(map), callback);
    }

    public void setNetChartRecord2(NetChartRecord netChartRecord, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setNetChartRecord(netChartRecord), callback);
    }

    public void setDeviceListRecord2(DeviceRecordResult netChartRecord, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setDeviceListRecord(netChartRecord), callback);
    }


    public void checkAccount(AccountCheckBody checkBody, ApiCallback<AccountCheckBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doCheckAccount(checkBody), callback);
    }


    public void weChatLogin(WeChatLoginBody body, ApiCallback<WeChatLoginBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doWeChatLogin(body), callback);
    }

    public void requestRadioChannel(ProjectInfoBody body, ApiCallback<RadioChannelBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getDeviceChannel(body), callback);
    }

    public void getDeviceRadioConfig(ProjectInfoBody body, ApiCallback<RadioCfgBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getDeviceRadioCfg(body), callback);
    }

    public void setDeviceRadioConfig(RadioCfg cfg, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setDeviceRadioCfg(cfg), callback);
    }

    /**
     * All four keys are always put, so a null meshId still appears as a mesh_id entry.
     * getWifiList2 omits an empty mesh_id.
     */
    public void getDeviceWifiList(String sn, String model, String type, String meshId, @NotNull ApiCallback<NewDevWirelessCfg> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("model", model);
        map.put("type", type);
        map.put("mesh_id", meshId);
        RxUtils.subscribe(RetrofitClient.createCloudService().devWifiListNew(map), callback);
    }

    public void getNewRadioSupport2(ApiCallback<NewRadioSupport> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getNewRadioSupport(), callback);
    }

    public void getWanData(ApiCallback<WanData> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getWanData(), callback);
    }

    /**
     * Uses a GenericObserver rather than an ApiCallback, as getAccountInfo does.
     */
    public void getDataCenter2(GenericObserver<DataCenterBean> observer) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getDataCenter(), observer);
    }

    /**
     * human is built as "+", country code, a space and the stored account, the same format as
     * getTotalAlarmLogsNum2.
     */
    public void deleteShareProject(int projectId, ApiCallback<BaseResponse> callback) {
        HashMap map = new HashMap<>();
        map.put("project", projectId);
        map.put("human", "+" + AppPreferences.getDefaultCountryCode() + " " + AppPreferences.getAccount());
        RxUtils.subscribe(RetrofitClient.createCloudService().delShareProject(map), callback);
    }

    /**
     * Also writes projectId into NetworkHelper before the request, a side effect that persists
     * whether or not the request succeeds.
     */
    public void deleteShareProjectByHuman(int projectId, String human, ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setProjectId(projectId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("project", projectId);
        map.put("human", human);
        RxUtils.subscribe(RetrofitClient.createCloudService().delShareProject(map), callback);
    }

    /**
     * Builds an ICloudService on the caller's URL instead of the default cloud service. The same
     * applies to getWechatUserInfo.
     */
    public void getWechatAccessToken(String url, Map<String, String> map, ApiCallback<WeChatAccessBody> callback) {
        RxUtils.subscribe(RetrofitClient.createService(url, ICloudService.class).getWeChatAccessToken(map), callback);
    }

    public void getWechatUserInfo(String url, Map<String, String> map, ApiCallback<WeChatUserInfo> callback) {
        RxUtils.subscribe(RetrofitClient.createService(url, ICloudService.class).getWeChatUserInfo(map), callback);
    }

    public void getPrivacyDownloadUrl(ApiCallback<PrivacyDownloadResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getPrivacyDownload(), callback);
    }

    /**
     * project_id is sent as a string via String.valueOf, as in getInterfaceInfo.
     */
    public void globalSaveConfig(String sn, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("project_id", String.valueOf(NetworkHelper.getInstance().getManageMode()));
        RxUtils.subscribe(RetrofitClient.createCloudService().globalSaveConfig(map), callback);
    }

    public void setSpeedControl2(@NotNull SpeedControlBody body, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setSpeedControl(body), callback);
    }

    public void getPrivateConfigInfo(@NotNull ApiCallback<PrivateConfigResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getPrivateConfigInfo(), callback);
    }

    public void setSpeedMode(@NotNull SpeedModeBean bean, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setSpeedMode(bean), callback);
    }

    public void getDevVlan(APVlanBody body, @NotNull ApiCallback<DevVlanResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getDevVlan(body), callback);
    }

    public void getDevManageMode(ApiCallback<DeviceModeBean> callback) {
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getDevManageMode(), callback);
    }

    public void setVlanConfig(@NotNull SetVlanBody body, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setVlanConfig(body), callback);
    }

    public void getShareProjectList2(ApiCallback<SharingRecordList> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getShareProjectList(), callback);
    }

    public void getGuideDoneStatus2(ApiCallback<GuideDoneStatusBean> callback) {
        // Sets the link type just before resolving the address, like the other local guide and
        // wizard reads.
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getGuideDoneStatus(), callback);
    }

    public void changeProjectPermission(ShareProjectBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().projectPermissionChange(body), callback);
    }

    /**
     * The raw map is forwarded to the local device after the link type is set to LOCAL_LINK.
     */
    public void postWifiSettings(HashMap map, ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setWireless(map), callback);
    }

    /**
     * Always sends guide_done 1 through setWizardDone; setGuideDone2 lets the caller choose the
     * value.
     */
    public void postGuideDone(ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        HashMap map = new HashMap<>();
        map.put("guide_done", 1);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).setWizardDone(map), callback);
    }

    public void getAppVersionLog(HashMap map, ApiCallback<APPVerLogBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getAPPVerLog(map), callback);
    }

    public void requestSaveWorkMode(WorkModeBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setWorkmode(body), callback);
    }

    public void moveAccount(MoveAccountBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doMoveToAccount(body), callback);
    }

    /**
     * The timestamp is in seconds, unlike the millisecond timestamps used in the signed account
     * requests.
     */
    public void sharePlan(String shareAccount, int shareId, ApiCallback<BaseResponse> callback) {
        SharePlanBody body = new SharePlanBody();
        body.setShareaccout(shareAccount);
        body.setShareid(shareId);
        body.setTimestamp(System.currentTimeMillis() / 1000L);
        RxUtils.subscribe(RetrofitClient.createCloudService().sharePlan(body), callback);
    }

    public void removeDeviceNode(NodeRemoveBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().removeDeviceNode(body), callback);
    }

    /**
     * A raw ApiCallback, as in renameProject, so the response reaches the caller untyped.
     */
    public void shareProject(ShareProjectBody body, ApiCallback callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().shareProject(body), callback);
    }

    /**
     * id comes from getManageMode(); mesh_id and sn come from the caller as given.
     */
    public void getInternetInfo(String meshId, String sn, ApiCallback<InternetInfo> callback) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("id", NetworkHelper.getInstance().getManageMode());
        map.put("mesh_id", meshId);
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().getInternetInfo(map), callback);
    }

    /**
     * projectid is an Integer from getManageMode() here, while switchOpMode and the
     * AI-optimisation calls take it as an argument.
     */
    public void getNetworkUpgradeList2(ApiCallback<NetworkUpgradeInfoBean> callback) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("projectid", NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().getNetworkUpgradeList(map), callback);
    }

    /**
     * All four values come from the caller; nothing is read from NetworkHelper.
     */
    public void switchOpMode(int workMode, String sn, String meshId, int projectId, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("work_mode", workMode);
        map.put("sn", sn);
        map.put("mesh_id", meshId);
        map.put("projectid", projectId);
        RxUtils.subscribe(RetrofitClient.createCloudService().switchOpMode(map), callback);
    }

    /**
     * Sets LOCAL_LINK and sends a bodyless request to the resolved local address.
     */
    public void rebootWlan(ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).doRebootWlan(), callback);
    }

    public void getSceneList2(@NotNull ApiCallback<SceneListResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getSceneList(), callback);
    }

    public void unbindThirdAccount(ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().unBindWechat(), callback);
    }

    /**
     * poe_watchdog is passed through as given; no range check is done here.
     */
    public void setPoeWatchdogConfig(String sn, int poeWatchdog, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("poe_watchdog", poeWatchdog);
        RxUtils.subscribe(RetrofitClient.createCloudService().SetPOEWatchDogConfig(map), callback);
    }

    public void getSharedListByProject2(@NotNull ApiCallback<SharedInfoResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getSharedListByProject(), callback);
    }

    /**
     * Each switch is sent as given together with the device ids, so the caller supplies every flag
     * even when only one of them changes.
     */
    public void setAIWirelessOpt(String sn, String meshId, int projectId, int fastRoaming, int apSteering, int bandSteering, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("mesh_id", meshId);
        map.put("projectid", projectId);
        map.put("fast_roaming", fastRoaming);
        map.put("ap_steering", apSteering);
        map.put("band_steering", bandSteering);
        RxUtils.subscribe(RetrofitClient.createCloudService().setAIWirelessOpt(map), callback);
    }

    /**
     * Reports the fixed version, the app type from AppUtilsKt and the current time in seconds as
     * last_active_time.
     */
    public void addActiveUser(ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("version", "1.8.0");
        map.put("type", AppUtilsKt.getAppType());
        map.put("last_active_time", System.currentTimeMillis() / 1000L);
        RxUtils.subscribe(RetrofitClient.createCloudService().addActiveUser(map), callback);
    }

    /**
     * Sends only key_name; the response type is SingleKeyBean.
     */
    public void getSingleKey(String keyName, @NotNull ApiCallback<SingleKeyBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key_name", keyName);
        RxUtils.subscribe(RetrofitClient.createCloudService().getSingleKey(map), callback);
    }

    /**
     * The reason string is sent as given, with no emptiness check.
     */
    public void removeAccount(String reason, ApiCallback<BaseResponse> callback) {
        HashMap map = new HashMap<>();
        map.put("reason", reason);
        RxUtils.subscribe(RetrofitClient.createCloudService().doRemoveAccount(map), callback);
    }

    public void getSpeedControlInfo2(@NotNull String sn, @NotNull ApiCallback<SpeedControlResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        RxUtils.subscribe(RetrofitClient.createCloudService().getSpeedControlInfo(map), callback);
    }

    public void setAssistantStatus(AssistantSetBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setAssistantStauts(body), callback);
    }

    public void updateThirdAccount(ThirdUpdateBody body, ApiCallback<ThirdUpdateBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().updateThirdInfo(body), callback);
    }

    public void getMaintainStatus(HashMap<String, Integer> map, ApiCallback<MeshMaintainResp> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getMaintainStatus(map), callback);
    }

    public void setBatchVlan(DevBatchBody body, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setBatchVlan(body), callback);
    }

    public void updateWechatAccount(WechatUpdateBody body, ApiCallback<WechatUpdateBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().updateWechatInfo(body), callback);
    }

    public void addFreeNode(AddFreeNodeBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().addFreeNode(body), callback);
    }

    /**
     * Wraps the caller's serial list with projectID from getManageMode(), so the upgrade applies
     * to whatever project NetworkHelper reports at call time.
     */
    public void upgradeDevices(List<RouterUpgradeBody.SnInfoBean> snInfoList, ApiCallback<BaseResponse> callback) {
        RouterUpgradeBody body = new RouterUpgradeBody();
        body.setProjectID(NetworkHelper.getInstance().getManageMode());
        body.setSn_info(snInfoList);
        RxUtils.subscribe(RetrofitClient.createCloudService().upgradeDev(body), callback);
    }

    /**
     * Sets LOCAL_LINK and resolves the address before forwarding the body.
     */
    public void addMapNode(AddMapNodeBody body, ApiCallback<BaseResponse> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).addMapNode(body), callback);
    }

    public void transferDevice(TransferDevice device, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doTransferDevice(device), callback);
    }

    public void getThirdLoginConfig(@NotNull ApiCallback<ThirdBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getThirdLogin(), callback);
    }

    /**
     * Same multipart pattern as uploadUserIcon2, but user_id from getHost() replaces PreUrl and
     * the file part is named file.
     */
    public void uploadPrivacyFile(File file, ApiCallback<BaseResponse> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("Token", AppPreferences.getAccessToken())
                .addFormDataPart("user_id", NetworkHelper.getInstance().getHost())
                .addFormDataPart("AccessType", "app");
        RequestBody uploadFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), uploadFile);
        MultipartBody multipartBody = builder.build();
        RxUtils.subscribe(RetrofitClient.createCloudService().uploadExcel(multipartBody.parts()), callback);
    }

    public void getApTopLoad(ApiCallback<TopLoadAP> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getApTopLoad(), callback);
    }

    /**
     * The URL comes from the stored feedback setting, falling back to AppConstants.feedbackUrl
     * when empty. A blank name is replaced by a fixed placeholder, and each attached file gets an
     * indexed part name. A null filePaths list throws before the request is built.
     */
    public void uploadFeedback(String subject, String name, String content, String contactWay, ArrayList<String> filePaths, ApiCallback<FeedbackResponse> callback) {
        String url = AppPreferences.getFeedbackUrl();
        if (TextUtils.isEmpty(url)) {
            url = AppConstants.feedbackUrl;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("script", "rd_add")
                .addFormDataPart("type", "yonghu")
                .addFormDataPart("contact_way", contactWay)
                .addFormDataPart("name", TextUtils.isEmpty(name) ? "anonymity" : name)
                .addFormDataPart("content", content)
                .addFormDataPart("soft_ver", "1.8.0");
        // Parts are numbered by list position, so two paths produce file0 and file1. Files are not
        // checked for existence before being attached.
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            RequestBody uploadFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file" + i, file.getName(), uploadFile);
        }
        MultipartBody multipartBody = builder.build();
        // Sent through createApiService on the feedback URL, not through the cloud service.
        RxUtils.subscribe(RetrofitClient.createApiService(url).uploadFeedback(multipartBody.parts()), callback);
    }

    public void doWechatInvite(WechatInviteResp resp, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().doWechatInvite(resp), callback);
    }

    public void getThroughputTop(TimeInterval timeInterval, ApiCallback<TopThroughputBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getThroughputTop(timeInterval), callback);
    }

    /**
     * The feature name becomes a key inside feature_field, with the value from
     * AppUtilsKt.getBuryValue. stat_date is in seconds and uid comes from getHost().
     */
    public void setBury2(String feature, @NotNull ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        HashMap featureMap = new HashMap<>();
        featureMap.put(feature, AppUtilsKt.getBuryValue(feature));
        map.put("feature_field", featureMap);
        map.put("stat_date", System.currentTimeMillis() / 1000L);
        map.put("uid", NetworkHelper.getInstance().getHost());
        RxUtils.subscribe(RetrofitClient.createCloudService().setBury(map), callback);
    }

    public void uploadAccessDuration(AccessDurationBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().uploadAccessDuration(body), callback);
    }

    public void uploadStartups(StartupsBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().uploadStartups(body), callback);
    }

    /**
     * Sends the fixed version, the os name, a fixed password string and the current language code.
     */
    public void getAppNewVersion(ApiCallback<AppNewVersionInfo> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("version", "1.8.0");
        map.put("os", "android");
        map.put("password", "<VERSION_CHECK_PASSWORD>");
        map.put("language", CommonUtils.getLanguageCode());
        RxUtils.subscribe(RetrofitClient.createCloudService().appVersionCheck(map), callback);
    }

    /**
     * download_time is in seconds, and the new version is the same fixed literal used elsewhere in
     * this class.
     */
    public void updateVersion(String oldVersion, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("old_version", oldVersion);
        map.put("version", "1.8.0");
        map.put("uuid", AppPreferences.getDeviceUuid());
        map.put("type", AppUtilsKt.getAppType());
        map.put("download_time", System.currentTimeMillis() / 1000L);
        RxUtils.subscribe(RetrofitClient.createCloudService().downloadStatistic(map), callback);
    }

    /**
     * topType is sent as top_type and picks the upload or download ranking.
     */
    public void getFlowTop10(int topType, ApiCallback<FlowTopBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_type", topType);
        RxUtils.subscribe(RetrofitClient.createCloudService().getUpOrDownloadFlowTop10(map), callback);
    }

    public void batchRemarks(BatchRemarkBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().batchRemarks(body), callback);
    }

    /**
     * All values come from the caller; projectid is not read from NetworkHelper here.
     */
    public void getMeshWorkMode(String sn, String meshId, int projectId, ApiCallback<MeshWorkMode> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("mesh_id", meshId);
        map.put("projectid", projectId);
        RxUtils.subscribe(RetrofitClient.createCloudService().getMeshWorkMode(map), callback);
    }

    public void editPlanProduct(EditPlanProductBody body, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().editPlanProduct(body), callback);
    }

    public void getMessagePush2(ApiCallback<MessagePushBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getMessagePush(), callback);
    }

    /**
     * fan is forwarded as given, keyed by the device sn.
     */
    public void setFanConfig(String sn, int fan, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("fan", fan);
        RxUtils.subscribe(RetrofitClient.createCloudService().setFanConfig(map), callback);
    }

    /**
     * light is sent as light_status, the same key setSwitchLight uses for its own endpoint.
     */
    public void setApLight(String sn, int light, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("light_status", light);
        RxUtils.subscribe(RetrofitClient.createCloudService().setApLight(map), callback);
    }

    public void getApRoamConfig(String sn, String productKey, ApiCallback<ApRoamConfig> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("product_key", productKey);
        RxUtils.subscribe(RetrofitClient.createCloudService().getApRoamConfig(map), callback);
    }

    /**
     * roaming and fast_roaming are both always sent, so the caller supplies each value even when
     * only one changes.
     */
    public void setApRoamConfig(String sn, String productKey, int roaming, int fastRoaming, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("product_key", productKey);
        map.put("roaming", roaming);
        map.put("fast_roaming", fastRoaming);
        RxUtils.subscribe(RetrofitClient.createCloudService().setApRoamConfig(map), callback);
    }

    /**
     * isDirectConn is sent as is_direct_conn here. The account and password are put into the map
     * as plain values.
     */
    public void setRemoteWeb(String sn, int isDirectConn, String account, String password, int type, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("is_direct_conn", isDirectConn);
        map.put("account", account);
        map.put("password", password);
        map.put("type", type);
        RxUtils.subscribe(RetrofitClient.createCloudService().setRemoteWeb(map), callback);
    }

    public void setSwitchLight(String sn, int light, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("light_status", light);
        RxUtils.subscribe(RetrofitClient.createCloudService().setSwitchLight(map), callback);
    }

    /**
     * project_id from getManageMode() is sent alongside the switch sn.
     */
    public void resetSwitch(String sn, ApiCallback<BaseResponse> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("project_id", NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().resetSwitch(map), callback);
    }

    public void getCloudUpgradeInfo(@NotNull ApiCallback<CloudUpgradeBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().cloudUpgradeInfo(), callback);
    }

    public void getAIWirelessOpt(String sn, String meshId, int projectId, ApiCallback<AIWirelessOptBean> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        map.put("mesh_id", meshId);
        map.put("projectid", projectId);
        RxUtils.subscribe(RetrofitClient.createCloudService().getAIWirelessOpt(map), callback);
    }

    /**
     * pname is getManageMode() converted to a string, and the request goes to the local address
     * after LOCAL_LINK is set.
     */
    public void requestWanData(ApiCallback<WanDataBean> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        HashMap<String, String> map = new HashMap<>();
        map.put("pname", String.valueOf(NetworkHelper.getInstance().getManageMode()));
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getWanConfig(map), callback);
    }

    public void getAccountInfo(GenericObserver<AccountInfoBean> observer) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getAccountInfo(), observer);
    }

    public void setMaintain(MaintenBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setMaintain(body), callback);
    }

    public void saveManageIp(ManageIpBody body, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setManageIp(body), callback);
    }

    public void deleteLocalWifi(DelLocalWifiBean bean, @NotNull ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().delLocalWifiNew(bean), callback);
    }

    public void setMessagePush2(HashMap<String, Object> map, ApiCallback<BaseResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().setMessagePush(map), callback);
    }

    public void getOptimizeStatus(ApiCallback<OptimizeStatusBean> callback) {
        ProjectIdBody projectIdBody = new ProjectIdBody(NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().getOptimizeStatus(projectIdBody), callback);
    }

    /**
     * id comes from getManageMode(); name and sn come from the caller.
     */
    public void setDeviceName(String name, String sn, ApiCallback<BaseResponse> callback) {
        DevNameSetBody body = new DevNameSetBody();
        body.setName(name);
        body.setSn(sn);
        body.setId(NetworkHelper.getInstance().getManageMode());
        RxUtils.subscribe(RetrofitClient.createCloudService().setDevName(body), callback);
    }

    /**
     * Wraps the single id in a one-element array, so planId 12 becomes sgid [12]. deletePlan2
     * deletes by uuid through a different endpoint.
     */
    public void deletePlan(int planId, ApiCallback<BaseResponse> callback) {
        Integer[] planIds = {planId};
        DelPlanBody body = new DelPlanBody();
        body.setSgid(planIds);
        RxUtils.subscribe(RetrofitClient.createCloudService().deletePlan(body), callback);
    }

    public void getAssistantStatus(AssistantGetBody body, ApiCallback<AssistantGetResp> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getAssistantStatus(body), callback);
    }

    /**
     * Sets LOCAL_LINK, then reads from getWireless; getLocalWlan reads from Wlanget instead.
     */
    public void getWlanInfo(ApiCallback<WlanInfo> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl()).getWireless(), callback);
    }

    public void getWechatBind(ApiCallback<WechatBindBean> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getBindWechatInfo(), callback);
    }

    public void getPlanList(ApiCallback<SGInfoListResponse> callback) {
        RxUtils.subscribe(RetrofitClient.createCloudService().getSGInfo(), callback);
    }

    /**
     * The request kind is fixed to project, so only project sharing records are requested.
     */
    public void getSharingRecord2(ApiCallback<SharingRecordList> callback) {
        SharingRecordBody body = new SharingRecordBody();
        body.setReq("project");
        RxUtils.subscribe(RetrofitClient.createCloudService().getSharingRecord(body), callback);
    }

    /**
     * Uses the same two-argument createApiService overload with 60000 as getWanConnect, after
     * setting LOCAL_LINK.
     */
    public void getWizardStatus2(ApiCallback<GuideDoneStatusBean> callback) {
        NetworkHelper.getInstance().setLinkType(NetworkHelper.LinkType.LOCAL_LINK);
        RxUtils.subscribe(RetrofitClient.createApiService(getBaseUrl(), 60000).getWizardStatus(), callback);
    }
}
