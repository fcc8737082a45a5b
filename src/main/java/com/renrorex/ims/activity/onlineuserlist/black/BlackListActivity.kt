/*
 * Loads the online-user list for the OnlineUserBody passed in the intent and shows only the users
 * marked as blacklisted, newest first, so that some can be selected and removed from the
 * blacklist. initActivity sets up the list, drag selection and skeleton, then calls
 * requestUserList, whose success path goes through handleUserList. Item clicks, the select-all
 * checkbox and drag ranges all flip isSelect, keep selectedCount in step and call showResult.
 * Submitting collects the selected users into a BlackListBody with opt 1, asks for confirmation,
 * then sends it while interactive is false.
 */
package com.renrorex.ims.activity.onlineuserlist.black

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apvlan.DragSelectHelper
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.request.BlackListBody
import com.renrorex.ims.network.bean.router.OnlineUserBody
import com.renrorex.ims.network.bean.router.OnlineUserListBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import databinding.ActivityBlackListBinding
import databinding.ConfirmDialogBinding
import network.ApiCallback
import app.util.CommonUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import java.util.ArrayList
import java.util.Calendar

/**
 * 黑名单用户列表页。
 *
 * 支持拖动多选 / 全选 / 解除黑名单。
 */
class BlackListActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * Inflated in initActivity; every listener, showResult and the skeleton read it, so none may
     * run before it is assigned.
     */
    private lateinit var mBinding: ActivityBlackListBinding

    /**
     * The same list object is given to the adapter's constructor and to each setNewData call, and
     * handleUserList clears and refills it in place.
     */
    private val userList: MutableList<OnlineUserListBean.UserInfo> = ArrayList()

    private var titleText: TextView? = null
    private var backButton: ImageButton? = null
    private var adapter: TestAdapter? = null
    /**
     * Kept only so the helper created in initActivity can be reached later; its range callback
     * drives TestAdapter.selectRangeChange.
     */
    private var apvlanHelper: DragSelectHelper? = null

    /** 从外部传入的请求参数 */
    private var onlineUserBody: OnlineUserBody? = null
    /** 是否只读模式 */
    private var readOnly = false
    /** 来自 intent 的 disableDetail 参数 */
    private var disableDetail = true
    /** 当前选中数量 */
    private var selectedCount = 0
    /** 为 false 时（提交中）拦截触摸事件 */
    private var interactive = true

    override fun getContentViewResId(): Int = R.layout.activity_black_list

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.l_bgColor)

        mBinding = ActivityBlackListBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // When true, the bottom bar is hidden and item clicks do nothing.
        readOnly = NetworkHelper.getInstance().isRouter
        // The !! throws if the activity was started without extras; the nullable cast lets a
        // missing "data" pass through as null to the request.
        onlineUserBody = intent.extras!!.getSerializable("data") as OnlineUserBody?
        disableDetail = intent.extras!!.getBoolean("disableDetail")

        titleText = findViewById(R.id.title)
        backButton = findViewById(R.id.toolbarBackBtn)
        adapter = TestAdapter(userList)
        mBinding.recyclerView.setAdapter(adapter)
        mBinding.recyclerView.setLayoutManager(LinearLayoutManager(mContext))
        // The list is still empty here, so the title shows 0 until the response arrives.
        titleText?.text = getString(R.string.users_black_title, userList.size)
        adapter?.setNewData(userList)

        // 拖动多选
        apvlanHelper = DragSelectHelper().also { helper ->
            helper.setDragEnabled(true)
            // Edge width is 10% of half the screen width, e.g. 1080 px gives 540 then 54 px.
            val width = resources.displayMetrics.widthPixels / 2.0f
            helper.edgeWidth = (width.toDouble() * 0.1).toFloat()
            mBinding.recyclerView.addOnItemTouchListener(helper)
            // Each range reported by the helper is toggled item by item in the adapter.
            helper.setOnRangeChangedListener { start, end ->
                adapter?.selectRangeChange(start, end)
            }
        }

        mBinding.bottomBar.visibility = if (readOnly) View.GONE else View.VISIBLE

        bindListeners()
        // The skeleton stays until handleUserList or errorResult calls hideSkeleton.
        showSkeletonView()
        requestUserList()
    }

    fun bindListeners() {
        backButton?.setOnClickListener { onBackPressed() }

        // 列表项点击切换选中
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (readOnly) return@setOnItemClickListener
            // The lambda's adapter parameter shadows the field, which is why the next lines use
            // this.adapter.
            val user = adapter.data[position] as OnlineUserListBean.UserInfo
            user.isSelect = !user.isSelect
            this.adapter?.notifyItemChanged(position)
            // selectedCount must match the number of selected items in userList, since showResult
            // derives the select-all and submit states from it.
            if (user.isSelect) selectedCount++ else selectedCount--
            showResult()
        }

        // 全选标签点击
        mBinding.selectAllText.setOnClickListener { mBinding.selectAllCheckBox.performClick() }
        // 全选 checkbox 点击
        mBinding.selectAllCheckBox.setOnClickListener {
            // performClick and a direct tap both toggle the checkbox before this runs, so
            // isChecked is already the new state.
            for (user in userList) user.isSelect = mBinding.selectAllCheckBox.isChecked
            selectedCount = if (mBinding.selectAllCheckBox.isChecked) userList.size else 0
            adapter?.setNewData(userList)
            showResult()
        }
        // 解除黑名单按钮
        mBinding.submitButton.setOnClickListener {
            // Only users with isSelect set are sent; the button is disabled by showResult while
            // selectedCount is 0.
            val body = BlackListBody()
            val clients: MutableList<BlackListBody.BlackInfo> = ArrayList()
            for (user in userList) {
                if (user.isSelect) {
                    clients.add(BlackListBody.BlackInfo(user.user_mac, user.netSn, user.name))
                }
            }
            body.setClients(clients)
            body.setOpt(1)
            showConfirmDialog(body)
        }
    }

    /** 操作进行中禁用触摸事件 */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the start of a gesture is dropped, so while a submit is running no new tap or drag
        // reaches the views.
        if (ev.action == MotionEvent.ACTION_DOWN && !interactive) return false
        return super.dispatchTouchEvent(ev)
    }

    /** 更新全选状态和选中数量文案 */
    fun showResult() {
        // Checked only when every user is selected and the list is not empty, e.g. 3 users with
        // selectedCount 3 is checked, an empty list is unchecked and disabled.
        mBinding.selectAllCheckBox.isChecked = userList.size == selectedCount && userList.size > 0
        mBinding.selectAllCheckBox.isEnabled = userList.size > 0
        mBinding.countText.text = getString(R.string.users_selected, selectedCount)
        mBinding.submitButton.isEnabled = selectedCount > 0
        // The label and its color use the selected variant only when the checkbox is both checked
        // and enabled.
        mBinding.selectAllText.setText(
            if (mBinding.selectAllCheckBox.isChecked)
                if (mBinding.selectAllCheckBox.isEnabled) R.string.users_all_select else R.string.users_all_select_n
            else
                R.string.users_all_select_n
        )
        mBinding.selectAllText.setTextColor(
            ContextCompat.getColor(
                mContext,
                if (mBinding.selectAllCheckBox.isChecked) {
                    if (mBinding.selectAllCheckBox.isEnabled) R.color.colorPrimary_day_night else R.color.h_color_80
                } else {
                    R.color.h_color_80
                }
            )
        )
    }

    /** 处理用户列表数据，只展示黑名单用户并按拉黑时间排序 */
    fun handleUserList(result: OnlineUserListBean) {
        hideSkeleton()
        userList.clear()
        // The list is rebuilt from the response, so the count restarts at 0.
        selectedCount = 0
        val rawList = result.resp_user_list
        if (rawList != null && !rawList.isEmpty()) {
            for (user in rawList) {
                if (user.isblack == 1) userList.add(user)
            }
        }
        if (userList.size > 0) {
            // Sorts by blackTimeSec descending: o1 at 100 and o2 at 200 gives 100, so o2 comes
            // first.
            userList.sortWith { o1, o2 -> (o2.blackTimeSec - o1.blackTimeSec).toInt() }
            adapter?.setNewData(userList)
            titleText?.text = getString(R.string.users_black_title, userList.size)
            showResult()
        } else {
            // 无黑名单用户，自动返回
            finish()
        }
    }

    /** 黑名单用户列表适配器 */
    inner class TestAdapter(data: List<OnlineUserListBean.UserInfo>) :
        BaseQuickAdapter<OnlineUserListBean.UserInfo, BaseViewHolder>(R.layout.item_test, data) {

        private val calendar: Calendar = Calendar.getInstance()
        /**
         * Captured once when the adapter is created; convert removes every occurrence of this
         * current-year prefix, so timings from other years keep their year.
         */
        private val yearPrefix: String = "${calendar.get(Calendar.YEAR)}/"

        override fun convert(helper: BaseViewHolder, item: OnlineUserListBean.UserInfo) {
            val checkBox = helper.getView<CheckBox>(R.id.cb_state)
            checkBox.isChecked = item.isSelect
            // In this adapter library setGone(id, true) shows the view and false hides it, so
            // item_user_info appears only with both pictures, and the checkbox is hidden only when
            // readOnly and disableDetail is false.
            helper.setText(R.id.item_user_name, if (TextUtils.isEmpty(item.name)) mContext.getString(R.string.user_unknown) else item.name)
                .setText(R.id.item_user_time, item.blackTiming.replace(yearPrefix, "", false))
                .setGone(R.id.item_user_info, !TextUtils.isEmpty(item.brandPic) && !TextUtils.isEmpty(item.typePic))
                .setGone(R.id.ll_option, false)
                .setGone(R.id.tv_usage_rate, false)
                .setGone(R.id.tv_upspeed, false)
                .setGone(R.id.cb_state, !readOnly || disableDetail)
            // With both pictures, the type picture fills iv_os_type and the brand picture fills
            // item_user_info; with only one, that one goes into iv_os_type with the default device
            // image on error; with neither, an icon from os_type is used.
            if (!TextUtils.isEmpty(item.brandPic) && !TextUtils.isEmpty(item.typePic)) {
                Glide.with(mContext).load(item.typePic)
                    .error(R.mipmap.default_device).into(helper.getView<ImageView>(R.id.iv_os_type))
                Glide.with(mContext).load(item.brandPic).into(helper.getView<ImageView>(R.id.item_user_info))
            } else if (!TextUtils.isEmpty(item.brandPic) && TextUtils.isEmpty(item.typePic)) {
                Glide.with(mContext).load(item.brandPic)
                    .error(R.mipmap.default_device).into(helper.getView<ImageView>(R.id.iv_os_type))
            } else if (TextUtils.isEmpty(item.brandPic) && !TextUtils.isEmpty(item.typePic)) {
                Glide.with(mContext).load(item.typePic)
                    .error(R.mipmap.default_device).into(helper.getView<ImageView>(R.id.iv_os_type))
            } else {
                helper.setImageResource(R.id.iv_os_type, getOsIconRes(item.os_type))
            }
        }

        /**
         * Maps 0 and 1 to the phone icon, 2 and 3 to the PC icon, anything else to the default
         * device icon.
         */
        fun getOsIconRes(os: Int): Int {
            return when (os) {
                0, 1 -> R.mipmap.phone_black
                2, 3 -> R.mipmap.pc_black
                else -> R.mipmap.default_device
            }
        }

        /** 拖动多选范围变更回调 */
        fun selectRangeChange(start: Int, end: Int) {
            // A range with a negative start or an end past the last index is ignored entirely;
            // start greater than end leaves the loop empty.
            if (start < 0 || end >= itemCount) return
            dataSelect(start, end)
        }

        /** 批量切换 [start, end] 范围内项的选中状态 */
        private fun dataSelect(start: Int, end: Int) {
            for (i in start..end) {
                val item = getItem(i)
                if (item != null) {
                    // Toggles rather than sets, so dragging over selected users deselects them;
                    // showResult runs after each item so the counters stay current.
                    item.isSelect = !item.isSelect
                    if (item.isSelect) selectedCount++ else selectedCount--
                    notifyItemChanged(i)
                    showResult()
                }
            }
        }
    }

    /** 请求失败时恢复界面状态 */
    fun errorResult(code: Int) {
        hideConfigDialog()
        hideSkeleton()
        interactive = true
    }

    /** 请求用户列表 */
    private fun requestUserList() {
        RequestManager.getInstance().getOnlineUserList(onlineUserBody, object : ApiCallback<OnlineUserListBean>() {
            override fun onFailure(code: Int) = errorResult(code)
            override fun onSuccess(response: OnlineUserListBean) = handleUserList(response)
        })
    }

    /** 提交解除黑名单请求 */
    private fun submitBlackList(body: BlackListBody) {
        // On success interactive stays false, so the page remains blocked until delayFinish closes
        // it after 1.5 s.
        RequestManager.getInstance().setBlackList2(body, object : ApiCallback<BaseResponse?>() {
            override fun onFailure(code: Int) = errorResult(code)
            override fun onSuccess(response: BaseResponse?) {
                ToastUtils2.showToast(R.string.text_operate_success)
                delayFinish(1500L)
                hideConfigDialog()
            }
        })
    }

    /** 显示确认对话框 */
    private fun showConfirmDialog(body: BlackListBody) {
        val builder = DialogPlus.newDialog(this)
        val dialogBinding = ConfirmDialogBinding.inflate(layoutInflater, null, false)
        dialogBinding.titleView.text = getString(R.string.remove_black_tips)
        dialogBinding.messageView.text = getString(R.string.remove_black_tips_info)
        dialogBinding.confirmButton.text = getString(R.string.users_confirm)
        builder.setContentHolder(ViewHolder(dialogBinding.root))
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false)
        builder.setGravity(Gravity.CENTER)
        // Adds 24 dp of horizontal padding on each side.
        builder.setPadding(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
        builder.setContentBackgroundResource(R.drawable.dialog_bg)
        builder.setOnClickListener { dialogInstance, view ->
            when (view.id) {
                R.id.cancel_button -> dialogInstance.dismiss()
                R.id.confirm_button -> {
                    dialogInstance.dismiss()
                    // The saving dialog is shown before the request and is hidden by either
                    // callback.
                    showSavingConfigDialog()
                    submitBlackList(body)
                    // From here until errorResult, dispatchTouchEvent drops new gestures.
                    interactive = false
                }
            }
        }
        builder.create().show()
    }

    /** 显示骨架屏 */
    private fun showSkeletonView() {
        // The placeholder uses the same item layout as real rows, shows 6 rows, and leaves
        // skeleton_ignore and item_user_info out of the shimmer.
        skeletonAttach(mBinding.recyclerView) { builder ->
            builder.setItemLayoutRes(R.layout.item_test)
            builder.setRowCount(6)
            builder.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.skeleton_ignore, R.id.item_user_info)
        }.show()
    }
}
