/*
 * Builds a ViewPager2 of FragmentDeviceList pages: one per entry of types on the project page, and
 * a single "All" page elsewhere. It keeps those instances in mFragmentList so later calls reach
 * the same pages the pager shows. The tab views, the filter, the search box and the edit buttons
 * route to TabClickListener, SearchTextWatcher and the methods here. Every refresh entry point
 * leads into refreshData, which makes each page reload. applyMode and applyState move the current
 * page into and out of edit modes and keep the buttons and the hosting RouterMainActivity in step.
 * status, searchKeyword and currentPosition are state that other code reads back.
 */
package com.renrorex.ims.activity.router

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.response.MaintainListResp
import databinding.RouterListBinding

/**
 * The device page of a router project: one FragmentDeviceList per device type tab, with a search
 * box, a status filter and the check / batch remark modes. Hosted by RouterMainActivity (all
 * types) and DevTypeListActivity (one type).
 */
class FragmentRouterList : Fragment() {
    private lateinit var binding: RouterListBinding
    private var isHome = true
    private var devType = ""
    private var status = 0
    private var visibleToUser = false

    /**
     * These are the mode codes held in currentState: applyMode takes stateFocus, state2 or state3,
     * and applyState is given state1 to leave.
     */
    val state1 = 0
    val stateFocus = 1
    val state2 = 2
    val state3 = 3
    var currentState = state1
    var checkedItems = state1
    var currentPosition = 0
    var popupWindow: PopupWindow? = null
    var popupShowing = false
    var searchKeyword = ""
    var showOptions: List<Int> = emptyList()
    val mFragmentList = ArrayList<Fragment>()
    /**
     * A page's index in types is its position in the pager, which showDeviceList relies on.
     */
    private val types = listOf("All", "Gate", "Switch", "AP", "NVR", "Bridge")

