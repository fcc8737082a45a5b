/*
 * Retrofit declaration of the router's local endpoints. Each method returns an Observable of a
 * retrofit2 Response, so the request is sent on subscribe. A non-2xx status arrives as a Response
 * whose isSuccessful() is false, not as an error. Setters post a HashMap or a typed body and
 * mostly get a BaseResponse back, while readers are mostly GETs without a body. Two methods are
 * multipart: one sends a single file part to the router and the other a list of parts for
 * feedback.
 */
package com.renrorex.ims.network.retrofit;

import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.LocalLoginResponse;
import com.renrorex.ims.network.bean.WanData;
import com.renrorex.ims.network.bean.account.FeedbackResponse;
import com.renrorex.ims.network.bean.mesh.AddMapNodeBody;
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean;
import com.renrorex.ims.network.bean.mesh.MeshIdBean;
import com.renrorex.ims.network.bean.mesh.MeshTopologyBean;
import com.renrorex.ims.network.bean.mesh.NetworkCheckBean;
import com.renrorex.ims.network.bean.mesh.WanConnectType;
import com.renrorex.ims.network.bean.mesh.WlanInfo;
import com.renrorex.ims.network.bean.request.WanDataBody;
import com.renrorex.ims.network.bean.response.DeviceModeBean;
import com.renrorex.ims.network.bean.response.WanDataBean;
import com.renrorex.ims.network.bean.response.WanDataRep;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * A router's local HTTP API, reached on the LAN at the address found by the UDP search (RequestManager.getBaseUrl());
 * paths are api/local/<action>. uploadFeedback goes to the feedback server instead.
 */
public interface ApiService {
    @POST("api/local/login")
    Observable<Response<LocalLoginResponse>> localLoginAuth(@Body HashMap<String, Object> map);

    @POST("api/local/set-language")
    Observable<Response<BaseResponse>> setAppLanguage(@Body HashMap<String, Object> map);

    @POST("api/local/set-timezone")
    Observable<Response<BaseResponse>> setAppTimezone(@Body HashMap<String, Object> map);

    @POST("api/local/set-time")
    Observable<Response<BaseResponse>> setAppTime(@Body HashMap<String, Object> map);

    @POST("api/local/set-wan-config")
    Observable<Response<WanDataRep>> setWanConfig(@Body WanDataBody body);

    /**
     * Reading the WAN config is a POST with a String map body, unlike getWanData below, which is a
     * GET with none.
     */
    @POST("api/local/wan-config")
    Observable<Response<WanDataBean>> getWanConfig(@Body HashMap<String, String> map);

    /**
     * This method and getWanConnectType read different paths into the same WanConnectType class.
     */
    @GET("api/local/wan-connect")
    Observable<Response<WanConnectType>> getWanConn();

    @GET("api/local/wan-connect-type")
    Observable<Response<WanConnectType>> getWanConnectType();

    /**
     * WanData is both the body here and the answer of getWanData, so a value read there can be
     * edited and sent back.
     */
    @POST("api/local/set-wan-data")
    Observable<Response<BaseResponse>> setWanData(@Body WanData body);

    @GET("api/local/wan-data")
    Observable<Response<WanData>> getWanData();

    /**
     * Guide and wizard are separate flags with their own paths, though both getters answer with
     * GuideDoneStatusBean.
     */
    @POST("api/local/set-guide-done")
    Observable<Response<BaseResponse>> setGuideDone(@Body HashMap<String, Object> map);

    @GET("api/local/guide-done")
    Observable<Response<GuideDoneStatusBean>> getGuideDoneStatus();

    @GET("api/local/wizard-status")
    Observable<Response<GuideDoneStatusBean>> getWizardStatus();

    @POST("api/local/set-wizard-done")
    Observable<Response<BaseResponse>> setWizardDone(@Body HashMap<String, Object> map);

    /**
     * Takes one prebuilt part; the caller sets its form name, file name and media type when making
     * the MultipartBody.Part.
     */
    @Multipart
    @POST("api/local/upload-file")
    Observable<Response<BaseResponse>> upLoadFile(@Part MultipartBody.Part file);

    /**
     * Takes a list, so form fields and files can travel in one multipart request.
     */
    @Multipart
    @POST("api/feedback/upload")
    Observable<Response<FeedbackResponse>> uploadFeedback(@Part List<MultipartBody.Part> parts);

    /**
     * The wlan pair and the wireless pair below use separate paths, yet both readers answer with
     * WlanInfo.
     */
    @POST("api/local/set-wlan")
    Observable<Response<BaseResponse>> wlanSet(@Body HashMap<String, Object> map);

    @GET("api/local/wlan")
    Observable<Response<WlanInfo>> Wlanget();

    @GET("api/local/wireless")
    Observable<Response<WlanInfo>> getWireless();

    @POST("api/local/set-wireless")
    Observable<Response<BaseResponse>> setWireless(@Body HashMap<String, Object> map);

    @GET("api/local/net-check")
    Observable<Response<NetworkCheckBean>> getNetCheck();

    /**
     * A POST with no body that answers with the check result itself; getNetCheck above reads the
     * same type with a GET.
     */
    @POST("api/local/do-net-check")
    Observable<Response<NetworkCheckBean>> doNetCheck();

    @GET("api/local/mesh-id")
    Observable<Response<MeshIdBean>> getMeshId();

    @GET("api/local/mesh-topology")
    Observable<Response<MeshTopologyBean>> getMeshTopologyBean();

    @POST("api/local/add-map-node")
    Observable<Response<BaseResponse>> addMapNode(@Body AddMapNodeBody body);

    @GET("api/local/manage-mode")
    Observable<Response<DeviceModeBean>> getDevManageMode();

    /**
     * Sends no body, so the path alone triggers the reboot.
     */
    @POST("api/local/reboot-wlan")
    Observable<Response<BaseResponse>> doRebootWlan();
}
