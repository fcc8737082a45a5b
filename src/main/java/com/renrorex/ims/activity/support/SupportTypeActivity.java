/*
 * Lists the device models and versions the app supports, one tab per device category, with a
 * search box that filters by model name. initActivity sets up the tabs from the intent extra
 * "lightManager" and the network type. It takes the support data from the intent, or else from the
 * JSON saved in AppPreferences. Every tab change, text change and fragment creation goes through
 * refreshList, which picks the current tab's list, filters and sorts a copy, and pushes it into
 * the current FragmentTypeInfo.
 */
package com.renrorex.ims.activity.support;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.RouterSupportBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.ClearEditText;

import app.db.AppPreferences;
import adapter.SupportPagerAdapter;
import app.util.CommonUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 支持设备型号列表
 */

public class SupportTypeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    @BindView(R.id.btn_search)
    ImageButton btnSearch;
    @BindView(R.id.edit_search)
    ClearEditText editSearch;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.tip_layout)
    RelativeLayout tipLayout;

    @BindView(R.id.child_tab)
    SlidingTabLayout childTab;
    @BindView(R.id.page_content)
    ViewPager pageContent;

    private int viewType;
    private String[] titles;
    private List<Fragment> fragments;

    private Fragment currentFragment; //当前Fragment
    private RouterSupportBean supportBean;
    private int currentTab; //当前tab
    private String searchText;
    private List<RouterSupportBean.SupportDeviceInfo.DeviceVer> currentList; //当前数据
    Collator collator = Collator.getInstance(Locale.ENGLISH);
    /**
     * Orders by dev_mode and, for equal modes, by dev_ver, both with an English Collator. For
     * example, ("A1","2.0") and ("A1","1.0") have the same mode, so they sort by version and 1.0
     * comes first.
     */
    Comparator<RouterSupportBean.SupportDeviceInfo.DeviceVer> verComparator = new Comparator<RouterSupportBean.SupportDeviceInfo.DeviceVer>() {

        @Override
        public int compare(RouterSupportBean.SupportDeviceInfo.DeviceVer o1, RouterSupportBean.SupportDeviceInfo.DeviceVer o2) {
            if (o1.dev_mode.equals(o2.dev_mode)) {
                return collator.compare(o1.dev_ver, o2.dev_ver);
            } else {
                return collator.compare(o1.dev_mode, o2.dev_mode);
            }
        }
    };
    private int meshMode;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_support_type;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        meshMode = NetworkHelper.getInstance().getType();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the value 1 selects the single-tab layout with the tip banner; any other value,
            // or no extras at all, gives the category tabs.
            viewType = bundle.getInt("lightManager", -1);
        }

        String support = AppPreferences.getSupportKey();

        fragments = new ArrayList<>();
        if (viewType == 1) {
            childTab.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            titles = new String[]{""};
            FragmentTypeInfo fragment = new FragmentTypeInfo();
            fragments.add(fragment);
            // The single tab shows switch_support_list from this bean; if the extra is absent, the
            // stored JSON below is used instead.
            supportBean = (RouterSupportBean) bundle.getSerializable("supportBean");

        } else {
            // Network type 0 gives three tabs, whose indices refreshList maps to AP (0), router
            // (1) and switch (2); any other type gives one mesh tab.
            if (meshMode == 0) {//路由器模式
                titles = new String[]{getString(R.string.device_ap), getString(R.string.device_router), getString(R.string.device_switch)};
                for (int i = 0; i < 3; i++) {
                    FragmentTypeInfo fragment = new FragmentTypeInfo();
                    fragments.add(fragment);
                }
            } else {
                titles = new String[]{getString(R.string.device_mesh)};
                FragmentTypeInfo fragment = new FragmentTypeInfo();
                fragments.add(fragment);
            }
        }
        if (null == supportBean) {
            supportBean = new Gson().fromJson(support, RouterSupportBean.class);
        }

        pageContent.setAdapter(new SupportPagerAdapter(getSupportFragmentManager(), fragments, titles));
        pageContent.addOnPageChangeListener(this);
        // A limit of 4 exceeds the most pages this screen creates, three, so every fragment stays
        // alive and keeps its adapter when tabs change.
        pageContent.setOffscreenPageLimit(4);
        //设置tab关联的viewpager
        childTab.setViewPager(pageContent, titles);

        currentFragment = fragments.get(0);
        // This first call runs before the fragments have views, so its list is dropped. Each
        // fragment's initView then calls refreshList, which fills whichever fragment is current at
        // that moment.
        selectTab(0);

    }


    @OnClick({R.id.btn_back, R.id.btn_search_cancel, R.id.btn_search, R.id.iv_close_tip})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_back://返回
                onBackPressed();
                break;
            case R.id.btn_search_cancel:
                CommonUtils.hideKeyboard(this);
                searchLayout.setVisibility(View.GONE);
                // Clearing the text fires afterTextChanged with an empty string, which restores
                // the full list.
                editSearch.setText("");
                break;
            case R.id.btn_search:
                searchLayout.setVisibility(View.VISIBLE);
                editSearch.setFocusable(true);
                editSearch.requestFocus();
                CommonUtils.showKeyboard(this);
                break;
            case R.id.iv_close_tip:
                tipLayout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 设置选中tab
     *
     * @param tab 要选中的tab
     */
    private void selectTab(int tab) {
        // The tab must be stored before refreshList runs, because refreshList picks its source
        // list from currentTab.
        currentTab = tab;
        currentFragment = fragments.get(tab);
        refreshList();
        int tabCount = childTab.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TextView v = childTab.getTitleView(i);
            if (i == tab) {
                // The selected title is 16dp bold and the others are 14dp plain, converted to
                // pixels because the size is set in COMPLEX_UNIT_PX.
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(mContext, 16.0F));
                v.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(mContext, 14.0F));
                v.setTypeface(Typeface.DEFAULT);
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @OnTextChanged(value = R.id.edit_search, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        searchText = s.toString();
        selectTab(currentTab);
    }

    public void refreshList() {
        // Reset first, so that a missing bean or list leaves the new list empty instead of reusing
        // the previous tab's data.
        currentList = null;

        if (viewType == 1) {
            if (supportBean != null && supportBean.switch_support_list != null)
                currentList = supportBean.switch_support_list.dev_support_list;
        } else {
            if (meshMode == 0) {
                if (currentTab == 1) {
                    if (supportBean != null && supportBean.router_support_list != null)
                        currentList = supportBean.router_support_list.dev_support_list;
                } else if (currentTab == 2) {
                    if (supportBean != null && supportBean.switch_support_list != null)
                        currentList = supportBean.switch_support_list.dev_support_list;
                }else {
                    if (supportBean != null && supportBean.ap_support_list != null)
                        currentList = supportBean.ap_support_list.dev_support_list;
                }

            } else {
                if (supportBean != null && supportBean.mesh_new_support_list != null)
                    currentList = supportBean.mesh_new_support_list.dev_support_list;
            }

        }

        List<RouterSupportBean.SupportDeviceInfo.DeviceVer> newList = new ArrayList<>();
        // A non-empty search keeps items whose dev_mode contains the text, ignoring case, so "ax"
        // matches "AX3" and "Max". An empty search copies the whole list.
        if (!TextUtils.isEmpty(searchText)) {
            if (currentList != null) {
                for (RouterSupportBean.SupportDeviceInfo.DeviceVer item : currentList) {
                    if (item.dev_mode.toLowerCase().contains(searchText.toLowerCase())) {
                        newList.add(item);
                    }
                }
            }
        } else {
            if (currentList != null && !currentList.isEmpty()) {
                newList.addAll(currentList);
            }
        }

        //刷新列表
        if (currentFragment instanceof FragmentTypeInfo) {
            // Sorting the copy leaves the bean's own lists in their original order.
            Collections.sort(newList, verComparator);
            ((FragmentTypeInfo) currentFragment).setVersionList(newList);
        }
    }


    @Override
    public BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

}