    companion object {
        @JvmStatic
        fun newInstance(isHome: Boolean, devType: String) = FragmentRouterList().apply {
            arguments = Bundle().apply {
                putBoolean("isHome", isHome)
                putString("devType", devType)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isHome = arguments?.getBoolean("isHome", true) ?: true
        devType = arguments?.getString("devType") ?: ""
        binding = RouterListBinding.inflate(inflater, container, false)
        // Clearing first keeps a second onCreateView from adding a second set of pages.
        mFragmentList.clear()
        // On the project page every type gets a tab; elsewhere only the given type is listed.
        val shown = if (isHome) types else listOf("All")
        for (type in shown) mFragmentList.add(FragmentDeviceList.newInstance(false, type, true, devType))
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            // The adapter hands out the prebuilt instances, so refreshData and applyMode talk to
            // the pages the pager holds.
            override fun createFragment(position: Int) = mFragmentList[position]
            override fun getItemCount() = mFragmentList.size
        }
        // With the limit equal to the page count, every page stays within the limit, so off-screen
        // pages are kept instead of being destroyed.
        binding.viewPager.offscreenPageLimit = mFragmentList.size
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                val tabs = listOf(binding.tab0, binding.tab1, binding.tab2, binding.tab3, binding.tab4, binding.tab5)
                // Off the project page there is only one page, so tab0 is the only tab ever
                // selected.
                tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
            }
        })
        // The scroll view is shown only on the project page, where there are several tabs.
        binding.scrollView.visibility = if (isHome) View.VISIBLE else View.GONE
        val click = TabClickListener(binding, this)
        // All thirteen views share one TabClickListener, which receives the clicked view.
        listOf(binding.tab0, binding.tab1, binding.tab2, binding.tab3, binding.tab4, binding.tab5,
            binding.filterButton, binding.confirmButton, binding.refreshButton, binding.exportButton,
            binding.submitButton, binding.selectAllButton, binding.batchRemarkButton).forEach { v ->
            v.setOnClickListener { click(it) }
        }
        binding.etSearch.addTextChangedListener(SearchTextWatcher(binding, this))
        // setText fires the search watcher, so clearing takes the same path as deleting the text
        // by hand.
        binding.clearIcon.setOnClickListener { binding.etSearch.setText("") }
        return binding.root
    }

    /** Back on screen (from a device page, or its tab chosen), the list is read from the cloud again. */
    override fun onResume() {
        super.onResume()
        (activity as? RouterMainActivity)?.requestConnectionState()
    }

    /**
     * This is the filter code set by showFilterMenu: 0 for all, 1 for online, 2 for offline.
     */
    fun getStatus() = status

    /** Online devices first, then offline ones. */
    fun getComparator(): Comparator<MaintainListResp.MaintainBean> = compareByDescending { it.status == 1 }

    fun showFilterMenu() {
        val menu = PopupMenu(requireContext(), binding.filterButton)
        menu.menu.add(0, 0, 0, R.string.router_filter_all)
        menu.menu.add(0, 1, 1, R.string.online)
        menu.menu.add(0, 2, 2, R.string.offline)
        menu.setOnMenuItemClickListener {
            // The item id is the filter code; for example, picking Offline (id 2) sets status to 2
            // and reloads every page.
            status = it.itemId
            refreshFilter()
            true
        }
        menu.show()
    }

    fun applySearch(keyword: String) {
        // This only stores the trimmed word, so "  ap " becomes "ap"; nothing reloads until
        // refreshData is called.
        searchKeyword = keyword.trim()
    }

    fun refreshFilter() = refreshData()

    fun refreshData() {
        // Guards calls that arrive before onCreateView has built the binding.
        if (!::binding.isInitialized) return
        // The tabs only ever report an empty list, so each refresh starts from not empty.
        setEmptyState(false)
        // The shown tab goes last: the no-match hint and the add button are about its list.
        mFragmentList.sortedBy { it == mFragmentList.getOrNull(currentPosition) }.forEach { (it as FragmentDeviceList).refreshDeviceList() }
    }

    /** Leaves check / batch remark mode. */
    fun applyState(state: Int) {
        // The state is stored, but every page is set to mode 0 whatever value is passed.
        currentState = state
        mFragmentList.forEach { (it as FragmentDeviceList).setCurrentMode(0) }
        binding.confirmButton.visibility = View.GONE
        binding.selectAllButton.visibility = View.GONE
        binding.batchRemarkButton.visibility = View.GONE
        (activity as? RouterMainActivity)?.setEditMode(false, null)
    }

    /** Puts the current tab in check mode (stateFocus) or batch remark mode (state2, state3). */
    fun applyMode(mode: Int) {
        // Guards the case where no pages exist yet and currentPosition has nothing to point at.
        if (mFragmentList.isEmpty()) return
        // Only the current page changes mode: stateFocus gives mode 1, and any other value gives
        // mode 2.
        currentState = mode
        (mFragmentList[currentPosition] as FragmentDeviceList).setCurrentMode(if (mode == stateFocus) 1 else 2)
        binding.confirmButton.visibility = View.VISIBLE
        // stateFocus shows select all, while the remark modes show batch remark; for example,
        // applyMode(state3) shows confirm and batch remark and hides select all.
        binding.selectAllButton.visibility = if (mode == stateFocus) View.VISIBLE else View.GONE
        binding.batchRemarkButton.visibility = if (mode == stateFocus) View.GONE else View.VISIBLE
        (activity as? RouterMainActivity)?.setEditMode(true) { applyState(state1) }
    }

    /**
     * Any mode passed here resets the list to state1.
     */
    fun setDetailMode(mode: Int) = applyState(state1)

    fun setEmptyState(empty: Boolean) {
        binding.emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    fun setAddVisible(visible: Boolean) {
        binding.addButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun canAddDevice() = isHome

    fun setNoMatchHint(show: Boolean) {
        // The hint needs both a request to show and a non-empty keyword; show set to true with an
        // empty keyword still hides it.
        binding.tvNoMatch.visibility = if (show && searchKeyword.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun setVisibleToUser(visible: Boolean) {
        visibleToUser = visible
        // Reloads only when becoming visible, not when being hidden.
        if (visible) refreshData()
    }

    fun showDeviceList(devListType: String) {
        val index = types.indexOf(devListType)
        // On a single-page list, any type other than "All" gives an index past the last page and
        // is ignored; the jump happens without animation.
        if (index >= 0 && ::binding.isInitialized && index < mFragmentList.size) binding.viewPager.setCurrentItem(index, false)
    }

    fun refreshDevices() = refreshData()
    fun onMaintainListUpdated() = refreshData()
    fun onProjectSortChanged() = refreshData()
    fun onProjectRuleLoaded() = refreshData()
    fun refreshDeviceRecords() = refreshData()
    fun onListLoaded() = refreshData()

    fun deleteSuccess() {
        // applyState touches the binding, so it is skipped before the view exists; refreshData
        // does its own check.
        if (::binding.isInitialized) applyState(state1)
        refreshData()
    }

    /** A saved remark or bridge name: the device list is read again, and shows it. */
    fun onRemarkSaved() {
        (activity as? RouterMainActivity)?.requestConnectionState()
        // It then leaves check or remark mode and reloads the pages, as after a delete.
        deleteSuccess()
    }
    fun onRemarkSuccess() = deleteSuccess()

    fun setLoading(loading: Boolean) {
        if (::binding.isInitialized) binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun onLoadResult(ok: Boolean) {
        setLoading(false)
        // On success only the loading view is hidden, and the empty view keeps its previous state.
        if (!ok && ::binding.isInitialized) setEmptyState(true)
    }
}
