package com.renrorex.ims.activity.product.programme.choice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrorex.ims.activity.product.ShopProductAdapter

/**
 * One page of the product choice: a list with a check box per product; a tap picks the product
 * or takes it out. [privacy] tells the user's own products from the catalogue.
 */
abstract class ChoiceListFragment(private val privacy: Boolean) : Fragment() {
    private var adapter: ShopProductAdapter? = null

    private val presenter get() = (requireActivity() as ProductChoiceActivity).choicePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = ShopProductAdapter(requireContext(), ArrayList(), true).apply { mode = 1 }
        adapter = list
        val recycler = view as RecyclerView
        recycler.layoutManager = LinearLayoutManager(requireContext())
        list.bindToRecyclerView(recycler)
        list.setOnItemChildClickListener { _, _, position -> presenter.toggle(list.products[position], privacy) }
        (if (privacy) presenter.shownPrivacy else presenter.shownProducts).observe(viewLifecycleOwner) {
            list.products = it
            refreshItem("")
        }
    }

    /** Shows the picked state again after the product with this uuid was picked or taken out. */
    fun refreshItem(uuid: String) {
        adapter?.selectedUuids = presenter.getSelectedList().map { it.getUuid() }.toMutableList()
    }

    fun updateOnlineState(connected: Boolean) {
        adapter?.serverState = connected
    }
}

class FragmentProductChoice : ChoiceListFragment(false)

class FragmentPrivacyChoice : ChoiceListFragment(true)
