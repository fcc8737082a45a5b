/*
 * Draws an MPAndroidChart marker for a two-dataset LineChart, showing a formatted time and one
 * value at the highlighted index. refreshContent finds that index in whichever dataset was
 * highlighted, then reads both datasets and mTimeArr at the same index, so all three must line up.
 * mShowFirst picks the first or second dataset's value and the indicator colour, and mMarkerType
 * picks the label pair and number format. draw and getOffset position the view and flip it left
 * near the chart's right edge.
 */
package com.renrorex.ims.widget

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.renrorex.ims.R
import app.util.CommonUtils

class TimeMarkerView(
        var mContext: Context,
        var mChart: LineChart,
        var mTimeArr: ArrayList<String>,
        var mMarkerType: Int,
        var mShowFirst: Boolean
) : MarkerView(mContext, R.layout.custom_marker_view) {


    val textTimer: TextView = findViewById(R.id.text_timer)
    val imageIndicate: ImageView = findViewById(R.id.image_indicate)
    val textLabelOne: TextView = findViewById(R.id.text_label_one)
    val textUp: TextView = findViewById(R.id.text_up)

    // Drops the first two characters and inserts the date and time separators
    private fun formatTime(time: String): String {
        // Example: "AB12345678" becomes "12345678", then "12-345678", "12-34 5678", "12-34 56:78".
        // Input shorter than 8 characters makes an insert throw.
        return StringBuffer(time.substring(2)).insert(2, "-").insert(5, " ").insert(8, ":").toString()
    }

    override fun draw(canvas: Canvas?, posX: Float, posY: Float) {
        val offset = getOffset()
        val offset2 = getOffset()
        // getOffset gives x = -50, so by default the marker starts 50 px left of the point.
        var x = offset.x + posX
        val w: Float = mChart.getWidth() - (width - 60f)
        // Example: with chart width 1000 and marker width 200, w = 860. posX 900 gives x = 750, so
        // the marker spans 750 to 950 instead of running past the edge.
        if (posX > w) {
            x = posX - width + 50f
        }
        val save = canvas!!.save()
        // Y ignores posY. With height 100, getOffset's y is -50, so the marker is drawn 25 px
        // below the canvas top.
        canvas.translate(x, -(offset2.y / 2))
        draw(canvas)
        canvas.restoreToCount(save)
    }

    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        super.refreshContent(e, highlight)
        val lineData = mChart.lineData

        // Both datasets must be ILineDataSet, or the cast throws.
        val set1: IDataSet<Entry>  = lineData.getDataSetByIndex(0) as ILineDataSet
        val set2: IDataSet<Entry>  = lineData.getDataSetByIndex(1) as ILineDataSet
        // The entry's index is looked up in the dataset it came from, and that index is then read
        // from both sets.
        val indexWrite = if (highlight!!.dataSetIndex == 0) {
            set1.getEntryIndex(e)
        } else {
            set2.getEntryIndex(e)
        }

        val f = set1.getEntryForIndex(indexWrite)
        val s = set2.getEntryForIndex(indexWrite)
        textTimer.text = formatTime(mTimeArr[indexWrite])
        imageIndicate.setImageResource(if (mShowFirst) R.drawable.indicate_blue else R.drawable.indicate_orange)


        val wifiUp = f.y
        val wifiDown = s.y
        when(mMarkerType) {
            0 -> {
                textLabelOne.setText(if (mShowFirst) R.string.project_wan_upload else R.string.project_wan_download)
                // Only type 0 formats the float through CommonUtils. The other types truncate it
                // to an Int, for example 3.9 shows "3".
                textUp.setText(CommonUtils.formatNumberText(if (mShowFirst) wifiUp.toString() else wifiDown.toString()))
            }

            1 -> {
                textLabelOne.setText(if (mShowFirst) R.string.origin_value else R.string.optimize_value)
                textUp.setText(if (mShowFirst) wifiUp.toInt().toString() else wifiDown.toInt().toString())
            }

            4 -> {
                textLabelOne.setText(if (mShowFirst) R.string.home_memory_day else R.string.home_memory_month)
                textUp.setText(if (mShowFirst) wifiUp.toInt().toString() else wifiDown.toInt().toString())
            }
            else -> {
                textLabelOne.setText(if (mShowFirst) R.string.optimize_wifi else R.string.origin_wifi)
                textUp.setText(if (mShowFirst) wifiUp.toInt().toString() else wifiDown.toInt().toString())

            }
        }
    }

    override fun getOffsetForDrawingAtPoint(xpos: Float, ypos: Float): MPPointF {
        return super.getOffsetForDrawingAtPoint(xpos, ypos)
    }

    override fun getOffset(): MPPointF {
        // Height is halved in integer division before conversion, so a height of 101 gives -50.
        return MPPointF(-50f, (-height / 2).toFloat())
    }

}
