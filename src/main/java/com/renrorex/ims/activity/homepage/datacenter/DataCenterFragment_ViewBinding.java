/*
 * Binds the data center fragment's charts and text views to its fields, and clears them again. The
 * constructor looks up each view in the given root by ID and stores it in the fragment field with
 * the matching name. unbind nulls those same fields so the fragment holds no references to a
 * destroyed view. The constructor must run before the fields are read, and unbind may run only
 * once per binding.
 */
package com.renrorex.ims.activity.homepage.datacenter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.renrorex.ims.R;
import com.renrorex.ims.widget.AutoScaleTextView;

public class DataCenterFragment_ViewBinding implements Unbinder {
	private DataCenterFragment target;

	/**
	 * Each lookup throws an exception naming the field if the layout has no view with that ID or
	 * the view is not of the requested class, so a renamed ID or changed widget type fails here
	 * rather than later.
	 */
	public DataCenterFragment_ViewBinding(DataCenterFragment target, View source) {
		this.target = target;

		target.devicePieChart = Utils.findRequiredViewAsType(source, R.id.device_pie_chart, "field 'devicePieChart'", PieChart.class);
		target.projectPieChart = Utils.findRequiredViewAsType(source, R.id.project_pie_chart, "field 'projectPieChart'", PieChart.class);
		target.deviceLineChart = Utils.findRequiredViewAsType(source, R.id.device_line_chart, "field 'deviceLineChart'", LineChart.class);
		target.userLineChart = Utils.findRequiredViewAsType(source, R.id.user_line_chart, "field 'userLineChart'", LineChart.class);
		target.tvManageProjectNum = Utils.findRequiredViewAsType(source, R.id.tv_manage_project, "field 'tvManageProjectNum'", TextView.class);
		target.tvManageDevNum = Utils.findRequiredViewAsType(source, R.id.tv_manage_dev, "field 'tvManageDevNum'", TextView.class);
		target.tvOnlineUserNum = Utils.findRequiredViewAsType(source, R.id.tv_online_user, "field 'tvOnlineUserNum'", TextView.class);
		target.textAutoProject = Utils.findRequiredViewAsType(source, R.id.text_auto_project, "field 'textAutoProject'", AutoScaleTextView.class);
		target.textAutoDev = Utils.findRequiredViewAsType(source, R.id.text_auto_dev, "field 'textAutoDev'", AutoScaleTextView.class);
		target.textAutoUser = Utils.findRequiredViewAsType(source, R.id.text_auto_user, "field 'textAutoUser'", AutoScaleTextView.class);
	}

	@Override
	public void unbind() {
		DataCenterFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is cleared before the fields, so a second unbind call throws at the check
		// above instead of nulling the fields again.
		this.target = null;

		target.devicePieChart = null;
		target.projectPieChart = null;
		target.deviceLineChart = null;
		target.userLineChart = null;
		target.tvManageProjectNum = null;
		target.tvManageDevNum = null;
		target.tvOnlineUserNum = null;
		target.textAutoProject = null;
		target.textAutoDev = null;
		target.textAutoUser = null;
	}
}
