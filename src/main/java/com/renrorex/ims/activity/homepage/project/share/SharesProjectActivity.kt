/*
 * Lists the accounts a project is shared with and lets the user delete a pending share or revoke
 * an accepted one. initActivity reads the project from the intent, shows a skeleton placeholder
 * and wires the handlers; the presenter later calls showSharedInfo or showSharedInfoFailed, which
 * hide the skeleton and fill the list or show the empty view. Deleting and revoking both go
 * through presenter.addAccount, and pendingAction, set just before that call, decides which
 * message the result callbacks report. The adapter's selectedPosition marks the one row whose
 * delete button is shown, and most taps or scrolls reset it to -1.
 */
package com.renrorex.ims.activity.homepage.project.share

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.SharedInfoResponse
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.IndicatorConstraintLayout
import com.renrorex.ims.widget.SkeletonBuilder
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import app.db.AppPreferences
import databinding.ActivityShareProjectBinding
import databinding.DeleteCloudDialogBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import log.Logger
import app.util.CommonUtils
import app.util.setGone
import app.util.setVisible
import app.util.setVisibleOrGone

class SharesProjectActivity : BaseActivity<ShareInfoPresenter>(), ShareInfoView {

    /**
     * The binding inflates and sets the content view on first access, so the first use of binding
     * also attaches the layout.
     */
    private val binding by lazy { ActivityShareProjectBinding.inflate(layoutInflater).apply { setContentView(root) } }
    private var countryCode: String? = null
    /**
     * Stays -1 when the intent carries no "projectId" extra.
     */
    private var projectId = -1
    private var isRouter = false
    private val shares = mutableListOf<SharedInfoResponse.SharedInfo>()
    private val adapter = SharedListAdapter(null)
    /**
     * Passed on unchanged to every EditShareProjectActivity launch.
     */
    private var hasOffline = false

    override fun getContentViewResId(): Int = R.layout.activity_share_project

