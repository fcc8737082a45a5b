/*
 * Handles clicks on the router list's tabs and toolbar buttons, matching the clicked view by
 * identity against the binding's views. Tabs, the filter button and the refresh, export and submit
 * buttons act only while fragment.currentState equals fragment.state1; the last three switch the
 * fragment to stateFocus, state2 or state3. Confirm and batch remark work on the current page's
 * FragmentDeviceList and then call into the hosting activity.
 */
package com.renrorex.ims.activity.router

import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.devlist.DevTypeListActivity
import com.renrorex.ims.widget.ToastUtils2
import databinding.RouterListBinding
import kotlin.jvm.internal.Lambda

internal class TabClickListener(
    private val binding: RouterListBinding,
    private val fragment: FragmentRouterList
) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(view: View) {
        when (view) {
            // Tab 0 also scrolls the tab strip fully left, and tabs 4 and 5 scroll it fully right,
            // so the chosen tab stays in view; passing false switches pages without animation.
            binding.tab0 -> if(fragment.currentState == fragment.state1){
                binding.scrollView.fullScroll(View.FOCUS_LEFT)
                binding.viewPager.setCurrentItem(0,false)
            }
            binding.tab1 -> if(fragment.currentState == fragment.state1) binding.viewPager.setCurrentItem(1,false)
            binding.tab2 -> if(fragment.currentState == fragment.state1) binding.viewPager.setCurrentItem(2,false)
            binding.tab3 -> if(fragment.currentState == fragment.state1) binding.viewPager.setCurrentItem(3,false)
            binding.tab4-> if(fragment.currentState == fragment.state1) {
                binding.scrollView.fullScroll(View.FOCUS_RIGHT)
                binding.viewPager.setCurrentItem(4,false)
            }
            binding.tab5 -> if(fragment.currentState == fragment.state1){
                binding.scrollView.fullScroll(View.FOCUS_RIGHT)
                binding.viewPager.setCurrentItem(5,false)
            }
            binding.filterButton -> if(fragment.currentState == fragment.state1) fragment.showFilterMenu()
            binding.confirmButton -> {
                // Uses the device list on the page at currentPosition; the cast throws if that
                // page is not a FragmentDeviceList.
                var fragmentList = fragment.mFragmentList
                val listFragment: FragmentDeviceList  = fragmentList[fragment.currentPosition] as FragmentDeviceList
                if(listFragment.hasOnlineDevice()){
                    // Order: refresh data, apply the checked items as the new state, then dismiss
                    // the popup and clear popupShowing so both agree; a RouterMainActivity host
                    // also leaves edit mode.
                    fragment.refreshData()
                    fragment.applyState(fragment.checkedItems)
                    fragment.popupWindow?.dismiss()
                    fragment.popupShowing = false
                    val activity = fragment.getActivity()
                    if(activity is RouterMainActivity){
                        activity.setEditMode(false,null)
                    }
                }else {
                    ToastUtils2.showToast(R.string.no_online_device)
                }
            }
            binding.refreshButton -> {
                if(fragment.currentState == fragment.state1){
                    fragment.applyMode(fragment.stateFocus)
                }
            }
            binding.exportButton->{
                if(fragment.currentState == fragment.state1){
                    fragment.applyMode(fragment.state2)
                }
            }
            binding.submitButton->{
                if(fragment.currentState == fragment.state1){
                    fragment.applyMode(fragment.state3)
                }
            }
            binding.selectAllButton->{
                // Runs in any state, unlike the tab and mode buttons.
                fragment.applyState(fragment.state1)
            }
            binding.batchRemarkButton->{
                val fragmentList = fragment.mFragmentList
                val listFragment: FragmentDeviceList  = fragmentList[fragment.currentPosition] as FragmentDeviceList
                // A null body means there is nothing to submit, so no request is made. Otherwise a
                // DevTypeListActivity host submits it, and any other host is cast to
                // RouterMainActivity.
                val body = listFragment.buildBatchRemarkBody()
                if (body!=null){
                    val activity = fragment.getActivity()
                    if(activity is DevTypeListActivity){
                        activity.submitBatchRemark(body)
                    }else{
                        (activity as RouterMainActivity).submitBatchRemark(body)
                    }
                }

            }
        }
    }

}
