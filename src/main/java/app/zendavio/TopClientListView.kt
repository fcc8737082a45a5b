package app.zendavio

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * List of the busiest clients. updateData hands a new list to the adapter; null empties it.
 */
class TopClientListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    @Suppress("UNCHECKED_CAST")
    fun updateData(data: List<Any?>?) {
        (adapter as? BaseQuickAdapter<Any?, *>)?.setNewData(data ?: ArrayList())
    }
}
