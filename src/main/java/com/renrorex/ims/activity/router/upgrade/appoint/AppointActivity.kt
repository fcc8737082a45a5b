/*
 * Shows the project's scheduled upgrade and lets the user cancel it. The current appointment is
 * fetched once when the screen opens; the cancel button sends a delete request under a saving
 * dialog and closes the screen only when that request succeeds.
 */
package com.renrorex.ims.activity.router.upgrade.appoint

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.AppointUpgradeBean
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityAppointBinding
import network.ApiCallback

/** The project's appointed upgrade: its time and device count, or none, and cancelling it. */
class AppointActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * Created on first use in initActivity, where setContentView attaches its root.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityAppointBinding.inflate(layoutInflater) }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(R.string.appoint_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.btnCancelAppoint.setOnClickListener {
            showSavingConfigDialog()
            RequestManager.getInstance().deleteOrderUpgrade(object : ApiCallback<BaseResponse>() {
                override fun onSuccess(result: BaseResponse) {
                    hideConfigDialog()
                    ToastUtils2.showSuccess(R.string.appoint_cancelled)
                    finish()
                }

                // On failure the screen stays open with the appointment text unchanged, so the
                // user can try again.
                override fun onFailure(code: Int) {
                    hideConfigDialog()
                }
            })
        }
        RequestManager.getInstance().getOrderUpgrade2(object : ApiCallback<AppointUpgradeBean>() {
            override fun onSuccess(result: AppointUpgradeBean) {
                // A null or empty order_time counts as no appointment; otherwise the text gets the
                // time and the number of SNs, 0 when sn_info is null.
                binding.tvAppoint.text = if (result.order_time.isNullOrEmpty()) getString(R.string.appoint_none)
                else getString(R.string.appoint_set, result.order_time, result.sn_info?.size ?: 0)
            }

            override fun onFailure(code: Int) {
                // A failed load shows the same text as having no appointment.
                binding.tvAppoint.setText(R.string.appoint_none)
            }
        })
    }
}
