/*
 * Reads the failed routers from its arguments, shows their count in the tip, hides the action
 * button and lists each router by product with address and MAC below. The list is only shown; a
 * tap on a row does nothing.
 */
package app.wireless

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.RouterBean
import databinding.ActivityMeshActionBinding

/**
 * Inside the auto-find sheet: the devices whose set-up did not finish. Back returns to the
 * result view of the parent AutoFindFragment.
 */
class FailedFragment : Fragment() {
    companion object {
        private const val KEY_ROUTERS = "key_routers"

        @JvmStatic
        fun create(routers: ArrayList<RouterBean>) = FailedFragment().apply {
            // ArrayList is Serializable itself, but its RouterBean items must be too for the
            // arguments to be saved.
            arguments = Bundle().apply { putSerializable(KEY_ROUTERS, routers) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ActivityMeshActionBinding.inflate(inflater, container, false)
        @Suppress("UNCHECKED_CAST")
        val routers = arguments?.getSerializable(KEY_ROUTERS) as ArrayList<RouterBean>? ?: arrayListOf()
        binding.toolbar.tvTitle.setText(R.string.text_connect_failed)
        // The cast throws ClassCastException if this fragment is hosted by anything but an
        // AutoFindFragment.
        binding.toolbar.btnBack.setOnClickListener { (parentFragment as AutoFindFragment).showFailedFragmentView() }
        binding.tvTip.text = getString(R.string.text_connect_cancel_message, routers.size)
        binding.btnAction.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = object : BaseQuickAdapter<RouterBean, BaseViewHolder>(android.R.layout.simple_list_item_2, routers) {
            override fun convert(helper: BaseViewHolder, item: RouterBean) {
                // A null product, address or MAC shows as empty text, so a router with no address
                // shows " | " followed by its MAC.
                helper.setText(android.R.id.text1, item.product ?: "").setText(android.R.id.text2, "${item.addr ?: ""} | ${item.mac ?: ""}")
            }
        }
        return binding.root
    }
}
