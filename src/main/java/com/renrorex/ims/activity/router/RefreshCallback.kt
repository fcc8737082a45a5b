/*
 * Takes a device id, ignores it, and asks the parent FragmentRouterList to reload its data.
 */
package com.renrorex.ims.activity.router

import kotlin.jvm.internal.Lambda

internal class RefreshCallback(private val fragment: FragmentDeviceList) : Lambda<Unit>(1), Function1<Long?, Unit> {
    override fun invoke(id: Long?) {
        val parent = fragment.parentFragment as FragmentRouterList
        parent.refreshData()
    }

}
