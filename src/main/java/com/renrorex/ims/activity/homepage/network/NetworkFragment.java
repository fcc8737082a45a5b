/*
 * Hosts two child pages, data center and project management, in a pager driven by a tab strip, and
 * tracks connectivity. A broadcast receiver reports loss or return of the connection through
 * onNetworkLost and onNetworkRestored, which show or hide the offline tip. While the fragment is
 * resumed, a five-second timer asks the presenter to check the network until the connection is
 * back or the fragment pauses. The lifecycle methods share the resumed flag, the timer and the
 * list of refreshables: pause and resume switch them off and on, and child visibility is forwarded
 * to every registered refreshable.
 */
package com.renrorex.ims.activity.homepage.network;

import com.flyco.tablayout.listener.OnTabSelectListener;

import log.Logger;

import networktab.NetworkPingable;
import networktab.NetworkPresenter;
import networktab.Refreshable;

import receiver.NetworkReceiver;

import app.util.RxUtils;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.homepage.HomePageActivity;
import com.renrorex.ims.activity.homepage.datacenter.DataCenterFragment;
import com.renrorex.ims.activity.homepage.project.ProjectManageFragment;
import com.renrorex.ims.activity.messagecenter.MessageCenterActivity;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.network.bean.TabEntity;
import com.renrorex.ims.widget.NoSmothViewPager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetworkFragment extends BaseMvpFragment<NetworkPresenter> implements OnTabSelectListener,NetworkPingable {

	private List<Fragment> fragments;
	private int currentPage;
	@BindView(R.id.tabIndicate)
	CommonTabLayout tabIndicate;

	@BindView(R.id.networkPager)
	NoSmothViewPager networkPager;
	@BindView(R.id.btn_notify)
	ImageButton btnNotify;
	@BindView(R.id.tv_network_offline_tips)
	TextView tvNetworkOfflineTips;
	private NetworkReceiver networkReceiver;
	private Disposable pingDisposable;
	private boolean resumed;
	/**
	 * Holds the visibility listeners of child pages; only the data center page adds one, in
	 * lazyLoad, and onDestroyView empties the list.
	 */
	private List<Refreshable> refreshables = new ArrayList<>(2);

	private void clearRefreshables() {
		if(refreshables != null){
			refreshables.clear();
		}
	}

	private void startPingTimer() {
		// The guard keeps a single interval running; interval(0, 5, SECONDS) fires at once and
		// then every 5 s on RxJava's computation scheduler, so the first check happens without
		// delay.
		if (pingDisposable == null || pingDisposable.isDisposed()) {
			pingDisposable = Observable.interval(0, 5, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
				@Override
				public void accept(Long aLong) throws Exception {
					presenter.checkNetwork();
				}
			});
		}
	}

	private void registerNetworkReceiver() {
		Logger.log("registerReceiver" + networkReceiver);
		// Skipped when a receiver is already registered, so repeated lazyLoad calls do not
		// register twice; from API 33 the not-exported flag is passed.
		if (networkReceiver == null && getActivity() != null) {
			networkReceiver = new NetworkReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(networkReceiver, intentFilter,Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(networkReceiver, intentFilter);
			}
		}

	}

	private void notifyChildVisibility(boolean userVisibility) {
		for(int i = 0;i < refreshables.size();i++){
			refreshables.get(i).setVisibleToUser(userVisibility);
		}
	}

	private void unregisterNetworkReceiver() {
		Logger.log("unregisterReceiver");
		if (networkReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(networkReceiver);
			// Clearing the field lets registerNetworkReceiver register a fresh receiver when the
			// view is rebuilt.
			networkReceiver = null;
		}
	}

	@Override
	public void onNetworkRestored() {
		tvNetworkOfflineTips.setVisibility(View.GONE);
		RxUtils.dispose(pingDisposable);
	}

	@Override
	public void onNetworkLost() {
		tvNetworkOfflineTips.setVisibility(View.VISIBLE);
		// Polling only starts while resumed, so a paused fragment that loses connection waits for
		// onResume to start the timer.
		if (resumed) {
			startPingTimer();
		}
	}

	@Override
	public void onTabReselect(int position) {}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_network;
	}

	@Override
	public NetworkPresenter createPresenter() {
		return new NetworkPresenter(this);
	}

	@Override
	public void onTabSelect(int page) {
		Logger.log("ProjectManageFragment");
		// The page is remembered so that lazyLoad can return to it after the view is rebuilt.
		this.currentPage = page;
		networkPager.setCurrentItem(page);
	}

	@Override
	public void lazyLoad() {
		// The first call builds the pages and tabs. Later calls restore the receiver and the data
		// center refreshable if needed, then jump back to the remembered page without animation.
		if(fragments == null){
			registerNetworkReceiver();
			DataCenterFragment dataCenterFragment = new DataCenterFragment();
			ProjectManageFragment projectMangerFragment = new ProjectManageFragment();
			dataCenterFragment.setHostFragment(this);
			// The data center page's refreshable is registered here so later visibility changes
			// reach it.
			refreshables.add(dataCenterFragment.getRefreshable());
			fragments = new ArrayList<>();
			fragments.add(dataCenterFragment);
			fragments.add(projectMangerFragment);
			String[] titles = new String[]{getString(R.string.data_center),getString(R.string.project_manage)};
			NetworkFragmentAdapter adapter = new NetworkFragmentAdapter(getChildFragmentManager(), fragments, Arrays.asList(titles));
			networkPager.setAdapter(adapter);
			ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
			for (String title : titles) {
				CustomTabEntity tabItem = new TabEntity(title);
				tabItems.add(tabItem);
			}
			tabIndicate.setTabData(tabItems);
			tabIndicate.setOnTabSelectListener(this);
			((HomePageActivity)context).loadDataIfLoggedIn();
		}else{
			registerNetworkReceiver();
			// onDestroyView empties the list, so the data center page, added first and therefore
			// at index 0, is registered again on the next load.
			if(refreshables.isEmpty()){
				refreshables.add(((DataCenterFragment) fragments.get(0)).getRefreshable());
			}
			networkPager.setCurrentItem(currentPage,false);
		}

	}

	@OnClick({R.id.btn_notify})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_notify:
				startActivity2(MessageCenterActivity.class);
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterNetworkReceiver();
		clearRefreshables();
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		notifyChildVisibility(false);
		// Stopping the timer here means no network check runs while paused; onResume restarts it.
		RxUtils.dispose(pingDisposable);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		boolean uiVisibility = isUserVisible();
		View view = getView();
		// Children and the timer are only switched on when the fragment is visible to the user and
		// has a view; the timer then runs until onNetworkRestored or onPause disposes it.
		if(uiVisibility && view != null){
			notifyChildVisibility(true);
			startPingTimer();
		}
	}

	@Override
	public void pingNetwork() {
		// A single check on request, ignored while paused.
		if(resumed){
			presenter.checkNetwork();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		View view = getView();
		// Visibility is only forwarded once the view exists; before that the call only updates the
		// hint.
		if(view != null){
			notifyChildVisibility(isVisibleToUser);
		}
	}
}
