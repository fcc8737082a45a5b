/*
 * Shows the access points from the maintain list and lets the user switch their LEDs on or off,
 * one at a time or all editable ones at once. initActivity shows a skeleton list and disabled bulk
 * buttons. The presenter's list then arrives in showApList, which sorts the rows, decides which
 * bulk buttons are enabled and rebinds ApListAdapter. Clicks change row icons right away and send
 * a DevLightBody through the presenter, and both success and failure end in a fresh list request,
 * so the rows are redrawn from the reply. isSaving tells the result toast whether the last change
 * was a bulk one or a single one.
 */
package com.renrorex.ims.activity.router.led

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.DevLightBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.widget.IndicatorConstraintLayout
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import databinding.LedControlBinding
import kotlin.LazyThreadSafetyMode
import log.Logger
import app.util.CommonUtils

class LedControlActivity : BaseActivity<LedControlPresenter>(), LedControlView {
    /**
     * Inflating on first access also sets the layout as the content view, so the first use of
     * binding in initActivity installs the screen.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LedControlBinding.inflate(layoutInflater).apply { setContentView(root) } }

    /**
     * Both bulk buttons set this to true and a single toggle sets it to false;
     * showSetLedStatusResult reads it to choose between the all and single messages.
     */
    private var isSaving = false
    /**
     * Backing list shared with apAdapter; an index into it plus headerLayoutCount gives the
     * adapter position of that row.
     */
    private val apList = mutableListOf<MaintainListResp.MaintainBean>()
    private val apAdapter = ApListAdapter(apList)

    /**
     * A row can be switched only when status is not 0, ver_type is at least 4 and manageMode is
     * not 2; the adapter applies the same rule inverted.
     */
    private fun MaintainListResp.MaintainBean.isEditable() = status != 0 && ver_type >= 4 && manageMode != 2

