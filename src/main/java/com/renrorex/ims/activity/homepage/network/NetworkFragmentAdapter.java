/*
 * Pager adapter that pairs each fragment with the tab title at the same index. titles must be at
 * least as long as fragments, because getPageTitle indexes titles by page position.
 */
package com.renrorex.ims.activity.homepage.network;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 网络模块下fragment 适配器
 */
public class NetworkFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public NetworkFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> title) {
        super(fm);
        this.fragments = fragments;
        this.titles = title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // For position 2 this returns titles.get(2). A titles list shorter than the fragment list
        // throws IndexOutOfBoundsException for the later pages.
        return titles.get(position);
    }
}
