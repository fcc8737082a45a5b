/*
 * Shows a batch scan's devices in two tabs, those that can be added and those that cannot, and
 * adds the selected ones to the cloud. Start-up reads the scanned list and the into flag from the
 * extras, then asks the presenter to verify the cloud code; once it is verified the lot check
 * runs, and its answer fills both pages. The add result is handed to RemoteAddResultActivity.
 */
package com.renrorex.ims.activity.cloudscan.lot

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import adapter.SupportPagerAdapter
import app.db.AppPreferences
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.RemoteAddBean
import com.renrorex.ims.network.bean.RemoteAllResult
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.network.bean.RemoteLotCheckBean
import com.renrorex.ims.network.bean.RemoteLotCheckResp
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityRemoteScanLotBinding

/**
 * The devices of a batch scan: those that can be added (selectable, added to the cloud together)
 * and those that cannot. The add result opens RemoteAddResultActivity.
 */
class RemoteScanLotActivity : BaseActivity<CloudScanLotPresenter>(), CloudScanLotView {

    /**
     * Inflating also sets the content view, so the first access to binding, in initActivity, puts
     * the layout on screen.
     */
    private val binding by lazy { ActivityRemoteScanLotBinding.inflate(layoutInflater).also { setContentView(it.root) } }

    private var usefulFragment = UsefulDeviceFragment.create(-1, false)
    private var unusualFragment = UnusualDeviceFragment()
    private var lotList: ArrayList<RemoteDeviceBean> = ArrayList()
    private var into = false

    override fun createPresenter() = CloudScanLotPresenter(this)

    @Suppress("UNCHECKED_CAST")
    override fun initActivity(savedInstanceState: Bundle?) {
        intent.extras?.let {
            (it.getSerializable("lot_list") as? ArrayList<RemoteDeviceBean>)?.let { list -> lotList = list }
            into = it.getBoolean("into")
        }
        binding.titleBar.tvTitle.setText(R.string.scanning_Results)
        binding.titleBar.btnBack.setOnClickListener { finish() }
        binding.titleBar.btnMenu.visibility = View.GONE
        binding.titleBar.btnMenu.setOnClickListener { unusualFragment.shareScreenshot() }
        // After a recreation the fragment manager already holds restored pages; taking them keeps
        // these fields on those instances rather than on the fresh ones made above.
        supportFragmentManager.fragments.forEach {
            if (it is UsefulDeviceFragment) usefulFragment = it
            else if (it is UnusualDeviceFragment) unusualFragment = it
        }
        val titles = arrayOf(getString(R.string.h6_can_add), getString(R.string.h6_cannot_add))
        binding.viewPager.adapter = SupportPagerAdapter(supportFragmentManager, listOf<Fragment>(usefulFragment, unusualFragment), titles)
        binding.tabLayout.setViewPager(binding.viewPager, titles)
        binding.selectAll.setOnClickListener { usefulFragment.toggleSelectAll() }
        presenter.queryCloudCode()
    }

    override fun onCloudCodeVerified() {
        presenter.checkLot(RemoteLotCheckBean())
    }

    /**
     * The answer itself is not read: every scanned device goes to the can-add page, and the
     * cannot-add page gets an empty list.
     */
    override fun showLotCheckResult(resp: RemoteLotCheckResp) {
        usefulFragment.setDeviceList(lotList)
        unusualFragment.updateUnusualList(ArrayList())
    }

    fun refreshSelectAllState() {
        binding.selectAll.isChecked = usefulFragment.getAllSelected()
    }

    fun setHasDevices(hasDevices: Boolean) {
        binding.selectAll.isEnabled = hasDevices
    }

    fun updateUnusualState(hasUnusual: Boolean) {
        binding.titleBar.btnMenu.visibility = if (hasUnusual) View.VISIBLE else View.GONE
    }

    fun addDevices(devices: List<RemoteDeviceBean>) {
        showLoadingDialog()
        // A missing account or cloud id becomes an empty string, so the request is still sent.
        presenter.addDevice(RemoteAddBean(AppPreferences.getAccount() ?: "", NetworkHelper.getInstance().cloudId ?: "", devices))
    }

    override fun showAllResult(result: RemoteAllResult) {
        dismissLoadingDialog()
        toNextActivity(RemoteAddResultActivity::class.java, Bundle().apply {
            putSerializable("all_data", result)
            putBoolean("into", into)
        })
        // Finishing takes this screen off the back stack, so back from the result screen does not
        // return here.
        finish()
    }

    override fun showNetworkError() {
        ToastUtils2.showToast(R.string.request_fail)
    }

    /**
     * Unlike showNetworkError, this also closes the loading dialog that addDevices opens.
     */
    override fun showError(errorCode: Int) {
        dismissLoadingDialog()
        ToastUtils2.showToast(R.string.request_fail)
    }
}
