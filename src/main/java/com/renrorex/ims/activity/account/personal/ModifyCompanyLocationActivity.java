/*
 * Lets the user pick a company location from a two- or three-level picker and saves it as the
 * account address. initData reads the current address and remaining change count from the
 * launching Intent, then decides the language mode and loads the picker lists from a JSON asset.
 * Picking a value in showPicker fills location and the label, and tapping save sends location
 * through submitLocation. On success, returnResult hands the new address and the server's updated
 * count back to the caller under the same two extra keys it was launched with.
 */
package com.renrorex.ims.activity.account.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoBean;
import com.renrorex.ims.network.bean.account.ModifyAccountInfoResponse;
import com.renrorex.ims.network.bean.project.LocationBean;
import com.renrorex.ims.network.retrofit.ApiClient;
import com.renrorex.ims.network.retrofit.ResponseCallback;
import app.util.CommonUtils;
import com.renrorex.ims.utils.JsonAssetLoader;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ModifyCompanyLocationActivity extends BaseActivity {

    @BindView(R.id.text_title)
    TextView tvTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.tv_limit_time)
    TextView tvLimit;
    @BindView(R.id.tv_location_choice)
    TextView tvLocationChoice;


    /**
     * Remaining number of location changes; saving is only attempted while it is above zero, and
     * it is replaced by the server's value after a successful save.
     */
    private int limitTime;
    /**
     * Value sent as the address and returned to the caller: the picker's levels joined with "-".
     */
    private String location;


    /**
     * First picker level, parsed straight from the asset; its index matches the outer index of
     * cityNames and areaNames.
     */
    private List<LocationBean> provinces = new ArrayList<>();

    /**
     * cityNames.get(i) lists the second-level names under provinces.get(i).
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();

    /**
     * areaNames.get(i).get(j) lists third-level names under cityNames.get(i).get(j); in the
     * non-Chinese mode each inner list stays empty.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Set once in initData and read by both loadLocationData and showPicker, so the data shape and
     * the picker depth always agree.
     */
    private boolean isChinese;


    /**
     * Third-level name from the latest pick; only set in the Chinese mode.
     */
    private String areaText;
    /**
     * Display form of location, with the same parts and no separators.
     */
    private String locationText;


    @OnClick({R.id.btn_back, R.id.tv_location_choice, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_location_choice:
                showPicker();
                break;
            case R.id.tv_menu:

                // The save tap is refused with a toast once the remaining change count reaches
                // zero, so no request is sent.
                if (limitTime > 0) {
                    submitLocation();
                } else {
                    ToastUtils2.show(R.string.personal_modify_company_location_over_limit);
                }

                break;

        }
    }

    private void submitLocation() {
        showLoading();
        ModifyAccountInfoBean bean = new ModifyAccountInfoBean();

        // Only the address is set on the request bean; the other account fields in it are left
        // unset.
        bean.setAddress(location);

        ApiClient.getInstance().modifyAccountInfo(bean, new ResponseCallback<ModifyAccountInfoResponse>() {
            @Override
            public void onFailure(int status) {
                hideLoading();
                if (!ErrorCode.isCommonError(status)) {
                    ToastUtils2.show(R.string.common_save_failed);
                }
            }

            @Override
            public void onSuccess(ModifyAccountInfoResponse response) {
                // The count shown next time comes from the server response, not from decrementing
                // the local value.
                limitTime=response.getLoc_upd_flag();
                XLog.d(response);
                hideLoading();
                returnResult();
            }
        });
    }

    /**
     * Ends the screen with RESULT_OK; the caller reads the same "modifyAccountInfo" and
     * "modifyLimitTime" keys it passed in.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("modifyAccountInfo", location);
        intent.putExtra("modifyLimitTime", limitTime);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Builds a new picker on each tap; the selection callback writes location, locationText and
     * the label, and enables save.
     */
    private void showPicker() {


        OptionsPickerView pickerView = new OptionsPickerBuilder(context,

                (options1, options2, options3, v) -> {
                    tvMenu.setEnabled(true);

                    String city = "";
                    // Guards keep the callback from indexing empty lists when the asset failed to
                    // parse.
                    if (provinces.size() > 0) {
                        city = provinces.get(options1).getPickerViewText();
                    }
                    String area = "";
                    if (cityNames.size() > 0 && cityNames.get(options1).size() > 0) {
                        area = cityNames.get(options1).get(options2);
                    }

                    // Example in the Chinese mode: picks "P", "C" and "A" give location "P-C-A"
                    // and label "PCA"; in the other mode picks "P" and "C" give "P-C" and "PC".
                    if (isChinese) {
                        // An empty third-level list leaves areaText empty, so location then ends
                        // with a trailing "-".
                        if (cityNames.size() > 0 && areaNames.get(options1).size() > 0 && areaNames.get(options1).get(options2).size() > 0) {
                            areaText = areaNames.get(options1).get(options2).get(options3);
                        } else {
                            areaText = "";
                        }
                        location = city + "-" + area + "-" + areaText;
                        locationText = city + area + areaText;
                    } else {
                        location = city + "-" + area;
                        locationText = city + area;
                    }

                    tvLocationChoice.setText(locationText);
                }

        )

                .setCancelText(getString(R.string.common_cancel))//取消按钮文字

                .setSubmitText(getString(R.string.common_ok))// 确定按钮文字

                .setCancelColor(0xff007aff)

                .setSubmitColor(0xffd0021b)

                .setContentTextSize(12)

                .setLineSpacingMultiplier(2.0f)

                .setTextColorCenter(0xff262628)

                .setTitleBgColor(0xffefeff4)

                .build();

        // The picker depth follows isChinese: three linked lists for the Chinese asset, two for
        // the other.
        if (isChinese) {
            pickerView.setPicker(provinces, cityNames, areaNames);
        } else {
            pickerView.setPicker(provinces, cityNames);
        }


        // The dialog's buttons are looked up after build so their text keeps the given case
        // instead of being shown in all caps.
        ViewGroup group = pickerView.getDialogContainerLayout();

        Button btnSubmit = group.findViewById(R.id.btnSubmit);

        btnSubmit.setAllCaps(false);

        Button btnCancel = group.findViewById(R.id.btnCancel);

        btnCancel.setAllCaps(false);

        pickerView.show();


    }

    /**
     * Must run after isChinese is set, because it picks the asset file and decides whether
     * third-level lists are filled.
     */
    private void loadLocationData(){
        ArrayList<LocationBean> locationBeans=parseLocations(JsonAssetLoader.loadJsonArray(
                (isChinese? "province.json" :"foreign_city.json"),context));
        provinces=locationBeans;
        for (int i = 0; i < locationBeans.size(); i++) {
            ArrayList<String> pAreaList = new ArrayList<>();

            ArrayList<ArrayList<String>> cAreaList = new ArrayList<>();

            // Walks each province's city list, collecting the city names in the same order the
            // picker will show them.
            for (int j = 0; j < locationBeans.get(i).getCityList().size(); j++) {

                pAreaList.add(locationBeans.get(i).getCityList().get(j).getCityName());

                ArrayList<String> cTempArrayList = new ArrayList<>();

                // Third-level lists are only built in the Chinese mode, so cAreaList stays empty
                // in the other.
                if (isChinese){
                for (int k = 0; k < locationBeans.get(i).getCityList().get(j).getAreaList().size(); k++) {

                    cTempArrayList.add(locationBeans.get(i).getCityList().get(j).getAreaList().get(k)
                            .getAreaName());

                }
                cAreaList.add(cTempArrayList);
                }

            }

            // One entry is added per province even when it has no cities, keeping the indexes
            // aligned with provinces.
            cityNames.add(pAreaList);

            areaNames.add(cAreaList);

        }


    }

    /**
     * Converts each JSON object to a LocationBean with Gson; any exception stops parsing and
     * returns the beans read so far, possibly an empty list.
     */
    public ArrayList<LocationBean> parseLocations(JSONArray jsonArray) {
        ArrayList<LocationBean> locationBeans = new ArrayList<>();
        try {
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                locationBeans.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), LocationBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationBeans;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvMenu.setText(R.string.common_save);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setEnabled(!TextUtils.isEmpty(tvLocationChoice.getText().toString()));
        tvTitle.setText(R.string.personal_modify_company_location);

        // A missing extra gives 0, which blocks saving.
        limitTime = getIntent().getIntExtra("modifyLimitTime", 0);

        location = getIntent().getStringExtra("modifyAccountInfo");

        tvLocationChoice.setText(location);
        tvLimit.setText(getString(R.string.personal_modify_company_location_tips, limitTime));


        // Only the exact language code "zh" selects the Chinese asset and three-level picker.
        isChinese = CommonUtils.getSystemLanguage().equals("zh");

        loadLocationData();


    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_company_location;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
