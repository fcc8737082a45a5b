/*
 * Formats chart values as whole numbers, dividing values of 1024 and up by 1024 and truncating, so
 * 2560 shows 2 and 1000.7 shows 1000.
 */
package app.zendavio

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class FlowValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return StringBuffer().apply {
            if (value >= 1024) {
                append((value / 1024).toInt())
            } else {
                append(value.toInt())
            }
        }.toString()
    }
}
