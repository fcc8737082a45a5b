/*
 * Declares the cloud server's endpoints for Retrofit, grouped by area; the interface does nothing
 * until Retrofit creates an implementation of it. Non-suspend methods return RxResponse, so each
 * request is sent only on subscribe. A non-2xx status still arrives as a Response whose
 * isSuccessful() is false, while a failed connection goes to onError. Suspend methods return the
 * parsed body and throw retrofit2.HttpException on a non-2xx status instead. @JvmSuppressWildcards
 * keeps parameter types such as List<MultipartBody.Part> and Map<String, Any> free of Java
 * wildcards, so Retrofit reflects over the exact declared types.
 */
package com.renrorex.ims.network.retrofit

import com.renrorex.ims.network.bean.*
import com.renrorex.ims.network.bean.account.APPVerLogBean
import com.renrorex.ims.network.bean.account.AccountCheckBean
import com.renrorex.ims.network.bean.account.AccountCheckBody
import com.renrorex.ims.network.bean.account.AccountInfoBean
import com.renrorex.ims.network.bean.account.AdvertiseBean
import com.renrorex.ims.network.bean.account.AlarmInvitedProList
import com.renrorex.ims.network.bean.account.AppNewVersionInfo
import com.renrorex.ims.network.bean.account.CheckVerCodeBean
import com.renrorex.ims.network.bean.account.CloudCodeResponse
import com.renrorex.ims.network.bean.account.DelPlanBody
import com.renrorex.ims.network.bean.account.InviteCodeBody
import com.renrorex.ims.network.bean.account.LoginBean
import com.renrorex.ims.network.bean.account.LoginResponse
import com.renrorex.ims.network.bean.account.LogoutBean
import com.renrorex.ims.network.bean.account.ModifyAccountInfoBean
import com.renrorex.ims.network.bean.account.ModifyAccountInfoResponse
import com.renrorex.ims.network.bean.account.PasswordChangeBean
import com.renrorex.ims.network.bean.account.ProductLibBean
import com.renrorex.ims.network.bean.account.ProjectAlarmLogs
import com.renrorex.ims.network.bean.account.ProjectRunLogs
import com.renrorex.ims.network.bean.account.RegisterAccountBean
import com.renrorex.ims.network.bean.account.SGInfoListResponse
import com.renrorex.ims.network.bean.account.SharePlanBody
import com.renrorex.ims.network.bean.account.SharingRecordBody
import com.renrorex.ims.network.bean.account.SharingRecordList
import com.renrorex.ims.network.bean.account.ThirdBean
import com.renrorex.ims.network.bean.account.ThirdLoginBean
import com.renrorex.ims.network.bean.account.ThirdLoginBody
import com.renrorex.ims.network.bean.account.ThirdUpdateBean
import com.renrorex.ims.network.bean.account.ThirdUpdateBody
import com.renrorex.ims.network.bean.account.UploadUserIconResponse
import com.renrorex.ims.network.bean.account.VerifyCodeBean
import com.renrorex.ims.network.bean.account.WeChatAccessBody
import com.renrorex.ims.network.bean.account.WeChatLoginBean
import com.renrorex.ims.network.bean.account.WeChatLoginBody
import com.renrorex.ims.network.bean.account.WeChatUserInfo
import com.renrorex.ims.network.bean.account.WechatBindBean
import com.renrorex.ims.network.bean.account.WechatUpdateBean
import com.renrorex.ims.network.bean.account.WechatUpdateBody
import com.renrorex.ims.network.bean.account.member.InviteCodeResponse
import com.renrorex.ims.network.bean.account.member.MemberBindInfoResponse
import com.renrorex.ims.network.bean.account.member.MemberEngineerListResponse
import com.renrorex.ims.network.bean.account.member.MemberGradeResponse
import com.renrorex.ims.network.bean.account.member.MemberInfoResponse
import com.renrorex.ims.network.bean.account.member.MemberPointListResponse
import com.renrorex.ims.network.bean.bridge.PtpBean
import com.renrorex.ims.network.bean.bridge.PtpMatchBean
import com.renrorex.ims.network.bean.bridge.PtpsBean
import com.renrorex.ims.network.bean.bridge.PtpsMatchBean
import com.renrorex.ims.network.bean.center.DataCenterBean
import com.renrorex.ims.network.bean.mesh.AIWirelessOptBean
import com.renrorex.ims.network.bean.mesh.ApClassifyBean
import com.renrorex.ims.network.bean.mesh.AssistantGetBody
import com.renrorex.ims.network.bean.mesh.AssistantGetResp
import com.renrorex.ims.network.bean.mesh.AssistantSetBody
import com.renrorex.ims.network.bean.mesh.DevNameSetBody
import com.renrorex.ims.network.bean.mesh.InternetInfo
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody
import com.renrorex.ims.network.bean.mesh.MeshMaintainResp
import com.renrorex.ims.network.bean.mesh.MeshWorkMode
import com.renrorex.ims.network.bean.mesh.RemoteWebBean
import com.renrorex.ims.network.bean.mesh.WirelessDevListBean
import com.renrorex.ims.network.bean.micro.AddEditWifiBody
import com.renrorex.ims.network.bean.micro.AddWifiBean
import com.renrorex.ims.network.bean.micro.DelUnbindWifiBody
import com.renrorex.ims.network.bean.micro.LanIpBean
import com.renrorex.ims.network.bean.micro.LanIpBody
import com.renrorex.ims.network.bean.micro.WanCfgBean
import com.renrorex.ims.network.bean.micro.WanListBean
import com.renrorex.ims.network.bean.micro.WanSetBody
import com.renrorex.ims.network.bean.micro.WifiListBean
import com.renrorex.ims.network.bean.poe.PoeBean
import com.renrorex.ims.network.bean.PackageInfoResponse
import com.renrorex.ims.network.bean.poe.PoeMatchBean
import com.renrorex.ims.network.bean.project.AddProjectBean
import com.renrorex.ims.network.bean.project.AddProjectResp
import com.renrorex.ims.network.bean.project.DeviceRecordResult
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.HistoryClientNum
import com.renrorex.ims.network.bean.project.HistoryDeviceOnlineBean
import com.renrorex.ims.network.bean.project.MessagePushBean
import com.renrorex.ims.network.bean.project.ModifyProjectNameBean
import com.renrorex.ims.network.bean.project.NetChartRecord
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import com.renrorex.ims.network.bean.project.ProjectDeleteBody
import com.renrorex.ims.network.bean.project.ProjectDeleteShareBody
import com.renrorex.ims.network.bean.project.ProjectListBean
import com.renrorex.ims.network.bean.project.ProjectOverView
import com.renrorex.ims.network.bean.project.ProjectSortData
import com.renrorex.ims.network.bean.project.ProjectTopBody
import com.renrorex.ims.network.bean.project.ProjectWarningBean
import com.renrorex.ims.network.bean.project.SceneBean
import com.renrorex.ims.network.bean.project.ShareProjectBody
import com.renrorex.ims.network.bean.project.TimeInterval
import com.renrorex.ims.network.bean.project.TopLoadAP
import com.renrorex.ims.network.bean.project.TopThroughputBean
import com.renrorex.ims.network.bean.project.WanRateBean
import com.renrorex.ims.network.bean.request.AddFreeNodeBody
import com.renrorex.ims.network.bean.request.BlackListBody
import com.renrorex.ims.network.bean.request.DeleteWirelessBody
import com.renrorex.ims.network.bean.request.WirelessBody
import com.renrorex.ims.network.bean.response.WirelessBean
import com.renrorex.ims.network.bean.request.MeshWirelessBody
import com.renrorex.ims.network.bean.request.NodeRemoveBody
import com.renrorex.ims.network.bean.request.ProjectIdBody
import com.renrorex.ims.network.bean.request.TimeRuleBody
import com.renrorex.ims.network.bean.response.CloudUpgradeBean
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.response.ManageTypeBean
import com.renrorex.ims.network.bean.response.NetworkExaminationBean
import com.renrorex.ims.network.bean.response.OptimizeStatusBean
import com.renrorex.ims.network.bean.response.SingleKeyBean
import com.renrorex.ims.network.bean.response.WirelessOptimizeBean
import com.renrorex.ims.network.bean.router.AppointUpgradeBean
import com.renrorex.ims.network.bean.router.AppointUpgradeBody
import com.renrorex.ims.network.bean.router.DhcpConfigBean
import com.renrorex.ims.network.bean.router.DhcpModifyBody
import com.renrorex.ims.network.bean.router.FreeVlanConfigBean
import com.renrorex.ims.network.bean.router.GatewayConfigBean
import com.renrorex.ims.network.bean.router.GatewayConfigBody
import com.renrorex.ims.network.bean.router.IfInfoBean
import com.renrorex.ims.network.bean.router.InterfaceInfo
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean
import com.renrorex.ims.network.bean.router.OnlineUserBody
import com.renrorex.ims.network.bean.router.OnlineUserListBean
import com.renrorex.ims.network.bean.router.PoeRebootBean
import com.renrorex.ims.network.bean.router.PoeRebootBody
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.network.bean.router.RouterUpgradeBody
import com.renrorex.ims.network.bean.router.SetVlanBody
import com.renrorex.ims.network.bean.router.SpeedModeBean
import com.renrorex.ims.network.bean.router.SwitchConfigBean
import com.renrorex.ims.network.bean.router.SwitchPortBody
import com.renrorex.ims.network.bean.router.SwitchSettingBody
import com.renrorex.ims.network.bean.router.UpgradeDesBean
import com.renrorex.ims.network.bean.router.UpgradingBean
import com.renrorex.ims.network.bean.router.VlanAddDelBody
import com.renrorex.ims.network.bean.router.VlanConfigBean
import com.renrorex.ims.network.bean.router.VlanModifyBody
import com.renrorex.ims.network.bean.wxcustomer.WxUrlBean
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** What the Observable methods return: RxUtils.subscribe hands each Response to an ApiCallback. */
typealias RxResponse<T> = Observable<Response<T>>

