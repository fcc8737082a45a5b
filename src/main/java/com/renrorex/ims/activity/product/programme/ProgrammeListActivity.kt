/*
 * Lists saved plans fetched from the server, with skeleton placeholder rows until a result
 * arrives, and opens a plan's detail screen on tap. A long press marks one row as the delete
 * candidate and reveals its delete control. Tapping that control asks for confirmation, deletes
 * the plan on the server and reloads the list. The adapter's delete position is the shared state:
 * it picks the row that shows the control, the plan the dialog deletes, and whether
 * dispatchTouchEvent intercepts a touch to dismiss the control. The list is fetched again on every
 * resume.
 */
package com.renrorex.ims.activity.product.programme

import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import network.ApiCallback
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.product.programme.detail.ProgrammeDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.PlanListResponse
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import databinding.ActivityProgrammeListBinding
import databinding.DeleteCloudDialogBinding
import app.util.CommonUtils
import app.util.createCustomDialog
import app.util.setMarginsPx

class ProgrammeListActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var binding: ActivityProgrammeListBinding
    private lateinit var titleText: TextView
    private var plans = mutableListOf<PlanListResponse.PlanInfo>()
    /**
     * Created with the activity and attached in initActivity; after each update its data is the
     * same list object as plans, so adapter positions index plans directly.
     */
    private var adapter = ProgrammeAdapter()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun getContentViewResId() = R.layout.activity_projgrammes

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.colorBackground)
        binding = ActivityProgrammeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        titleText = findViewById<TextView>(R.id.tv_title)
        titleText.text = getString(R.string.app_programme)
        binding.rvProgrammes.layoutManager = LinearLayoutManager(mContext)
        binding.rvProgrammes.adapter = adapter
        adapter.bindToRecyclerView(binding.rvProgrammes)
        bindListeners()
        showSkeletonView()
        // onResume calls loadPlans as well, so a fresh start can issue two requests.
        loadPlans()
    }

    inner class ProgrammeAdapter : BaseQuickAdapter<PlanListResponse.PlanInfo, BaseViewHolder>(R.layout.item_programme) {

        /**
         * Row whose delete control is showing, or -1 for none; the same index selects the plan
         * that the dialog deletes.
         */
        private var deletePos = -1

        override fun convert(helper: BaseViewHolder, item: PlanListResponse.PlanInfo) {
            Glide.with(mContext).load(item.scene_url).into(helper.getView<ImageView>(R.id.iv_scene))
            helper.setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_price, this@ProgrammeListActivity.getString(R.string.app_price) + String.format("%.2f", item.total_price))
                    .setText(R.id.tv_date, (item.count.toString() + this@ProgrammeListActivity.getString(R.string.app_count) + " \u4e28 " + item.created_at.substringBefore("T")))
                    .setVisible(R.id.layout_delete, mData.indexOf(item) == deletePos)
                    .addOnLongClickListener(R.id.cl_root)
                    .addOnClickListener(R.id.iv_delete)
                    .addOnClickListener(R.id.cl_root)
        }

        /**
         * Returns the same value as getDeletePos.
         */
        fun getDelete(): Int {
            return deletePos
        }

        fun getDeletePos(): Int {
            return deletePos
        }

        /**
         * Redraws every row, so the delete control moves to the new row or, with -1, disappears.
         */
        fun setDelete(pos: Int) {
            deletePos = pos
            notifyDataSetChanged()
        }

        /**
         * Changes the index without redrawing; the caller must refresh the list itself.
         */
        fun setDeletePos(pos: Int) {
            deletePos = pos
        }
    }

    private fun loadPlans() {
        RequestManager.getInstance().getPlanList2(object : ApiCallback<PlanListResponse>() {
            override fun onSuccess(res: PlanListResponse) {
                updatePlanList(res.data)
            }

            override fun onFailure(code: Int) {
                updatePlanList(null)
            }
        })
    }

    private fun bindListeners() {
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter1, view, position ->
            when (view.id) {
                // The dialog deletes the plan at the adapter's delete position, not the clicked
                // position; they match because only the marked row shows this control.
                R.id.iv_delete -> showDeleteDialog()
                R.id.cl_root -> {
                    val bundle = Bundle()
                    bundle.putString(ProgrammeDetailActivity.KEY_UUID, plans[position].uuid)
                    toNextActivity(ProgrammeDetailActivity::class.java, bundle)
                }
            }
        })
        adapter.setOnItemChildLongClickListener(BaseQuickAdapter.OnItemChildLongClickListener { adapter1, view, position ->
            adapter.setDelete(position)
            true
        })
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun showDeleteDialog() {
        createCustomDialog(this@ProgrammeListActivity, Gravity.CENTER) { dialog ->
            val binding = DeleteCloudDialogBinding.inflate(this@ProgrammeListActivity.layoutInflater)
            binding.clBg.setBackgroundResource(R.drawable.bg_white_r12)
            // 24dp converted to pixels for the top two values
            binding.clBg.setMarginsPx(
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                0.0f,
                0.0f
            )
            binding.tvTitle.setText(getString(R.string.app_tips))
            binding.tvContent.setText(getString(R.string.app_delele_programme))
            binding.btnConfirm.text = getString(R.string.app_delete)
            binding.btnConfirm.setOnClickListener(View.OnClickListener {
                showSavingConfigDialog()
                // deletePos is read when confirm is pressed; the progress dialog is hidden by
                // requestDeletePlan's callbacks.
                requestDeletePlan(plans[adapter.getDeletePos()].uuid)
                dialog.dismiss()
            })
            binding.btnCancel.text = getString(R.string.app_cancel)
            binding.btnCancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
            binding.root
        }.show()
    }

    private fun requestDeletePlan(plan_uuid: String) {
        RequestManager.getInstance().deletePlan2(plan_uuid, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(res: BaseResponse) {
                hideConfigDialog()
                // No redraw here; loadPlans below replaces the data, which redraws the rows
                // without the control.
                adapter.setDeletePos(-1)
                ToastUtils2.showToast(R.string.app_delete_success)
                loadPlans()
            }

            override fun onFailure(code: Int) {
                // Failure keeps deletePos, so the delete control stays visible on that row.
                hideConfigDialog()
            }
        })
    }

    private fun updatePlanList(newPlans: MutableList<PlanListResponse.PlanInfo>?) {
        hideSkeleton()
        // A failed load arrives here as null and, like an empty result, empties the list and shows
        // the empty view.
        if (newPlans == null || newPlans.isEmpty()) {
            plans.clear()
        } else {
            // Takes the response list itself rather than a copy, so later clears act on that list.
            plans = newPlans
        }
        adapter.setNewData(plans)
        binding.emptyView.visibility = if (plans.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        loadPlans()
    }

    private fun showSkeletonView() {
        skeletonAttach(binding.rvProgrammes) { builder ->
            builder.setItemLayoutRes(R.layout.item_programme)
            // The skeleton uses five rows of the real item layout; hideSkeleton in updatePlanList
            // removes it.
            builder.setRowCount(5)
            builder.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.iv_cover, R.id.cl_root, R.id.layout_content)
        }.showFor(10000)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        var onDispatchTouchEvent: Boolean
        // Only ACTION_DOWN (0) is intercepted, and only while a row shows its delete control.
        if (event.action != 0 || adapter.getDelete() == -1) {
            return super.dispatchTouchEvent(event)
        }
        // A press outside the delete button hides the control and is not dispatched, so it cannot
        // also open a plan; a press on the button passes through so its click reaches the dialog.
        if (CommonUtils.isTouchOutsideView(adapter.getViewByPosition(adapter.getDelete(), R.id.iv_delete), event)) {
            adapter.setDelete(-1)
            onDispatchTouchEvent = false
        } else {
            onDispatchTouchEvent = super.dispatchTouchEvent(event)
        }
        return onDispatchTouchEvent
    }
}
