/*
 * A bottom-sheet picker for choosing a province, city and area from a LocationBean tree. The user
 * can drill down through one shared list, tap a hot-city tag, type into a search box, or accept a
 * located position. The constructor indexes the tree into a province name list and two maps, one
 * keyed by province and one by (province, city). createPopup then inflates and binds the views;
 * every click handler and the located-result callback depend on those views. The int level (0
 * province, 1 city, 2 area) decides how a tap on the shared list is read. The three header tab
 * texts hold the current path used to look up the next list. Final choices go out through
 * OnPickListener.onSelected, and closing reports onCancel.
 */
package com.renrorex.ims.widget;

import io.reactivex.functions.Consumer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.project.LocationBean;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import app.util.CommonUtils;
import app.util.LocationUtil;
import app.util.PinyinHelper;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;

public class CityPicker {

    /**
     * Optional receiver of results; every notification below checks it for null first.
     */
    private OnPickListener pickListener;
    private RecyclerView searchList;
    private SearchResultAdapter searchAdapter;
    private ClearEditText searchEdit;
    private LinearLayout hotPanel;
    private TextView provinceView, cityView, areaView;
    private ProvinceAdapter provinceAdapter;
    /**
     * Province names in the same order as locationData; showProvinces sorts a copy of these for
     * display.
     */
    private List<String> provinceNames = new ArrayList<>();
    /**
     * Province name to its city list, as found in the data; the list may be null or empty, and
     * onProvinceClick treats that as a province with no lower level.
     */
    private HashMap<String, List<LocationBean.CityBean>> cityMap = new HashMap<>();
    /**
     * (province, city) to area list; lookups build the key from header tab text, so tab text must
     * match the data names exactly.
     */
    private HashMap<CityKey, List<LocationBean.AreaBean>> areaMap = new HashMap<>();
    /**
     * Null until createPopup runs, so showPopup and dismissPopup do nothing before then.
     */
    private DialogPlus popup;
    private View areaContainer;
    private View cityContainer;
    private RelativeLayout hotCityContainer;
    private TextView confirmView;
    private TextView relocateView;
    private TextView hotTitleView;
    // 当前页面层级
    private int level = 0;

    /**
     * Defaults reported by the confirm button until a location result replaces them through
     * updateLocatedSelection.
     */
    private String selectedProvince = "广东省";
    private String selectedCity = "深圳市";
    private String selectedArea = "南山区";
    private TextView titleView;
    private Drawable selectedIconDrawable, defaultIconDrawable, arrowDrawable;
    private TagsFlowLayout hotTagsLayout;
    private HotCityAdapter hotCityAdapter;
    private View hotHeaderView;
    /**
     * False when the current province's first city is named "市辖区"; then the city tab stays hidden,
     * area lists come from key (province, "市辖区"), and onSelected gets an empty city.
     */
    private boolean hasArea = true;
    private Context context;
    private View rootView;
    private List<HotCityItem> hotCities = new ArrayList<>();
    private List<LocationBean> locationData;
    private TextView tipView;
    /**
     * Both entries must be granted for hasPermissions to pass in updateLocatedSelection.
     */
    private final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Only indexes the data and schedules a location request; no views exist until createPopup is
     * called.
     */
    public CityPicker(Context context, List<LocationBean> locationData) {
        this.context = context;
        this.locationData = locationData;
        initData();
    }

