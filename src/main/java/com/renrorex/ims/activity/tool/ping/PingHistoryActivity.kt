/*
 * Lists saved ping history records, copying each Realm record into a PingResultBean for the list
 * adapter and rebuilding the list in showHistory whenever onChange delivers new query results.
 * Each row opens the result screen on tap, renames its location through an input dialog, and
 * reveals a delete control on long press. Which row shows that control is held in the adapter's
 * delete field and cleared by dispatchTouchEvent. Deletes, renames and clearing only write through
 * RealmManager; the activity itself never rebuilds the list after them, so the shown rows change
 * when onChange runs.
 */
package com.renrorex.ims.activity.tool.ping

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.RealmManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.tool.PingResultBean
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityPingHistoryBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import io.realm.RealmChangeListener
import io.realm.RealmResults
import ping.PingHistoryNewDB
import app.util.CommonUtils
import app.util.FileUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

class PingHistoryActivity : BaseActivity<BasePresenter<*>?>(), RealmChangeListener<RealmResults<PingHistoryNewDB>> {
    private lateinit var binding: ActivityPingHistoryBinding
    private var titleView: TextView? = null
    private var clearButton: TextView? = null
    /**
     * Set once in initActivity and replaced by each onChange call; showHistory reads it, so it
     * must be set before showHistory runs.
     */
    lateinit var history: RealmResults<PingHistoryNewDB>
    override fun createPresenter(): BasePresenter<*>? = null

    /**
     * Created with the activity, before the layout exists; bindToRecyclerView attaches it later in
     * initActivity.
     */
    private val adapter = Adapter()

    /**
     * While a row shows its delete control, a touch-down anywhere outside that row's iv_delete
     * hides the control; a touch on iv_delete passes through so its click handler can delete the
     * record.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN && adapter.getDelete() != -1) {
            // The header view occupies position 0, so item rows are offset by one
            if (CommonUtils.isTouchOutsideView(adapter.getViewByPosition(adapter.getDelete() + 1, R.id.iv_delete), ev)) {
                adapter.setDelete(-1)
                // Returning false without calling super keeps the down event from reaching child
                // views, so the tap that hides the control does not also open or rename a row.
                return false
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_ping_history
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)
        binding = ActivityPingHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        titleView = findViewById(R.id.tv_title)
        clearButton = findViewById(R.id.tv_right)
        clearButton?.setText(R.string.ping_clear)
        titleView?.setText(R.string.ping_history_records)
        clearButton?.isEnabled = true
        binding.rvHistory.setLayoutManager(LinearLayoutManager(mContext))
        adapter.bindToRecyclerView(binding.rvHistory)
        // A view can have only one parent, so tvTotal is detached from llContent before it becomes
        // the list header.
        binding.llContent.removeView(binding.tvTotal)
        adapter.setHeaderView(binding.tvTotal)
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener { v: View? -> onBackClick(v) }
        clearButton?.setOnClickListener { v: View? -> onClearClick(v) }
        // The activity is passed in as a RealmChangeListener, and onChange later replaces these
        // results.
        history = RealmManager.getInstance().queryPingHistory(this)
        showHistory()
        adapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onItemChildClick(adapter, view, position)
        }
        adapter.setOnItemChildLongClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onItemChildLongClick(adapter, view, position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listeners stops onChange from being called on the released activity.
        history.removeAllChangeListeners()
    }

    /**
     * Always builds a new list. When there are no records, the empty list is still set so that
     * stale rows are dropped, the clear button is hidden and the total reads 0.
     */
    fun showHistory() {
        val results: MutableList<PingResultBean?> = ArrayList()
        if (history != null && history.size > 0) {
            clearButton?.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.GONE
            for (i in history.indices) {
                val bean = history[i] as PingHistoryNewDB
                val result = PingResultBean(
                    bean.getIp(), bean.getPackNum(), bean.getLostNum(), bean.getAllPingTime(),
                    bean.getMinTime(), bean.getMaxTime(), bean.getTestTime(), bean.getLocation(),
                    bean.getPhoneIp()
                )
                results.add(result)
            }
            binding.tvTotal.text = getString(R.string.message_center_total_s, history.size)
            adapter.setNewData(results)
        } else {
            binding.layoutEmpty.visibility = View.VISIBLE
            clearButton?.visibility = View.GONE
            binding.tvTotal.text = getString(R.string.message_center_total_s, 0)
            adapter.setNewData(results)
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Position indexes adapter.data directly, with no header offset; the long-click handler
        // stores the same kind of index as delete.
        val item = adapter.data[position] as PingResultBean
        when (view.id) {
            R.id.ll_history_content -> {
                openResult(item)
            }

            R.id.tv_edit, R.id.tv_location -> {
                showRenameDialog(item)
            }

            R.id.iv_delete -> {
                ToastUtils2.showSuccess(R.string.ping_delete_success)
                // testTime is the key that identifies the record in Realm.
                RealmManager.getInstance().deletePingHistory(item.testTime)
                // Hides the delete control after the delete is sent.
                this.adapter.setDelete(-1)
            }
        }
    }

    private fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        // Stores the data index and redraws all rows, so only this row shows ll_delete; returning
        // true keeps the long press from also counting as a click.
        this.adapter.setDelete(position)
        return true
    }

    fun showRenameDialog(data: PingResultBean) {
        val inputDialog = InputDialog(mContext)
        inputDialog.setTitleText(R.string.rename_ping_hint)
        // Pre-fills the dialog with the current location so the user edits it rather than retyping
        // it.
        inputDialog.setInputText(data.location)
        inputDialog.setOnConfirmListener { input: String? -> renameRecord(inputDialog, data, input) }
        inputDialog.setOnCancelClickListener { cancelRename(inputDialog) }
        inputDialog.show()
    }

