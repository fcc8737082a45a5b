/*
 * Supplies a pager with fragments from a mutable list, pairing each with an id from an increasing
 * counter so that ids survive removals. Both lists change together, followed by
 * notifyDataSetChanged.
 */
package com.renrorex.ims.activity.account.register;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<Integer> fragmentIds;
    private int nextId = 0;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        fragmentIds = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        fragmentIds.add(nextId++);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment) {
            // Removed fragments report POSITION_NONE so the pager drops them; others report their
            // current index.
            return fragments.contains(object) ?
                    fragments.indexOf(object) : POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public long getItemId(int position) {
        // Ids stay fixed per fragment: after adding A, B, C (ids 0, 1, 2) and removing position 1,
        // C sits at position 1 with id 2.
        return fragmentIds.get(position);
    }

    public void removeFragment(int position) {
        fragments.remove(position);
        fragmentIds.remove(position);
        notifyDataSetChanged();
    }
}
