/*
 * Collects PoE switch sizing choices in two spinners filled from the server and passes their
 * values to the match screen. initActivity loads with no camera count, and that reply fills the
 * count spinner. Picking a count there loads again with that count to refill the resolutions.
 * cameras and resolutions line up index for index with their spinners, so a spinner position maps
 * straight to its option's value.
 */
package com.renrorex.ims.activity.tool.poe

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.bridge.PtpsBean
import com.renrorex.ims.network.bean.poe.PoeBean
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityPoeChooseBinding
import network.ApiCallback

/**
 * PoE switch sizing: the camera count and resolution, chosen from the options the server offers,
 * go to PoeMatchActivity, which asks for the switches that fit.
 */
class PoeChooseActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: ActivityPoeChooseBinding
    private var cameras: List<PtpsBean.DataBody> = emptyList()
    private var resolutions: List<PtpsBean.DataBody> = emptyList()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        mBinding = ActivityPoeChooseBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.textTitle.setText(R.string.homepage_poe_title)
        mBinding.back.setOnClickListener { onBackPressed() }
        mBinding.spCamera.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each pick of a camera count asks the server for the resolutions that suit it.
                loadOptions(cameras[position].value)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        mBinding.btnMatch.setOnClickListener {
            val camera = cameras.getOrNull(mBinding.spCamera.selectedItemPosition)
            val resolve = resolutions.getOrNull(mBinding.spResolve.selectedItemPosition)
            // Both spinners need a choice; while either list is still empty the tap does nothing.
            if (camera != null && resolve != null) {
                val bundle = Bundle()
                bundle.putString("camera_value", camera.value)
                bundle.putString("resolve_value", resolve.value)
                toNextActivity(PoeMatchActivity::class.java, bundle)
            }
        }
        loadOptions("")
    }

    /** Without a camera count the server also lists the counts; with one, the resolutions for it. */
    private fun loadOptions(camera: String) {
        showLoadingDialog()
        RequestManager.getInstance().getSwitchParameter2(camera, "", object : ApiCallback<PoeBean>() {
            override fun onFailure(code: Int) {
                dismissLoadingDialog()
            }

            override fun onSuccess(bean: PoeBean) {
                dismissLoadingDialog()
                // Only the first load, sent with no count, replaces the count list, so later loads
                // keep the user's pick instead of resetting it.
                if (camera.isEmpty() && bean.camera_num != null) {
                    cameras = bean.camera_num
                    fill(mBinding.spCamera, cameras)
                }
                // A reply without px leaves the previous resolutions and their spinner as they
                // were.
                if (bean.px != null) {
                    resolutions = bean.px
                    fill(mBinding.spResolve, resolutions)
                }
            }
        })
    }

    private fun fill(spinner: Spinner, options: List<PtpsBean.DataBody>) {
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options.map { it.option })
        // Example: options flagged false, true, false select position 1; with no flag set, -1
        // becomes 0.
        spinner.setSelection(options.indexOfFirst { it.is_default }.coerceAtLeast(0))
    }
}
