package com.renrorex.ims.activity.devicenotify

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.AddDevToProjectBody
import com.renrorex.ims.network.bean.DeviceNotifyBean

/**
 * Devices waiting in the cloud, each with a check mark. A row can be checked when its model is
 * supported, its status is not 0 and the project takes its kind (model "mesh" is a mesh node,
 * anything else goes to a router project): a router project takes no mesh nodes, and no further
 * gateway ("router") when it has one; a mesh project takes only mesh nodes, none when it has a
 * gateway. Without a project, limitType keeps to one kind (0 router, 1 mesh), otherwise the first
 * checked row decides it.
 */
class NotifyAdapter(data: List<DeviceNotifyBean.Info>?) :
    BaseQuickAdapter<DeviceNotifyBean.Info, BaseViewHolder>(R.layout.item_device_notify, data) {

    private val checked = LinkedHashSet<DeviceNotifyBean.Info>()
    private var enterProject = false
    private var projectType = -1
    private var routerHasGate = false
    private var meshHasGate = false
    private var limitType = -1

    /** Called with (every checkable row is checked, no row is checked) after each change. */
    private var checkChangeListener: ((Boolean, Boolean) -> Unit)? = null

    fun setEnterProject(enterProject: Boolean, projectType: Int) {
        this.enterProject = enterProject
        this.projectType = projectType
    }

    fun setRouterHasGate(hasGate: Boolean) {
        routerHasGate = hasGate
    }

    fun setMeshHasGate(hasGate: Boolean) {
        meshHasGate = hasGate
    }

    fun setLimitType(limitType: Int) {
        this.limitType = limitType
    }

    fun setOnCheckChangeListener(listener: (Boolean, Boolean) -> Unit) {
        checkChangeListener = listener
    }

    /**
     * Replaces the rows and the checks. In cloud-code mode the devices go straight into the
     * current project, so every checkable row starts checked.
     */
    fun setDeviceList(list: List<DeviceNotifyBean.Info>, cloudCode: Boolean) {
        checked.clear()
        setNewData(list.toMutableList())
        if (cloudCode) data.forEach { if (isCheckable(it)) checked.add(it) }
        onChecksChanged()
    }

    fun toggleChecked(position: Int) {
        val item = getItem(position) ?: return
        if (!checked.remove(item) && isCheckable(item)) checked.add(item)
        onChecksChanged()
    }

    fun toggleAllChecked() {
        val allChecked = isAllChecked()
        checked.clear()
        if (!allChecked) data.forEach { if (isCheckable(it)) checked.add(it) }
        onChecksChanged()
    }

    fun getSelectedSnList(): List<AddDevToProjectBody.SnModelBean> =
        checked.map { AddDevToProjectBody.SnModelBean(it.sn, it.devType) }

    fun getWirelessRouterCount(): Int = checked.count { it.model == "router" }

    fun hasGate(): Boolean = checked.any { it.model == "router" }

    fun hasAp(): Boolean = checked.any { it.model == "ap" }

    /** The project's own type, or 1 when mesh nodes are checked, else 0. */
    fun getProjectType(): Int = when {
        enterProject -> projectType
        checked.any { isMesh(it) } -> 1
        else -> 0
    }

    override fun convert(helper: BaseViewHolder, item: DeviceNotifyBean.Info) {
        helper.setText(R.id.tv_name, item.devType)
            .setText(R.id.tv_sn, item.sn)
            .setImageResource(
                R.id.iv_check, when {
                    item in checked -> R.mipmap.ic_check_all_checked
                    isCheckable(item) -> R.mipmap.ic_check_all_unchecked
                    else -> R.mipmap.ic_check_all_disabled
                }
            )
    }

    private fun isMesh(item: DeviceNotifyBean.Info) = item.model == "mesh"

    private fun isCheckable(item: DeviceNotifyBean.Info): Boolean {
        if (!item.isSupport || item.status == 0) return false
        val mesh = isMesh(item)
        return when (if (enterProject) projectType else limitType) {
            0 -> !mesh && !(routerHasGate && item.model == "router")
            1 -> mesh && !meshHasGate
            else -> checked.isEmpty() || isMesh(checked.first()) == mesh
        }
    }

    private fun isAllChecked() = checked.isNotEmpty() && data.none { it !in checked && isCheckable(it) }

    private fun onChecksChanged() {
        notifyDataSetChanged()
        checkChangeListener?.invoke(isAllChecked(), checked.isEmpty())
    }
}
