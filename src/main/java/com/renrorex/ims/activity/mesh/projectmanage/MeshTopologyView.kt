package com.renrorex.ims.activity.mesh.projectmanage

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.mesh.NodeInfo

/**
 * The mesh topology as a plain list: the main node first, then the other nodes, each with its
 * state. Tapping a row reports the node's serial, whether it is the main node, and the node.
 */
class MeshTopologyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var listener: ((View?, String?, Boolean?, List<NodeInfo>?) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnItemClickListener(listener: (View?, String?, Boolean?, List<NodeInfo>?) -> Unit) {
        this.listener = listener
    }

    fun setMeshNodeList(nodes: List<NodeInfo>) {
        removeAllViews()
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()
        nodes.sortedBy { it.node_type != 0 }.forEach { node ->
            val main = node.node_type == 0
            val row = TextView(context)
            row.setPadding(if (main) pad else pad * 3, pad, pad, pad)
            row.text = context.getString(
                if (node.status == 1) R.string.mesh_topology_online else R.string.mesh_topology_offline,
                node.name.ifEmpty { node.sn })
            row.setOnClickListener { listener?.invoke(it, node.sn, main, listOf(node)) }
            addView(row)
        }
    }
}
