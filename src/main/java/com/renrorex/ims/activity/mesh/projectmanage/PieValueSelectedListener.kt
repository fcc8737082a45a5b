package com.renrorex.ims.activity.mesh.projectmanage

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.text.DecimalFormat

/**
 * Shows the value of the tapped slice in the middle of a top-list pie chart ([type]: 0 AP load,
 * 1 throughput, 2 up flow, 3 down flow) and clears it when nothing is selected.
 */
class PieValueSelectedListener(
    private val type: Int,
    private val pieChart: PieChart,
    private val fragment: MeshProjectChartFragment
) : OnChartValueSelectedListener {
    private val format = DecimalFormat("0.##")

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // A detached fragment no longer shows the chart.
        if (e == null || !fragment.isAdded) return
        pieChart.centerText = format.format(e.y)
    }

    override fun onNothingSelected() {
        pieChart.centerText = ""
    }
}
