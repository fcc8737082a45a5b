/*
 * Collects point-to-point bridge sizing choices in four spinners filled from the server, then
 * passes their values to the match screen. initActivity first calls loadOptions with no distance,
 * and that reply fills the distance spinner. A distance picked there calls loadOptions again with
 * that distance, which refills the camera, resolution and base code spinners. The four lists kept
 * as fields line up index for index with their spinners, so a spinner position maps straight to
 * its option's value.
 */
package com.renrorex.ims.activity.tool.bridge.ptp

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.bridge.PtpBean
import com.renrorex.ims.network.bean.bridge.PtpsBean
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.ActivityPtpStepBinding
import network.ApiCallback

/**
 * Point-to-point bridge sizing: distance, camera count, resolution and base code, chosen from the
 * options the server offers, go to PtpMatchActivity, which asks for the bridges that fit.
 */
class PtpStepActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: ActivityPtpStepBinding
    /**
     * Each list is replaced only when a reply carries it; until then it is empty, and the match
     * button does nothing while any of the first three is empty.
     */
    private var distances: List<PtpsBean.DataBody> = emptyList()
    private var cameras: List<PtpsBean.DataBody> = emptyList()
    private var resolutions: List<PtpsBean.DataBody> = emptyList()
    private var baseCodes: List<PtpsBean.DataBody> = emptyList()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        mBinding = ActivityPtpStepBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.textTitle.setText(R.string.title_ptpMatch)
        mBinding.back.setOnClickListener { onBackPressed() }
        mBinding.spDistance.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes distances, which fill sets together with the spinner's adapter,
                // so the two agree.
                loadOptions(distances[position].value)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        mBinding.btnMatch.setOnClickListener {
            val distance = distances.getOrNull(mBinding.spDistance.selectedItemPosition)
            val camera = cameras.getOrNull(mBinding.spCamera.selectedItemPosition)
            val resolve = resolutions.getOrNull(mBinding.spResolve.selectedItemPosition)
            if (distance != null && camera != null && resolve != null) {
                val bundle = Bundle()
                bundle.putString("distance_value", distance.value)
                bundle.putString("camera_value", camera.value)
                bundle.putString("resolve_value", resolve.value)
                // The base code may be missing; an empty value is sent then, while the other three
                // must be chosen.
                bundle.putString("decode_value", baseCodes.getOrNull(mBinding.spDecode.selectedItemPosition)?.value ?: "")
                toNextActivity(PtpMatchActivity::class.java, bundle)
            }
        }
        loadOptions("")
    }

    /** Without a distance the server also lists the distances; with one, the other options for it. */
    private fun loadOptions(distance: String) {
        showLoadingDialog()
        RequestManager.getInstance().getPtpParameter2(distance, "", "", "", object : ApiCallback<PtpBean>() {
            override fun onFailure(code: Int) {
                dismissLoadingDialog()
            }

            override fun onSuccess(bean: PtpBean) {
                dismissLoadingDialog()
                // Only the first load, sent with no distance, replaces the distance list; later
                // loads leave it, so refilling the other spinners does not reset the user's
                // distance.
                if (distance.isEmpty() && bean.distance != null) {
                    distances = bean.distance
                    fill(mBinding.spDistance, distances)
                }
                bean.camera_num?.let { cameras = it; fill(mBinding.spCamera, it) }
                bean.px?.let { resolutions = it; fill(mBinding.spResolve, it) }
                bean.base_code?.let { baseCodes = it; fill(mBinding.spDecode, it) }
            }
        })
    }

    private fun fill(spinner: Spinner, options: List<PtpsBean.DataBody>) {
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options.map { it.option })
        // Selects the option flagged as default; with none, indexOfFirst gives -1 and
        // coerceAtLeast turns it into 0, the first option.
        spinner.setSelection(options.indexOfFirst { it.is_default }.coerceAtLeast(0))
    }
}
