/*
 * Replaces the pie chart's marker each time a value is selected, choosing the marker class by the
 * fixed type: AP load for 0, throughput for 1, and a flow marker for 2 and 3, fed with the
 * fragment's up-flow or down-flow top data.
 */
package app.zendavio

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.charts.PieChart
import com.renrorex.ims.widget.ApLoadMarker
import com.renrorex.ims.widget.FlowTopMarker
import com.renrorex.ims.widget.ThroughputMarker

class ChartSelectionListener(
    private val type: Int,
    private val pieChart: PieChart,
    private val fragment: RouterOverviewFragment
) : OnChartValueSelectedListener {
    /**
     * A new marker is built on every selection from the fragment's data at that moment, and
     * requireContext throws if the fragment is detached. A type outside 0 to 3 leaves the current
     * marker unchanged.
     */
    override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
        when (type) {
            0 -> {
                pieChart.setMarker(
                    ApLoadMarker(
                        fragment.requireContext(),
                        pieChart,
                        fragment.getTopLoad().apLoad
                    )
                )
            }

            1 -> {
                pieChart.setMarker(
                    ThroughputMarker(
                        fragment.requireContext(),
                        pieChart,
                        fragment.getTopThroughput().throughput
                    )
                )
            }

            2 -> {
                pieChart.setMarker(
                    FlowTopMarker(
                        fragment.requireContext(),
                        pieChart,
                        fragment.getUpFlowTop(),
                        0,
                        false
                    )
                )
            }

            3 -> {
                pieChart.setMarker(
                    FlowTopMarker(
                        fragment.requireContext(),
                        pieChart,
                        fragment.getDownFlowTop(),
                        1,
                        false
                    )
                )
            }
        }
    }

    /**
     * Clearing the selection keeps whatever marker was set last.
     */
    override fun onNothingSelected() {

    }
}