    private fun initEvent() {
        //关闭所有
        binding.btnCloseAll.setOnClickListener {
            isSaving = true
            showSavingConfigDialog()
            val devInfos = arrayListOf<DevLightBody.DevInfo>()
            // Only editable rows are sent. Each one has its animation hidden and reset to frame 0
            // and its plain icon shown before any reply arrives, and the as? with ?. skip rows
            // whose view is not found.
            apList.forEachIndexed { index, bean ->
                if (bean.isEditable()) {
                    devInfos.add(DevLightBody.DevInfo(bean.sn, null))
                    (apAdapter.getViewByPosition(binding.rvList,apAdapter.headerLayoutCount+ index,R.id.rev)as? LottieAnimationView)?.apply {
                        visibility=View.GONE
                        frame=0
                    }
                    (apAdapter.getViewByPosition(binding.rvList,apAdapter.headerLayoutCount+ index,R.id.iv_turn_on)as? ImageView)?.apply {
                        visibility=View.VISIBLE
                    }
                }
            }
            // Status 0 with the collected sn values; the second DevInfo field is sent as null.
            presenter.setLedStatus(DevLightBody(0, devInfos))
        }
        //开启所有
        binding.btnOpenAll.setOnClickListener {
            isSaving = true
            showSavingConfigDialog()
            val devInfos = arrayListOf<DevLightBody.DevInfo>()
            // Same selection as close all, but here each editable row shows and plays its
            // animation and hides the plain icon.
            apList.forEachIndexed { index, bean ->
                if (bean.isEditable()) {
                devInfos.add(DevLightBody.DevInfo(bean.sn, null))
                (apAdapter.getViewByPosition(binding.rvList, apAdapter.headerLayoutCount + index,R.id.rev)as? LottieAnimationView)?.apply {
                    visibility = View.VISIBLE
                    playAnimation()
                }
                (apAdapter.getViewByPosition(binding.rvList, apAdapter.headerLayoutCount + index,R.id.iv_turn_on)as? ImageView)?.apply {
                    visibility = View.GONE
                }
            }}
            // Status 1 for the collected sn values; if no row is editable, the list sent is empty.
            presenter.setLedStatus(DevLightBody(1, devInfos))
        }
        //开关单个
        apAdapter.setOnItemChildClickListener { _, view, pos ->
            if (view.id==R.id.iv_turn_on){
                (apAdapter.getViewByPosition(binding.rvList, apAdapter.headerLayoutCount + pos,R.id.rev)as? LottieAnimationView)?.apply {
                    performClick()
                }
            }
            // A tap on iv_turn_on is forwarded with performClick to the same row's rev view, so
            // both icons end up in this branch, with view being rev.
            if (view.id == R.id.rev) {
                // pos is used directly as the data index here, and light_status is still the state
                // from before the toggle.
                val bean = apList[pos]
                // A light at 0 hides the plain icon and plays the animation; any other value shows
                // the icon and hides the animation, reset to frame 0.
                if (bean.light_status == 0) {
                    (apAdapter.getViewByPosition(binding.rvList, apAdapter.headerLayoutCount + pos,R.id.iv_turn_on) as? ImageView)?.apply {
                        visibility = View.GONE
                    }
                    (view as LottieAnimationView).run {
                        visibility = View.VISIBLE
                        playAnimation()
                    }
                } else {
                    (apAdapter.getViewByPosition(binding.rvList, apAdapter.headerLayoutCount + pos,R.id.iv_turn_on) as? ImageView)?.apply {
                        visibility = View.VISIBLE
                    }
                    (view as LottieAnimationView).run {
                        visibility = View.GONE
                        frame = 0
                    }
                }
                // Turning on passes a 1500 ms delay and turning off passes 0. For example,
                // light_status 0 sends targetStatus 1 after 1500 ms, while light_status 1 sends 0
                // at once. Clearing isSaving makes the result toast use the single messages.
                delayAction(if (bean.light_status == 0) 1500L else 0L) {
                    isSaving = false
                    val targetStatus = if (bean.light_status == 0) 1 else 0
                    val devInfos = arrayListOf<DevLightBody.DevInfo>()
                    devInfos.add(DevLightBody.DevInfo(bean.sn, null))
                    presenter.setLedStatus(DevLightBody(targetStatus, devInfos))
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.common_status_bar_color)
        binding.header.run {
            tvTitle.text = getString(R.string.manage)
            btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
        binding.rvList.run {
            layoutManager = LinearLayoutManager(this@LedControlActivity)
            adapter = apAdapter
        }
        binding.tvTip.text = getString(R.string.pls_select_status)
        //默认不可选
        binding.btnOpenAll.isEnabled = false
        binding.btnCloseAll.isEnabled = false

        // Skeleton rows use the item layout styled by ItemViewStyler, with rev registered under
        // the INVISIBLE filter type; hideSkeleton in showApList or onGetApListFailed removes them.
        skeletonAttach(binding.rvList) { it.apply {
            setItemLayoutRes(R.layout.skeleton_item_base_with_txt_and_img)
            setItemStyler(ItemViewStyler)
            addIdFilter(ViewFilter.FilterType.INVISIBLE, R.id.rev)
        } }.show()

        initEvent()
    }

    override fun createPresenter(): LedControlPresenter {
        return LedControlPresenter(this)
    }

    /**
     * The parameter shadows the field: apList is the list just received, and this.apList is the
     * adapter's backing list.
     */
    override fun showApList(apList: List<MaintainListResp.MaintainBean>) {
        //隐藏anim
        hideSkeleton()
        // An empty reply shows the empty layout instead of the content.
        binding.layoutEmpty.isVisible = apList.isEmpty()
        binding.layoutContent.isVisible = apList.isNotEmpty()

        //可编辑的（在线，ver_type>=4，manageMode!=2）
        val editableList = apList.filter { mb ->
            mb.isEditable()
        }
        // none over an empty list is true, so when no row is editable both flags are true and both
        // buttons stay disabled. Example: editable lights [1, 0] give allOff false and allOn
        // false, so both buttons are enabled; [1, 1] give allOn true, which disables open all.
        val allOff = editableList.none { bean -> bean.light_status != 0 } || editableList.all { mb -> !mb.isEditable() }
        val allOn = editableList.none { bean -> bean.light_status == 0 } || editableList.all { mb -> !mb.isEditable() }
        binding.btnOpenAll.isEnabled = !allOn
        binding.btnCloseAll.apply {
            isEnabled = !allOff
            // The text color follows the enabled state set just above: black when enabled,
            // black_20 when not.
            setTextColor(ContextCompat.getColor(this@LedControlActivity, if (isEnabled) R.color.black else R.color.black_20))
        }
        this.apList.clear()
        //排序； 可编辑（在线，ver_type>=4，manageMode!=2）-> 离线 -> 不可编辑(manageMode==2) -> 不可编辑(ver_type<4)
        this.apList.addAll(apList.filter { mb -> mb.isEditable() && !this.apList.contains(mb) })
        // Each filter runs in full before its addAll, and the contains check drops beans already
        // placed by an earlier group, so a bean that fits several groups stays in the first one.
        // Any bean that is not editable has status 0, ver_type below 4 or manageMode 2, so every
        // bean lands in some group. contains relies on MaintainBean equality.
        this.apList.addAll(apList.filter { mb ->
            mb.status==0&&!this.apList.contains(mb)
        })
        this.apList.addAll(apList.filter { mb ->
            mb.manageMode==2&&!this.apList.contains(mb)
        })
        this.apList.addAll(apList.filter { mb ->
            mb.ver_type<4&&!this.apList.contains(mb)
        })
        // Rebinds the adapter from the sorted list.
        apAdapter.replaceData(this.apList)
    }

    override fun showSetLedStatusResult(isLedOn: Int) {
        hideConfigDialog()
        // Any value other than 1 is treated as off, and isSaving picks the bulk message over the
        // single one.
        val msgRes = when (isLedOn) {
            1 -> {
                if (isSaving) R.string.open_all_success else R.string.turn_on_success
            }
            else -> {
                if (isSaving) R.string.close_all_success else R.string.turn_off_success
            }
        }
        ToastUtils2.showToast(msgRes)
        // Reloading redraws every row from the reply, replacing the icon changes made at click
        // time.
        presenter.getApList()
    }

    override fun onSetLedStatusFailed(responseCode: Int) {
        hideConfigDialog()
        Logger.e("setLedStatusFailed$responseCode")
        // A failure also reloads the list, so rows changed at click time are redrawn from the new
        // reply.
        presenter.getApList()
    }

    override fun onGetApListFailed(responseCode: Int) {
        hideSkeleton()
        // A failed load shows the empty layout, the same as an empty list.
        binding.layoutEmpty.isVisible = true
        binding.layoutContent.isVisible = false
        Logger.e("getApListFailed:$responseCode")
    }

    override fun getContentViewResId() = R.layout.led_control

    /**
     * Binds one MaintainBean per row into the same layout the skeleton uses for its placeholder
     * rows.
     */
    private inner class ApListAdapter(apList: MutableList<MaintainListResp.MaintainBean>) :BaseQuickAdapter<MaintainListResp.MaintainBean, BaseViewHolder>(R.layout.skeleton_item_base_with_txt_and_img, apList) {
        override fun convert(helper: BaseViewHolder, item: MaintainListResp.MaintainBean) {
            val isOffline = item.status == 0
            val isHighLevel = item.ver_type > 3
            val isAdmin = item.manageMode != 2
            // Same rule as isEditable, because ver_type > 3 equals ver_type >= 4 for whole
            // numbers.
            val isNotEditable = isOffline || !isAdmin || !isHighLevel
            // Loads the vector image for mode, showing the icon from getDeviceIconRes for mode and
            // "ap" while loading and on error. The chain below fills in the texts and grays them
            // for rows that are not editable. For editable rows it hides tv_status and exactly one
            // of rev and iv_turn_on, chosen by light_status. The animation is set to frame 999
            // when light_status is not 0, and to 0 otherwise.
            Glide.with(mContext).load(RenrorexApplication.getInstance().getVectorImage(item.mode)).placeholder(CommonUtils.getDeviceIconRes(item.mode,"ap")).error(CommonUtils.getDeviceIconRes(item.mode,"ap")).into(helper.getView<ImageView>(R.id.iv_mode))
            helper.setText(R.id.tv_name, item.devName).setText(R.id.tv_type, item.mode).setText(
                R.id.tv_ip,
                item.manageIp.trim()
            )
                .setText(
                    R.id.tv_status, when {
                        // Offline is checked first, then manageMode 2, then version, so an offline
                        // bean with ver_type 2 shows the offline text; editable rows get an empty
                        // text.
                        isOffline -> this@LedControlActivity.getString(R.string.offline)//不在线
                        !isAdmin -> this@LedControlActivity.getString(R.string.guest_not_manager)//他人管理
                        !isHighLevel -> this@LedControlActivity.getString(R.string.not_supported_not_enough_ver)//固件低于四版本
                        else -> ""
                    }
                )
                .setGone(R.id.tv_status, isNotEditable)
                .setGone(R.id.rev, !isNotEditable && item.light_status != 0)
                .setGone(R.id.iv_turn_on, !isNotEditable && item.light_status == 0)
                .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, if (isNotEditable) R.color.common_black_20_00 else R.color.common_gray_66_00))
                .setTextColor(R.id.tv_type, ContextCompat.getColor(mContext, if (isNotEditable) R.color.common_black_20_00 else R.color.common_gray_77_00))
                .setTextColor(R.id.tv_ip, ContextCompat.getColor(mContext, if (!isNotEditable) R.color.common_gray_77_00 else R.color.common_black_20_00))
                .getView<LottieAnimationView>(R.id.rev).run { frame = if (item.light_status!=0) 999 else 0 }
            helper.getView<IndicatorConstraintLayout>(R.id.inc_status).run {
                // Only status 1 gets the highlight color, and any other status is shown gray.
                indicatorColor = ContextCompat.getColor(mContext, if (item.status == 1) R.color.common_highlight_00 else R.color.common_gray_dd_00)
            }
            // Registering both ids sends their taps to the child click listener set in initEvent.
            helper.addOnClickListener(R.id.rev)
            helper.addOnClickListener(R.id.iv_turn_on)
        }
    }

}
