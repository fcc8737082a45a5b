/*
 * Hosts two sharing-record lists, projects and plans, as tabs of one pager and sends every
 * search-box change to both. The two fragments are held in fields so that the search listener and
 * refreshSharingList can reach them. After the activity is recreated, the fragments the fragment
 * manager restored replace the fresh instances the fields started with.
 */
package com.renrorex.ims.activity.account.share;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import adapter.SupportPagerAdapter;
import databinding.ActivitySharingRecordBinding;

/**
 * The account's sharing records: projects and plans it shared, one tab each, filtered by the
 * search box.
 */
public class SharingRecordActivity extends BaseActivity<BasePresenter<?>> {
    private ProjectSharingFragment projectFragment = new ProjectSharingFragment();
    private PlanSharingFragment planFragment = new PlanSharingFragment();

    @Override
    public BasePresenter<?> createPresenter() {
        return null;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        ActivitySharingRecordBinding binding = ActivitySharingRecordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.textTitle.setText(R.string.sharing_record);
        binding.titleBar.back.setOnClickListener(v -> onBackPressed());
        // The fragment manager brings back its fragments after recreation; reusing them keeps the
        // pager and these fields pointing at the same instances instead of new, unattached ones.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ProjectSharingFragment) {
                projectFragment = (ProjectSharingFragment) f;
            } else if (f instanceof PlanSharingFragment) {
                planFragment = (PlanSharingFragment) f;
            }
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(projectFragment);
        fragments.add(planFragment);
        // Titles are in pager order, index 0 project and index 1 plan, matching the fragments
        // list.
        binding.vpSharing.setAdapter(new SupportPagerAdapter(getSupportFragmentManager(), fragments,
                new String[]{getString(R.string.sharing_record_project), getString(R.string.sharing_record_plan)}));
        binding.tabSharing.setupWithViewPager(binding.vpSharing);
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both lists are filtered on every change, so switching tabs shows results for the
                // same text; a cleared box passes an empty string.
                projectFragment.search(s.toString());
                planFragment.search(s.toString());
            }
        });
    }

    /** Loads the project sharing records again, after one was changed or deleted. */
    public void refreshSharingList() {
        // getView is null before the fragment's view exists or after it is destroyed, and the
        // reload is skipped then.
        if (projectFragment.getView() != null) {
            projectFragment.lazyLoad();
        }
    }
}
