package com.renrorex.ims.activity.devicenotify.add

import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.homepage.project.ProjectListAdapter
import com.renrorex.ims.network.bean.project.ProjectBean

/**
 * The project list rows with one project ticked (setSelection); only projects of the ticked one's net
 * mode can be ticked.
 */
class AddDevProjectAdapter(data: List<ProjectBean>?, isHeader: Boolean) : ProjectListAdapter(data, isHeader) {
    private var selectedId = -1
    private var selectedNetMode = -1

    fun setSelection(selectedId: Int, selectedNetMode: Int) {
        this.selectedId = selectedId
        this.selectedNetMode = selectedNetMode
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ProjectBean) {
        super.convert(helper, item)
        helper.setGone(R.id.chk_project_box, true)
            .setChecked(R.id.chk_project_box, item.id == selectedId)
        helper.getView<android.view.View>(R.id.chk_project_box).isEnabled = selectedNetMode == -1 || item.net_mode == selectedNetMode
        // The row and its box are one choice here: their clicks (the base class's child clicks) pick the project.
        for (id in intArrayOf(R.id.mainView, R.id.ll_project_info, R.id.chk_project_box)) {
            helper.getView<android.view.View>(id).setOnClickListener {
                onItemClickListener?.onItemClick(this, it, helper.layoutPosition - headerLayoutCount)
            }
        }
    }
}