    override fun initActivity(savedInstanceState: Bundle?) {
        countryCode = AppPreferences.getDefaultCountryCode()
        projectId = intent.getIntExtra("projectId", -1)
        hasOffline = intent.getBooleanExtra("hasOffline", false)
        // isRouter is read only after the manage mode is set for this project.
        NetworkHelper.getInstance().setManageMode(projectId)
        isRouter = NetworkHelper.getInstance().isRouter

        setColor(R.color.color_white)

        binding.titleBar.apply {
            titleText.text = getString(R.string.shared_project)
            backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SharesProjectActivity)
            adapter = this@SharesProjectActivity.adapter
            // Hide any revealed delete button while the list scrolls
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The reset is posted because changing selectedPosition rebinds the adapter,
                    // and RecyclerView does not accept data change notifications from inside a
                    // scroll callback.
                    handler.post { this@SharesProjectActivity.adapter.selectedPosition = -1 }
                }
            })
            setOnClickListener { this@SharesProjectActivity.adapter.selectedPosition = -1 }
        }

        skeletonAttach(binding.recyclerView) {
            it.configureSkeleton()
        }.show()

        initEvent()
    }

    /**
     * Placeholder rows reuse the real item layout, and the add button stays disabled while they
     * are shown.
     */
    private fun SkeletonBuilder.configureSkeleton() {
        itemLayoutRes = R.layout.item_shared_list
        rowCount = 8
        placeholderText = "12346798778978978979797"
        // The indicator layout is kept out of the skeleton treatment and keeps its own drawing.
        addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.indicator_layout)
        setOnChildListener { child ->
            if (child.id == R.id.tv_share_state) (child as TextView).text = "可管理"
        }
        onShowListener = { binding.addButton.isEnabled = false }
        onHideListener = { binding.addButton.isEnabled = true }
    }

    private enum class PendingAction {
        REVOKE, DELETE,
    }
    /**
     * Holds only the latest choice, so a result that arrives after another delete or revoke has
     * started gets that later action's message.
     */
    private var pendingAction = PendingAction.DELETE

    override fun createPresenter(): ShareInfoPresenter = ShareInfoPresenter(this)

    override fun showSharedInfo(sharedRecords: SharedInfoResponse) {
        hideSkeleton()
        shares.clear()
        // Only auth_management entries are shown, and the list is rebuilt on each load.
        shares.addAll(sharedRecords.auth_management)
        // Drop the owner's record and the current account's own record
        shares.removeIf { bean ->
            val isSelf = bean.f_human?.replace("+${AppPreferences.getDefaultCountryCode()} ", "", false)
            bean.f_role.equals("1") || isSelf.equals(AppPreferences.getAccount())
        }

        val noShares = shares.isEmpty()
        setVisibleOrGone(binding.clProjectShare, !noShares)
        setVisibleOrGone(binding.clEmptyShare, noShares)
        // The cache is sized to the row count, so every row keeps its bound view.
        binding.recyclerView.setItemViewCacheSize(shares.size)
        // Sorting happens after filtering and after timestamps in seconds are scaled to
        // milliseconds, as convert does, so the newest records come first.
        shares.forEach { if (it.timestamp < 1000000000000L) it.timestamp *= 1000 }
        // Newest first, by the comparator at the end of the class.
        shares.sortWith(comparator)
        adapter.replaceData(shares)
    }

    override fun showSharedInfoFailed(code: Int) {
        // On failure the list is hidden and the empty-state view is shown, the same as for an
        // empty result.
        hideSkeleton()
        setGone(binding.clProjectShare)
        setVisible(binding.clEmptyShare)
        Logger.error("getShareProjectListFailed: $code")
    }

    override fun showAddAccountSuccess() {
        // Reloading refreshes the list after the change. The success toast depends on which action
        // was pending.
        presenter.loadSharedInfo()
        val msgId = when (pendingAction) {
            PendingAction.DELETE -> R.string.delete_succeeded
            PendingAction.REVOKE -> R.string.cancel_saved_successfully
        }
        ToastUtils2.showSuccessToast(msgId)
        Logger.info("deleteShareSuccess")
    }

    override fun showAddAccountFailed(code: Int) {
        presenter.loadSharedInfo()
        // A failed revoke is only logged. Only a failed delete shows a toast, and only when the
        // code is not a success code.
        if (!ErrorCode.isSuccess(code)) {
            when (pendingAction) {
                PendingAction.DELETE -> ToastUtils2.showErrorToast(R.string.delete_failed)
                PendingAction.REVOKE -> Logger.error("REVOKE_Failed: $code")
            }
        }
        Logger.error("deleteShareFailed: $code")
    }

    private fun initEvent() {
        // The editor opens only when no row is showing its delete button. Tapping a different row
        // while one is shown hides the button instead, and tapping the selected row itself does
        // nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.selectedPosition == -1) {
                val bundle = Bundle().apply {
                    putBoolean("isEditShareProjectKey", true)
                    putSerializable("sharingRecordKey", shares[position])
                    putBoolean("hasOffline", hasOffline)
                }
                toNextActivity(EditShareProjectActivity::class.java, bundle)
            }

            if (position != adapter.selectedPosition) {
                adapter.selectedPosition = -1
            }
        }

        // A long press on a row's content area shows that row's delete button. Returning false
        // means the long press is not reported as consumed.
        adapter.setOnItemChildLongClickListener { _, view, position ->
            if (view.id == R.id.cl_content) {
                adapter.selectedPosition = position
            }
            false
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.bt_delete) {
                val sharedRecord = shares[position]
                // An r_time of 0 marks a share still waiting to be accepted, and such a share is
                // deleted at once. Any other value asks for confirmation first and then revokes.
                val rTime = sharedRecord.r_time!!.toInt()

                if (rTime == 0) {
                    pendingAction = PendingAction.DELETE
                    presenter.addAccount(sharedRecord.f_human!!)
                } else {
                    DialogPlus.newDialog(this@SharesProjectActivity).apply {
                        val view = DeleteCloudDialogBinding.inflate(layoutInflater, null, false)
                        with(view) {
                            tvTitle.text = getString(R.string.cancel_save)
                            tvContent.text = getString(R.string.are_you_sure_you_want_to_cancel_saving)
                            btnCancel.text = getString(R.string.cancel)
                            btnConfirm.text = getString(R.string.confirm)
                        }
                        setContentHolder(ViewHolder(view.root))
                        setCancelable(false)
                        setGravity(Gravity.CENTER)
                        setContentBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                        setOnClickListener { builder, view ->
                            when (view.id) {
                                R.id.btn_cancel -> builder.dismiss()
                                R.id.btn_confirm -> {
                                    builder.dismiss()
                                    // pendingAction is set only on confirm. Cancelling leaves the
                                    // previous value.
                                    pendingAction = PendingAction.REVOKE
                                    // The record captured when the dialog opened is used, so a
                                    // reload of the list does not change which account is revoked.
                                    presenter.addAccount(sharedRecord.f_human!!)
                                }
                            }
                        }
                    }.create().show()
                }
            }

            // The delete button is hidden after any child click, whether or not a request was
            // sent.
            adapter.selectedPosition = -1
        }

        binding.addButton.setOnClickListener {
            val bundle = Bundle().apply { putBoolean("hasOffline", hasOffline) }
            toNextActivity(EditShareProjectActivity::class.java, bundle)
        }

        // Both add buttons open the editor without a record, unlike a row tap, which passes the
        // chosen record in edit mode.
        binding.addEmptyButton.setOnClickListener {
            val bundle = Bundle().apply { putBoolean("hasOffline", hasOffline) }
            toNextActivity(EditShareProjectActivity::class.java, bundle)
        }

        binding.clProjectShare.setOnClickListener {
            adapter.selectedPosition = -1
        }
    }

    /**
     * An inner class, so it can reach the activity's getString and its resources.
     */
    inner class SharedListAdapter(data: List<SharedInfoResponse.SharedInfo>?) : BaseQuickAdapter<SharedInfoResponse.SharedInfo, BaseViewHolder>(R.layout.item_shared_list, data) {

        var selectedPosition: Int = -1
            set(value) {
                // A change rebinds all rows, so the delete button moves to the newly selected row
                // or is hidden everywhere for -1.
                if (field != value) {
                    replaceData(data)
                }
                field = value
            }

        override fun convert(helper: BaseViewHolder, item: SharedInfoResponse.SharedInfo) {
            // The position comes from equality in data, so rows equal to an earlier row get that
            // earlier index.
            val position = data.indexOf(item)
            // Timestamps given in seconds are converted to milliseconds
            if (item.timestamp < 1000000000000L) item.timestamp *= 1000
            val isManagerPermission = item.r_time!!.toInt() == 0
            val isManagerCanTransfer = "r" == item.f_permission
            // A nickname, when present, is appended in parentheses after the account.
            val name = item.f_human + (if (TextUtils.isEmpty(item.nick)) "" else " (${item.nick})")
            val light = helper.getView<IndicatorConstraintLayout>(R.id.indicator_layout)
            // White marks a pending share, aqua a share whose permission is "r", and green any
            // other.
            light.indicatorColor = ContextCompat.getColor(light.context, when {
                    isManagerPermission -> R.color.color_white
                    isManagerCanTransfer -> R.color.theme_aqua
                    else -> R.color.theme_green
                }
            )

            with(helper) {
                setText(R.id.text_name, name)
                val formatTime = CommonUtils.formatTime(item.timestamp, "yyyy-MM-dd HH:mm:ss", AppPreferences.getTimezone())
                setText(R.id.text_time, formatTime + getString(R.string.btn_share))
                setText(R.id.tv_share_remark, "${getString(2131821110)}:${item.remarks}")
                // BaseViewHolder.setGone shows the view when the flag is true, so the remark
                // appears only when it is non-empty.
                setGone(R.id.tv_share_remark, item.remarks?.isNotEmpty() ?: false)

                setText(R.id.tv_share_state, when {
                    isManagerPermission -> R.string.waiting_right
                    isManagerCanTransfer -> R.string.read
                    else -> R.string.read_write
                })
                setTextColor(R.id.tv_share_state, ContextCompat.getColor(getView<TextView>(R.id.tv_share_state).context, when {
                    isManagerPermission -> R.color.text_2_5_gray
                    isManagerCanTransfer -> R.color.common_aqua
                    else -> R.color.c_normal
                }
                ))
                setImageResource(R.id.image, if (isManagerPermission) R.mipmap.share_permission_wait else R.mipmap.share_permission_editor)
                // The button label matches the click handler, which deletes pending shares and
                // revokes accepted ones.
                setText(R.id.tv_delete_label, if (isManagerPermission) R.string.delete else R.string.revoke)
                // The delete button is visible only on the row whose index equals
                // selectedPosition.
                setGone(R.id.bt_delete, position == selectedPosition)
                addOnClickListener(R.id.bt_delete)
                addOnLongClickListener(R.id.cl_content)
            }
        }
    }

    /**
     * Sorts by descending timestamp. It is compared only after showSharedInfo has scaled every
     * timestamp to milliseconds, so seconds and milliseconds are never mixed.
     */
    private val comparator = Comparator<SharedInfoResponse.SharedInfo> { o1, o2 ->
        o2.timestamp.compareTo(o1.timestamp)
    }
}