/**
 * The cloud server's HTTP API. Paths are api/<area>/<action>, requests carry JSON bodies (uploads are multipart) and
 * every answer is a BaseResponse whose resp_code 0 means success. RequestManager, ApiClient and NetworkApi use the
 * Observable methods; NetworkCallHelper uses the suspend ones, which return the answer itself.
 */
@JvmSuppressWildcards
interface ICloudService {
    // account
    @POST("api/account/login")
    fun loginAccount(@Body body: LoginBean): RxResponse<LoginResponse>
    @POST("api/account/logout")
    fun logoutAccount(@Body body: LogoutBean): RxResponse<BaseResponse>
    @POST("api/account/register")
    fun registerAccount(@Body body: RegisterAccountBean): RxResponse<BaseResponse>
    // Named get, but it posts to send-ver-code and its answer carries only BaseResponse fields;
    // checkVerCode below posts to the matching check path with its own body type.
    @POST("api/account/send-ver-code")
    fun getVerCode(@Body body: VerifyCodeBean): RxResponse<BaseResponse>
    @POST("api/account/check-ver-code")
    fun checkVerCode(@Body body: CheckVerCodeBean): RxResponse<BaseResponse>
    @POST("api/account/modify-info")
    fun modifyAccountInfo(@Body body: ModifyAccountInfoBean): RxResponse<ModifyAccountInfoResponse>
    // Multipart with a list of parts, so the image and any form fields go in one request; the
    // caller builds each MultipartBody.Part with its name and media type.
    @Multipart
    @POST("api/account/upload-icon")
    fun uploadUserIcon(@Part parts: List<MultipartBody.Part>): RxResponse<UploadUserIconResponse>
    @POST("api/account/modify-password")
    fun modifyPassword(@Body body: PasswordChangeBean): RxResponse<BaseResponse>
    @POST("api/account/third-login")
    fun doThirdLogin(@Body body: ThirdLoginBody): RxResponse<ThirdLoginBean>
    // A GET with no parameters, so nothing in the call names an account; the same holds for every
    // argument-free reader below.
    @GET("api/account/third-info")
    fun getThirdLogin(): RxResponse<ThirdBean>
    @POST("api/account/third-update")
    fun updateThirdInfo(@Body body: ThirdUpdateBody): RxResponse<ThirdUpdateBean>
    @POST("api/account/check")
    fun doCheckAccount(@Body body: AccountCheckBody): RxResponse<AccountCheckBean>
    // A POST with no body. The request carries only its path, and the answer has just the
    // BaseResponse fields, so success or failure is read from resp_code alone.
    @POST("api/account/check-bind-device")
    fun doCheckAccountBindDevice(): RxResponse<BaseResponse>
    // A HashMap<String, Any> body takes any keys and value types. Nothing here checks them against
    // the keys the server expects, so a misspelt key is sent as written.
    @POST("api/account/remove")
    fun doRemoveAccount(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    // Moving an account and moving a project use separate bodies and paths; doMoveToProjcet
    // further down posts a MoveProjectBody to api/project/move-to.
    @POST("api/account/move-to")
    fun doMoveToAccount(@Body body: MoveAccountBody): RxResponse<BaseResponse>
    @GET("api/account/info")
    fun getAccountInfo(): RxResponse<AccountInfoBean>
    @POST("api/account/wechat-login")
    fun doWeChatLogin(@Body body: WeChatLoginBody): RxResponse<WeChatLoginBean>
    @GET("api/account/wechat-bind-info")
    fun getBindWechatInfo(): RxResponse<WechatBindBean>
    @POST("api/account/wechat-update")
    fun updateWechatInfo(@Body body: WechatUpdateBody): RxResponse<WechatUpdateBean>
    // Sends no body, so the call itself names no WeChat account to unbind.
    @POST("api/account/wechat-unbind")
    fun unBindWechat(): RxResponse<BaseResponse>
    // The map values here are Strings, unlike the HashMap<String, Any> bodies elsewhere, so
    // numbers must be turned into text before they go in.
    @POST("api/account/single-key")
    fun getSingleKey(@Body map: HashMap<String, String>): RxResponse<SingleKeyBean>
    @GET("api/account/cloud-code")
    fun getCloudPlatformCode(): RxResponse<CloudCodeResponse>
    // ApiClient.sendMailAuthCode fills this map with the single key "mail".
    @POST("api/account/send-mail-code")
    fun sendMailAuthCode(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/account/active")
    fun addActiveUser(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/account/unbind-device")
    fun unbindDevice(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>

    // member
    @GET("api/member/bind-info")
    fun getMemberBindInfo(): RxResponse<MemberBindInfoResponse>
    // The member calls are GETs without arguments, except inputInviteCode and getEngineerList, so
    // none of those GETs names a member in the call.
    @GET("api/member/invite-code")
    fun getInviteCode(): RxResponse<InviteCodeResponse>
    @POST("api/member/input-invite-code")
    fun inputInviteCode(@Body body: InviteCodeBody): RxResponse<BaseResponse>
    @GET("api/member/device-points")
    fun getDevicePoint(): RxResponse<MemberPointListResponse>
    @GET("api/member/points")
    fun getAccountPoints(): RxResponse<MemberInfoResponse>
    @GET("api/member/grade")
    fun getMemberGrade(): RxResponse<MemberGradeResponse>
    // Reads a list with a POST; the map's values are Int, so every parameter must be a number.
    @POST("api/member/engineers")
    fun getEngineerList(@Body map: HashMap<String, Int>): RxResponse<MemberEngineerListResponse>

    // project
    @POST("api/project/add")
    fun addProject(@Body body: AddProjectBean): RxResponse<AddProjectResp>
    // Entering a project is its own POST; the many project-area readers below take no project ID
    // among their arguments.
    @POST("api/project/enter")
    fun enterProject(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @GET("api/project/list")
    fun getProjectList(): RxResponse<ProjectListBean>
    // ProjectIdBody is shared by this call, startNetCheck, getNetCheckedStatus and several
    // wireless optimisation calls, so its fields serve all of them.
    @POST("api/project/manage-type")
    fun getProjectManageType(@Body body: ProjectIdBody): RxResponse<ManageTypeBean>
    @GET("api/project/overview")
    fun getProjectOverView(): RxResponse<ProjectOverView>
    // There are three project deletions: this one with an Int map, deletePrjList with
    // ProjectDeleteBody, and deleteSharePrjList for shared projects, each on its own path.
    @POST("api/project/delete")
    fun delProject(@Body map: HashMap<String, Int>): RxResponse<BaseResponse>
    @POST("api/project/move-to")
    fun doMoveToProjcet(@Body body: MoveProjectBody): RxResponse<BaseResponse>
    @POST("api/project/modify")
    fun modifyProject(@Body body: ModifyProjectNameBean): RxResponse<BaseResponse>
    @GET("api/project/sort")
    fun getSortProject(): RxResponse<ProjectSortData>
    @POST("api/project/set-top")
    fun setProjectTop(@Body body: ProjectTopBody): RxResponse<BaseResponse>
    @POST("api/project/delete-list")
    fun deletePrjList(@Body body: ProjectDeleteBody): RxResponse<BaseResponse>
    @POST("api/project/delete-shared-list")
    fun deleteSharePrjList(@Body body: ProjectDeleteShareBody): RxResponse<BaseResponse>
    // The scene is read with a POST and a map body rather than a GET, and it is edited through
    // editProjectScene with the same map type.
    @POST("api/project/scene")
    fun getProjectScene(@Body map: HashMap<String, Any>): RxResponse<SceneBean>
    @POST("api/project/edit-scene")
    fun editProjectScene(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @GET("api/project/common-scenes")
    fun getCommonScenes(): RxResponse<CommonSceneResponse>
    @GET("api/project/scene-list")
    fun getSceneList(): RxResponse<SceneListResponse>
    @POST("api/project/dev-stat")
    fun getProjectDevStat(@Body body: ProjectDev): RxResponse<ProjectDevResponse>
    // Reading devices that have no activation takes a map, while removing them takes a
    // NoActivationBody, so the two calls are built differently.
    @POST("api/project/no-activation")
    fun getProjectNoActivation(@Body map: HashMap<String, Any>): RxResponse<ProjectNoActivation>
    @POST("api/project/remove-no-activation")
    fun doRemoveNoActivation(@Body body: NoActivationBody): RxResponse<BaseResponse>
    // The data center, private config and common scene readers are GETs without a body, so none of
    // these calls names a project.
    @GET("api/project/data-center")
    fun getDataCenter(): RxResponse<DataCenterBean>
    @GET("api/project/private-config")
    fun getPrivateConfigInfo(): RxResponse<PrivateConfigResponse>
    // Saving the config globally posts an Any-valued map, while adding devices to a project uses
    // the typed AddDevToProjectBody.
    @POST("api/project/save-config")
    fun globalSaveConfig(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/project/add-devices")
    fun addDeviceToProject(@Body body: AddDevToProjectBody): RxResponse<BaseResponse>
    // Starting the check answers with BaseResponse only. The result comes from getNetCheckedStatus
    // below, which takes the same ProjectIdBody and answers with NetworkExaminationBean.
    @POST("api/project/start-net-check")
    fun startNetCheck(@Body body: ProjectIdBody): RxResponse<BaseResponse>
    @POST("api/project/net-check-status")
    fun getNetCheckedStatus(@Body body: ProjectIdBody): RxResponse<NetworkExaminationBean>

    // share
    @POST("api/share/project")
    fun shareProject(@Body body: ShareProjectBody): RxResponse<BaseResponse>
    // Sharing and changing permissions post the same ShareProjectBody to different paths, so the
    // path, not the body type, picks the action.
    @POST("api/share/permission")
    fun projectPermissionChange(@Body body: ShareProjectBody): RxResponse<BaseResponse>
    @POST("api/share/delete")
    fun delShareProject(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @GET("api/share/list")
    fun getShareProjectList(): RxResponse<SharingRecordList>
    // A GET with no arguments, so the project whose shares are listed is not named in the call.
    @GET("api/share/by-project")
    fun getSharedListByProject(): RxResponse<SharedInfoResponse>
    // Posts a SharingRecordBody and answers with SharingRecordList, the same type
    // getShareProjectList reads with its GET.
    @POST("api/share/record")
    fun getSharingRecord(@Body body: SharingRecordBody): RxResponse<SharingRecordList>
    // Both delete-all calls send no body and so carry no list of what to delete; the path alone
    // chooses between projects and plans.
    @POST("api/share/delete-all-projects")
    fun deleteAllItemShare(): RxResponse<BaseResponse>
    @POST("api/share/delete-all-plans")
    fun deleteAllPlanShare(): RxResponse<BaseResponse>
    @POST("api/share/plan")
    fun sharePlan(@Body body: SharePlanBody): RxResponse<BaseResponse>
    // Takes a WechatInviteResp as its body, the same type that getWeChatInvite below returns, so
    // an answer from that call can be posted here as it is.
    @POST("api/share/wechat-invite")
    fun doWechatInvite(@Body body: WechatInviteResp): RxResponse<BaseResponse>
    @POST("api/share/wechat-invite-link")
    suspend fun getWeChatInvite(@Body body: WechatInviteBody): WechatInviteResp

    // device
    @POST("api/device/list")
    fun devList(@Body map: HashMap<String, String>): RxResponse<DevListResponse>
    // Editing uses a typed DeviceEditBody while listing and clearing use String maps, so only this
    // call has its fields checked at compile time.
    @POST("api/device/edit")
    fun devEdit(@Body body: DeviceEditBody): RxResponse<BaseResponse>
    @POST("api/device/clear")
    fun devClear(@Body map: HashMap<String, String>): RxResponse<BaseResponse>
    @GET("api/device/images")
    fun getDevImgs(): RxResponse<DevIconResponse>
    @GET("api/device/maintain-list")
    fun getMaintainList(): RxResponse<MaintainListResp>
    // Checking a scanned device posts a DeviceCheckBean and answers with DeviceCheckResp; the
    // query and transfer calls below follow the same pattern of a typed body.
    @POST("api/device/check-scan")
    fun checkScanDevice(@Body body: DeviceCheckBean): RxResponse<DeviceCheckResp>
    @POST("api/device/query")
    fun doQueryDevice(@Body body: QueryBody): RxResponse<QueryResult>
    @POST("api/device/transfer")
    fun doTransferDevice(@Body body: TransferDevice): RxResponse<BaseResponse>
    @POST("api/device/batch-remarks")
    fun batchRemarks(@Body body: BatchRemarkBody): RxResponse<BaseResponse>
    @POST("api/device/set-name")
    fun setDevName(@Body body: DevNameSetBody): RxResponse<BaseResponse>
    @POST("api/device/notify")
    fun getDeviceNotifyBean(@Body map: HashMap<String, String>): RxResponse<DeviceNotifyBean>
    @POST("api/device/set-maintain")
    fun setMaintain(@Body body: MaintenBody): RxResponse<BaseResponse>
    // setManageIp posts to api/device/set-manage-ip, while getAdminIp and setAdminIp under the
    // wireless heading use api/ap paths with their own types.
    @POST("api/device/set-manage-ip")
    fun setManageIp(@Body body: ManageIpBody): RxResponse<BaseResponse>
    @POST("api/device/save-icon")
    fun saveUserDevIconInfo(@Body body: TerminalIconBody): RxResponse<BaseResponse>
    // Reading icons is a POST with a TerminalType body; saveUserDevIconInfo above posts a
    // TerminalIconBody to save-icon.
    @POST("api/device/icons")
    fun getDeviceIcons(@Body body: TerminalType): RxResponse<TerminalTypeResponse>
    @GET("api/device/support-types")
    fun getSupportDevType(): RxResponse<RouterSupportBean>
    // The only Boolean-valued map in the interface, so each value must be true or false.
    @POST("api/device/all-support")
    fun getAllSupport(@Body map: HashMap<String, Boolean>): RxResponse<AllSupportResponse>
    // getSupportFun and getFuncSupport call different paths and return different types,
    // SupportFunRes and FuncSupportResp, even though both take a String map.
    @POST("api/device/support-fun")
    fun getSupportFun(@Body map: HashMap<String, String>): RxResponse<SupportFunRes>
    @POST("api/device/func-support")
    fun getFuncSupport(@Body map: HashMap<String, String>): RxResponse<com.renrorex.ims.network.bean.FuncSupportResp>
    @POST("api/device/list-record")
    fun setDeviceListRecord(@Body body: DeviceRecordResult): RxResponse<BaseResponse>
    @POST("api/device/set-ip")
    suspend fun setDevIp(@Body body: SetIpBody): BaseResponse
    // DataResp is generic, so the converter receives the full parameterised type from the
    // signature, list element included.
    @GET("api/device/passwords")
    suspend fun getDevicePwdManage(): DataResp<List<DevicePwd>>
    @POST("api/device/set-password")
    suspend fun setDevicePwd(@Body body: DevicePwdModify): BaseResponse

    // client
    @POST("api/client/list")
    fun getOnlineUserListBean(@Body body: OnlineUserBody): RxResponse<OnlineUserListBean>
    // The client list call above is what ApiClient.getOnlineUserList sends, with a fixed
    // OnlineUserBody; renaming uses a HashMap<String, Any>.
    @POST("api/client/rename")
    fun modifyOnlineDevName(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/client/blacklist")
    fun setBlackList(@Body body: BlackListBody): RxResponse<BaseResponse>
    // In the client area, every call except the list and getSpeedControlInfo answers with
    // BaseResponse only.
    @POST("api/client/time-rule")
    fun setTimeRule(@Body body: TimeRuleBody): RxResponse<BaseResponse>
    @POST("api/client/set-speed-control")
    fun setSpeedControl(@Body body: SpeedControlBody): RxResponse<BaseResponse>
    // Reading speed control is a POST with a String map body, not a GET.
    @POST("api/client/speed-control")
    fun getSpeedControlInfo(@Body map: HashMap<String, String>): RxResponse<SpeedControlResponse>
    @POST("api/client/set-speed-mode")
    fun setSpeedMode(@Body body: SpeedModeBean): RxResponse<BaseResponse>

    // remote
    @POST("api/remote/add")
    fun doRemoteAdd(@Body body: RemoteAddBean): RxResponse<BaseResponse>
    // The remote area pairs a POST that adds (doRemoteAdd) with a GET of results that takes no
    // body (getRemoteAddResult), so the add call itself returns only BaseResponse fields.
    @POST("api/remote/check-lot")
    fun doCheckLotRemoteDev(@Body body: RemoteLotCheckBean): RxResponse<RemoteLotCheckResp>
    @POST("api/remote/clear")
    fun doClearRemoteList(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/remote/list")
    fun getRemoteAddList(@Body map: HashMap<String, Any>): RxResponse<RemoteAllDevice>
    @GET("api/remote/result")
    fun getRemoteAddResult(): RxResponse<RemoteAllResult>
    @POST("api/remote/web-url")
    fun getRemoteWebUrl(@Body map: HashMap<String, Any>): RxResponse<RemoteWebBean>
    // The password is read with a POST whose String map travels in the body, so its values stay
    // out of the URL.
    @POST("api/remote/password")
    fun getRemotePassword(@Body map: HashMap<String, String>): RxResponse<RemotePasswordResponse>
    @POST("api/remote/set-password")
    fun setRemotePassword(@Body map: HashMap<String, String>): RxResponse<BaseResponse>
    // Takes Map rather than HashMap, so any Map implementation, including Kotlin's mapOf, can be
    // passed.
    @POST("api/remote/switch")
    fun setRemoteSwitch(@Body map: Map<String, Any>): RxResponse<BaseResponse>
    // ListResp<SupportModel> is generic, and as the return type of a suspend function it reaches
    // the converter as the full parameterised type.
    @GET("api/remote/support-list")
    suspend fun getRemoteList(): ListResp<SupportModel>

    // upgrade
    @POST("api/upgrade/order")
    fun orderUpgrade(@Body body: AppointUpgradeBody): RxResponse<BaseResponse>
    // Deleting the order sends no body, so the call names no device or time; getOrderUpgrade below
    // reads the current order as AppointUpgradeBean.
    @POST("api/upgrade/delete-order")
    fun delOrderUpgrade(): RxResponse<BaseResponse>
    @GET("api/upgrade/get-order")
    fun getOrderUpgrade(): RxResponse<AppointUpgradeBean>
    // Answers with UpgradingBean, whose is_upgrading flag, version, description and per-device sn
    // and status are read through getters only.
    @GET("api/upgrade/upgrading-list")
    fun getWholeUpgradingList(): RxResponse<UpgradingBean>
    // The description is fetched with a POST and a HashMap<String, Any> body, and the answer is
    // UpgradeDesBean's ver and desc.
    @POST("api/upgrade/description")
    fun getUpgradeDescription(@Body map: HashMap<String, Any>): RxResponse<UpgradeDesBean>
    // Takes RouterUpgradeBody, which holds the project ID plus an sn and mesh_id pair per device,
    // so one request can cover several devices.
    @POST("api/upgrade/start")
    fun upgradeDev(@Body body: RouterUpgradeBody): RxResponse<BaseResponse>
    // ApiClient.getUpgradeInfo fills this Int-valued map with "projectid" taken from
    // NetworkHelper's getManageMode().
    @POST("api/upgrade/network-list")
    fun getNetworkUpgradeList(@Body map: HashMap<String, Int>): RxResponse<NetworkUpgradeInfoBean>
    @GET("api/upgrade/cloud-info")
    fun cloudUpgradeInfo(): RxResponse<CloudUpgradeBean>

    // router
    @GET("api/router/if-info")
    fun getIfInfo(): RxResponse<IfInfoBean>
    // An overload of getIfInfo above. With no argument it GETs api/router/if-info into IfInfoBean;
    // with a String map it POSTs to interface-info into InterfaceInfo. The argument therefore
    // decides the path.
    @POST("api/router/interface-info")
    fun getIfInfo(@Body map: HashMap<String, String>): RxResponse<InterfaceInfo>
    // ProjectInfoBody is also the body of the wireless device list, channel and radio config calls
    // further down.
    @POST("api/router/info")
    fun getRouterInfo(@Body body: ProjectInfoBody): RxResponse<RouterInfoBean>
    @GET("api/router/loop-config")
    fun getLoopConfigInfo(): RxResponse<LoopConfigResponse>
    // Loop config is read by a GET without a body and written with LoopConfigBody, so the two
    // directions use different types.
    @POST("api/router/set-loop-config")
    fun setLoopConfig(@Body body: LoopConfigBody): RxResponse<BaseResponse>
    // Posts VlanModifyBody, whose vlanArr holds the same VlanBean type that getVlan below returns
    // inside VlanConfigBean, so entries read there can be edited and sent back.
    @POST("api/router/set-vlan")
    fun setVlan(@Body body: VlanModifyBody): RxResponse<BaseResponse>
    // Adds and deletes VLANs in one call. VlanAddDelBody carries the device sn and the add and
    // delete strings, with no project_id.
    @POST("api/router/add-del-vlan")
    fun addDelVlan(@Body body: VlanAddDelBody): RxResponse<BaseResponse>
    @GET("api/router/vlan")
    fun getVlan(): RxResponse<VlanConfigBean>
    // Free VLANs come as FreeVlanConfigBean, a separate type from the VlanConfigBean that getVlan
    // returns.
    @GET("api/router/free-vlan")
    fun getFreeVlan(): RxResponse<FreeVlanConfigBean>
    // Unlike the other router calls, this one is a suspend function and returns VlanRangeResp
    // directly, with no Response wrapper to check.
    @GET("api/router/vlan-range")
    suspend fun getVlanRangList(): VlanRangeResp
    // DHCP is written with DhcpModifyBody and read by dhcpGet into DhcpConfigBean, so each
    // direction has its own type.
    @POST("api/router/set-dhcp")
    fun setDhcp(@Body body: DhcpModifyBody): RxResponse<BaseResponse>
    @GET("api/router/dhcp")
    fun dhcpGet(): RxResponse<DhcpConfigBean>
    // SwitchPortBody takes a list of port names, so one call can set several ports of one device.
    @POST("api/router/set-port")
    fun setPortCfg(@Body body: SwitchPortBody): RxResponse<BaseResponse>
    @POST("api/router/set-route")
    fun routeSet(@Body body: RouteSwitch): RxResponse<BaseResponse>
    // The LAN IP is read with a POST and an Any-valued map, and it is written with LanIpBody.
    @POST("api/router/lan-ip")
    fun getLanIp(@Body map: HashMap<String, Any>): RxResponse<LanIpBean>
    @POST("api/router/set-lan-ip")
    fun setLanIp(@Body body: LanIpBody): RxResponse<BaseResponse>
    // The gateway network config is read with a String map into GatewayConfigBean and written with
    // GatewayConfigBody.
    @POST("api/router/network-config")
    fun getNetworkCfg(@Body map: HashMap<String, String>): RxResponse<GatewayConfigBean>
    @POST("api/router/edit-network-config")
    fun editNetworkCfg(@Body body: GatewayConfigBody): RxResponse<BaseResponse>
    @GET("api/router/wan-list")
    fun wanListGet(): RxResponse<WanListBean>
    // Shares its name with ApiService.setWanConfig. This one posts a WanSetBody to the cloud,
    // while that one posts a WanDataBody to the router's local API.
    @POST("api/router/set-wan-config")
    fun setWanConfig(@Body body: WanSetBody): RxResponse<BaseResponse>
    @POST("api/router/wan-config")
    fun getWanConfig(@Body map: HashMap<String, String>): RxResponse<WanCfgBean>
    // Switching the operating mode and refreshing the config both post Any-valued maps and answer
    // with BaseResponse alone.
    @POST("api/router/switch-op-mode")
    fun switchOpMode(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/router/refresh-config")
    fun doRefreshConfig(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>

    // switch
    @POST("api/switch/setting")
    fun getSwitchSetting(@Body map: HashMap<String, Any>): RxResponse<SwitchConfigBean>
    // The def_router field of SwitchSettingBody has the type that SwitchConfigBean.ReqData uses,
    // so the value read by getSwitchSetting above can be placed here unchanged.
    @POST("api/switch/set-setting")
    fun switchSetting(@Body body: SwitchSettingBody): RxResponse<BaseResponse>
    @POST("api/switch/batch-vlan")
    fun setBatchVlan(@Body body: DevBatchBody): RxResponse<BaseResponse>
    // Distinct from setVlan under the router heading. This call posts SetVlanBody, a type that
    // declares no fields of its own, to api/switch/set-vlan-config.
    @POST("api/switch/set-vlan-config")
    fun setVlanConfig(@Body body: SetVlanBody): RxResponse<BaseResponse>
    // Device VLANs are read with a POST and an APVlanBody, and the answer is DevVlanResponse.
    @POST("api/switch/dev-vlan")
    fun getDevVlan(@Body body: APVlanBody): RxResponse<DevVlanResponse>
    @POST("api/switch/set-fan")
    fun setFanConfig(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    // There are three light paths: api/switch/set-light here, api/ap/set-light below, and
    // api/wireless/set-led as the suspend setDevLight, each with its own body.
    @POST("api/switch/set-light")
    fun setSwitchLight(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    // These four calls sit under the switch heading but post to api/ap paths; the path in the
    // annotation, not the heading, decides the target.
    @POST("api/ap/set-light")
    fun setApLight(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    // AP roaming config here uses maps and answers with ApRoamConfig. getRoamConfig and
    // setRoamConfig further down use api/wireless paths, a query Int and RoamingBean.
    @POST("api/ap/roam-config")
    fun getApRoamConfig(@Body map: HashMap<String, Any>): RxResponse<ApRoamConfig>
    @POST("api/ap/set-roam-config")
    fun setApRoamConfig(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/ap/set-remote-web")
    fun setRemoteWeb(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/switch/reset")
    fun resetSwitch(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>

    // poe
    @POST("api/poe/set-reboot")
    fun setPoeReboot(@Body body: PoeReboot): RxResponse<BaseResponse>
    // The type names are close: doRebootPoE takes PoeRebootBody, while setPoeReboot above and
    // rebootNvrPoe below take PoeReboot, so check which one a call expects.
    @POST("api/poe/reboot")
    fun doRebootPoE(@Body body: PoeRebootBody): RxResponse<BaseResponse>
    // The reboot status is read by a POST with a map into PoeRebootBean, in a separate call from
    // the reboot itself.
    @POST("api/poe/reboot-status")
    fun getPoeRebootStatus(@Body map: HashMap<String, Any>): RxResponse<PoeRebootBean>
    @POST("api/poe/set-power")
    fun setPoePower(@Body body: PoePower): RxResponse<BaseResponse>
    // Watchdog settings go in an Any-valued map; the method name begins with a capital S, so it is
    // called as SetPOEWatchDogConfig.
    @POST("api/poe/set-watchdog")
    fun SetPOEWatchDogConfig(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>

    // nvr
    @GET("api/nvr/ip-info")
    suspend fun getNvrIpInfo(@Query("sn") sn: String): NVRIpInfoResp
    // The NVR readers pass sn with @Query, so Retrofit appends sn=value to the URL with the value
    // URL-encoded. Because the parameter is a non-null Kotlin String, it is never left out.
    @GET("api/nvr/camera-store")
    suspend fun getCameraStore(@Query("sn") sn: String): DisksResp<CameraStoreInfo>
    // Format state is read by a POST with a Map, not by a query, and answers with
    // DisksResp<DiskFormatState>; doFormatDisk below posts a DiskFormat.
    @POST("api/nvr/format-state")
    suspend fun getFormatState(@Body map: Map<String, Any>): DisksResp<DiskFormatState>
    @POST("api/nvr/format-disk")
    suspend fun doFormatDisk(@Body body: DiskFormat): BaseResponse
    @GET("api/nvr/detail")
    suspend fun getNvrDetail(@Query("sn") sn: String): DataResp<NVRDetail>
    @GET("api/nvr/ports")
    suspend fun getNvrPorts(@Query("sn") sn: String): DataResp<NVRPoe>
    @POST("api/nvr/port-mark")
    suspend fun editNvrPortMark(@Body body: PortEditBody): BaseResponse
    @POST("api/nvr/poe-reboot")
    suspend fun rebootNvrPoe(@Body body: PoeReboot): BaseResponse
    // Declared as DataResp<Int?>, so callers must handle a missing value; getNvrCameraStatistic
    // below is nullable in the same way.
    @GET("api/nvr/video-storage")
    suspend fun getNvrVideoStorage(@Query("sn") sn: String): DataResp<Int?>
    // Video dates are requested with a POST and a DistributeBody and come back as a list of
    // strings.
    @POST("api/nvr/video-dates")
    suspend fun getNvrVideoDates(@Body body: DistributeBody): DataResp<List<String>>
    @GET("api/nvr/camera-statistic")
    suspend fun getNvrCameraStatistic(@Query("sn") sn: String): DataResp<NVRCameraStatistic?>
    // The reboot schedule is read as NVRScheduleResp but written with NVRSchedule, so a value that
    // was read must be turned into an NVRSchedule before it is posted back.
    @GET("api/nvr/reboot-schedule")
    suspend fun getNvrRebootSchedule(@Query("sn") sn: String): NVRScheduleResp
    @POST("api/nvr/set-reboot-schedule")
    suspend fun setNvrRebootSchedule(@Body body: NVRSchedule): BaseResponse
    @GET("api/nvr/video-token")
    suspend fun getNvrVideoToken(@Query("sn") sn: String): DataResp<String>
    @GET("api/nvr/corridors")
    suspend fun getNvrCorridors(@Query("sn") sn: String): DataResp<List<NVRCorridor>>

    // wireless
    @POST("api/wireless/device-list")
    fun getDeviceWirelessList(@Body body: ProjectInfoBody): RxResponse<WirelessCfgBean>
    // guestAddNew and guestUpdateNew post the same NewWirelessCreate body that updateNewWireless
    // and createNewWirelessInfo use, so the path alone decides between create and update.
    @POST("api/wireless/guest-add")
    fun guestAddNew(@Body body: NewWirelessCreate): RxResponse<BaseResponse>
    // The project ID goes in the query string as project_id, as in getRouterWirelessList below,
    // rather than in a body.
    @GET("api/wireless/guest")
    fun guestGetNew(@Query("project_id") projectId: Int): RxResponse<NewWirelessCfg>
    @POST("api/wireless/guest-update")
    fun guestUpdateNew(@Body body: NewWirelessCreate): RxResponse<BaseResponse>
    // Starting a search answers with BaseResponse only. The results come from searchWifiResult
    // below, which takes the same String map type and answers with SearchWifiResp.
    @POST("api/wireless/search")
    fun searchWifi(@Body map: HashMap<String, String>): RxResponse<BaseResponse>
    @POST("api/wireless/search-result")
    fun searchWifiResult(@Body map: HashMap<String, String>): RxResponse<SearchWifiResp>
    // Local entries are listed with DevSnList, deleted with DelLocalWifiBean and cleared with
    // ClearLocalBean, three different body types within one group.
    @POST("api/wireless/local-list")
    fun getLocalWifiNew(@Body body: DevSnList): RxResponse<LocalWifiList>
    @POST("api/wireless/local-delete")
    fun delLocalWifiNew(@Body body: DelLocalWifiBean): RxResponse<BaseResponse>
    @POST("api/wireless/local-clear")
    fun clearLocalWiFi(@Body body: ClearLocalBean): RxResponse<BaseResponse>
    // Adding, deleting and updating a single device's entry all post NewSingleWirelessBody, so the
    // path picks the action.
    @POST("api/wireless/dev-add")
    fun devWifiAddNew(@Body body: NewSingleWirelessBody): RxResponse<BaseResponse>
    @POST("api/wireless/dev-delete")
    fun devWifiDelNew(@Body body: NewSingleWirelessBody): RxResponse<BaseResponse>
    @POST("api/wireless/dev-update")
    fun devWifiUpdateNew(@Body body: NewSingleWirelessBody): RxResponse<BaseResponse>
    @POST("api/wireless/dev-list")
    fun devWifiListNew(@Body map: HashMap<String, String>): RxResponse<NewDevWirelessCfg>
    // Per-device config is read with a String map into DevWifiCfg and written with DevWifiSet, so
    // each direction has its own type.
    @POST("api/wireless/dev-config")
    fun getDevWifiCfg(@Body map: HashMap<String, String>): RxResponse<DevWifiCfg>
    @POST("api/wireless/set-dev-config")
    fun setDevWifiCfg(@Body body: DevWifiSet): RxResponse<BaseResponse>
    @POST("api/wireless/wifi-devices")
    fun getWifiDevNew(@Body body: WifiDevBody): RxResponse<WifiDevList>
    // The wireless list comes from a GET without a body as NewWirelessCfg, the same type that
    // guestGetNew returns.
    @GET("api/wireless/list")
    fun getNewWirelessList(): RxResponse<NewWirelessCfg>
    @POST("api/wireless/update")
    fun updateNewWireless(@Body body: NewWirelessCreate): RxResponse<BaseResponse>
    @POST("api/wireless/create")
    fun createNewWirelessInfo(@Body body: NewWirelessCreate): RxResponse<BaseResponse>
    // Deleting by ID uses IdBean, while deleteCloudWireless below takes a DeleteWirelessBody on a
    // different path.
    @POST("api/wireless/delete")
    fun delNewWireless(@Body body: IdBean): RxResponse<BaseResponse>
    @POST("api/wireless/cloud-delete")
    fun deleteCloudWireless(@Body body: DeleteWirelessBody): RxResponse<BaseResponse>
    // addWifi and modifyWifi both post AddEditWifiBody and both answer with AddWifiBean.
    @POST("api/wireless/wifi-add")
    fun addWifi(@Body body: AddEditWifiBody): RxResponse<AddWifiBean>
    @POST("api/wireless/wifi-modify")
    fun modifyWifi(@Body body: AddEditWifiBody): RxResponse<AddWifiBean>
    // Mesh add and modify likewise share MeshWirelessBody, and both answer only with BaseResponse
    // fields.
    @POST("api/wireless/mesh-add")
    fun addMeshWireless(@Body body: MeshWirelessBody): RxResponse<BaseResponse>
    @POST("api/wireless/mesh-modify")
    fun modifyMeshWireless(@Body body: MeshWirelessBody): RxResponse<BaseResponse>
    @POST("api/wireless/wireless-devices")
    fun getWirelessDevList(@Body map: HashMap<String, Any>): RxResponse<WirelessDevListBean>
    @POST("api/wireless/delete-unbind")
    fun deleteUnbindWifi(@Body body: DelUnbindWifiBody): RxResponse<BaseResponse>
    @POST("api/wireless/unbind")
    fun unbindWirelessInfo(@Body body: WirelessCfgBody): RxResponse<BaseResponse>
    @POST("api/wireless/set-manage")
    fun setManageWifi(@Body body: ManageWifiBody): RxResponse<BaseResponse>
    @POST("api/wireless/wifi-list")
    fun getWifiList(@Body map: HashMap<String, String>): RxResponse<WifiListBean>
    // Timing is written with WifiTimingBody and read by a GET without a body into
    // WifiTimingResponse.
    @POST("api/wireless/set-timing")
    fun setWifiTiming(@Body body: WifiTimingBody): RxResponse<BaseResponse>
    @GET("api/wireless/timing")
    fun getWifiTiming(): RxResponse<WifiTimingResponse>
    @POST("api/wireless/channels")
    fun getDeviceChannel(@Body body: ProjectInfoBody): RxResponse<RadioChannelBean>
    @POST("api/wireless/radio-config")
    fun getDeviceRadioCfg(@Body body: ProjectInfoBody): RxResponse<RadioCfgBean>
    // Radio config is read with a ProjectInfoBody into RadioCfgBean but written with RadioCfg, so
    // the answer must be turned into a RadioCfg before it is posted back.
    @POST("api/wireless/set-radio-config")
    fun setDeviceRadioCfg(@Body body: RadioCfg): RxResponse<BaseResponse>
    @GET("api/wireless/radio-support")
    fun getNewRadioSupport(): RxResponse<NewRadioSupport>
    @GET("api/wireless/ap-classify")
    fun getApClassify(): RxResponse<ApClassifyBean>
    // Starting optimisation answers with BaseResponse only. getWirelessOptimize and
    // getOptimizeStatus below take the same ProjectIdBody and read WirelessOptimizeBean and
    // OptimizeStatusBean.
    @POST("api/wireless/start-optimize")
    fun startWirelessOptimize(@Body body: ProjectIdBody): RxResponse<BaseResponse>
    @GET("api/wireless/router-list")
    fun getRouterWirelessList(@Query("project_id") projectId: Int): RxResponse<WirelessBean>
    @POST("api/wireless/router-save")
    fun saveRouterWirelessList(@Body body: WirelessBody): RxResponse<BaseResponse>
    // Router wireless entries are saved with WirelessBody but deleted with an Int-valued map, so
    // the delete keys must hold numbers.
    @POST("api/wireless/router-delete")
    fun deleteRouterWireless(@Body map: HashMap<String, Int>): RxResponse<BaseResponse>
    @POST("api/wireless/optimize")
    fun getWirelessOptimize(@Body body: ProjectIdBody): RxResponse<WirelessOptimizeBean>
    @POST("api/wireless/optimize-status")
    fun getOptimizeStatus(@Body body: ProjectIdBody): RxResponse<OptimizeStatusBean>
    // AI optimisation settings are read and written through Any-valued maps on ai-opt and
    // set-ai-opt.
    @POST("api/wireless/set-ai-opt")
    fun setAIWirelessOpt(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/wireless/ai-opt")
    fun getAIWirelessOpt(@Body map: HashMap<String, Any>): RxResponse<AIWirelessOptBean>
    // Every call from here to setNewVlans is a suspend function. getWirelessTuning and
    // setWirelessTuning share the WirelessTuning type, so a value that was read can be posted back
    // after edits.
    @GET("api/wireless/tuning")
    suspend fun getWirelessTuning(@Query("sn") sn: String): WirelessTuning
    @POST("api/wireless/set-tuning")
    suspend fun setWirelessTuning(@Body body: WirelessTuning): BaseResponse
    // The admin IP calls post to api/ap, not api/wireless, and write their types fully qualified
    // in com.renrorex.ims.network.bean.
    @GET("api/ap/admin-ip")
    suspend fun getAdminIp(@Query("sn") sn: String): com.renrorex.ims.network.bean.IpManageResp
    @POST("api/ap/set-admin-ip")
    suspend fun setAdminIp(@Body body: com.renrorex.ims.network.bean.IpManageBody): BaseResponse
    // The log detail takes its id as a String query parameter, and clearResultLogs below sends no
    // body.
    @GET("api/wireless/opt-log-detail")
    suspend fun getResultLogDetail(@Query("id") id: String): OptLogDetail
    @POST("api/wireless/opt-log-clear")
    suspend fun clearResultLogs(): BaseResponse
    @GET("api/wireless/opt-logs")
    suspend fun getResultLogs(): ListResp<ResultLog>
    // Reading the time rule answers with TimeRuleResp, while writing it takes OptimizeBody, the
    // same body that startAiOptimize posts.
    @GET("api/wireless/opt-time-rule")
    suspend fun getOptimizeTimeRule(): TimeRuleResp
    @POST("api/wireless/set-opt-time-rule")
    suspend fun setOptimizeTimeRule(@Body body: OptimizeBody): BaseResponse
    @POST("api/wireless/start-ai-optimize")
    suspend fun startAiOptimize(@Body body: OptimizeBody): BaseResponse
    // Posts to api/project, not api/wireless, even though it sits among the wireless calls.
    @POST("api/project/modify-info")
    suspend fun modifyProjectInfo(@Body info: ModifyProjectInfo): BaseResponse
    // The roam config is read by mode, passed as a query Int, into RoamConfig. It is written with
    // RoamingBean, whose answer is DataResp<Int> rather than a plain BaseResponse.
    @GET("api/wireless/roam-config")
    suspend fun getRoamConfig(@Query("mode") mode: Int): RoamConfig
    @POST("api/wireless/set-roam-config")
    suspend fun setRoamConfig(@Body body: RoamingBean): DataResp<Int>
    @POST("api/wireless/set-led")
    suspend fun setDevLight(@Body body: DevLightBody): BaseResponse
    // Port VLANs use api/vlan paths and the same NewVlans type in both directions, so the answer
    // of getNewVlans can be edited and posted back to setNewVlans.
    @GET("api/vlan/port-vlans")
    suspend fun getNewVlans(): NewVlans
    @POST("api/vlan/set-port-vlans")
    suspend fun setNewVlans(@Body body: NewVlans): BaseResponse





    // stats
    @POST("api/stats/wan-rate")
    fun getHistoryWanRate(@Body body: TimeInterval): RxResponse<WanRateBean>
    // The stats readers take a TimeInterval body, except the flow top 10, which takes a map, and
    // getApTopLoad, which is a GET without a body.
    @POST("api/stats/client-num")
    fun getHistoryClientNum(@Body body: TimeInterval): RxResponse<HistoryClientNum>
    @POST("api/stats/online-devices")
    fun getHistoryOnlineDev(@Body body: TimeInterval): RxResponse<HistoryDeviceOnlineBean>
    @POST("api/stats/throughput-top")
    fun getThroughputTop(@Body body: TimeInterval): RxResponse<TopThroughputBean>
    @POST("api/stats/flow-top10")
    fun getUpOrDownloadFlowTop10(@Body map: HashMap<String, Any>): RxResponse<FlowTopBean>
    @GET("api/stats/ap-top-load")
    fun getApTopLoad(): RxResponse<TopLoadAP>
    @POST("api/stats/chart-record")
    fun setNetChartRecord(@Body body: NetChartRecord): RxResponse<BaseResponse>

    // log
    @POST("api/log/run")
    fun getOneProjectRunLogs(@Body map: HashMap<String, Any>): RxResponse<ProjectRunLogs>
    // delRunLogs removes run logs through delete-run, while delLogs below removes alarm logs
    // through delete-alarm despite its general name.
    @POST("api/log/delete-run")
    fun delRunLogs(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/log/delete-alarm")
    fun delLogs(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    // All-project and single-project alarm logs share the ProjectAlarmLogs answer type and differ
    // only in their path and map contents.
    @POST("api/log/alarm-all")
    fun getAllProjectAlarmLogs(@Body map: HashMap<String, Any>): RxResponse<ProjectAlarmLogs>
    @POST("api/log/alarm")
    fun getOneProjectAlarmLogs(@Body map: HashMap<String, Any>): RxResponse<ProjectAlarmLogs>
    // Deleting the alarms of owned projects sends no body, so the call names no project.
    @POST("api/log/delete-all-own-alarm")
    fun deleteAllCreateProjectAlarm(): RxResponse<BaseResponse>
    @GET("api/log/alarm-invited")
    fun getInviterProjectAlarmLogs(): RxResponse<AlarmInvitedProList>
    @POST("api/log/alarm-count")
    fun getTotalAlarmLogsNum(@Body body: AdlsBean): RxResponse<AlarmLogsNum>
    @POST("api/log/warnings")
    fun getWarningMessages(@Body map: HashMap<String, Any>): RxResponse<ProjectWarningBean>
    @POST("api/log/notice")
    fun getNoticeAlarm(@Body map: HashMap<String, Any>): RxResponse<NoticeAlarmBean>
    // Posts to api/notice, not api/log, even though it sits with the log calls.
    @POST("api/notice/remove")
    fun removeNotice(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>

    // message
    @GET("api/message/push")
    fun getMessagePush(): RxResponse<MessagePushBean>
    // Push settings are read by a GET without a body into MessagePushBean and written through an
    // Any-valued map.
    @POST("api/message/set-push")
    fun setMessagePush(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>

    // mesh
    @POST("api/mesh/reboot-node")
    fun rebootDeviceNode(@Body body: MeshMaintainBody): RxResponse<BaseResponse>
    // ApiClient.removeNode sends its NodeRemoveBody here.
    @POST("api/mesh/remove-node")
    fun removeDeviceNode(@Body body: NodeRemoveBody): RxResponse<BaseResponse>
    @POST("api/mesh/add-free-node")
    fun addFreeNode(@Body body: AddFreeNodeBody): RxResponse<BaseResponse>
    // Maintenance status takes an Int-valued map; rebootDeviceNode above posts a MeshMaintainBody
    // and answers only with BaseResponse fields.
    @POST("api/mesh/maintain-status")
    fun getMaintainStatus(@Body map: HashMap<String, Int>): RxResponse<MeshMaintainResp>
    @POST("api/mesh/work-mode")
    fun getMeshWorkMode(@Body map: HashMap<String, Any>): RxResponse<MeshWorkMode>
    // The work mode is read with a map into MeshWorkMode and written with WorkModeBody.
    @POST("api/mesh/set-work-mode")
    fun setWorkmode(@Body body: WorkModeBody): RxResponse<BaseResponse>
    @POST("api/mesh/internet-info")
    fun getInternetInfo(@Body map: HashMap<String, Any>): RxResponse<InternetInfo>
    // The assistant state is written with AssistantSetBody and read with AssistantGetBody into
    // AssistantGetResp; the setter is spelled setAssistantStauts.
    @POST("api/mesh/set-assistant")
    fun setAssistantStauts(@Body body: AssistantSetBody): RxResponse<BaseResponse>
    @POST("api/mesh/assistant")
    fun getAssistantStatus(@Body body: AssistantGetBody): RxResponse<AssistantGetResp>

    // bridge
    @POST("api/bridge/topology")
    fun getBridgeTopo(@Body map: HashMap<String, Any>): RxResponse<BridgeDetailRes>
    // The bridge topology is read with an Any-valued map, while the name, radio rule and wireless
    // settings each have their own typed body.
    @POST("api/bridge/set-name")
    fun setBridgeName(@Body body: BridgeRemarkBody): RxResponse<BaseResponse>
    @POST("api/bridge/set-radio-rule")
    fun setRadioRule(@Body body: BridgeRfBody): RxResponse<BaseResponse>
    @POST("api/bridge/set-wifi")
    fun setBridgeWifi(@Body body: BridgeWifiBody): RxResponse<BaseResponse>

    // plan
    @POST("api/plan/delete")
    fun delPlan(@Body map: HashMap<String, String>): RxResponse<BaseResponse>
    // There are two plan deletions: delPlan above posts a String map to api/plan/delete, and
    // deletePlan here posts a DelPlanBody to api/plan/delete-sg.
    @POST("api/plan/delete-sg")
    fun deletePlan(@Body body: DelPlanBody): RxResponse<BaseResponse>
    @POST("api/plan/edit")
    fun editPlan(@Body body: EditPlanBody): RxResponse<BaseResponse>
    // Among the plan writers, only addPlan answers with more than BaseResponse: it returns
    // AddPlanResponse.
    @POST("api/plan/add")
    fun addPlan(@Body body: AddPlanBody): RxResponse<AddPlanResponse>
    @POST("api/plan/list")
    fun getPlanList(@Body map: HashMap<String, String>): RxResponse<PlanListResponse>
    @POST("api/plan/detail")
    fun getPlanDetail(@Body map: HashMap<String, String>): RxResponse<PlanDetailResponse>
    @POST("api/plan/edit-product")
    fun editPlanProduct(@Body body: EditPlanProductBody): RxResponse<BaseResponse>
    // The plan list and detail are POSTs with String maps, while the SG list is a GET without a
    // body.
    @GET("api/plan/sg-list")
    fun getSGInfo(): RxResponse<SGInfoListResponse>

    // product
    @POST("api/product/detail")
    fun productDetail(@Body map: HashMap<String, String>): RxResponse<ProductDetailResponse>
    @POST("api/product/lib")
    fun getProductLib(@Body map: HashMap<String, Any>): RxResponse<ProductLibBean>
    @GET("api/product/privacy-download")
    fun getPrivacyDownload(): RxResponse<PrivacyDownloadResponse>
    // A multipart upload of a list of parts, like uploadUserIcon, so the caller builds each part's
    // name, file name and media type.
    @Multipart
    @POST("api/product/upload-excel")
    fun uploadExcel(@Part parts: List<MultipartBody.Part>): RxResponse<BaseResponse>
    // Every call from here to uploadPriIcon is a suspend function. Most take a Map<String, String>
    // body, so a read-only mapOf(...) can be passed directly.
    @POST("api/product/list")
    suspend fun getProductList(@Body map: Map<String, String>): DataResp<List<ProductInfo>>
    @GET("api/product/types")
    suspend fun getProductType(): DataResp<List<ProductType>>
    @GET("api/product/switch-poe")
    suspend fun getSwitchPoe(): DataResp<List<ProductCategory>>
    @POST("api/product/search-history")
    suspend fun getSearchHistory(@Body map: Map<String, String>): DataResp<List<String>>
    @POST("api/product/clear-search-history")
    suspend fun clearSearchHistory(@Body map: Map<String, String>): BaseResponse
    // Search takes a typed SearchBody, unlike the map-based product calls above, and answers with
    // the same list type as getProductList.
    @POST("api/product/search")
    suspend fun searchProduct(@Body body: SearchBody): DataResp<List<ProductInfo>>

    // privacy
    @POST("api/privacy/list")
    suspend fun getPrivacyList(@Body map: Map<String, String>): DataResp<List<ProductInfo>>
    @POST("api/privacy/types-all")
    suspend fun getPrivacyTypeAll(@Body map: Map<String, String>): DataResp<List<ProductType>>
    // Unlike getPrivacyTypeAll, which answers with DataResp<List<ProductType>>, this call answers
    // with TypeListResp, so the two results are read differently.
    @POST("api/privacy/types")
    suspend fun getPrivacyType(@Body map: Map<String, String>): TypeListResp
    @POST("api/privacy/brands")
    suspend fun getBrandList(@Body map: Map<String, String>): DataResp<List<BrandBean>>
    @POST("api/privacy/add-brand")
    suspend fun createPriBrand(@Body map: Map<String, String>): BaseResponse
    @POST("api/privacy/add-type")
    suspend fun createPriType(@Body map: Map<String, String>): BaseResponse
    @POST("api/privacy/delete-brand")
    suspend fun delPriBrand(@Body map: Map<String, String>): BaseResponse
    @POST("api/privacy/delete-type")
    suspend fun delPriType(@Body map: Map<String, String>): BaseResponse
    @POST("api/privacy/delete-product")
    suspend fun delPriProduct(@Body map: Map<String, String>): BaseResponse
    // Adding and editing a private product both post PriCreateBody; the path decides which one
    // happens.
    @POST("api/privacy/add-product")
    suspend fun createPriProduct(@Body body: PriCreateBody): BaseResponse
    @POST("api/privacy/edit-product")
    suspend fun editPriProduct(@Body body: PriCreateBody): BaseResponse
    // Uploads one prebuilt part and answers with DataResp<IconInfo>, unlike the list-based
    // multipart calls elsewhere.
    @Multipart
    @POST("api/privacy/upload-icon")
    suspend fun uploadPriIcon(@Part file: MultipartBody.Part): DataResp<IconInfo>

    // select
    @POST("api/select/ptp-parameter")
    fun getPtpParameter(@Body map: HashMap<String, Any>): RxResponse<PtpBean>
    // The selection calls post Any-valued maps. The ptp and ptps parameter calls return PtpBean
    // and PtpsBean, and the matching calls return PtpMatchBean and PtpsMatchBean.
    @POST("api/select/ptps-parameter")
    fun getPtpsParameter(@Body map: HashMap<String, Any>): RxResponse<PtpsBean>
    @POST("api/select/ptp")
    fun bridgePtpSelection(@Body map: HashMap<String, Any>): RxResponse<PtpMatchBean>
    @POST("api/select/ptps")
    fun bridgePtpsSelection(@Body map: HashMap<String, Any>): RxResponse<PtpsMatchBean>
    @POST("api/select/switch")
    fun switchSelection(@Body map: HashMap<String, Any>): RxResponse<PoeMatchBean>
    @POST("api/select/switch-parameter")
    fun getSwitchParameter(@Body map: HashMap<String, Any>): RxResponse<PoeBean>
    // Posts to api/package, not api/select, even though it sits with the selection calls.
    @POST("api/package/info")
    fun getPackageInfo(@Body map: HashMap<String, Any>): RxResponse<PackageInfoResponse>

    // app
    @POST("api/app/version-check")
    fun appVersionCheck(@Body map: HashMap<String, String>): RxResponse<AppNewVersionInfo>
    @POST("api/app/version-log")
    fun getAPPVerLog(@Body map: HashMap<String, Any>): RxResponse<APPVerLogBean>
    @POST("api/app/bury")
    fun setBury(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    @POST("api/app/download-stat")
    fun downloadStatistic(@Body map: HashMap<String, Any>): RxResponse<BaseResponse>
    // Access duration and startup counts use typed bodies, while bury and download statistics use
    // maps; all four answer with BaseResponse only.
    @POST("api/app/access-duration")
    fun uploadAccessDuration(@Body body: AccessDurationBody): RxResponse<BaseResponse>
    @POST("api/app/startups")
    fun uploadStartups(@Body body: StartupsBody): RxResponse<BaseResponse>
    @POST("api/app/advertise")
    fun getAdvertise(@Body map: HashMap<String, Any>): RxResponse<AdvertiseBean>
    @POST("api/app/wx-customer-url")
    fun getWxCustomerUrl(@Body map: HashMap<String, Any>): RxResponse<WxUrlBean>
    // A POST without a body, answered with CloudCodeResponse, the type that getCloudPlatformCode
    // also returns.
    @POST("api/app/ping")
    fun pingNetwork(): RxResponse<CloudCodeResponse>

    // WeChat open API, on the base URL RequestManager passes to RetrofitClient.createService
    @GET("sns/oauth2/access_token")
    fun getWeChatAccessToken(@QueryMap map: Map<String, String>): RxResponse<WeChatAccessBody>
    // @QueryMap turns each map entry into a key=value query parameter, with Retrofit URL-encoding
    // the values; neither this call nor getWeChatAccessToken sends a body.
    @GET("sns/userinfo")
    fun getWeChatUserInfo(@QueryMap map: Map<String, String>): RxResponse<WeChatUserInfo>
}
