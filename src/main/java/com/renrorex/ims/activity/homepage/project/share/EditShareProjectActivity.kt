/*
 * Screen for creating a new project share or editing an existing one: the user picks a permission,
 * a validity period and a remark, and the request goes through EditShareProjectPresenter, whose
 * results come back through the view callbacks. initActivity fills shareInfo either from the
 * intent record (edit mode) or from defaults (period 24, write permission). Every later UI action
 * writes back into that same shareInfo, which is copied into a ShareProjectBody when a button is
 * pressed. The operation field records which request is pending, so the shared success and failure
 * callbacks can choose the right message. Buttons are disabled while a request is pending,
 * re-enabled on failure, and success calls delayFinish(1500L).
 */
package com.renrorex.ims.activity.homepage.project.share

import log.Logger
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.db.AppPreferences as AccountHelper
import app.db.RealmManager
import app.util.AesCipher
import app.util.CommonUtils
import app.util.MaxLengthFilter
import app.util.RegexInputFilter
import app.util.setVisibleOrGone
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.SharedInfoResponse
import com.renrorex.ims.network.bean.WechatInviteBody
import com.renrorex.ims.network.bean.project.ShareProjectBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.DialogProjectShare
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import databinding.ActivityEditShareProjectBinding
import databinding.DeleteCloudDialogBinding
import java.util.Locale
import share.ClipboardManager2

class EditShareProjectActivity : BaseActivity<EditShareProjectPresenter>(), EditShareProjectView {

    /** 编辑分享还是创建分享 */
    private var editMode: Boolean = false

    /**
     * Value shown in the custom-period input. It is 0 for the preset periods 24 and 6, so the
     * custom row and input start empty for them. For -2 it keeps -2, which the "> 0" checks also
     * treat as empty.
     */
    private var selectedPeriod: Int = 0

    /** 当前选定的有效期, 切换权限时写回 shareInfo */
    private var originalPeriod: Int = 0

    /** 当前账号昵称 */
    private var nickname = ""

    /**
     * Single source of the values sent in every request; must be initialized before
     * updatePermissionUi or any listener runs.
     */
    private lateinit var shareInfo: SharedInfoResponse.SharedInfo

    /** 分享剩余时间是否为 0 */
    private var permanent = false

    /**
     * Records which request is in flight. SHARE, SAVE and AUTHORIZE are answered through
     * showShareSuccess/showShareFailed; DELETE and REVOKE go through inviteAccount and are
     * answered through showAddAccountSuccess/showAddAccountFailed.
     */
    private var operation = Operation.SHARE

    /**
     * Mirrors the enabled state last passed to updateButtons.
     */
    private var buttonsEnabled: Boolean = true

    /** 权限 */
    private var permission = Permission.WRITE

    /** 分享项目有无离线设备 */
    private var hasOffline: Boolean = false

