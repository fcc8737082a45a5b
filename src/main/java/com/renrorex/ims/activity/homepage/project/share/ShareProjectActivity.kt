/*
 * Shows the people a project is shared with, and lets the user open, revoke or delete each share.
 * initActivity reads the project id and wires up the list and its listeners. The presenter answers
 * through the ShareProjectView callbacks. onShareListLoaded filters and sorts the records into
 * sharedList, and SharedListAdapter.convert draws each row from its r_time, f_permission and
 * timestamp. selectedPosition is shared state: a long press sets it, and taps, scrolls and the
 * cancel button reset it to -1. Each delete sets pendingAction before calling the presenter, and
 * both delete callbacks read it to choose their message.
 */
package com.renrorex.ims.activity.homepage.project.share

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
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
import com.renrorex.ims.widget.ToastUtils2
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import session.SessionHelper
import log.Logger
import databinding.ActivityShareProjectBinding
import databinding.DialogConfirmBinding

class ShareProjectActivity : BaseActivity<ShareProjectPresenter>(), ShareProjectView {
    /**
     * Inflated on first access, which also sets it as the content view, so its first use in
     * initActivity installs the layout.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityShareProjectBinding.inflate(layoutInflater).apply { setContentView(root) }
    }
    private var projectId = -1 // 外部传入的project的id
    private val sharedList = ArrayList<SharedInfoResponse.SharedInfo>() // 已共享列表的数据集
    private val adapter = SharedListAdapter(null)
    /**
     * Written just before each deleteShare call and read by onDeleteSucceeded and onDeleteFailed;
     * only the latest value is kept.
     */
    private var pendingAction = PendingAction.DELETE

    private enum class PendingAction {
        REVOKE, DELETE
    }

    override fun createPresenter(): ShareProjectPresenter {
        return ShareProjectPresenter(this)
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        SessionHelper.getCountryCode()
        // Stays -1 when the intent carries no projectId extra.
        projectId = intent.getIntExtra("projectId", -1)
        NetworkHelper.getInstance().projectId = projectId
        setStatusBarColor(R.color.theme_color)
        binding.titleBar.run {
            titleText.text = getString(R.string.shared_project)
            backButton.setOnClickListener { onBackPressed() }
        }
        binding.list.run {
            layoutManager = LinearLayoutManager(this@ShareProjectActivity)
            adapter = this@ShareProjectActivity.adapter
            addOnScrollListener(ProjectScrollListener(this, this@ShareProjectActivity))
            // A tap on the list background clears the selection, which hides any shown delete
            // button.
            setOnClickListener { this@ShareProjectActivity.adapter.selectedPosition = -1 }
        }
        bindListeners()
    }

    override fun onShareListLoaded(result: SharedInfoResponse) {
        sharedList.clear()
        // Records are removed from sharedList only, so result.auth_management keeps every record
        // as received.
        sharedList.addAll(result.auth_management)
        val itr = sharedList.iterator()
        while (itr.hasNext()) {
            val item = itr.next()
            // Strips a "+<country code> " prefix, so with code 1 a value "+1 555" becomes "555"
            // before it is compared with currentUserName.
            val f_human = item.f_human?.replace("+" + SessionHelper.getCountryCode() + " ", "")
            // Drops records whose f_role is "1" and the current user's own record; a null f_human
            // is kept unless currentUserName is also null.
            if (item.f_role.equals("1") || f_human.equals(SessionHelper.currentUserName)) {
                itr.remove()
            }
        }
        // Emptiness is tested after filtering, so a response holding only removed records shows
        // the empty view and hides the cancel layout.
        val isEmpty = sharedList.isEmpty()
        binding.cancelLayout.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.list.setItemViewCacheSize(sharedList.size)
        // Newest share first. This runs before replaceData, so it compares timestamps scaled to
        // milliseconds, the same scaling convert applies.
        sharedList.sortByDescending { if (it.timestamp < 1_000_000_000_000L) it.timestamp * 1000 else it.timestamp }
        adapter.replaceData(sharedList)
    }

