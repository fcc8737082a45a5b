/*
 * Lets the user name a new plan, pick a scene for it and submit the products held in the shared
 * inventory as that plan. On start the name field gets a date-stamped default, and the scene list
 * is fetched with its last entry preselected. Pressing create builds an AddPlanBody from an
 * inventory snapshot, the trimmed name and the selected scene, then sends it. On success the
 * inventory is cleared and this screen is replaced by the detail screen of the new plan.
 */
package com.renrorex.ims.activity.product.programme

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import network.ApiCallback
import com.renrorex.ims.R
import com.renrorex.ims.activity.product.programme.detail.ProgrammeDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.AddPlanBody
import com.renrorex.ims.network.bean.AddPlanResponse
import com.renrorex.ims.network.bean.PlanDetailResponse
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.network.bean.SceneListResponse
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.BaseTagAdapter
import com.renrorex.ims.widget.ViewHolder
import databinding.ActivityCreateProgrammeBinding
import app.util.CommonUtils
import app.util.ProductDataManager

class CreateProgrammeActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var binding: ActivityCreateProgrammeBinding
    private lateinit var titleText: TextView
    /**
     * Backing list for the scene tags; the adapter's selection getters index into this list
     * directly, so it must stay in step with the adapter's data.
     */
    private val scenes = mutableListOf<SceneListResponse.SceneInfo?>()
    private lateinit var sceneAdapter: SceneAdapter
    /**
     * Refilled from the inventory on each submit, not when the screen opens.
     */
    private var products = mutableListOf<ProductInfo>()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun getContentViewResId() = R.layout.activity_create_plan

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.colorBackground)
        binding = ActivityCreateProgrammeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        titleText = findViewById(R.id.tv_title)
        titleText.text = getString(R.string.app_programme_create)
        // Default name embeds the current date formatted as yyyyMMdd through the
        // app_programme_name string.
        binding.etName.text = getString(R.string.app_programme_name, CommonUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"))
        sceneAdapter = SceneAdapter(scenes)
        binding.flowScenes.adapter = sceneAdapter
        bindListeners()
        loadScenes()
    }

    private fun bindListeners() {
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
        sceneAdapter.setOnItemClickListener { _, position ->
            sceneAdapter.setSelectedIndex(position)
        }
        binding.btnCancel.setOnClickListener {
            onBackPressed()
        }
        // Blank or whitespace-only names disable creation.
        binding.etName.setTextChangeListener {
            binding.btnCreate.isEnabled = binding.etName.text.trim().isNotEmpty()
        }
        binding.btnCreate.setOnClickListener {
            submitPlan()
        }
    }

    inner class SceneAdapter(dataList: MutableList<out SceneListResponse.SceneInfo?>?) :
        BaseTagAdapter<SceneListResponse.SceneInfo?>(R.layout.item_scene_tag, dataList) {

        /**
         * -1 means no scene is chosen; the getters then return empty strings, which are sent as
         * the plan's scene name and image.
         */
        private var selectedIndex = -1

        override fun convert(viewHolder: ViewHolder, item: SceneListResponse.SceneInfo?, position: Int) {
            val textView = viewHolder.findView<TextView>(R.id.tv_scene_name)
            textView.isSelected = selectedIndex == position
            viewHolder.setText2(R.id.tv_scene_name, item?.scene_name ?: "")
        }

        fun setSelectedIndex(idx: Int) {
            selectedIndex = idx
            refresh()
        }

        fun getSelectedSceneName(): String {
            // Guards against -1 and an index past the end of the list; a null scene entry or a
            // null name also yields an empty string.
            return if (selectedIndex == -1 || selectedIndex >= scenes.size) "" else scenes[selectedIndex]?.scene_name ?: ""
        }

        fun getSelectedSceneImage(): String {
            return if (selectedIndex == -1 || selectedIndex >= scenes.size) "" else scenes[selectedIndex]?.scene_img ?: ""
        }
    }

    private fun loadScenes() {
        RequestManager.getInstance().getSceneList2(object : ApiCallback<SceneListResponse>() {
            override fun onSuccess(res: SceneListResponse?) {
                // Fetched scenes are appended to any already held, not swapped in.
                res?.data?.let { scenes.addAll(it) }
                // Preselects the last scene, e.g. index 2 of three; with no scenes this sets -1,
                // meaning nothing is selected.
                sceneAdapter.setSelectedIndex(scenes.size - 1)
                sceneAdapter.setDataList(scenes)
                // Creation needs at least one scene; this overrides whatever the name listener
                // last set.
                binding.btnCreate.isEnabled = scenes.size > 0
            }

            // Failure leaves the list empty and the create button in its current state.
            override fun onFailure(code: Int) {
            }
        })
    }

    private fun submitPlan() {
        // The progress dialog stays up until either callback hides it.
        showSavingConfigDialog()
        // Snapshot of every product in the shared inventory at submit time; an absent inventory
        // yields an empty list.
        products = ProductDataManager.getInstance().getInventory().value
            ?.productMap?.values?.toList()?.toMutableList() ?: ArrayList()
        var amount = 0.0
        val planProducts = mutableListOf<PlanDetailResponse.ProductInfo>()
        for (info in products) {
            // Only positive prices count toward the total, but every product is still sent; e.g.
            // price 2.5 × count 4 adds 10.0, while a price-0 item adds nothing.
            if (info.price > 0.0) {
                amount += info.price * info.count
            }
            planProducts.add(
                PlanDetailResponse.ProductInfo(
                    uuid = info.uuid,
                    count = info.count,
                    price = info.price,
                    belong = info.belong,
                    cloud_support = info.cloud_support
                )
            )
        }
        val addPlanBody = AddPlanBody(NetworkHelper.getInstance().cloudId, binding.etName.text.trim(), sceneAdapter.getSelectedSceneName(), sceneAdapter.getSelectedSceneImage(), planProducts, amount)
        RequestManager.getInstance().addPlan2(addPlanBody, object : ApiCallback<AddPlanResponse>() {
            override fun onSuccess(res: AddPlanResponse?) {
                hideConfigDialog()
                // The inventory is cleared only after the server accepted the plan, so a failed
                // submit leaves it intact.
                ProductDataManager.getInstance().clearInventory()
                finish()
                val bundle = Bundle()
                // The new plan's uuid comes from the response's data field; it is null when the
                // response is null.
                bundle.putString(ProgrammeDetailActivity.KEY_UUID, res?.data)
                // Tells the detail screen it was opened right after creation.
                bundle.putBoolean(ProgrammeDetailActivity.KEY_FROM_CREATE, true)
                toNextActivity(ProgrammeDetailActivity::class.java, bundle)
            }

            override fun onFailure(code: Int) {
                hideConfigDialog()
            }
        })
    }
}
