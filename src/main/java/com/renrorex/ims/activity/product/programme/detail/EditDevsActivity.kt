/*
 * Edits the product counts of one plan. Counts live in a map keyed by uuid, apart from the product
 * list, and the rows read from that map. The minus and plus buttons change a count but never take
 * it below 0. Add opens ProductChoiceActivity with the current products, and its result replaces
 * the list while keeping the counts already set. Save sends each product with a count above 0 and
 * finishes on success.
 */
package com.renrorex.ims.activity.product.programme.detail

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.product.programme.choice.ProductChoiceActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.EditPlanProductBody
import com.renrorex.ims.network.bean.PlanDetailResponse
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityEditDevsBinding
import network.ApiCallback

/**
 * Changes the counts of a plan's products, brands shown as the plan screen shows them; a count of
 * 0 takes the product out of the plan when saved, and products picked in the product choice join
 * it. The plan screen reloads the plan when it comes back.
 */
class EditDevsActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var binding: ActivityEditDevsBinding
    /**
     * Counts by uuid. They outlive changes to products, and a product dropped in the choice keeps
     * its entry but is not sent, because save walks products.
     */
    private val counts = mutableMapOf<String, Int>()
    /**
     * This is the same list the adapter is given, so the clear and addAll in onActivityResult show
     * after notifyDataSetChanged.
     */
    private var products = mutableListOf<PlanDetailResponse.ProductInfo>()
    private lateinit var adapter: BaseQuickAdapter<PlanDetailResponse.ProductInfo, BaseViewHolder>

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivityEditDevsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val uuid = intent.getStringExtra(ProgrammeDetailActivity.UUID_KEY).orEmpty()
        @Suppress("UNCHECKED_CAST")
        products = (intent.getSerializableExtra(ProgrammeDetailActivity.DEV_LIST_KEY)
                as? List<PlanDetailResponse.ProductInfo>).orEmpty().toMutableList()
        // Each count starts at the product's own count.
        products.forEach { counts[it.getUuid()] = it.getCount() }
        val showBrand = intent.getBooleanExtra(ProgrammeDetailActivity.SHOW_BRAND_KEY, true)
        adapter = object : BaseQuickAdapter<PlanDetailResponse.ProductInfo, BaseViewHolder>(
            R.layout.item_product_inventory, products
        ) {
            override fun convert(helper: BaseViewHolder, item: PlanDetailResponse.ProductInfo) {
                helper.setText(R.id.tv_model, item.getModel()).setText(R.id.tv_name, item.getBrand_name())
                    .setGone(R.id.tv_name, showBrand)
                    .setText(R.id.tv_count, (counts[item.getUuid()] ?: 0).toString())
                    .addOnClickListener(R.id.tv_minus).addOnClickListener(R.id.tv_add)
            }
        }
        adapter.setOnItemChildClickListener { _, v, position ->
            val key = adapter.getItem(position).getUuid()
            // Plus adds 1 and minus subtracts 1. For example, 2 becomes 3 with plus, while 0
            // becomes -1 with minus and is rejected.
            val count = (counts[key] ?: 0) + if (v.id == R.id.tv_add) 1 else -1
            if (count >= 0) {
                counts[key] = count
                // Only the changed row is bound again.
                adapter.notifyItemChanged(position)
            }
        }
        binding.rvDevs.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(binding.rvDevs)
        binding.ivBack.setOnClickListener { finish() }
        binding.btnAdd.setOnClickListener {
            // The current products go out as "plan_dev", so the choice opens with them already
            // picked.
            val picked = Bundle().apply { putSerializable("plan_dev", ArrayList(products)) }
            toNextActivityForResult(ProductChoiceActivity::class.java, picked, CHOOSE)
        }
        binding.btnSave.setOnClickListener {
            val items = products.map { EditPlanProductBody.Item(it.getUuid(), counts[it.getUuid()] ?: 0) }
                .filter { it.count > 0 }
            // The dialog is shown before the request and hidden on both outcomes.
            showSavingConfigDialog()
            RequestManager.getInstance().editPlanProduct(EditPlanProductBody(uuid, items),
                object : ApiCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse?) {
                        hideConfigDialog()
                        finish()
                    }

                    override fun onFailure(code: Int) {
                        hideConfigDialog()
                        ToastUtils2.showError(R.string.save_failed)
                    }
                })
        }
    }

    /** The product choice returns the products picked: those kept keep their counts, new ones count 1. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("UNCHECKED_CAST")
        val picked = data?.getSerializableExtra("plan_dev") as? List<PlanDetailResponse.ProductInfo>
        // Any other request, a cancelled choice or a missing extra leaves the list untouched.
        if (requestCode != CHOOSE || resultCode != RESULT_OK || picked == null) return
        products.clear()
        products.addAll(picked)
        // putIfAbsent keeps a count edited here even if the returned item carries a different
        // count. For example, a product set to 4 stays at 4.
        picked.forEach { counts.putIfAbsent(it.getUuid(), it.getCount()) }
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Request code that onActivityResult matches for the product choice.
         */
        private const val CHOOSE = 7
    }
}
