/*
 * Connects UnloginFragment to its inflated view. It looks up the version TextView and the login
 * layout in source, stores the TextView in the fragment, and sends debounced clicks on the layout
 * to onClick. unbind undoes both steps and may be called only once.
 */
package com.renrorex.ims.activity.homepage;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;

public class UnloginFragment_ViewBinding<T extends UnloginFragment> implements Unbinder {
	protected T target;

	private View loginLayoutView;

	public UnloginFragment_ViewBinding(final T target, View source) {
		this.target = target;

		// Throws with the given description if the id is not found or the view is not a TextView.
		target.textAppVersion = Utils.findRequiredViewAsType(source, R.id.text_app_version, "field 'textAppVersion'", TextView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.login_layout, "method 'onClick'");
		// The raw view is kept so unbind can detach the listener it receives below.
		loginLayoutView = view;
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
		// The first unbind sets target to null, so a second call fails here instead of touching
		// cleared views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.textAppVersion = null;

		loginLayoutView.setOnClickListener(null);
		loginLayoutView = null;

		this.target = null;
	}
}
