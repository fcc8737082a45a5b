/*
 * Binds the network fragment's tab strip, pager, notify button and offline tip to its fields, and
 * routes clicks on the notify button to the fragment's onClick through a debouncing listener. The
 * button view is kept in its own field so unbind can remove that listener after nulling the
 * fragment's fields. A second unbind throws because the target is already cleared.
 */
package com.renrorex.ims.activity.homepage.network;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.renrorex.ims.R;
import com.renrorex.ims.widget.NoSmothViewPager;

public class NetworkFragment_ViewBinding implements Unbinder {
	private NetworkFragment target;

	private View btnNotifyView;

	public NetworkFragment_ViewBinding(final NetworkFragment target, View source) {
		this.target = target;

		target.tabIndicate = Utils.findRequiredViewAsType(source, R.id.tabIndicate, "field 'tabIndicate'", CommonTabLayout.class);
		target.networkPager = Utils.findRequiredViewAsType(source, R.id.networkPager, "field 'networkPager'", NoSmothViewPager.class);
		View view;
		// A missing button view makes this lookup throw, naming both the field and the click
		// method that rely on it.
		view = Utils.findRequiredView(source, R.id.btn_notify, "field 'btnNotify' and method 'onClick'");
		target.btnNotify = Utils.castView(view, R.id.btn_notify, "field 'btnNotify'", ImageButton.class);
		btnNotifyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
												@Override
												public void doClick(View p0) {
													target.onClick(p0);
												}
											});
		target.tvNetworkOfflineTips = Utils.findRequiredViewAsType(source, R.id.tv_network_offline_tips, "field 'tvNetworkOfflineTips'", TextView.class);
	}

	@Override
	public void unbind() {
		NetworkFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tabIndicate = null;
		target.networkPager = null;
		target.btnNotify = null;
		target.tvNetworkOfflineTips = null;

		btnNotifyView.setOnClickListener(null);
		btnNotifyView = null;
	}
}