    override fun onShareListFailed(resCode: Int) {
        Logger.e("getShareProjectListFailed: $resCode")
    }

    override fun onDeleteSucceeded() {
        presenter.getShareProjectList()
        // pendingAction tells which request just finished, so the same success callback can show
        // either the delete or the revoke toast.
        when (pendingAction) {
            PendingAction.DELETE -> ToastUtils2.showToast(R.string.delete_succeeded)
            PendingAction.REVOKE -> ToastUtils2.showToast(R.string.cancel_saved_successfully)
        }
        Logger.i("deleteShareSuccess")
    }

    override fun onDeleteFailed(resCode: Int) {
        // The list is reloaded on failure too, so the rows match the server's state whatever the
        // outcome.
        presenter.getShareProjectList()
        // Common errors get no message here; other codes show an error toast for DELETE and are
        // only logged for REVOKE.
        if (!ErrorCode.isCommonError(resCode)) {
            when (pendingAction) {
                PendingAction.DELETE -> ToastUtils2.showErrorToast(R.string.delete_failed)
                PendingAction.REVOKE -> Logger.e("REVOKE_Failed: $resCode")
            }
        }
        Logger.e("deleteShareFailed: $resCode")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_project
    }

    private fun bindListeners() {
        adapter.run {
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, pos ->
                if (adapter.selectedPosition == -1) {
                    val bundle = Bundle()
                    bundle.putBoolean("isEditShareProjectKey", true)
                    // After onShareListLoaded, sharedList and the adapter rows are in the same
                    // order, so pos indexes both.
                    bundle.putSerializable("sharingRecordKey", sharedList[pos])
                    startActivityWithBundle(EditShareProjectActivity::class.java, bundle)
                }
                // 保证除被选中项以外其它所有项的delBt隐藏
                if (pos != adapter.selectedPosition) {
                    adapter.selectedPosition = -1
                }
            }
            // A long press on the row content selects it, which makes convert show that row's
            // delete button; returning false reports the press as not handled.
            onItemChildLongClickListener = BaseQuickAdapter.OnItemChildLongClickListener {_, view, position ->
                if (view.id == R.id.cl_content) {
                    adapter.selectedPosition = position
                }
                false
            }
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                if (view.id == R.id.bt_delete) {
                    // r_time 0 is the waiting state, the same test as isWait in convert. A
                    // zero r_time asks for confirmation and records REVOKE. Non-zero deletes at
                    // once as DELETE. Throws if r_time is null.
                    val needConfirm = sharedList[position].r_time!!.toInt() == 0
                    if (needConfirm) {
                        val builder = DialogPlus.newDialog(this@ShareProjectActivity)
                        val dialogView = DialogConfirmBinding.inflate(layoutInflater, null, false).apply {
                            title.text = getString(R.string.cancel_save)
                            message.text = getString(R.string.are_you_sure_you_want_to_cancel_saving)
                            cancelButton.text = getString(R.string.cancel)
                            confirmButton.text = getString(R.string.confirm)
                        }
                        builder.setContentHolder(ViewHolder(dialogView.root))
                            .setCancelable(true)
                            .setGravity(Gravity.CENTER)
                            .setContentBackgroundResource(R.drawable.bg_dialog)
                            .setOnClickListener { dialog, view ->
                                if (view.id == R.id.cancel_button) {
                                    dialog.dismiss()
                                } else if (view.id == R.id.confirm_button) {
                                    dialog.dismiss()
                                    // REVOKE is recorded only on confirm; cancel or outside
                                    // dismissal sends no request and leaves pendingAction
                                    // unchanged.
                                    pendingAction = PendingAction.REVOKE
                                    // f_human!! throws if the record has no f_human.
                                    presenter.deleteShare(sharedList[position].f_human!!)
                                }
                            }
                            .create()
                            .apply { show() }
                    } else {
                        pendingAction = PendingAction.DELETE
                        presenter.deleteShare(sharedList[position].f_human!!)
                    }
                }
                // Runs for every child click, so the delete button hides at once, even while the
                // confirm dialog is still open.
                adapter.selectedPosition = -1
            }
        }
        binding.titleBar.run {
            binding.addLayout.setOnClickListener {
                openActivity(EditShareProjectActivity::class.java)
            }
            binding.editLayout.setOnClickListener {
                openActivity(EditShareProjectActivity::class.java)
            }
            binding.cancelLayout.setOnClickListener {
                adapter.selectedPosition = -1
            }
        }
    }

    internal class ProjectScrollListener(private val view: RecyclerView, private val activity: ShareProjectActivity): RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Posted to the RecyclerView's handler, so the reset, which rebinds every row, runs
            // after this scroll callback rather than inside it.
            view.handler.post { activity.adapter.selectedPosition = -1 }
        }
    }

    inner class SharedListAdapter(list: MutableList<SharedInfoResponse.SharedInfo>?) :
        BaseQuickAdapter<SharedInfoResponse.SharedInfo, BaseViewHolder>(R.layout.item_shared_list, list) {

        /**
         * -1 means no row is selected; any change to a different value rebinds all rows through
         * replaceData, so the delete buttons follow it.
         */
        var selectedPosition = -1
            set(value) {
                if (field != value) {
                    // adapter here is the activity's field, which holds this same adapter
                    // instance.
                    with (adapter) { replaceData(data) }
                }
                field = value
            }

        override fun convert(helper: BaseViewHolder, item: SharedInfoResponse.SharedInfo) {
            // indexOf returns the first element equal to item, so two equal records are both
            // compared using the first one's position.
            val positionInList = data.indexOf(item)
            val mFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.getDefault())
            //兼容服务器出现了10位数时间戳的情况
            if (item.timestamp < 1_000_000_000_000L) {
                // Scaled in place on the record itself, so a later rebind sees the scaled value;
                // 1700000000 becomes 1700000000000 only once.
                item.timestamp *= 1000
            }
            val isWait = item.r_time!!.toInt() == 0
            val isReadOnly = "r" == item.f_permission
            // A record with f_human "user1" and nick "Al" shows "user1（Al）"; a null or empty nick
            // adds nothing.
            val userName = "${item.f_human}${if (TextUtils.isEmpty(item.nick)) "" else "（" + item.nick + "）"}"
            // Waiting is checked first, then read-only ("r"), otherwise read-write; the state text
            // and text colour below use the same order.
            helper.getView<IndicatorConstraintLayout>(R.id.indicator_layout).apply { indicatorColor = ContextCompat.getColor(context,
                if (isWait) R.color.theme_color else if (isReadOnly) R.color.theme_aqua else R.color.theme_green) }
            helper.setText(R.id.text_name, userName)
            .setText(R.id.text_time, mFormat.format(Date(item.timestamp)) + this@ShareProjectActivity.getString(R.string.share_time))
            .setText(R.id.tv_share_state, if (isWait) R.string.waiting_right else if (isReadOnly) R.string.read else R.string.read_write)
            .setTextColor(R.id.tv_share_state, ContextCompat.getColor(helper.getView<TextView>(R.id.tv_share_state).context,
                if (isWait) R.color.common_grey else if (isReadOnly) R.color.common_aqua else R.color.common_green))
            .setImageResource(R.id.image, if (isWait) R.mipmap.share_permission_wait else R.mipmap.share_permission_editor)
            .setText(R.id.bt_delete, if (isWait) R.string.revoke else R.string.delete)
            .setGone(R.id.bt_delete, positionInList == selectedPosition)
            .addOnClickListener(R.id.bt_delete)
            .addOnLongClickListener(R.id.cl_content)
        }
    }
}
