package com.renrorex.ims.activity.mesh.projectmanage

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.text.DecimalFormat

/**
 * Labels of the WAN rate axis. Values are KB/s; when the axis top is above 400 KB/s the chart's
 * unit label reads MB/s, so the labels are shown in MB/s too.
 */
class LeftAxisFormatter : IAxisValueFormatter {
    private val format = DecimalFormat("0.#")

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return if (axis != null && axis.mAxisMaximum > 400) format.format(value / 1024f) else value.toInt().toString()
    }
}
