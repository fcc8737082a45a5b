/*
 * Lets the user enter or receive a device model and MAC, then finds that device on the local
 * network and asks it to join the mesh. initData fills both fields from a "devInfo" extra in
 * either a URL form (&MD=, &MC=, &SN=) or a "Model:;MAC:;SN:" form. The confirm button stays
 * disabled until both fields have text and the checkbox is ticked. Confirming checks the model
 * against the stored supported list and runs a multicast search; handleSearchResult sorts the
 * replies into onlineRouters and scannedRouters. When that search times out, verifyTargetDevice
 * and searchTargetDevice either pick an outcome code or send a targeted add request whose reply
 * sets resultCode. showResultDialog turns each code into a toast or, for a success code, into
 * checkGuideStatus, which opens the next screen after a 1.5 second delay.
 */
package com.renrorex.ims.activity.mesh.adddevice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import network.ApiCallback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.guide.GuideStartActivity;
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity;
import com.renrorex.ims.activity.support.SupportTypeActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.RouterBean;
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;

import app.discovery.MulticastSearcher;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonUtils;
import app.util.PasswordTransformation;

/**
 * Also implements the checkbox listener, so ticking or unticking the cloud-info box recomputes
 * whether confirm is enabled.
 */
public class MeshManualAddActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.btnBack)
    ImageButton btnBack;
    @BindView(R.id.btnMenu)
    ImageButton btnMenu;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.edit_device_type)
    ClearEditText editDeviceType;
    @BindView(R.id.edit_serial)
    ClearEditText editSerial;
    @BindView(R.id.box_cloud_info)
    CheckBox boxCloudInfo;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    private Bundle intentExtras;
    private boolean meshEnabled;
    private String devInfo;
    private String appInfo;

    private String meshMac;
    private String deviceBaseUrl;

    /**
     * Outcome of the add request: reset to 0 on each confirm and set to 1 only when a reply
     * carries resp_code 0; showResultDialog receives it when the add search times out, so 0 means
     * no successful reply arrived.
     */
    private int resultCode;
    private final int defaultState = 1;
    private final int maxAttempts = 3;
    /**
     * Delimiters of the plain-text form: "Model:X1;MAC:AA:BB;SN:9" yields type "X1" and, after
     * colons are removed, MAC "AABB".
     */
    private final String modelPrefix = "Model:";
    private final String macPrefix = ";MAC:";
    private final String snPrefix = ";SN:";
    private final String urlModelKey = "&MD=";
    private final String urlMacKey = "&MC=";
    private final String urlSnKey = "&SN=";
    private int attemptCount;
    /**
     * Comma-and-space separated list of supported models, read from preferences in initData and
     * split by matchDeviceType.
     */
    private String supportedTypes;
    /**
     * Filled from the intent extras at start, then replaced on confirm by the matched supported
     * type and the trimmed serial text.
     */
    private String deviceType = "";
    private String deviceMac = "";
    /**
     * Holds only unconnected devices of type "mesh", de-duplicated by exact MAC; onlineRouters
     * holds every status-1 reply without de-duplication. Both are cleared on each confirm.
     */
    private List<RouterBean> scannedRouters = new ArrayList<>();
    private List<RouterBean> onlineRouters = new ArrayList<>();
    /**
     * Pending delay before leaving the screen; onDestroy disposes it so the navigation callback
     * cannot run on a destroyed activity.
     */
    private Disposable timerDisposable;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_manual_add;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        initData();
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter: this activity does its own search and request work.
        return null;
    }

    @OnClick({R.id.btnBack, R.id.btn_confirm, R.id.btnMenu, R.id.support_label, R.id.text_cloud_info, R.id.tv_shutdown_cloud})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnMenu:
                showHelpPopup();
                break;
            case R.id.support_label:
                toNextActivity(SupportTypeActivity.class);
                break;
            case R.id.text_cloud_info:
            case R.id.tv_shutdown_cloud:
                // Tapping either label clicks the checkbox, which fires onCheckedChanged and
                // refreshes the confirm button.
                boxCloudInfo.performClick();
                break;
            case R.id.btn_confirm:
                // 匹配成功的设备类型才能下一步
                deviceMac = editSerial.getText().toString().trim();
                // An empty match means the typed model does not start with any supported type;
                // this is reported as code -3 before any search starts.
                deviceType = matchDeviceType(editDeviceType.getText().toString(), supportedTypes);
                if (TextUtils.isEmpty(deviceType)) {
                    showResultDialog(-3);
                    return;
                }
                showSavingDialog();
                // Resets per-attempt state so a second confirm does not inherit the previous
                // outcome.
                attemptCount = 0;
                resultCode = 0;    // 初始化状态码
                Logger.info("output mac = " + deviceMac + ", output type = " + deviceType);
                // 先清空列表
                scannedRouters.clear();
                onlineRouters.clear();

                // When the manage mode equals 600000 no search runs and code 1 is reported, which
                // marks the device added and goes on to checkGuideStatus.
                if (NetworkHelper.getInstance().getManageMode() == 600000) {
                    showResultDialog(1);
                } else {
                    // 搜索扫描局域网设备
                    searchLocalDevices();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 主标题设置
        textTitle.setText(R.string.mesh_input_mac);

        // 默认密文显示
        editDeviceType.setTransformationMethod(new PasswordTransformation(true));
        editSerial.setTransformationMethod(new PasswordTransformation(true));

        // 菜单按钮设置
        btnMenu.setImageResource(R.drawable.ic_warning);
        btnMenu.setVisibility(View.VISIBLE);

        // Mesh是否开启
        meshEnabled = NetworkHelper.getInstance().isMesh();

        // 传递数据获取
        intentExtras = getIntent().getExtras();
        // Without extras, deviceType and deviceMac keep their empty defaults and the fields start
        // empty.
        if (intentExtras != null) {
            devInfo = intentExtras.getString("devInfo");

            try {
                if (!TextUtils.isEmpty(devInfo)) {
                    // The URL form is tested first, and all three keys must be present. If they
                    // appear out of order, substring throws, and the catch below keeps whatever
                    // was assigned before the throw.
                    if (devInfo.contains("http") && devInfo.contains(urlModelKey) && devInfo.contains(urlMacKey) && devInfo.contains(urlSnKey)) {
                        deviceType = devInfo.substring(devInfo.indexOf(urlModelKey) + urlModelKey.length(), devInfo.indexOf(urlMacKey)).trim();
                        deviceMac = devInfo.substring(devInfo.indexOf(urlMacKey) + urlMacKey.length(), devInfo.indexOf(urlSnKey)).trim();
                        // Strips every colon, so "AA:BB:CC" becomes "AABB CC" without separators,
                        // i.e. "AABBCC".
                        deviceMac = deviceMac.replaceAll(":", "");
                    } else if (devInfo.contains(modelPrefix) && devInfo.contains(macPrefix) && devInfo.contains(snPrefix)) {
                        deviceType = devInfo.substring(devInfo.indexOf(modelPrefix) + modelPrefix.length(), devInfo.indexOf(macPrefix)).trim();
                        deviceMac = devInfo.substring(devInfo.indexOf(macPrefix) + macPrefix.length(), devInfo.indexOf(snPrefix)).trim();
                        deviceMac = deviceMac.replaceAll(":", "");
                    }
                }
            } catch (StringIndexOutOfBoundsException e) {
            }
        }
        // Filled even when nothing was parsed, in which case both fields are set to empty text.
        editDeviceType.setText(deviceType);
        editSerial.setText(deviceMac);

        // 读取已支持的设备型号，以", "分隔
        supportedTypes = AppPreferences.getMeshSupport();
        Logger.info("input mac = " + deviceMac + ", input type = " + deviceType);

        boxCloudInfo.setOnCheckedChangeListener(this);
        // Sets the initial enabled state, because the checkbox listener only reacts to later
        // changes.
        updateConfirmButton();
    }

    /**
     * Enabled only when both fields are non-empty, the model is not made up solely of spaces, and
     * the box is ticked; the serial only has to be non-empty.
     */
    private void updateConfirmButton() {
        // 输入框不为空且CheckBox被勾选
        boolean confirmEnabled = !TextUtils.isEmpty(editDeviceType.getText())
                && !TextUtils.isEmpty(editSerial.getText())
                && !(isBlank(editDeviceType.getText()))
                && boxCloudInfo.isChecked();
        btnConfirm.setEnabled(confirmEnabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.box_cloud_info) {
            updateConfirmButton();
        }
    }

    /**
     * Bound to both input fields, so s is whichever field just changed, not necessarily the
     * serial.
     */
    @OnTextChanged(value = {R.id.edit_serial, R.id.edit_device_type}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Passes 17 to editSerial.setTextLen when the changed text is empty, otherwise 12, then
        // re-evaluates the button.
        editSerial.setTextLen(s.length() == 0 ? 17 : 12);
        updateConfirmButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Null when checkGuideStatus never ran.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Returns true for null, empty, or text made only of space characters (code 32); any other
     * character, including a tab, returns false. For example, "   " gives true and " a" gives
     * false.
     */
    private boolean isBlank(CharSequence str) {
        int strLen;
        if(str != null && (strLen = str.length()) != 0) {
            for(int i = 0; i < strLen; ++i) {
                if(str.charAt(i) != 32) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * 扫描所有局域网设备
     */
    private void searchLocalDevices() {
        // onDeviceFound feeds each reply into the two lists; onSearchTimeout starts the matching
        // once the search has ended.
        new MulticastSearcher() {
            @Override
            public void onDeviceFound(String deviceAddress, String deviceRawData) {
                handleSearchResult(deviceAddress, deviceRawData);
            }

            @Override
            public void onSearchTimeout() {
                Logger.info("search local device done");
                verifyTargetDevice();
            }
        }.start();

    }

    /**
     * Checks already-connected devices first, so a device that is online reports -2 even if it
     * also appears in scannedRouters.
     */
    private void verifyTargetDevice() {
        // 先匹配在线设备
        if (onlineRouters != null && !onlineRouters.isEmpty()) {
            boolean matching = false;
            for (RouterBean router : onlineRouters) {
                // A match needs an equal MAC ignoring case and a product name containing the model
                // ignoring case; for example, product "X1-Pro" matches type "x1".
                if (router.getMac().equalsIgnoreCase(deviceMac)
                        && router.getProduct().toLowerCase().contains(deviceType.toLowerCase())) {
                    matching = true;
                    break;
                }
            }
            if (matching) {
                showResultDialog(-2);
                return;
            }

        }
        // 再匹配扫描到的设备
        if (!CommonUtils.isEmpty(scannedRouters)) {
            // Reaching here means no online match; an empty scan list gives -3.
            searchTargetDevice();
        } else {
            showResultDialog(-3);
        }
    }

    /**
     * 确认添加目标设备
     */
    private void searchTargetDevice() {
        // 更新主机mac和baseUrl
        for (int i = 0; i < scannedRouters.size(); i++) {
            // handleSearchResult only stores "mesh" entries, so meshMac and deviceBaseUrl are set
            // on each pass and hold the matched router's values when the loop returns;
            // requestAddDevice compares against them.
            RouterBean router = scannedRouters.get(i);
            if ("mesh".equals(router.getType())) {
                meshMac = router.getMac();
                deviceBaseUrl = router.getDeviceBaseUrl();
                Logger.info("mac= " + meshMac + ", host = " + deviceBaseUrl);
            }

            if (router.getMac().equalsIgnoreCase(deviceMac)
                    && router.getProduct().toLowerCase().contains(deviceType.toLowerCase())) {

                // 如果选择加入的设备是主机设备，且Mesh处于开启状态，提示设备已添加
                if (meshEnabled && "mesh".equals(router.getType())) {
                    showResultDialog(-1);
                } else {
                    // 否则请求添加设备
                    requestAddDevice(new String[]{router.getMac()});
                }
                // Stops at the first match, so later entries are never considered.
                return;
            }
        }
        // No scanned device matched both MAC and model.
        showResultDialog(-3);
        Logger.info("-----> not matching target device");
    }

    /**
     * Runs a second search built with the target MAC array and reads replies as JSON. A reply with
     * resp_code 0 sets resultCode to 1, and the timeout reports whatever resultCode holds.
     */
    private void requestAddDevice(String[] ss) {
        new MulticastSearcher(ss) {
            @Override
            public void onDeviceFound(String deviceAddress, String deviceRawData) {
                // A reply without valid JSON or without resp_code throws JSONException, which is
                // caught, leaving resultCode unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(deviceRawData);

                    // resp_code为0表示添加成功
                    if (jsonObject.getInt("resp_code") == 0) {
                        // 目标设备是主机时更新连接状态和主机地址
                        if (deviceMac.equalsIgnoreCase(meshMac)) {
                            NetworkHelper.getInstance().setConnected(true);
                            NetworkHelper.getInstance().setDevHost(deviceBaseUrl);
                        }
                        resultCode = 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSearchTimeout() {
                showResultDialog(resultCode);
                Logger.info("------> add device cancel:" + resultCode);
            }
        }.start();
    }

    /**
     * Hides the saving dialog first. Codes 0, -1, -2 and -3 each show one toast; any other code,
     * in practice 1, marks the device added and continues to checkGuideStatus.
     */
    private void showResultDialog(int state) {
        hideDialog();
        switch (state) {
            case 0:
                ToastUtils2.showError(R.string.airlink_bad_network);
                break;
            case -1:
                ToastUtils2.showTip(R.string.router_alread_added);
                break;
            case -2:
                // The already-attached tip is formatted with the app info string.
                appInfo = mApp.getAppInfo();
                ToastUtils2.showTipText(getString(R.string.router_already_attached_tip, appInfo));
                break;
            case -3:
                ToastUtils2.showTip(R.string.router_connect_tip);
                break;
            default:
                NetworkHelper.getInstance().setDeviceAdded(true);
                checkGuideStatus();
                break;
        }
    }

    /**
     * 处理搜索到的设备信息
     */
    private void handleSearchResult(String deviceAddress, String deviceRawData) {
        // 跳过包含resp_code的响应
        if (deviceRawData.contains("resp_code")) {
            return;
        }

        RouterBean router;
        try {
            // Gson returns null for empty input, handled below; malformed JSON is ignored.
            router = new Gson().fromJson(deviceRawData, RouterBean.class);
        } catch (JsonParseException e) {
            return;
        }
        if (router == null) {
            return;
        }
        // Records the sender address on the bean.
        router.setAddr(deviceAddress);
        // Status 1 devices go to onlineRouters and return early, so the debug log below only runs
        // for other statuses.
        if (router.getStatus() == 1) {
            // 已连接设备
            onlineRouters.add(router);
            return;
        } else {
            boolean isNew = true;
            // De-duplicates by case-sensitive MAC equality, and keeps only new entries whose type
            // is "mesh".
            for (int j = 0; j < scannedRouters.size(); j++) {
                if (scannedRouters.get(j).getMac().equals(router.getMac())) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                // 添加新设备
                if ("mesh".equals(router.getType())) {
                    scannedRouters.add(router);
                }
            }
        }
        Logger.debug(scannedRouters);
    }

    /**
     * 提示帮助信息
     */
    private void showHelpPopup() {
        // Inflates a popup that fills the window over the decor view; its close button is the only
        // handler that dismisses it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_cloud_serial_number, null);
        TextView btnClose = contentView.findViewById(R.id.btnClose);

        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setContentView(contentView);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(false);
        popup.setClippingEnabled(false);
        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // 设置popupWindow里的按钮的事件
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Both outcomes show the success toast, because the device has already been marked added.
     * After 1.5 seconds the success path opens the guide when has_guide_done is 0 and the main
     * screen otherwise, while a failure always opens the main screen; either way this activity
     * finishes.
     */
    private void checkGuideStatus() {
        showLoadDialog();
        RequestManager.getInstance().getGuideDoneStatus2(new ApiCallback<GuideDoneStatusBean>() {
            @Override
            public void onSuccess(GuideDoneStatusBean res) {
                hideDialog();
                ToastUtils2.showSuccess(R.string.add_device_success);
                timerDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (res.getHas_guide_done() == 0) { // 进入引导页
                                    toNextActivity(GuideStartActivity.class);
                                } else {    // 进入主页
                                    toNextActivity(MeshMainActivity.class);
                                }
                                MeshManualAddActivity.this.finish();
                            }
                        });
            }

            @Override
            public void onFailure(int errorCode) {
                hideDialog();
                ToastUtils2.showSuccess(R.string.add_device_success);
                timerDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // 进入主页
                                toNextActivity(MeshMainActivity.class);
                                MeshManualAddActivity.this.finish();
                            }
                        });
            }
        });
    }

    /**
     * Splits the list on ", " and returns the first supported type that the input starts with,
     * ignoring case, in its stored spelling; returns "" when none matches. For example, the list
     * "X1, X2" with input "x2-pro" returns "X2", and the input "pro-x2" returns "".
     */
    private String matchDeviceType(String inputDeviceType, String deviceTypes) {
        List<String> supportedTypes = Arrays.asList(deviceTypes.split(", "));
        for (int i = 0; i < supportedTypes.size(); i++) {
            String supportedType = supportedTypes.get(i);
            if (inputDeviceType.toLowerCase().contains(supportedType.toLowerCase())
                    && inputDeviceType.toLowerCase().indexOf(supportedType.toLowerCase()) == 0) {
                return supportedType;
            }
        }

        return "";
    }
}
