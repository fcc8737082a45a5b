/*
 * Moves the horizontal scroll indicator in step with the disk list's scroll position. onScrolled
 * divides the current scroll offset by the scrollable distance, which is the range minus the
 * extent, to get the scroll progress. It then multiplies that progress by the largest shift the
 * indicator can make.
 */
package com.renrorex.ims.activity.monitor

import androidx.recyclerview.widget.RecyclerView
import databinding.ActivityMonitorDetailBinding
import com.renrorex.ims.cons.RenrorexApplication

internal class ScrollTranslateListener(
    private val binding: ActivityMonitorDetailBinding
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val range = binding.rvDisk.computeHorizontalScrollRange()
        // Example: an offset of 300 with a range of 1000 and an extent of 400 gives 300 / 600 =
        // 0.5.
        val ratio = recyclerView.computeHorizontalScrollOffset() * 1.0 /
                (range - recyclerView.computeHorizontalScrollExtent())
        // Largest indicator shift (32dp minus 16dp), scaled by the scroll progress
        val offset = RenrorexApplication.getInstance().resources.displayMetrics.density * 32.0f + 0.5f -
                (RenrorexApplication.getInstance().resources.displayMetrics.density * 16.0f + 0.5f)
        // At density 2 the shift is 64.5 − 32.5 = 32 px, so a progress of 0.5 moves the indicator
        // 16 px.
        binding.indicator.translationX = (offset * ratio).toFloat()
    }
}
