package com.renrorex.ims.widget

import K1.e_2
import L1.m_2
import N1.d_2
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
) : e_2(mContext, R.layout.custom_marker_view) {


    val textTimer: TextView = findViewById(R.id.text_timer)
    val imageIndicate: ImageView = findViewById(R.id.image_indicate)
    val textLabelOne: TextView = findViewById(R.id.text_label_one)
    val textUp: TextView = findViewById(R.id.text_up)

    // Drops the first two characters and inserts the date and time separators
    private fun formatTime(time: String): String {
        return StringBuffer(time.substring(2)).insert(2, "-").insert(5, " ").insert(8, ":").toString()
    }

    override fun a(canvas: Canvas?, posX: Float, posY: Float) {
        val offset = getOffset()
        val offset2 = getOffset()
        var x = offset.c + posX
        // If the point lies past the chart width minus (width - 60), the marker is placed to its
        // left. Example: chart 1000 and view 200 give w = 860. posX 900 then gives x = 900 - 200 +
        // 50 = 750.
        val w: Float = mChart.getWidth() - (width - 60f)
        if (posX > w) {
            x = posX - width + 50f
        }
        // Throws if no canvas is passed. The save/restore pair keeps the translation from leaking
        // into later drawing.
        val save = canvas!!.save()
        canvas.translate(x, -(offset2.d / 2))
        draw(canvas)
        canvas.restoreToCount(save)
    }

    @SuppressLint("SetTextI18n")
    override fun b(e: m_2?, highlight: d_2?) {
        super.b(e, highlight)
        val lineData = mChart.lineData

        // Both datasets must be P1.f_2, or the cast throws.
        val set1: P1.e_2  = lineData.e(0) as P1.f_2
        val set2: P1.e_2  = lineData.e(1) as P1.f_2
        // The index is taken from whichever set the highlight names. It is then used for both sets
        // and for mTimeArr, so all three must be the same length.
        val indexWrite = if (highlight!!.d() == 0) {
            set1.I0(e)
        } else {
            set2.I0(e)
        }

        val f = set1.f(indexWrite)
        val s = set2.f(indexWrite)
        textTimer.text = formatTime(mTimeArr[indexWrite])
        imageIndicate.setImageResource(if (mShowFirst) R.drawable.indicate_blue else R.drawable.indicate_orange)


        val wifiUp = f.f()
        val wifiDown = s.f()
        // Type 0 formats the value with formatNumberText. Other types truncate it to an integer.
        // mShowFirst picks the first set's value, otherwise the second's.
        when(mMarkerType) {
            0 -> {
                textLabelOne.setText(if (mShowFirst) R.string.project_wan_upload else R.string.project_wan_download)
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

    override fun c(xpos: Float, ypos: Float): U1.e_2 {
        return super.c(xpos, ypos)
    }

    /**
     * A new offset is built from the current height on every call, so it follows layout changes.
     */
    override fun getOffset(): U1.e_2 {
        return U1.e_2(-50f, (-height / 2).toFloat())
    }

}
