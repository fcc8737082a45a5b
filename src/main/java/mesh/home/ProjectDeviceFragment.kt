/*
 * Lists the mesh nodes held by the host MeshMainActivity and opens a node's detail screen when it
 * is tapped. The fragment keeps no node list of its own. refreshDevices copies the host's nodeList
 * into the adapter when the view is created and when the page becomes visible, so the page changes
 * only through those calls.
 */
package mesh.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.mesh.node.details.MeshNodeDetailsActivity
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import com.renrorex.ims.network.bean.mesh.NodeInfo
import databinding.FragmentProjectDeviceBinding
import java.io.Serializable

/**
 * The devices page of the mesh project: the project's mesh nodes, each opening its details.
 * The nodes come from the host MeshMainActivity.
 */
class ProjectDeviceFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(localMode: Boolean): ProjectDeviceFragment {
            return ProjectDeviceFragment().apply {
                arguments = Bundle().apply { putBoolean("isLocalMode", localMode) }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; refreshDevices returns early outside
     * that span.
     */
    private var binding: FragmentProjectDeviceBinding? = null
    private var visibleToUser = false
    /**
     * Created along with the fragment, so it outlives each view and is attached again to every new
     * RecyclerView.
     */
    private val adapter = NodeAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentProjectDeviceBinding.inflate(inflater, container, false)
        binding = b
        b.rvMeshDevices.layoutManager = LinearLayoutManager(requireContext())
        b.rvMeshDevices.adapter = adapter
        // openNode ignores a null item.
        adapter.setOnItemClickListener { _, _, position -> openNode(adapter.getItem(position)) }
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshDevices()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Shows the node list the host holds now. */
    fun refreshDevices() {
        val b = binding ?: return
        val nodes = (activity as? MeshMainActivity)?.nodeList ?: return
        // The adapter gets a copy, so changes to the host's list show only after the next refresh.
        adapter.setNewData(ArrayList(nodes))
        b.tvMeshDevicesEmpty.visibility = if (nodes.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Asks the host to load the nodes again; the answer arrives through refreshDevices. */
    fun refreshDeviceList() {
        (activity as? MeshMainActivity)?.refreshMeshData()
    }

    fun deleteSuccess() {
        refreshDeviceList()
    }

    /** Refreshes the page each time it becomes the shown page. */
    fun setUserVisible(visible: Boolean) {
        // Only a change from hidden to shown refreshes; for example, the calls true, true, false,
        // true refresh twice.
        if (visible && !visibleToUser) {
            refreshDevices()
        }
        visibleToUser = visible
    }

    private fun openNode(node: NodeInfo?) {
        val host = activity as? MeshMainActivity ?: return
        if (node == null) return
        val bundle = Bundle()
        bundle.putSerializable("nodeInfo", node)
        // The node list is copied into an ArrayList so it can go into the bundle as a
        // Serializable.
        bundle.putSerializable("nodeInfoAll", ArrayList(host.nodeList) as Serializable)
        // Status 0 is offline, as in the adapter's label, so any other value is passed as online.
        bundle.putBoolean("net_status", node.status != 0)
        bundle.putString("mainSn", host.currentNode?.sn)
        ViewClickUtils.startActivity(this, MeshNodeDetailsActivity::class.java, bundle)
    }

    private class NodeAdapter : BaseQuickAdapter<NodeInfo, BaseViewHolder>(R.layout.item_mesh_device) {
        override fun convert(helper: BaseViewHolder, item: NodeInfo) {
            // Falls back to the serial number when the node has no name.
            helper.setText(R.id.tv_mesh_device_name, if (item.name.isNullOrEmpty()) item.sn else item.name)
            helper.setText(R.id.tv_mesh_device_state, if (item.status == 0) R.string.offline else R.string.online)
        }
    }
}
