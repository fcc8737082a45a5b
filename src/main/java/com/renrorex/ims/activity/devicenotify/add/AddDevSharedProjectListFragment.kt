/*
 * Shows shared projects in a list inside AddDevToProjectActivity, the same way as the own-project
 * list but filtered with key 1. lazyLoad creates the adapter with its empty view and sets it
 * directly on the RecyclerView. showProjects later replaces the data and adjusts the empty view,
 * and each item tap hands the tapped ProjectBean back to the activity.
 */
package com.renrorex.ims.activity.devicenotify.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.project.ProjectBean
import databinding.AddDevSharedProjectListBinding
import databinding.EmptyViewBinding

/**
 * Project List(Shared)
 */
class AddDevSharedProjectListFragment : BaseMvpFragment<BasePresenter<*>?>() {
    private lateinit var mBinding: AddDevSharedProjectListBinding
    private lateinit var mEmptyBinding: EmptyViewBinding

    private lateinit var mAdapter: AddDevProjectAdapter
    private lateinit var mProjectBeans: List<ProjectBean>

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.add_dev_shared_project_list
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = AddDevSharedProjectListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun lazyLoad() {
        mEmptyBinding = EmptyViewBinding.inflate(layoutInflater)
        mAdapter = AddDevProjectAdapter(null, true)
        mAdapter.setEmptyView(mEmptyBinding.root)
        mBinding.recyclerView.setAdapter(mAdapter)

        initItemClickListener()
    }

    fun showProjects(isFiltered: Boolean, projectBeanList: List<ProjectBean>) {
        if (activity != null) {
            mProjectBeans =
                (activity as AddDevToProjectActivity).filterProjects(1, projectBeanList)

            mAdapter.setNewData(mProjectBeans)

            mEmptyBinding.imageView.setImageResource(if (isFiltered) R.drawable.imgempty_search else R.drawable.imgempty_empty)

            var emptyResult = getString(R.string.msg_sharedprojectempty)
            // When not filtering, the last character of the stored message is replaced with a
            // tilde, so a message such as "None yet." becomes "None yet~". The message needs at
            // least one character for the substring call to succeed.
            emptyResult =
                if (isFiltered) getString(R.string.msg_search_empty) else emptyResult.substring(
                    0,
                    emptyResult.length - 1
                ) + "~"

            mEmptyBinding.textView.setText(emptyResult)
        }
    }

    /**
     * Unlike showProjects, this has no activity check and calls the adapter at once, so it may
     * only run after lazyLoad has created mAdapter.
     */
    fun refreshProject(position: Int, otherPosition: Int) {
        mAdapter.setSelection(position, otherPosition)
    }

    private fun initItemClickListener() {
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (activity != null) {
                (activity as AddDevToProjectActivity).selectProject(
                    mProjectBeans[position]
                )
            }
        }

    }
}
