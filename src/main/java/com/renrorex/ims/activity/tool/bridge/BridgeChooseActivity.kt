/*
 * Lets the user pick one of two bridge setup modes, PTP and PTPS, showing that mode's banner,
 * texts and animation before moving on to its next screen. initActivity inflates the binding,
 * wires the title bar and the two mode cards, then calls initValue. initValue fills the title and
 * image lists, sizes the banner, and forces a first selectType call so the PTP state is drawn.
 * isPtp is the shared state read by the banner caption listener and the Next button.
 */
package com.renrorex.ims.activity.tool.bridge

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.renrorex.ims.R
import com.renrorex.ims.activity.tool.bridge.ptp.PtpStepActivity
import com.renrorex.ims.activity.tool.bridge.ptps.PtpsCoverActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityBridgeChooseBinding
import app.util.CommonUtils
import java.util.ArrayList

class BridgeChooseActivity : BaseActivity<BasePresenter<*>>() {
    private lateinit var mBinding: ActivityBridgeChooseBinding
    var textTitle: TextView? = null
    var tvMenu: TextView? = null
    /**
     * Each title list lines up index for index with its image list, because the banner's page
     * index is used to pick a caption from the current mode's titles; both pairs hold three
     * entries.
     */
    var ptpTitles = ArrayList<Int>()
    var ptpsTitles = ArrayList<Int>()
    var ptpImageUrl = ArrayList<Int>()
    var ptpsImageUrl = ArrayList<Int>()
    var isPtp = true
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getContentViewResId(): Int
        = R.layout.activity_bridge_choose

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.bg_color)
        mBinding = ActivityBridgeChooseBinding.inflate(layoutInflater)
        setContentView(mBinding!!.getRoot())
        textTitle = findViewById(R.id.common_title)
        tvMenu = findViewById(R.id.common_tv_menu)
        if (tvMenu != null) {
            tvMenu!!.setEnabled(true)
        }
        initValue()
        val back = findViewById<ImageButton>(R.id.common_back_ll)
        back.setOnClickListener { view: View? -> onBackPressed() }
        tvMenu?.setOnClickListener { view: View? -> toNextActivity(BridgeHistoryActivity::class.java) }
        mBinding.layoutPtp.setOnClickListener { view: View? -> selectType(true, false) }
        mBinding!!.layoutPtps.setOnClickListener { view: View? -> selectType(false, false) }
    }

    fun initValue() {
        if (tvMenu != null) {
            tvMenu!!.setText(R.string.bridge_history)
        }
        if (textTitle != null) {
            textTitle!!.setText(R.string.bridge_setup)
        }
        if (tvMenu != null) {
            tvMenu!!.setVisibility(View.VISIBLE)
        }
        ptpTitles.add(R.string.bridge_ptp_content1)
        ptpTitles.add(R.string.bridge_ptp_content2)
        ptpTitles.add(R.string.bridge_ptp_content3)
        ptpsTitles.add(R.string.bridge_ptps_content1)
        ptpsTitles.add(R.string.bridge_ptps_content2)
        ptpsTitles.add(R.string.bridge_ptps_content3)
        ptpImageUrl.add(R.drawable.bridge_ptp_one)
        ptpImageUrl.add(R.drawable.bridge_ptp_two)
        ptpImageUrl.add(R.drawable.bridge_ptp_three)

        ptpsImageUrl.add(R.drawable.bridge_ptps_one)
        ptpsImageUrl.add(R.drawable.bridge_ptps_two)
        ptpsImageUrl.add(R.drawable.bridge_ptps_three)

        // Starts on the PTP images because isPtp begins true; selectType swaps the list when the
        // mode changes.
        mBinding!!.banner.setData(ptpImageUrl)
        mBinding!!.banner.setBannerTime(6 * 1000)
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val style = mBinding!!.banner.getLayoutParams()
        // The cast requires the banner's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        val params = style as LinearLayout.LayoutParams
        // Height is three quarters of the screen width less 48 dp, in integer pixels: on a 1080 px
        // wide screen where 48 dp is 144 px, (1080 - 144) * 3 / 4 = 702.
        params.height = (width - CommonUtils.dp2px(mContext, 48f)) * 3 / 4
        mBinding!!.banner.setLayoutParams(params)
        // The caption list is chosen from isPtp at each page change, so after a mode switch the
        // caption follows the new mode's titles.
        mBinding!!.banner.setOnPicChangedListener { index: Int ->
            mBinding!!.tvBannerTitle.setText(
                (if (isPtp) ptpTitles else ptpsTitles)[index]
            )
        }
        // The target screen is decided from isPtp at click time, not when the listener is set.
        mBinding!!.btnNext.setOnClickListener { view: View? ->
            if (isPtp) {
                toNextActivity(PtpStepActivity::class.java)
            } else {
                toNextActivity(PtpsCoverActivity::class.java)
            }
        }
        // force is true so the full view state is applied even though isPtp already equals true.
        selectType(true, true)
    }

    fun selectType(isPtp: Boolean, force: Boolean) {
        // Without force, tapping the mode already chosen returns early, so the animation does not
        // restart and the banner data is not reset.
        if (this.isPtp == isPtp && !force) {
            return
        }
        this.isPtp = isPtp
        // Each pair of views gets opposite states, so only one card is shown as selected at a
        // time.
        mBinding.layoutPtp.setSelected(isPtp)
        mBinding!!.layoutPtps.setSelected(!isPtp)
        mBinding.tvPtp.setTextColor(if (isPtp) resources.getColor(R.color.white) else getResources().getColor(R.color.black_adaptive))
        mBinding!!.tvPtps.setTextColor(if (isPtp) getResources().getColor(R.color.black_adaptive) else getResources().getColor(R.color.white))
        mBinding!!.ivPtpSelected.setVisibility(if (isPtp) View.VISIBLE else View.GONE)
        mBinding!!.ivPtpsSelected.setVisibility(if (isPtp) View.GONE else View.VISIBLE)
        mBinding!!.tvConnection.setText(if (isPtp) R.string.bridge_ptp_network_connection else R.string.bridge_connection_method)
        mBinding!!.tvFunction.setText(if (isPtp) R.string.bridge_ptp_function else R.string.bridge_ptps_function)
        mBinding!!.animationView.setAnimation(if (isPtp) "ptp_animate.json" else "ptps_animate.json")
        mBinding!!.animationView.playAnimation()
        mBinding!!.tvNote.setText(if (isPtp) R.string.bridge_ptp_limit else R.string.bridge_networking_note)
        mBinding!!.tvFirstTip.setText(if (isPtp) R.string.bridge_01_ptp else R.string.bridge_02_ptp)
        mBinding!!.tvSecondTip.setText(if (isPtp) R.string.bridge_03_ptp else R.string.bridge_03_ptps)
        // The banner images switch to the chosen mode's list, matching the titles the page
        // listener now reads.
        mBinding.banner.setData(if (isPtp) ptpImageUrl else ptpsImageUrl)
    }
}
