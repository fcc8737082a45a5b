/*
 * Connects ModifyCompanyLocationActivity's view fields and its onClick handler to views found in
 * the given layout, and removes those links on unbind. Each clickable view gets a debouncing
 * listener that forwards the clicked view to target.onClick.
 */
package com.renrorex.ims.activity.account.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class ModifyCompanyLocationActivity_ViewBinding<T extends ModifyCompanyLocationActivity> implements Unbinder {

	protected T target;

	private View menuView;
	private View locationView;
	private View backView;

	public ModifyCompanyLocationActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
		View view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
		target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
		menuView = view;
		// The same onClick receives the save, location and back clicks, which tells them apart by
		// view id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.tvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit_time, "field 'tvLimit'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_location_choice, "field 'tvLocationChoice' and method 'onClick'");
		target.tvLocationChoice = Utils.castView(view, R.id.tv_location_choice, "field 'tvLocationChoice'", TextView.class);
		locationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because target is cleared at the end of the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");


		target.tvTitle = null;
		target.tvMenu = null;
		target.tvLimit = null;
		target.tvLocationChoice = null;

		// Listeners are removed and the saved view references dropped, so the unbound views no
		// longer point back to the activity.
		menuView.setOnClickListener(null);
		menuView = null;
		locationView.setOnClickListener(null);
		locationView = null;
		backView.setOnClickListener(null);
		backView = null;

		this.target = null;
	}
}