    private fun cancelRename(inputDialog: InputDialog) {
        CommonUtils.hideKeyboard(this)
        inputDialog.dismiss()
    }

    private fun renameRecord(inputDialog: InputDialog, data: PingResultBean, input: String?) {
        // Null or empty input leaves the dialog open with an error and writes nothing.
        if (TextUtils.isEmpty(input)) {
            ToastUtils2.showWarning(R.string.ping_invalid_input_location)
            inputDialog.showInputError()
        } else {
            // The new location is matched to the record by testTime.
            RealmManager.getInstance().updatePingLocation(data.testTime, input)
            CommonUtils.hideKeyboard(this)
            inputDialog.dismiss()
        }
    }

    private fun openResult(item: PingResultBean) {
        val bundle = Bundle()
        // The result screen receives the row as a Serializable under pingBean, with isHistory set
        // to true.
        bundle.putBoolean("isHistory", true)
        bundle.putSerializable("pingBean", item)
        toNextActivity(PingResultActivity::class.java, bundle)
    }

    private fun onClearClick(v: View?) {
        clearWarning()
    }

    private fun onBackClick(v: View?) {
        onBackPressed()
    }

    fun clearWarning() {
        val customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_warning_custom, null)
        val title = customView.findViewById<TextView>(R.id.tv_dialog_title)
        val info = customView.findViewById<TextView>(R.id.tv_info)
        title.setText(R.string.account_delete1)
        info.setText(R.string.ping_clear_history)
        // The dialog cannot be cancelled, so only btn_cancel or btn_ok dismiss it.
        DialogPlus.newDialog(mContext).setContentHolder(ViewHolder(customView))
            .setCancelable(false).setGravity(Gravity.CENTER)
            .setMargin(
                CommonUtils.dp2px(mContext, 24f), 0,
                CommonUtils.dp2px(mContext, 24f), 0
            )
            .setContentBackgroundResource(R.drawable.shape_dialog_bg)
            .setOnClickListener { dialog, v ->
                when (v.id) {
                    R.id.btn_cancel -> {
                        dialog.dismiss()
                    }

                    R.id.btn_ok -> {
                        ToastUtils2.showSuccess(R.string.ping_clear_success)
                        // Clears the Realm records first, then deletes the files in the app's
                        // external pinghistory folder; if getExternalFilesDir returns null,
                        // deleteFilesIn receives null.
                        RealmManager.getInstance().clearPingHistory()
                        FileUtils.deleteFilesIn(
                            RenrorexApplication.getInstance().getExternalFilesDir("pinghistory")?.absolutePath
                        )
                        dialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    class Adapter : BaseQuickAdapter<PingResultBean?, BaseViewHolder>(
        R.layout.item_rec_history_ping
    ) {
        /**
         * -1 means no row shows its delete control; any other value is a data index whose row, at
         * layout position delete + 1, shows ll_delete.
         */
        private var delete = -1

        override fun convert(helper: BaseViewHolder?, item: PingResultBean?) {
            // Creates a new formatter for every row that is bound.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // testTime is treated as epoch milliseconds; a null item shows time 0.
            val createTime = df.format(Date(item?.testTime ?: 0))
            var lost_ratio = "0.0%"
            // A pack count of zero would divide by zero, and a lost count of zero gives 0.0%
            // anyway, so both cases skip the division. For example, 1 lost of 3 packs gives
            // 33.333, which formats as 33.3%.
            if ((item?.pack_num == 0 || item?.lost_num == 0)) {
                lost_ratio = "0.0%"
            } else {
                val format: NumberFormat = DecimalFormat("##0.0")
                val lost_ratio_num = item?.lost_num!! * 1.0f / (item?.pack_num!! * 1.0f) * 100
                lost_ratio = "${format.format(lost_ratio_num)}%"
            }
            helper?.run {
                setText(R.id.tv_address, item?.address)
                    ?.setText(R.id.tv_location, item?.location)
                    ?.setText(R.id.tv_lost_ratio, mContext.getString(R.string.ping_lost_rate, lost_ratio))
                    ?.setText(R.id.tv_time, createTime)
                    ?.setText(R.id.tv_delay, mContext.getString(R.string.ping_test_delay, item?.getDelayTimeAvg()))
                    ?.addOnClickListener(R.id.ll_history_content)
                    // Header view occupies position 0, so the selected row is at delete + 1
                    ?.setVisible(R.id.ll_delete, (layoutPosition == delete + 1))
                    ?.addOnClickListener(R.id.iv_delete)
                    ?.addOnClickListener(R.id.tv_edit)
                    ?.addOnClickListener(R.id.tv_location)
                    ?.addOnLongClickListener(R.id.ll_history_content)
            }
        }

        /**
         * Rebinds every row, because both the previously selected row and the newly selected row
         * must change their visibility.
         */
        fun setDelete(delete: Int) {
            this.delete = delete
            notifyDataSetChanged()
        }

        fun getDelete(): Int {
            return delete
        }
    }

    override fun onChange(t: RealmResults<PingHistoryNewDB>) {
        // Results that arrive while the activity is finishing or destroyed are ignored, so no
        // views are touched after teardown.
        if (!isFinishing && !isDestroyed) {
            // Keeps the delivered results so that later reads of history see the same data that is
            // shown.
            history = t
            showHistory()
        }
    }
}
