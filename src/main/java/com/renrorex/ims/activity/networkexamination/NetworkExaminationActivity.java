/*
 * Hosts the network examination as two pages in a pager: page 0 is the checking list and page 1 is
 * the result list. Once the presenter starts a run, each poll's reply arrives in
 * onExaminationResult. That method updates the checking page and then, one second later, either
 * moves to the result page (flag 0) or polls again. A failed request is retried after 2.5 seconds,
 * at most three times in a row, before the pending rows are marked unsupported.
 */
package com.renrorex.ims.activity.networkexamination;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.response.NetworkExaminationBean;
import com.renrorex.ims.widget.NoSmothViewPager;

import contract.NetworkExaminationView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

public class NetworkExaminationActivity extends BaseActivity<NetworkExaminationPresenter> implements NetworkExaminationView {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.view_content)
    NoSmothViewPager viewContent;

    /**
     * The current page, which the navigation methods always clamp to 0 or 1.
     */
    private int pageIndex;
    private List<Fragment> fragments;
    private NetworkCheckingFragment checkingFragment;
    private NetworkResultFragment resultFragment;

    /**
     * Counts consecutive failed polls. It is reset to 0 when a result with a non-zero flag arrives
     * or when the limit is reached.
     */
    private int retryCount;
    private final int MAX_RETRY_COUNT = 3;

    @OnClick({R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Fragments the FragmentManager already holds, for example after the activity is recreated,
     * replace the new instances. This keeps the pager and the fields pointing at the same
     * fragments. Both branches end by starting a fresh examination.
     */
    private void initPager() {
        textTitle.setText(R.string.network_examination_textView_title);
        if (fragments == null) {
            fragments = new ArrayList<>();
            checkingFragment = new NetworkCheckingFragment();
            resultFragment = new NetworkResultFragment();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof NetworkCheckingFragment) {
                    checkingFragment = (NetworkCheckingFragment) f;
                } else if (f instanceof NetworkResultFragment) {
                    resultFragment = (NetworkResultFragment) f;
                }
            }
            fragments.add(checkingFragment);
            fragments.add(resultFragment);
            viewContent.setAdapter(new ExaminationPagerAdapter(getSupportFragmentManager(), fragments));
        } else {
            // The list already exists only when initPager runs a second time; in that case only
            // the saved page is restored.
            viewContent.setCurrentItem(pageIndex);
        }
        presenter.restartExamination();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_network_examination;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        initPager();
    }

    @Override
    public NetworkExaminationPresenter createPresenter() {
        return new NetworkExaminationPresenter(this);
    }

    /**
     * 异常重检
     */
    public void goToPreviousPage() {
        // Going back to page 0 restarts the whole check: the rows reset to pending and a new
        // examination begins.
        pageIndex--;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        viewContent.setCurrentItem(pageIndex, true);
        if (checkingFragment != null) {
            checkingFragment.resetChecks();
            presenter.restartExamination();
        }
    }

    public void goToNextPage() {
        pageIndex++;
        if (pageIndex > 1) {
            pageIndex = 1;
        }
        viewContent.setCurrentItem(pageIndex, true);
    }

    @Override
    public void onRequestFailed() {
        // Trace of the limit: failures one to three raise retryCount to 1, 2 and 3 and poll again
        // each time. The fourth failure finds 3, which is not below MAX_RETRY_COUNT, so it resets
        // the count and marks the pending rows unsupported instead of polling.
        Observable.timer(2500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            if(presenter == null){
                                return;
                            }
                            presenter.fetchExamination();
                        } else {
                            retryCount = 0;
                            if (checkingFragment != null) {
                                checkingFragment.markAllUnsupported();
                            }
                        }
                    }
                });
    }

    @Override
    public void onExaminationResult(NetworkExaminationBean result) {
        // Check results are applied on every poll, including the final one, so the rows fill in as
        // results are reported.
        List<NetworkExaminationBean.CheckResultBean> checks = result.getCheck_result();
        if (checkingFragment != null) {
            checkingFragment.applyCheckResults(checks);
        }
        //检测完毕
        if (result.getFlag() == 0) {
            // A finished run with no info entries has nothing to show on the result page. The
            // checking page therefore stays, and any rows still pending become unsupported.
            final List<NetworkExaminationBean.InfoBean> resultInfo = result.getInfo();
            if (resultInfo == null || resultInfo.isEmpty()) {
                if (checkingFragment != null) {
                    checkingFragment.markAllUnsupported();
                }
                return;
            }
            //延迟完成
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // The delayed callback may fire after the activity has started
                            // finishing; in that case it does nothing.
                            if (isFinishing()) {
                                return;
                            }
                            goToNextPage();
                            if (resultFragment != null) {
                                resultFragment.setResultItems(resultInfo);
                            }
                        }
                    });
        } else {//否则重新检测
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if(presenter == null){
                                return;
                            }
                            // A successful poll ends any run of failures, so the retry budget
                            // starts again from zero.
                            if (retryCount != 0) {
                                retryCount = 0;
                            }
                            presenter.fetchExamination();
                        }
                    });
        }
    }

    /**
     * Serves the two page fragments in list order: the checking page first, then the result page.
     */
    private class ExaminationPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments;

        public ExaminationPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        /**
         * The empty body skips FragmentPagerAdapter's detach, so a page's fragment is not detached
         * when the pager moves away from it. This lets the checking rows keep their states while
         * the result page is shown.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