    /**
     * The first access inflates the layout and calls setContentView, so whichever code touches
     * binding first also attaches the view; here that is updatePermissionUi in initActivity.
     */
    private val binding: ActivityEditShareProjectBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val inflate = ActivityEditShareProjectBinding.inflate(layoutInflater)
        setContentView(inflate.root)
        inflate
    }

    override fun getContentViewResId() = R.layout.activity_edit_share_project

    override fun createPresenter(): EditShareProjectPresenter {
        return EditShareProjectPresenter(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_A7A7BD)

        // Both flags come from the launching intent and default to false, which means create mode
        // with no offline-device confirmation.
        editMode = intent.getBooleanExtra("isEditShareProjectKey", false)
        hasOffline = intent.getBooleanExtra("hasOffline", false)
        nickname = RealmManager.getInstance()
            .getAccountInfoAsync {
            }?.nick ?: ""
        if (editMode) {
            // If the record extra is missing, the screen backs out and returns early, so the
            // lateinit shareInfo is never read uninitialized.
            intent.getSerializableExtra("sharingRecordKey")
                ?.let {
                    shareInfo = it as SharedInfoResponse.SharedInfo
                } ?: run {
                onBackPressed()
                Logger.e("shareInfo null exception!!!")
                return
            }
            // Example: timecfg 15 gives selectedPeriod 15, while 24 or 6 give 0.
            selectedPeriod = when (shareInfo.timecfg) {
                24 -> 0
                6 -> 0
                else -> {
                    shareInfo.timecfg
                }
            }
            permanent = shareInfo.r_time!!.toInt() == 0
        } else {
            // Defaults for a new share: period 24 and an empty account; permission is set just
            // below by updatePermissionUi.
            shareInfo = SharedInfoResponse.SharedInfo().apply {
                timecfg = 24
                f_human = ""
            }
        }
        // Must run before updatePermissionUi, which overwrites shareInfo.timecfg with
        // originalPeriod.
        originalPeriod = shareInfo.timecfg
        // In edit mode the stored permission string is parsed, and anything other than "r" becomes
        // WRITE. This is also the first binding access, so it sets the content view.
        updatePermissionUi(if (editMode) parsePermission(shareInfo.f_permission!!) else Permission.WRITE)

        binding.run {
            head.content.text = getString(if (editMode) R.string.editShareTitle else R.string.shareTitle)
            head.back.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

            cycleEdit.text = formatPeriod(shareInfo.timecfg)
            textAccount.run {
                setVisibleOrGone(editMode)
                text = getString(R.string.editShareAccountT, "${shareInfo.f_human}${shareInfo.nick?.takeIf { it.isNotBlank() }?.run { " ($this)" } ?: ""}")
            }

            remark.setText(shareInfo.remarks)

            revokeBtn.run {
                setVisibleOrGone(editMode)

                var revokeText = ""
                // The revoke button is hidden in create mode, so its text stays empty there. In
                // edit mode it reads revokeShare when the remaining time is 0 and deleteShare
                // otherwise.
                if (editMode && permanent)
                    revokeText = getString(R.string.revokeShare)
                else if (editMode)
                    revokeText = getString(R.string.deleteShare)
                text = revokeText

            }

            saveBtn.run {
                text = getString(
                    if (editMode && permanent)
                        R.string.authorizeShare
                    else if (editMode)
                        R.string.save
                    else
                        R.string.share
                )
                // Only the background changes here; the enabled state is left as is until
                // updateButtons runs.
                setBackgroundResource(if (!editMode) R.drawable.custom_btn else R.drawable.custom_btn_disabled)
            }

            initEvent()
        }
    }

    /**
     * Wires all listeners. It is called from initActivity after shareInfo and the period fields
     * are set, because every handler reads or writes shareInfo.
     */
    fun initEvent() {

        // Tapping either row calls updatePermissionUi, which stores the permission string into
        // shareInfo.f_permission.
        findViewById<View>(R.id.clWritePermission).setOnClickListener {
            updatePermissionUi(Permission.WRITE)
        }
        findViewById<View>(R.id.clReadPermission).setOnClickListener {
            updatePermissionUi(Permission.READ)
        }


        binding.run {
            remark.apply {
                setOnClickListener { CommonUtils.showSoftInput(this@EditShareProjectActivity, this) }
                // Adds the remark input filter and regex on top of any filters already on the
                // field.
                RegexInputFilter.appendFilters(this, CommonUtils.getRemarkFilter(),
                    CommonUtils.getRemarkRegex()
                )

                setOnFocusChangeListener { _, hasFocus ->
                    diverRemark.setVisibleOrGone(hasFocus)
                    ivRemarkClear.setVisibleOrGone(remark.text.toString().isNotEmpty() && hasFocus)
                }
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    // Deleting text inside afterTextChanged fires the watcher again. That second
                    // pass only stores the already-truncated text.
                    override fun afterTextChanged(editable: Editable?) {
                        // 备注长度超出上限时截断
                        editable?.apply { delete(CommonUtils.getTruncateIndex(48, this.toString()), editable.length) }

                        // The trimmed remark is stored at once, so all request bodies built later
                        // see the current text.
                        shareInfo.remarks = editable.toString().trim()

                        ivRemarkClear.setVisibleOrGone(editable.toString().isNotEmpty())
                    }
                })

                ivRemarkClear.setOnClickListener { setText("") }
            }

            // Create mode opens the account dialog. Edit mode with remaining time 0 sends
            // inviteAccount as DELETE; otherwise edit mode sends the edited values as SAVE.
            saveBtn.setOnClickListener {
                if (editMode && permanent) {
                    operation = Operation.DELETE
                    presenter.inviteAccount(shareInfo.f_human!!)
                    updateButtons(false)
                } else {
                    if (editMode) {
                        operation = Operation.SAVE
                        val shareProjectBody = ShareProjectBody().apply {
                            this.project = NetworkHelper.getInstance().manageMode
                            this.human = shareInfo.f_human
                            this.period = shareInfo.timecfg
                            this.permission = shareInfo.f_permission
                            this.remarks = shareInfo.remarks
                        }
                        // A period of -2 on an edited share with offline devices asks for
                        // confirmation first, and the request is then sent from that dialog.
                        if (shareProjectBody.period == -2 && hasOffline) {
                            showConfirmDialog(false, shareProjectBody)
                        } else {
                            presenter.shareProject(shareProjectBody)
                            updateButtons(false)
                        }
                    } else {
                        operation = Operation.SHARE
                        DialogProjectShare(this@EditShareProjectActivity).apply {
                            setOnShareListener(object : DialogProjectShare.ShareListener {
                                override fun onAccountConfirmed(account: String) {
                                    val shareProjectBody = ShareProjectBody().apply {
                                        this.project = NetworkHelper.getInstance().manageMode
                                        this.human = account.lowercase(Locale.ROOT).trim()
                                        this.period = shareInfo.timecfg
                                        this.permission = shareInfo.f_permission
                                        this.remarks = shareInfo.remarks

                                    }
                                    // New shares use shareProjectDirect, while edits use
                                    // shareProject. Both report through
                                    // showShareSuccess/showShareFailed.
                                    presenter.shareProjectDirect(shareProjectBody)
                                    updateButtons(false)
                                }

                                // Cancelling the account dialog requests a WeChat invite instead,
                                // using the current permission, period and remark. The result
                                // arrives in showWechatInviteLink.
                                override fun onCancel() {
                                    presenter.fetchWechatInviteLink(WechatInviteBody(shareInfo.f_permission!!, shareInfo.timecfg, shareInfo.remarks ?: ""))
                                }
                            }).show()
                        }
                    }
                }
            }

            // With remaining time 0 this resends the current values through shareProject as
            // AUTHORIZE. In other edit cases a confirmation dialog must be accepted before
            // inviteAccount runs as REVOKE.
            revokeBtn.setOnClickListener {
                if (editMode && permanent) {
                    operation = Operation.AUTHORIZE
                    presenter.shareProject(ShareProjectBody().apply {
                        this.project = NetworkHelper.getInstance().manageMode
                        this.human = shareInfo.f_human
                        this.period = shareInfo.timecfg
                        this.permission = shareInfo.f_permission
                        this.remarks = shareInfo.remarks
                    })
                    updateButtons(false)
                } else if (editMode) {
                    // The operation is set before the dialog opens, so it stays REVOKE even if the
                    // user cancels; nothing is sent in that case and the buttons stay enabled.
                    operation = Operation.REVOKE
                    DialogPlus.newDialog(this@EditShareProjectActivity)
                        .setContentHolder(ViewHolder(DeleteCloudDialogBinding.inflate(layoutInflater, null, false).apply {
                            tip.text = getString(R.string.stopShareMessage)
                            subTip.text = getString(R.string.forbidBind)
                            cancel.text = getString(R.string.cancel)
                            confirm.text = getString(R.string.confirm)
                        }.root))
                        .setCancelable(false)
                        .setGravity(Gravity.CENTER)
                        .setContentBackgroundResource(R.drawable.drawable_white)
                        .setOnClickListener { dialog, view ->
                            when (view.id) {
                                R.id.cancel -> {
                                    dialog.dismiss()
                                }
                                R.id.confirm -> {
                                    dialog.dismiss()
                                    presenter.inviteAccount(shareInfo.f_human!!)
                                    updateButtons(false)
                                }
                            }
                        }
                        .create().show()
                }
            }

            period.setOnClickListener {
                CommonUtils.hideSoftInput(this@EditShareProjectActivity)
                val titles = listOf(getString(R.string.permanent), getString(R.string.oneDay), getString(R.string.oneWeek), getString(R.string.costom))
                // Maps the stored period to a list row: -2 to "permanent", 24 to row 1, 6 to row
                // 2, and any other value (e.g. 30) to the custom row 3.
                val defaultPosition = when(shareInfo.timecfg) {
                    -2 -> 0
                    24 -> 1
                    6 -> 2
                    else -> 3
                }
                val selectDialog = SelectDialog(this@EditShareProjectActivity, titles, true, defaultPosition)
                selectDialog.apply {
                    title(getString(R.string.shareActiveTime))
                    setTitleGone(false)
                    showScrollBar(false)
                    // Row 3 shows the current custom value, e.g. "30" plus the day label, or
                    // nothing when selectedPeriod is not positive.
                    setHighlightLastItem { helper, _, p, _ ->
                        if (p == 3)
                            helper.setText(R.id.tv_code, if (selectedPeriod > 0) "${selectedPeriod}${getString(R.string.day)}" else "")
                    }
                    setOnItemClickListener { p, _, _ ->
                        if (p != 3) {
                            // Preset rows write their code into both timecfg and originalPeriod,
                            // so a later permission change keeps the new period.
                            shareInfo.timecfg = when(p) {
                                0 -> -2
                                1 -> 24
                                2 -> 6
                                else -> 0
                            }
                            originalPeriod = shareInfo.timecfg
                            cycleEdit.text = formatPeriod(shareInfo.timecfg)

                            this.dismissDialog()
                        } else {
                            InputDialog(this@EditShareProjectActivity).apply {
                                setDialogTitle(R.string.customActiveTime)
                                setInput(getString(R.string.inputActiveTime), if (selectedPeriod > 0) "$selectedPeriod" else "", arrayOf(MaxLengthFilter(4), CommonUtils.getDigitsFilter()))
                                setButtonTexts(getString(R.string.ok), getString(R.string.cancel))

                                setOnConfirmListener {
                                    // Accepts 1 to 1488 only. Input is limited to four digits, so
                                    // toInt cannot overflow. Example: "30" sets the period to 30,
                                    // while "0" or "2000" shows the error toast and clears the
                                    // field with the dialog kept open.
                                    if (it.trim().isNotEmpty() && it.trim().toInt() in 1..1488) {
                                        selectedPeriod = it.trim().toInt()
                                        shareInfo.timecfg = selectedPeriod
                                        originalPeriod = selectedPeriod
                                        cycleEdit.text = formatPeriod(shareInfo.timecfg)

                                        dismiss()
                                        // Both the input dialog and the outer list dialog are
                                        // closed once a custom value is accepted.
                                        selectDialog.dismissDialog()
                                        CommonUtils.hideSoftInput(this@EditShareProjectActivity)
                                    } else {
                                        ToastUtils2.showError(R.string.effectCycleShareTip2)

                                        resetInput()
                                    }
                                }
                                setOnNegativeListener {
                                    dismiss()
                                }
                            }.show()
                        }
                    }
                    setOnCancelClickListener {
                        this@apply.dismissDialog()
                    }
                }

                selectDialog.showDialog()
            }

        }
    }

    /**
     * Set just before each request so the shared callbacks can choose a message.
     */
    private enum class Operation {
        REVOKE, SAVE, DELETE, AUTHORIZE, SHARE
    }

    /** 权限 */
    private enum class Permission {
        READ, WRITE
    }

    /**
     * 分享成功
     */
    override fun showShareSuccess() {
        // Schedules the close first; the toast then depends on the operation, and any other
        // operation passes -1 to showSuccess.
        delayFinish(1500L)

        val resId = when(operation) {
            Operation.AUTHORIZE -> R.string.authorizeSuccessTip
            Operation.SAVE -> R.string.saveSuccessT
            Operation.SHARE -> R.string.sharedSuccess
            else -> {
                -1
            }
        }
        ToastUtils2.showSuccess(resId)
    }

    /**
     * 分享失败
     * @param errCode 错误码
     */
    override fun showShareFailed(errCode: Int) {
        // Maps server codes that have their own message. Unmapped codes fall through to a
        // per-operation message, unless ErrorCode marks them as common.
        val errMsgResId = when (errCode) {
            28 -> R.string.projectNotSupportShare// 不支持分享
            22 -> R.string.inviteExceedsLimitTip
            62 -> R.string.phoneNumberInviteFailedTip
            61 -> R.string.InvitationInvaildTip
            63 -> R.string.MobileShareTip
            else -> -1
        }

        if (errMsgResId != -1) {
            // Code 63 is reported with a success toast and also closes the screen, unlike the
            // other mapped codes.
            if (errCode == 63) {
                ToastUtils2.showSuccess(errMsgResId)
                delayFinish(1500L)
            } else {
                ToastUtils2.showError(errMsgResId)
            }
        } else if (!ErrorCode.isCommonError(errCode)) {
            when (operation) {
                Operation.SHARE -> ToastUtils2.showError(R.string.share_failed_tip)
                Operation.AUTHORIZE ->    Logger.e("AUTHORIZE_Failed: $errCode")
                Operation.SAVE -> ToastUtils2.showError(R.string.common_saved_failed_tip)
                else -> {
                    Logger.e("shareFailed: $errCode operation: ${operation.name}")
                }
            }
        }
        // Runs on every failure path, including code 63, so the buttons can be used again.
        updateButtons(true)
    }

    /**
     * 删除分享成功
     */
    override fun showAddAccountSuccess() {

        // DELETE and REVOKE are the operations that call inviteAccount; any other operation passes
        // -1 to showSuccess.
        val resId = when(operation) {
            Operation.DELETE -> R.string.deleteSuccessT
            Operation.REVOKE -> R.string.deleteShareSuccessT
            else -> {
                -1
            }
        }
        ToastUtils2.showSuccess(resId)

        delayFinish(1500L)
    }

    /**
     * 删除分享失败
     * @param errCode 错误码
     */
    override fun showAddAccountFailed(errCode: Int) {
        // Every failure is logged first; a toast is shown only for DELETE with a non-common code.
        Logger.e("deleteShareFailed: $errCode")
        if (!ErrorCode.isCommonError(errCode)) {
            when (operation) {
                Operation.REVOKE ->    Logger.e("REVOKE_Failed: $errCode")
                Operation.DELETE -> ToastUtils2.showError(R.string.delete_failed)
                else -> {
                    Logger.e("deleteShareFailed: $errCode operation: ${operation.name}")
                }
            }
        }
        updateButtons(true)
    }

    /**
     * @param direct 是否直接分享
     */
    private fun showConfirmDialog(direct: Boolean, shareProjectBody: ShareProjectBody) {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_confirm, null)
        val title = inflate.findViewById<TextView>(R.id.title)
        val tip = inflate.findViewById<TextView>(R.id.tip)
        val confirm = inflate.findViewById<Button>(R.id.confirm)

        title.setText(R.string.replaceShareTip3)
        tip.setText(R.string.replaceShareWarning)
        confirm.setText(R.string.replaceShareConfirm)

        val activity = this@EditShareProjectActivity
        DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(inflate))
            .setCancelable(false)
            .setGravity(Gravity.CENTER)
            .setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
            .setContentBackgroundResource(R.drawable.drawable_white)
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    R.id.cancel -> {
                        dialog.dismiss()
                    }
                    R.id.confirm -> {
                        if (direct)
                            activity.presenter.shareProjectDirect(shareProjectBody)
                        else
                            activity.presenter.shareProject(shareProjectBody)
                        updateButtons(false)
                        dialog.dismiss()
                    }
                }
            }
            .create().show()
    }

    /**
     * -2 shows the "permanent" label; any other value is shown as the number plus the day label,
     * e.g. 24 becomes "24" plus the day label.
     */
    private fun formatPeriod(period: Int): String {
        return when (period) {
            -2 -> {
                getString(R.string.permanent)
            }
            else -> {
                "${period}${getString(R.string.day)}"
            }
        }
    }

    /**
     * "r" maps to READ; "rw" and any other string, including empty, map to WRITE.
     */
    private fun parsePermission(str: String): Permission = when (str) {
        "r" -> Permission.READ
        "rw" -> Permission.WRITE
        else -> {
            Permission.WRITE
        }
    }

    /**
     * Toggles both action buttons together so a second request cannot start while one is pending.
     * Only the save button changes its background.
     */
    private fun updateButtons(enabled: Boolean) {
        buttonsEnabled = enabled

        binding.saveBtn.run {
            setEnabled(enabled)
            setBackgroundResource(if (enabled) R.drawable.custom_btn else R.drawable.custom_btn_disabled)
        }

        binding.revokeBtn.run {
            setEnabled(enabled)
        }
    }

    /** 更新权限选项ui */
    private fun updatePermissionUi(permission: Permission) {
        this.permission = permission

        binding.run {
            writePermission.run {
                indicator.indicatorColor = ContextCompat.getColor(this@EditShareProjectActivity, if (permission == Permission.WRITE) R.color.color_green else R.color.color_A7A7BD)
                tvPermission.setTextColor(ContextCompat.getColor(this@EditShareProjectActivity, if (permission == Permission.WRITE) R.color.color_green_1 else R.color.color_06061C))
                ivChecked.setVisibleOrGone(permission == Permission.WRITE)

                tvPermission.text = getString(R.string.fullAuthority)
            }

            readPermission.run {
                indicator.indicatorColor = ContextCompat.getColor(this@EditShareProjectActivity, if (permission == Permission.READ) R.color.color_green else R.color.color_A7A7BD)
                tvPermission.setTextColor(ContextCompat.getColor(this@EditShareProjectActivity, if (permission == Permission.READ) R.color.color_green_1 else R.color.color_06061C))
                ivChecked.setVisibleOrGone(permission == Permission.READ)

                tvPermission.text = getString(R.string.onlyReadAuthority)
            }

        }

        when (permission) {
            Permission.WRITE -> {
                binding.note.text = getString(R.string.permissionWriteTip)
                shareInfo.f_permission = "rw"
            }
            Permission.READ -> {
                binding.note.text = getString(R.string.permissionReadTip)
                shareInfo.f_permission = "r"
            }
        }
        shareInfo.timecfg = originalPeriod
    }

    override fun showWechatInviteLink(uuid: String) {
        // An empty uuid does nothing, so no text is copied.
        if (uuid.isNotEmpty()) {
            // 邀请内容: 项目名*#@账号*#@[昵称*#@]*#@uuid, 加密后复制到剪贴板
            val buffer = StringBuffer()
            val projectName = RealmManager.getInstance().getProjectById(NetworkHelper.getInstance().manageMode).project_name
            buffer.append(projectName)
            buffer.append("*#@")
            buffer.append(AccountHelper.getAccount())
            buffer.append("*#@")
            // Example: project "P", account "a", nickname "n", uuid "u" give "P*#@a*#@n*#@u" with
            // sharer "a (n)". Without a nickname the extra separator keeps the field count, giving
            // "P*#@a*#@*#@u" with sharer "a".
            val sharer = if (nickname.isNotEmpty()) {
                buffer.append(nickname)
                buffer.append("*#@")
                "${AccountHelper.getAccount()} ($nickname)"
            } else {
                buffer.append("*#@")
                AccountHelper.getAccount()
            }
            // The joined content is encrypted with AesCipher under a fixed key, placed into the
            // wechat_invite_tip text next to the project name and sharer, and copied to the
            // clipboard.
            val content = buffer.append(uuid).toString()
            ClipboardManager2.getInstance(this)
                .copyText(getString(
                    R.string.wechat_invite_tip,
                    projectName,
                    sharer,
                    AesCipher.encrypt(content, "YOUR_AES_KEY_16B")
                ), 0)
        }
    }

    companion object

}