    /**
     * Stores the three names first, so an unknown province keeps all three exactly as passed. If
     * the province has no cities, city and area are cleared. Otherwise it scans for the matching
     * city: if that city has no areas, the area is cleared; if the area name is found, it returns
     * with all three kept. With no match the passed values stand. Example: ("广东省", "深圳市", "南山区")
     * where that city has an empty area list gives ("广东省", "深圳市", "").
     */
    private void checkAndApplySelection(String province, String city, String area) {
        selectedProvince = province;
        selectedCity = city;
        selectedArea = area;
        if (!provinceNames.contains(selectedProvince)) {
            return;
        }
        List<LocationBean.CityBean> cities = cityMap.get(selectedProvince);
        if (CommonUtils.isListEmpty(cities)) {
            selectedCity = "";
            selectedArea = "";
            return;
        }
        for (LocationBean.CityBean item : cities) {
            if (TextUtils.equals(selectedCity, item.getCityName())) {
                List<LocationBean.AreaBean> areaList = item.getAreaList();
                if (CommonUtils.isListEmpty(areaList)) {
                    selectedArea = "";
                    continue;
                }
                for (LocationBean.AreaBean t : areaList) {
                    if (TextUtils.equals(selectedArea, t.getAreaName())) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Before API 23 permissions are granted at install time, so the check passes. From API 23 on,
     * every listed permission must be granted; an empty array passes.
     */
    private boolean hasPermissions(String[] pers){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String per : pers) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this.context, per)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds provinceNames, cityMap and areaMap in one pass, loads the tab icons, schedules the
     * first location request and fills the hot-city list.
     */
    @SuppressLint("CheckResult")
    private void initData() {
        for (int i = 0; i < locationData.size(); i++) {
            String provinceName = locationData.get(i).getName();
            provinceNames.add(provinceName);
            List<LocationBean.CityBean> cityList = locationData.get(i).getCityList();
            // 缓存
            cityMap.put(provinceName, cityList);
            if (CommonUtils.isListEmpty(cityList)) {
                continue;
            }
            for (int j = 0; j < cityList.size(); j++) {
                // Same list as cityList; each city gets an areaMap entry even when its area list
                // is empty.
                LocationBean.CityBean bean = locationData.get(i).getCityList().get(j);
                String cityName = bean.getCityName();
                CityKey cityKey = new CityKey(provinceName, cityName);

                areaMap.put(cityKey, bean.getAreaList());
            }
        }

        // Selected icon, default icon and arrow are reused on all three tabs: selected plus arrow
        // once a tab holds a choice, default alone while it shows an "all" placeholder.
        selectedIconDrawable = context.getResources().getDrawable(R.drawable.thls_icon_select);
        defaultIconDrawable = context.getResources().getDrawable(R.drawable.thls_icon_dw);
        arrowDrawable = context.getResources().getDrawable(R.drawable.thls_btn_city_n);

        // Waits one second, then asks for a location on the main thread. The result reaches
        // updateLocatedSelection. confirmView is written here, so createPopup needs to have run by
        // the time the timer fires.
        io.reactivex.Observable
                .timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long number) throws Exception {
                        boolean hasPer = LocationUtil.obtain().requestLocation(context
                                , 2000
                                , 50f
                                , (pro, city, area) -> updateLocatedSelection(pro, city, area));
                        // A false return means the request could not start; the confirm row then
                        // shows the plain locate text instead of a position.
                        if (!hasPer) {
                            confirmView.setText(R.string.common_4g_localtion );
                            ToastUtils2.show(R.string.thls_err_nopermission);
                        }
                    }
                });

        // Municipalities use "市辖区" as their city, which onHotCityClick reads as having no city
        // level and so hides the city tab.
        hotCities.add(new HotCityItem("北京", new CityKey("北京市", "市辖区")));
        hotCities.add(new HotCityItem("上海", new CityKey("上海市", "市辖区")));
        hotCities.add(new HotCityItem("广州", new CityKey("广东省", "广州市")));
        hotCities.add(new HotCityItem("深圳", new CityKey("广东省", "深圳市")));
        hotCities.add(new HotCityItem("杭州", new CityKey("浙江省", "杭州市")));
        hotCities.add(new HotCityItem("南京", new CityKey("江苏省", "南京市")));
        hotCities.add(new HotCityItem("苏州", new CityKey("江苏省", "苏州市")));
        hotCities.add(new HotCityItem("天津", new CityKey("天津市", "市辖区")));
        hotCities.add(new HotCityItem("武汉", new CityKey("湖北省", "武汉市")));
        hotCities.add(new HotCityItem("长沙", new CityKey("湖南省", "长沙市")));
        hotCities.add(new HotCityItem("重庆", new CityKey("重庆市", "市辖区")));
        hotCities.add(new HotCityItem("成都", new CityKey("四川省", "成都市")));
    }

