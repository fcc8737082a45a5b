/*
 * Shows the user's own projects in a list inside AddDevToProjectActivity and sends item taps back
 * to that activity. lazyLoad builds the adapter with an empty view, binds it to the RecyclerView
 * and asks the activity to load projects. Results reach the list through showProjects, which
 * filters them with key 0 and replaces the adapter's data. mProjectBeans is the list that click
 * positions index into, and refreshProject passes selection changes on to the adapter.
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
import databinding.AddDevProjectListBinding
import databinding.EmptyViewBinding

/**
 * Project List(Own)
 */
class AddDevProjectListFragment : BaseMvpFragment<BasePresenter<*>?>() {
    private lateinit var mBinding: AddDevProjectListBinding
    private lateinit var mEmptyBinding: EmptyViewBinding

    private lateinit var mAdapter: AddDevProjectAdapter
    /**
     * Set only by showProjects. The click listener indexes it by adapter position, so it must stay
     * the same list that was handed to the adapter.
     */
    private lateinit var mProjectBeans: List<ProjectBean>

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.add_dev_project_list
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = AddDevProjectListBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun lazyLoad() {
        mEmptyBinding = EmptyViewBinding.inflate(layoutInflater)
        mAdapter = AddDevProjectAdapter(null, true)
        mAdapter.setEmptyView(mEmptyBinding.root)
        mAdapter.bindToRecyclerView(mBinding.recyclerView)

        (requireActivity() as AddDevToProjectActivity).loadProjects()

        initItemClickListener()
    }

    /**
     * isFiltered only chooses what the empty view shows: the search image and search message when
     * true, or the plain empty image and project message when false.
     */
    fun showProjects(isFiltered: Boolean, projectBeanList: List<ProjectBean>) {
        if (null != activity) {
            mProjectBeans =
                (activity as AddDevToProjectActivity).filterProjects(0, projectBeanList)

            mAdapter.setNewData(mProjectBeans)

            mEmptyBinding.imageView.setImageResource(if (isFiltered) R.drawable.imgempty_search else R.drawable.imgempty_empty)

            mEmptyBinding.textView.setText(if (isFiltered) R.string.msg_search_empty else R.string.msg_empty_prj)
        }
    }

    fun refreshProject(position: Int, otherPosition: Int) {
        // The adapter only exists once lazyLoad() has run
        if (::mAdapter.isInitialized) {
            mAdapter.setSelection(position, otherPosition)
        }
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
