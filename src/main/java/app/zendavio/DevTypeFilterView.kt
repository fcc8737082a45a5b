package app.zendavio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrorex.ims.network.bean.mesh.ApClassifyBean
import com.renrorex.ims.network.bean.response.MaintainListResp

/**
 * The project's devices counted by type, one row per type. A tap on a row reports the row, its
 * type label, the device type, no extra text, the devices of that type and the selected devices
 * (the same list). The AP classification is not shown.
 */
class DevTypeFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: ((View?, String?, String?, String?, List<*>?, List<*>?) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    @Suppress("UNUSED_PARAMETER")
    fun refresh(devices: List<MaintainListResp.MaintainBean>, apClassify: ApClassifyBean?) {
        removeAllViews()
        devices.groupBy { it.devType ?: "" }.forEach { (type, list) ->
            val label = type.uppercase()
            val row = TextView(context)
            row.text = "$label  ${list.size}"
            row.setPadding(24, 16, 24, 16)
            row.setOnClickListener {
                listener?.invoke(it, label, type, null, list, list)
            }
            addView(row)
        }
    }

    fun setOnItemClickListener(l: (View?, String?, String?, String?, List<*>?, List<*>?) -> Unit) {
        listener = l
    }
}
