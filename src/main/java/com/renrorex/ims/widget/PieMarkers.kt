/*
 * PieValueMarker fills the shared marker layout from a row array that each subclass supplies: slot
 * 0 is the title, slots 1–2 the first label and value, slots 3–4 the second. Subclasses map the
 * highlighted slice's x index to an entry of their data. A missing list or an out-of-range index
 * yields null, and every text is then empty. ApLoadMarker and FlowTopMarker leave slot 3 null,
 * which hides the second line; ThroughputMarker fills both lines with upload and download.
 */
package com.renrorex.ims.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.project.APLoad
import com.renrorex.ims.network.bean.project.FlowTopBean
import com.renrorex.ims.network.bean.project.ThroughputBean

/**
 * Markers of the dashboard's top-N pie charts: the touched slice's device name and its values,
 * in the layout of ChartMarkerView (a title line and two label/value lines).
 */
abstract class PieValueMarker(context: Context, val chart: PieChart) : MarkerView(context, R.layout.custom_marker_view) {
    private val textTitle: TextView = findViewById(R.id.text_timer)
    private val textLabelOne: TextView = findViewById(R.id.text_label_one)
    private val textOne: TextView = findViewById(R.id.text_up)
    private val textLabelTwo: TextView = findViewById(R.id.text_label_two)
    private val textTwo: TextView = findViewById(R.id.text_down)

    /** Title, then label/value pairs for the slice at index; a null second label hides that line. */
    abstract fun rows(index: Int): Array<String?>?

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // The highlight's x value is used as the index into the data, so the list order must match
        // the chart's entry order.
        val rows = highlight?.let { rows(it.x.toInt()) }
        textTitle.text = rows?.get(0) ?: ""
        textLabelOne.text = rows?.get(1) ?: ""
        textOne.text = rows?.get(2) ?: ""
        // Hides the parent of the second label so that label and value disappear together; a null
        // array hides them as well.
        val second = rows?.get(3) != null
        (textLabelTwo.parent as View).visibility = if (second) View.VISIBLE else View.GONE
        textLabelTwo.text = rows?.get(3) ?: ""
        textTwo.text = rows?.get(4) ?: ""
        // Called after the texts are set, so the MarkerView measures and lays out the new content.
        super.refreshContent(e, highlight)
    }
}

class ApLoadMarker(context: Context, chart: PieChart, private val list: List<APLoad>?) : PieValueMarker(context, chart) {
    override fun rows(index: Int) = list?.getOrNull(index)?.let {
        // The client-count label gets ": " appended before the number.
        arrayOf<String?>(it.devName, context.getString(R.string.mesh_chart_clients) + ": ", it.num.toString(), null, null)
    }
}

class ThroughputMarker(context: Context, chart: PieChart, private val list: List<ThroughputBean>?) : PieValueMarker(context, chart) {
    override fun rows(index: Int) = list?.getOrNull(index)?.let {
        arrayOf<String?>(it.devName, context.getString(R.string.project_wan_upload), it.upFlow.toString(),
            context.getString(R.string.project_wan_download), it.downFlow.toString())
    }
}

/** direction 0: upload, 1: download. */
class FlowTopMarker(context: Context, chart: PieChart, private val bean: FlowTopBean?, private val direction: Int,
                    private val showUnit: Boolean) : PieValueMarker(context, chart) {
    /**
     * Entries come from get_up_flow_list for either direction; direction picks only the label
     * string, and showUnit appends " MB" to the flow value.
     */
    override fun rows(index: Int) = bean?.get_up_flow_list?.getOrNull(index)?.let {
        arrayOf<String?>(it.name,
            context.getString(if (direction == 0) R.string.project_wan_upload else R.string.project_wan_download),
            if (showUnit) "${it.flow} MB" else it.flow.toString(), null, null)
    }
}
