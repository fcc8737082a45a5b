package com.renrorex.ims.activity.cloudscan

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** ViewPager2 pages that grow and shrink one step at a time (a guide's steps). */
class CloudPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle, pages: List<Fragment>) :
    FragmentStateAdapter(fm, lifecycle) {
    private val pages = pages.toMutableList()

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment = pages[position]

    // Ids follow the page objects so a page added after one was removed gets a new fragment.
    override fun getItemId(position: Int): Long = System.identityHashCode(pages[position]).toLong()

    override fun containsItem(itemId: Long): Boolean = pages.any { System.identityHashCode(it).toLong() == itemId }

    fun addPage(page: Fragment) {
        pages.add(page)
        notifyItemInserted(pages.size - 1)
    }

    fun removeLastPage() {
        if (pages.isEmpty()) return
        pages.removeAt(pages.size - 1)
        notifyItemRemoved(pages.size)
    }
}
