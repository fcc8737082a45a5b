/*
 * Supplies a fixed list of fragments to a ViewPager as its pages. destroyItem is overridden to do
 * nothing, so the adapter does not tear down pages that scroll out of range.
 */
package com.renrorex.ims.activity.homepage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class HomePageFragmentAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager shows nothing instead of failing on
        // fragments.size().
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept alive; nothing is destroyed here.
    }

    /**
     * Protected, so only code in this package or a subclass can create the adapter. The list is
     * stored as given and is not checked for null.
     */
    protected HomePageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}
