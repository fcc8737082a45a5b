package app.zendavio

import K1.a_2
import M1.e_2

class FlowValueFormatter : e_2() {
    override fun a(value: Float, axis: a_2?): String {
        return StringBuffer().apply {
            // Values of 1024 or more are divided by 1024 and truncated, with no unit added: 2560
            // shows as 2.
            if (value >= 1024) {
                append((value / 1024).toInt())
            } else {
                append(value.toInt())
            }
        }.toString()
    }
}