    /**
     * Handles a tap on the shared list. The same tap means province, city or area depending on
     * level, and it reads the tapped name from the adapter data at position.
     */
    private void onProvinceClick(BaseQuickAdapter adapter, View view, int position) {
        CommonUtils.hideKeyboard(context, searchEdit);
        switch (level) {
            // 省级
            case 0:
                String provinceName = provinceAdapter.getData().get(position).name;
                List<LocationBean.CityBean> cityList = cityMap.get(provinceName);

                // "其他" or a province without cities ends the pick here: it reports ("其他", "其他",
                // "其他") or (province, "", ""), resets the list to provinces and closes.
                if (CommonUtils.isListEmpty(cityList) || "其他".equals(provinceName)) {
                    if (pickListener != null) {
                        if("其他".equals(provinceName)) {
                            pickListener.onSelected("其他", "其他", "其他");
                        } else {
                            pickListener.onSelected(provinceName, "", "");
                        }
                    }
                    provinceView.setText(provinceName);
                    provinceView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                    provinceView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                    cityContainer.setVisibility(View.GONE);
                    areaContainer.setVisibility(View.GONE);
                    areaView.setVisibility(View.GONE);
                    cityView.setVisibility(View.GONE);
                    showProvinces();
                    dismissPopup();
                } else {
                    hotPanel.setVisibility(View.GONE);
                    cityContainer.setVisibility(View.VISIBLE);
                    // Only a change of province resets the city and area tabs to their "all"
                    // placeholders; tapping the same province again keeps the earlier city and
                    // area text.
                    if(!provinceName.equals(provinceView.getText().toString())) {
                        areaContainer.setVisibility(View.GONE);
                        areaView.setVisibility(View.GONE);
                        cityView.setText(R.string.thls_all_city);
                        areaView.setText(R.string.thls_all_area);
                        cityView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
                        areaView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
                    }
                    provinceView.setText(provinceName);
                    provinceView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                    provinceView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                    // 如果省级下无城市，认为省级下直接为区
                    cityView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                    // The list is known to be non-empty here, so get(0) is in range. Example: a
                    // province whose first city is "市辖区" gives hasArea false, skips level 1 and
                    // shows the areas for (province, "市辖区").
                    hasArea = !"市辖区".equals(cityList.get(0).getCityName());
                    if (hasArea) {
                        cityView.setVisibility(View.VISIBLE);
                        level = 1;
                        showCities(cityMap.get(provinceName));
                    } else {
                        cityView.setVisibility(View.GONE);
                        level = 2;
                        areaView.setVisibility(View.VISIBLE);
                        areaView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                        areaView.setText(R.string.thls_all_area);
                        areaView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
                        showAreas(areaMap.get(new CityKey(provinceView.getText().toString(), "市辖区")));
                    }
                }
                break;
            // 市级
            case 1:
                // Level moves to 2 before the area list is checked and falls back to 1 if the city
                // has no areas.
                level = 2;
                String cityName = provinceAdapter.getData().get(position).name;
                // The old city text is compared before it is overwritten, so the area tab resets
                // only when a different city is chosen.
                if(!cityName.equals(cityView.getText().toString())) {
                    areaView.setText(R.string.thls_all_area);
                    areaView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
                }
                cityView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                cityView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                cityView.setText(cityName);
                CityKey cityKey = new CityKey(provinceView.getText().toString(), cityName);
                List<LocationBean.AreaBean> areaList = areaMap.get(cityKey);
                // A city without areas is a final choice: it reports (province, city, ""), shows
                // the city list again at level 1 and closes.
                if (CommonUtils.isListEmpty(areaList)) {
                    if (pickListener != null) {
                        pickListener.onSelected(provinceView.getText().toString(), cityView.getText().toString(), "");
                    }
                    level = 1;
                    cityView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                    areaView.setVisibility(View.GONE);
                    areaContainer.setVisibility(View.GONE);
                    showCities(cityMap.get(provinceView.getText().toString()));
                    dismissPopup();
                } else {
                    areaView.setVisibility(View.VISIBLE);
                    areaView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                    areaContainer.setVisibility(View.VISIBLE);
                    showAreas(areaList);
                }
                break;
            // 区级
            case 2:
                String areaName = provinceAdapter.getData().get(position).name;
                areaView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                areaView.setText(areaName);
                if (pickListener != null) {
                    // With hasArea false the city tab is hidden and holds no real city, so an
                    // empty city is reported.
                    String city = hasArea ? cityView.getText().toString() : "";
                    pickListener.onSelected(provinceView.getText().toString(), city, areaView.getText().toString());
                }
                // Rows mark themselves selected by comparing their name with the tab texts, so the
                // list is redrawn after the area tab changes.
                provinceAdapter.notifyDataSetChanged();
                dismissPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Returns kotlin Unit (here null) to match the tag adapter's listener type. It jumps straight
     * to level 2 with the hot city's areas, taking province and city from its CityKey.
     */
    private Unit onHotCityClick(View v, Integer pos) {
        CommonUtils.hideKeyboard(context, searchEdit);
        hotPanel.setVisibility(View.GONE);
        provinceView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
        provinceView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
        provinceView.setText(hotCities.get(pos).cityKey.province);

        cityContainer.setVisibility(View.VISIBLE);
        cityView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
        level = 2;
        areaView.setVisibility(View.VISIBLE);
        areaView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
        areaView.setText(R.string.thls_all_area);
        areaView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);

        // Example: "北京" has key ("北京市", "市辖区"), so hasArea is false, the city tab is hidden and
        // its text is left unchanged. The areas still come from that exact key.
        hasArea = !TextUtils.equals(hotCities.get(pos).cityKey.city, "市辖区");
        cityView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
        if (hasArea) {
            areaContainer.setVisibility(View.VISIBLE);
            cityView.setText(hotCities.get(pos).cityKey.city);
            cityView.setVisibility(View.VISIBLE);


        } else {
            cityView.setVisibility(View.GONE);
            areaContainer.setVisibility(View.GONE);
        }
        // If the key is not in areaMap, showAreas gets null and the list stays as it was, while
        // the tabs have already changed.
        showAreas(areaMap.get(hotCities.get(pos).cityKey));

        return null;
    }

    /**
     * Runs the location result on the UI thread through confirmView.post. The permission and GPS
     * toasts only warn and do not stop the update. p, c and a must be non-null because isEmpty is
     * called on them.
     */
    private void updateLocatedSelection(String p, String c, String a) {
        confirmView.post(new Runnable() {
            @Override
            public void run() {
                if(!hasPermissions(locationPermissions)){
                    ToastUtils2.show(R.string.thls_err_nopermission);
                }else if(!CommonUtils.checkGpsEnabled(context)){
                    ToastUtils2.show(R.string.thls_err_openlocation);
                }

                // An all-empty result clears the stored selection and leaves confirm in its
                // current enabled state. Any other result goes through checkAndApplySelection and
                // re-enables confirm, which relocate had disabled.
                if (p.isEmpty() && c.isEmpty() && a.isEmpty()) {
                    selectedCity = "";
                    selectedArea = "";
                    selectedProvince = "";
                } else {
                    checkAndApplySelection(p, c, a);
                    confirmView.setEnabled(true);
                }
                String location;
                // Picks the label from whichever parts are filled, in priority order. Examples:
                // city and area give "深圳市 南山区"; province and city give "广东省 深圳市"; province and
                // area give "广东省 南山区"; all empty gives the plain locate text.
                if (selectedArea.isEmpty() && selectedCity.isEmpty() && selectedProvince.isEmpty()) {
                    location = context.getString(R.string.common_4g_localtion);
                } else if (!selectedCity.isEmpty() && !selectedArea.isEmpty()) {
                    location = selectedCity + " " + selectedArea;
                } else if (!selectedProvince.isEmpty() && !selectedCity.isEmpty()) {
                    location = selectedProvince + " " + selectedCity;
                } else if (!selectedProvince.isEmpty() && !selectedArea.isEmpty()) {
                    location = selectedProvince + " " + selectedArea;
                } else if (!selectedCity.isEmpty()) {
                    location = selectedCity;
                } else if (!selectedArea.isEmpty()) {
                    location = selectedArea;
                } else {
                    location = selectedProvince;
                }
                confirmView.setText(location);
            }
        });

    }

    /**
     * Looks up views from both inflated layouts, so hotHeaderView must already be inflated. It
     * then wires the list, search, relocate and confirm handlers and adds the header as the first
     * row of the shared list.
     */
    private void bindViews(View rootView) {
        RecyclerView provinceListView = rootView.findViewById(R.id.provinceListView);
        hotPanel = hotHeaderView.findViewById(R.id.hotPanel);
        provinceView = rootView.findViewById(R.id.provinceView);
        cityView = rootView.findViewById(R.id.cityView);
        areaView = rootView.findViewById(R.id.areaView);
        areaContainer = rootView.findViewById(R.id.areaContainer);
        cityContainer = rootView.findViewById(R.id.cityContainer);
        searchEdit = rootView.findViewById(R.id.searchEdit);
        searchList = rootView.findViewById(R.id.searchList);
        hotTagsLayout = hotHeaderView.findViewById(R.id.hotTagsLayout);
        hotCityAdapter = new HotCityAdapter(hotCities);
        hotTagsLayout.setAdapter(hotCityAdapter);
        hotTitleView = hotHeaderView.findViewById(R.id.hotTitleView);
        hotCityContainer = hotHeaderView.findViewById(R.id.hotCityContainer);
        confirmView = hotHeaderView.findViewById(R.id.confirmView);
        relocateView = hotHeaderView.findViewById(R.id.relocateView);
        tipView = hotHeaderView.findViewById(R.id.tipView);
        titleView = hotHeaderView.findViewById(R.id.titleView);

        provinceAdapter = new ProvinceAdapter();
        provinceListView.setAdapter(provinceAdapter);
        provinceListView.setLayoutManager(new LinearLayoutManager(context));

        searchAdapter = new SearchResultAdapter();
        // The empty view shows the no-result text whenever a search produces no items.
        View searchEmptyView = LayoutInflater.from(context).inflate(R.layout.app_common_no_data, null);
        TextView tipView = searchEmptyView.findViewById(R.id.tv_nodata_tip);
        tipView.setText(R.string.thls_popup_no_result);
        searchAdapter.setEmptyView(searchEmptyView);

        searchList.setAdapter(searchAdapter);
        searchList.setLayoutManager(new LinearLayoutManager(context));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Searches again on every edit. Empty text hides the results and leaves the old
            // adapter data in place.
            @Override
            public void afterTextChanged(Editable s) {
                String _searchText = s.toString();
                if (TextUtils.isEmpty(_searchText)) {
                    searchList.setVisibility(View.GONE);

                } else {
                    searchList.setVisibility(View.VISIBLE);

                    List<SearchItem> searchItems = new ArrayList<>();

                    // For each province: areas are matched first, then cities, then the province
                    // itself. A city is tested only while no area in this province has matched
                    // yet, because areaFound is not reset per city. The province is tested only
                    // when nothing below it matched. Matching is a case-insensitive contains.
                    for (LocationBean location : locationData) {
                        // 是否已检索到区、市，以此决定是否再检索上一级
                        Boolean areaFound = false;
                        Boolean cityFound = false;

                        // 检索内容为“其他”时，不再继续循环
                        if (_searchText.equals("其他")) {
                            // "其他" adds a single result and stops at the first province, so an
                            // empty locationData gives no result.
                            searchItems.add(new SearchItem("其他", "", ""));
                            break;
                        }
                        if (location.getCityList() != null) {
                            for (LocationBean.CityBean CityBean: location.getCityList()) {
                                // 检索区
                                if (CityBean.getAreaList() != null) {
                                    for(LocationBean.AreaBean area : CityBean.getAreaList()) {
                                        // 区不为空
                                        if (!TextUtils.isEmpty(area.getAreaName())) {
                                            // 只输入“省／市／区／县”且其只出现在名称末尾时，不算匹配
                                            if (area.getAreaName().toLowerCase().contains(_searchText.toLowerCase())
                                                    && !((_searchText.equals("省")
                                                    || _searchText.equals("市")
                                                    || _searchText.equals("区")
                                                    || _searchText.equals("县")) && area.getAreaName().indexOf(_searchText) == area.getAreaName().length() - 1)) {
                                                areaFound = true;
                                                // A "市辖区" city is stored as an empty city, which the
                                                // result click handler reads as a province with no
                                                // city level.
                                                searchItems.add(new SearchItem(location.getName(), CityBean.getCityName().equals("市辖区") ? "" : CityBean.getCityName(), area.getAreaName()));
                                            }
                                        }
                                    }
                                }
                                // 检索市
                                if (!areaFound) {
                                    // 市不为空、不为“市辖区”；只输入“省／市／区／县”且其只出现在名称末尾时，不算匹配
                                    if (!TextUtils.isEmpty(CityBean.getCityName()) && CityBean.getCityName().toLowerCase().contains(_searchText.toLowerCase()) && !CityBean.getCityName().equals("市辖区")
                                            && !((_searchText.equals("省")
                                            || _searchText.equals("市")
                                            || _searchText.equals("区")
                                            || _searchText.equals("县")) && CityBean.getCityName().indexOf(_searchText) == CityBean.getCityName().length() - 1)) {
                                        cityFound = true;
                                        searchItems.add(new SearchItem(location.getName(), CityBean.getCityName(), ""));
                                    }
                                }
                            }
                        }
                        // 检索省份。
                        // 只输入“省／市／区／县”且其只出现在名称末尾时，不算匹配
                        if(!areaFound && !cityFound) {
                            if (!TextUtils.isEmpty(location.getName()) && location.getName().toLowerCase().contains(_searchText.toLowerCase())
                                    && !((_searchText.equals("省")
                                    || _searchText.equals("市")
                                    || _searchText.equals("区")
                                    || _searchText.equals("县")) && location.getName().indexOf(_searchText) == location.getName().length() - 1)) {
                                searchItems.add(new SearchItem(location.getName(), "", ""));
                            }
                        }
                    }
                    // Results are ordered by the China-locale collator on their display text.
                    Collections.sort(searchItems, searchComparator);
                    searchAdapter.setNewData(searchItems);
                }
            }
        });

