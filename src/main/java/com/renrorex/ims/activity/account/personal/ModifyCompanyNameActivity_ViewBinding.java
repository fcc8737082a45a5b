/*
 * Connects ModifyCompanyNameActivity's view fields, its onClick handler and its afterTextChanged
 * handler to the layout's views, and undoes each link on unbind. Clicks go through debouncing
 * listeners, while edits to the name field go through a TextWatcher that only forwards the
 * after-change callback.
 */
package com.renrorex.ims.activity.account.personal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ClearEditText;

public class ModifyCompanyNameActivity_ViewBinding<T extends ModifyCompanyNameActivity> implements Unbinder {

	protected T target;

	private View menuView;
	private View companyNameView;
	private TextWatcher companyNameTextWatcher;
	private View backView;

	public ModifyCompanyNameActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
		View view = Utils.findRequiredView(source, R.id.tv_menu, "field 'tvMenu' and method 'onClick'");
		target.tvMenu = Utils.castView(view, R.id.tv_menu, "field 'tvMenu'", TextView.class);
		menuView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.tvModifyTime = Utils.findRequiredViewAsType(source, R.id.tv_modify_time, "field 'tvModifyTime'", TextView.class);
		// The name field is both stored in the activity and watched for edits, so it is kept in
		// companyNameView for unbind.
		view = Utils.findRequiredView(source, R.id.et_company_name, "field 'etCompanyName' and method 'afterTextChanged'");
		target.etCompanyName = Utils.castView(view, R.id.et_company_name, "field 'etCompanyName'", ClearEditText.class);
		companyNameView = view;
		// The watcher is kept in a field because unbind must remove this exact instance from the
		// field.
		companyNameTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			@Override
			public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			@Override
			public void afterTextChanged(Editable p0) {
				target.afterTextChanged(p0);
			}
		};
		((TextView) view).addTextChangedListener(companyNameTextWatcher);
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
		target.tvModifyTime = null;
		target.etCompanyName = null;

		menuView.setOnClickListener(null);
		menuView = null;
		((TextView) companyNameView).removeTextChangedListener(companyNameTextWatcher);
		// The watcher is removed before its references are dropped, so later edits no longer reach
		// the activity.
		companyNameTextWatcher = null;
		companyNameView = null;
		backView.setOnClickListener(null);
		backView = null;

		this.target = null;
	}
}
