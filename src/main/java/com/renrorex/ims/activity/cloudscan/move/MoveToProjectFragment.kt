/*
 * Lists the projects a device can be moved to, lets the user pick one, and passes the choice to
 * the hosting DeviceMoveActivity. Projects come from a sorted Realm query. They are filtered to
 * writable ones other than the current project and two fixed ids, sorted newest first, and shown
 * by an inner adapter. The choice is kept in selectedId and selectedName: the adapter reads them
 * to draw checkboxes, and the confirm button forwards them. Taps on projects whose network mode
 * differs, or that hold routers while router checking is on, are refused with a toast.
 */
package com.renrorex.ims.activity.cloudscan.move

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.project.ProjectBean
import com.renrorex.ims.widget.ToastUtils2
import databinding.MoveToProjectBinding
import app.db.AppPreferences
import app.db.RealmManager
import io.realm.RealmChangeListener
import io.realm.RealmResults
import app.util.CommonUtils
import java.util.Comparator

class MoveToProjectFragment: Fragment(), RealmChangeListener<RealmResults<ProjectBean>> {

    private val projects = ArrayList<ProjectBean>()

    /**
     * -1 and an empty name mean nothing is selected; the click handler resets to these values on
     * deselect.
     */
    private var selectedId = -1
    private var selectedName = ""

    // Whether check if target project contains routers
    private var routerCheckEnabled: Boolean = false
    /**
     * Network mode the target project must match; 0 selects the online-project toast when a
     * project is refused.
     */
    private var netMode: Int = 0


    private lateinit var mBinding: MoveToProjectBinding

    private val adapter = ProjectNameAdapter(null)

    // Newest projects first
    private val comparator: Comparator<ProjectBean?> = Comparator { src, dst ->
        if (TextUtils.isEmpty(src?.create_time) || TextUtils.isEmpty(dst?.create_time)) return@Comparator 0
        // An empty create_time on either side makes the pair compare equal. Otherwise both dates
        // are parsed with the same pattern.
        val t0 = CommonUtils.parseDate(src?.create_time, "yyyy-MM-dd HH:mm:ss").time
        val t1 = CommonUtils.parseDate(dst?.create_time, "yyyy-MM-dd HH:mm:ss").time
        // Reversed order: a newer src (t0 greater than t1) returns -1 and goes first, so the
        // newest project heads the list.
        if (t0 == t1) 0 else if (t0 < t1) 1 else -1
    }


    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        fun newInstance(netMode: Int, checkRouter: Boolean) =
                MoveToProjectFragment().apply {
                    // These keys must match the ones read in onCreate.
                    arguments = Bundle().apply {
                        putInt("param1", netMode)
                        putBoolean("param2", checkRouter)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the defaults stay: mode 0 and no router check.
        arguments?.let {
            netMode = it.getInt("param1")
            routerCheckEnabled = it.getBoolean("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mBinding = MoveToProjectBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val empty = layoutInflater.inflate(R.layout.layout_empty_view, null, false)
        adapter.setEmptyView(empty)
        mBinding.recyclerView.adapter = adapter
        mBinding.recyclerView.layoutManager = LinearLayoutManager(activity)

        // The fragment passes itself as the change listener; loadProjects builds the displayed
        // list from these results.
        val recodes = RealmManager.getInstance().queryProjectsSorted(this)
        loadProjects(recodes)


        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val project = adapter.data[position]
            // Position indexes the adapter's current data, which may be a filtered list, so it
            // matches the tapped row. Tapping the selected project again clears the selection and
            // disables confirm; tapping any other project selects it instead.
            if (checkProjectAvailable(project)){
                if (selectedId == project.id) {
                    mBinding.confirmButton.isEnabled = false
                    selectedName = ""
                    selectedId = -1
                } else {
                    mBinding.confirmButton.isEnabled = true
                    selectedName = project.project_name
                    selectedId = project.id
                }
                // Full redraw so both the old and the new row re-run convert, which ticks the box
                // by comparing with selectedId.
                adapter.notifyDataSetChanged()
            }

        }
        // Forwards the selection, which is -1 and an empty name if none. The host must be
        // DeviceMoveActivity or the cast throws.
        mBinding.confirmButton.setOnClickListener {
            (activity as DeviceMoveActivity).confirmMoveToProject(selectedId, selectedName)
        }
    }


    private fun loadProjects(recodes: RealmResults<ProjectBean>) {
        // Cleared first so repeated loads do not duplicate entries.
        projects.clear()
        val curId = AppPreferences.getCurManageProjectId()
        recodes.forEach {
            // Keeps only projects whose right is "rw", and drops the project currently managed and
            // the ids 500000 and 600000.
            if (TextUtils.equals("rw", it.right) && curId != it.id && it.id != 500000 && it.id != 600000){
                projects.add(it)
            }
        }
        projects.sortWith(comparator)
        adapter.setNewData(projects)
    }

    private fun checkProjectAvailable(project: ProjectBean): Boolean {
        // Example: with netMode 0, a project with net_mode 1 shows move_project_online and the tap
        // is refused. Any other netMode that mismatches shows move_project_offline.
        if (netMode != project.net_mode){
            ToastUtils2.showToast(if (netMode == 0) R.string.move_project_online else R.string.move_project_offline)
            return false
        }

        // A null dev_num counts as having no routers, so such a project passes.
        if (routerCheckEnabled && project.dev_num != null && project.dev_num.router > 0) {
            ToastUtils2.showToast(getString(R.string.device_move_project_router_hint, project.project_name))
            return false
        }
        return true
    }


    override fun onChange(t: RealmResults<ProjectBean>) {

    }


    fun filterProjects(str: String) {
        // Filters the full sorted list rather than the current view, so each call starts from all
        // projects. Matching is case-sensitive, and an empty string keeps every project. The
        // selection is not cleared, so a project hidden by the filter can stay selected.
        val filtered = projects.filter { it.project_name.contains(str) } as ArrayList
        adapter.setNewData(filtered)
    }


    inner class ProjectNameAdapter(dataList: ArrayList<ProjectBean>?) : BaseQuickAdapter<ProjectBean, BaseViewHolder>(R.layout.item_project_name_batch, dataList) {
        override fun convert(helper: BaseViewHolder, item: ProjectBean) {
            helper.setText(R.id.name, item.project_name)
                    .setChecked(R.id.cb_choose, selectedId == item.id)
        }
    }

}