        // Applies a search result in one of three ways, depending on whether it carries an area,
        // only a city, or only a province.
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                hotPanel.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(context, searchEdit);
                // Clearing the box hides the result list through the watcher. The adapter data is
                // not reset, so reading the tapped item afterwards still works.
                searchEdit.setText("");
                SearchItem item = searchAdapter.getData().get(position);
                // An area result is final: it is reported and the dialog closes first. The tabs
                // and area list are then set so the picker reopens at that path.
                if (!item.area.isEmpty()) {
                    level = 2;
                    hasArea = !item.city.isEmpty();
                    if (pickListener != null) {
                        pickListener.onSelected(item.name, item.city, item.area);
                    }
                    dismissPopup();

                    provinceView.setText(item.name);
                    provinceView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                    if (item.city.isEmpty()) {
                        areaContainer.setVisibility(View.GONE);
                        cityView.setVisibility(View.GONE);
                        showAreas(areaMap.get(new CityKey(provinceView.getText().toString(), "市辖区")));
                    } else {
                        areaContainer.setVisibility(View.VISIBLE);
                        cityView.setVisibility(View.VISIBLE);
                        cityView.setText(item.city);
                        cityView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                        showAreas(areaMap.get(new CityKey(item.name, item.city)));
                    }
                    cityContainer.setVisibility(View.VISIBLE);
                    areaView.setVisibility(View.VISIBLE);
                    areaView.setText(item.area);

                    provinceView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                    areaView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                    cityView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                    areaView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                } else if (!item.city.isEmpty()) {
                    level = 2;
                    List<LocationBean.AreaBean> areaList = areaMap.get(new CityKey(item.name, item.city));
                    provinceView.setText(item.name);
                    provinceView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                    provinceView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                    cityContainer.setVisibility(View.VISIBLE);
                    cityView.setVisibility(View.VISIBLE);

                    cityView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                    cityView.setText(item.city);
                    hasArea = true;
                    if (CommonUtils.isListEmpty(areaList)) {
                        cityView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                        if (pickListener != null) {
                            pickListener.onSelected(item.name, item.city, "");
                        }
                        level = 1;
                        showCities(cityMap.get(item.name));
                        areaContainer.setVisibility(View.GONE);
                        areaView.setVisibility(View.GONE);
                        dismissPopup();
                    } else {
                        cityView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                        areaView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                        areaView.setText(R.string.thls_all_area);
                        areaView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
                        areaContainer.setVisibility(View.VISIBLE);
                        areaView.setVisibility(View.VISIBLE);
                        showAreas(areaList);
                    }
                } else {
                    List<LocationBean.CityBean> cityList = cityMap.get(item.name);
                    provinceView.setText(item.name);
                    provinceView.setCompoundDrawablesWithIntrinsicBounds(selectedIconDrawable, null, arrowDrawable, null);
                    // A province result behaves like a province tap: "其他" or a province without
                    // cities is reported and resets to provinces. Otherwise it shows cities, or
                    // the "市辖区" areas when the first city has that name.
                    if (CommonUtils.isListEmpty(cityList) || item.name.equals("其他")) {
                        level = 0;
                        if (pickListener != null) {
                            if (item.name.equals("其他")) {
                                pickListener.onSelected(item.name, "其他", "其他");
                            } else {
                                pickListener.onSelected(item.name, "", "");
                            }
                        }
                        hotPanel.setVisibility(View.VISIBLE);
                        provinceView.setTextColor(context.getResources().getColor(R.color.common_app_blue));

                        areaContainer.setVisibility(View.GONE);
                        cityContainer.setVisibility(View.GONE);
                        cityView.setVisibility(View.GONE);
                        areaView.setVisibility(View.GONE);
                        showProvinces();
                        dismissPopup();
                    } else {
                        provinceView.setTextColor(context.getResources().getColor(R.color.common_font_grey_dark));
                        // 如果省级下无城市，认为省级下直接为区
                        hasArea = !"市辖区".equals(cityList.get(0).getCityName());

                        areaContainer.setVisibility(View.GONE);
                        cityContainer.setVisibility(View.VISIBLE);
                        if (hasArea) {
                            level = 1;
                            cityView.setText(R.string.thls_all_city);
                            cityView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                            cityView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
                            cityView.setVisibility(View.VISIBLE);
                            areaView.setVisibility(View.GONE);
                            showCities(cityList);
                        } else {
                            level = 2;
                            cityView.setVisibility(View.GONE);
                            areaView.setVisibility(View.VISIBLE);
                            areaView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                            areaView.setText(R.string.thls_all_area);
                            areaView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
                            showAreas(areaMap.get(new CityKey(provinceView.getText().toString(), "市辖区")));
                        }
                    }
                }
            }
        });

        // Added after the adapter exists so the hot panel, locate row and title scroll as the
        // list's first row.
        provinceAdapter.addHeaderView(hotHeaderView);
        // Disables confirm and shows the locating text until a non-empty result re-enables it,
        // then repeats the one-second delayed request used at construction.
        relocateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(context, searchEdit);
                confirmView.setEnabled(false);
                confirmView.setText(R.string.thls_in_location);
                io.reactivex.Observable
                        .timer(1, TimeUnit.SECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {

                            @Override
                            public void accept(Long number) throws Exception {
                                boolean hasPer = LocationUtil.obtain().requestLocation(context
                                        , 2000
                                        , 50f
                                        , (pro, city, area) -> updateLocatedSelection(pro, city, area));
                                if (!hasPer) {
                                    confirmView.setText(R.string.common_4g_localtion );
                                    ToastUtils2.show(R.string.thls_err_nopermission);
                                }
                            }
                        });
            }
        });
        // Reports the stored located or default selection, not the tabs, then resets the tabs and
        // list to province level before closing.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(context, searchEdit);
                if (pickListener != null) {
                    pickListener.onSelected(selectedProvince, selectedCity, selectedArea);
                }
                level = 0;
                provinceView.setText(R.string.thls_all_province);
                provinceView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                provinceView.setCompoundDrawablesWithIntrinsicBounds(defaultIconDrawable, null, null, null);
                cityContainer.setVisibility(View.GONE);
                areaContainer.setVisibility(View.GONE);
                cityView.setVisibility(View.GONE);
                areaView.setVisibility(View.GONE);
                showProvinces();
                dismissPopup();
            }
        });
        // Both lists react to child clicks, so only views registered in convert, or with
        // addClickId, trigger selection.
        provinceAdapter.setOnItemChildClickListener((adapter, view, position) -> onProvinceClick(adapter, view, position));
        hotCityAdapter.setOnItemChildClickListener((view, pos) -> onHotCityClick(view, pos));
    }

    /**
     * Builds rows with a first letter and pinyin, sorts them by pinyin ignoring case, and blanks
     * the letter of every row after the first in each letter group. Example: two names whose
     * letter is S both stay, but the later one in sorted order shows an empty letter.
     */
    private void showSortedList(List<String> list) {
        List<IndexedCity> sortList = new ArrayList<>();
        // 需要首字母排序
        for (int i = 0; i < list.size(); i++) {
            IndexedCity indexedCity = new IndexedCity();
            indexedCity.name = list.get(i);

            // “重庆市”的首字母和拼音单独指定
            if (TextUtils.equals(indexedCity.name, "重庆市")) {
                indexedCity.letter = "C";
                indexedCity.pinyin = "ChongQinShi";
            } else {
                // Only the first character of the helper's result is used, upper-cased, so a
                // non-empty result is needed.
                indexedCity.letter = PinyinHelper.getFirstLetter(list.get(i)).substring(0, 1).toUpperCase();
                indexedCity.pinyin = PinyinHelper.getPinyin(list.get(i));
            }

            sortList.add(indexedCity);
        }

        Collections.sort(sortList, new PinyinComparator());
        List<String> indexedList = new ArrayList<>();

        // “其他”移到末尾，同一首字母只在第一项显示
        int prePos = -1;
        for (int i = 0; i < sortList.size(); i++) {
            IndexedCity indexedCity = sortList.get(i);
            // prePos keeps the index of the last row whose pinyin is "qita". That row keeps its
            // letter even when the letter is repeated.
            if (indexedCity.pinyin.equalsIgnoreCase("qita")) {
                prePos = i;
            }
            if (indexedList.contains(indexedCity.letter) && !indexedCity.pinyin.equalsIgnoreCase("qita")) {
                indexedCity.letter = "";
            } else {
                indexedList.add(indexedCity.letter);
            }
        }
        // The "qita" row is moved only after letters have been assigned in sorted order, so it
        // lands at the end with its own letter.
        if (prePos > -1) {
            IndexedCity indexedCity = sortList.remove(prePos);
            sortList.add(sortList.size(), indexedCity);
        }
        // Replaces the whole list; the header added in bindViews stays in place.
        provinceAdapter.setNewData(sortList);
    }

    /**
     * Orders rows by pinyin ignoring case; Collections.sort is stable, so equal pinyin keeps the
     * input order.
     */
    public class PinyinComparator implements Comparator<IndexedCity> {

        public int compare(IndexedCity o1, IndexedCity o2) {
            return o1.pinyin.compareToIgnoreCase(o2.pinyin);
        }

    }

    /**
     * A null list leaves both the title and the rows unchanged, which is why a missing areaMap key
     * shows the previous list.
     */
    private void showAreas(List<LocationBean.AreaBean> areas) {
        if (areas == null) {
            return;
        }
        titleView.setText(R.string.thls_select_area);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            list.add(areas.get(i).getAreaName());
        }
        showSortedList(list);
    }

    /**
     * Unlike showAreas, the title changes before the null check, so a null list updates only the
     * title.
     */
    private void showCities(List<LocationBean.CityBean> cities) {
        titleView.setText(R.string.thls_select_city);
        if (cities == null) {
            return;
        }
        List<String> cityList = new ArrayList<>();
        for (int i = 0; i < cities.size(); i++) {
            cityList.add(cities.get(i).getCityName());
        }
        showSortedList(cityList);
    }

    /**
     * Sorts the names in locationData order through showSortedList; provinceNames itself is not
     * reordered.
     */
    private void showProvinces() {
        titleView.setText(R.string.thls_select_province);
        showSortedList(provinceNames);
    }

    /**
     * Closes the dialog if it is showing and then calls onCancel every time, even right after
     * onSelected. The dialog's dismiss listener also calls onCancel, so a listener can receive it
     * twice.
     */
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (pickListener != null) {
            pickListener.onCancel();
        }
    }

    public void setPickListener(OnPickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * Does nothing before createPopup or while the dialog is already visible.
     */
    public void showPopup() {
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
    }

    /**
     * Inflates both layouts and binds them, builds a bottom dialog, shows it and lists provinces.
     * Calling it again inflates new views and replaces every view field.
     */
    public void createPopup() {
        rootView = LayoutInflater.from(context).inflate(R.layout.thls_city_picker, null);
        hotHeaderView = LayoutInflater.from(context).inflate(R.layout.thls_view_hot_city_layout, null);
        bindViews(rootView);

        popup = DialogPlus.newDialog(context)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(rootView))
                .setCancelable(true)

                .setGravity(Gravity.BOTTOM)
                .setOnClickListener((v, view) -> {
                    // Tapping a header tab goes back to that level and rebuilds the list from the
                    // tab texts. The hot panel is visible only at province level.
                    switch (view.getId()){
                        case R.id.provinceView:
                            CommonUtils.hideKeyboard(context, searchEdit);
                            provinceView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                            cityView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                            areaView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                            hotPanel.setVisibility(View.VISIBLE);
                            showProvinces();
                            level = 0;
                            break;
                        case R.id.cityView:
                            CommonUtils.hideKeyboard(context, searchEdit);
                            provinceView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                            cityView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                            areaView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                            hotPanel.setVisibility(View.GONE);
                            showCities(cityMap.get(provinceView.getText().toString()));
                            level = 1;
                            break;
                        case R.id.areaView:
                            CommonUtils.hideKeyboard(context, searchEdit);
                            level = 2;
                            hotPanel.setVisibility(View.GONE);
                            provinceView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                            cityView.setTextColor(context.getResources().getColor(R.color.common_font_dark));
                            areaView.setTextColor(context.getResources().getColor(R.color.common_app_blue));
                            String province = provinceView.getText().toString();
                            // A hidden city tab means the province lists its areas under "市辖区", so
                            // that name forms the key.
                            String city = cityView.getVisibility() == View.GONE ? "市辖区" : cityView.getText().toString();
                            showAreas(areaMap.get(new CityKey(province, city)));
                            break;
                        case R.id.iv_close:
                            CommonUtils.hideKeyboard(context, searchEdit);
                            dismissPopup();
                            break;
                        default:
                            break;
                    }
                })
                .setContentBackgroundResource(R.drawable.common_bg_popup_bottom)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus builder) {
                        if (pickListener != null) {
                            pickListener.onCancel();
                        }
                    }
                })
                .create();
        showPopup();
        showProvinces();
    }

    /**
     * Value key for areaMap: equal when both names are equal. The hash sums the two string hashes,
     * consistent with equals. Both names must be non-null, since equals and hashCode call methods
     * on them.
     */
    public static class CityKey {
        String province;
        String city;

        public CityKey(String province, String city) {
            this.city = city;
            this.province = province;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof CityKey) {
                CityKey cityKey = (CityKey) obj;
                if (cityKey.province.equals(this.province) && cityKey.city.equals(this.city)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return province.hashCode() + city.hashCode();
        }

    }


    /**
     * onSelected gets "" for any level that was not chosen, or "其他" in all three for the other
     * entry. onCancel follows every close.
     */
    public interface OnPickListener {
        void onCancel();
        void onSelected(String province, String city, String area);

    }

    /**
     * name is the short tag label; cityKey gives the province tab text and the areaMap lookup.
     */
    public static class HotCityItem {
        String name;
        CityKey cityKey;

        public HotCityItem(String name, CityKey cityKey) {
            this.name = name;
            this.cityKey = cityKey;
        }
    }

    /**
     * Serves provinces, cities and areas alike, since every level is shown as a sorted IndexedCity
     * list.
     */
    private class ProvinceAdapter extends BaseQuickAdapter<IndexedCity, BaseViewHolder> {
        public ProvinceAdapter() {
            super(R.layout.thls_item_indexed_city);
        }

        @Override
        protected void convert(BaseViewHolder helper, IndexedCity item) {
            // A row counts as selected when its name equals any of the three tab texts, and only
            // such rows show the marker and the highlight colour.
            boolean isSelected = item.name.equals(provinceView.getText()) || item.name.equals(cityView.getText()) || item.name.equals(areaView.getText());
            helper.setText(R.id.text, item.letter)
                    .setText(R.id.cityView, item.name)
                    .setGone(R.id.selectedView, isSelected)
                    .setTextColor(R.id.cityView, mContext.getResources().getColor(isSelected ? R.color.common_app_blue : R.color.common_font_grey_dark))
                    .addOnClickListener(R.id.cityContentView);
        }
    }

    /**
     * letter is blank on every row after the first in its letter group; pinyin is the sort key.
     */
    private class IndexedCity {
        public String pinyin;
        public String letter;
        String name;
    }

    /**
     * city and area are empty strings, never null, when absent; the display text and click handler
     * rely on isEmpty.
     */
    private class SearchItem {
        public String name;
        public String city;
        public String area;

        public SearchItem(String name, String city, String area) {
            this.name = name;
            this.city = city;
            this.area = area;
        }

        /**
         * Example: ("广东省", "深圳市", "南山区") gives "南山区 - 广东省，深圳市", ("广东省", "深圳市", "") gives
         * "广东省，深圳市", and ("其他", "", "") gives "其他".
         */
        public String getDisplayText() {
            String text = this.name;
            if (!this.city.isEmpty()) {
                text += "，" + this.city;
            }
            if (!this.area.isEmpty()) {
                text = this.area + " - " + text;
            }
            return text;
        }
    }

    /**
     * Collation rules for Chinese text in the China locale, used only by searchComparator.
     */
    Collator collator = Collator.getInstance(Locale.CHINA);

    Comparator<SearchItem> searchComparator = new Comparator<SearchItem>() {
        @Override
        public int compare(SearchItem item1, SearchItem item2) {
            return collator.compare(item1.getDisplayText(), item2.getDisplayText());
        }
    };

    /**
     * Reuses the indexed row layout. isSelected is always false, so the letter view is hidden on
     * every search row.
     */
    private class SearchResultAdapter extends BaseQuickAdapter<SearchItem, BaseViewHolder> {
        public SearchResultAdapter() {
            super(R.layout.thls_item_indexed_city);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchItem item) {
            boolean isSelected = false;
            helper.setText(R.id.cityView, item.getDisplayText())
                    .setGone(R.id.text, isSelected);
        }
    }

    /**
     * Registers each tag's container as a click target, which bindViews routes to onHotCityClick
     * with the tag position.
     */
    private static class HotCityAdapter extends BaseTagAdapter<HotCityItem> {
        HotCityAdapter(List<HotCityItem> data) {
            super(data);
        }

        @Override
        public void convert2(ViewHolder holder, HotCityItem item, int position) {
            holder
                    .setText2(R.id.tagView, item.name)
                    .setBackgroundRes(R.id.tvContainer, R.drawable.thls_tag_hot_item_bg)
                    .addClickId(R.id.tvContainer);
        }
    }

}
