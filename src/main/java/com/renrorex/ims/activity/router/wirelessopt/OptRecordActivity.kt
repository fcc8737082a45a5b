/*
 * Shows the result logs passed in the intent as a list, opens a detail screen for a tapped entry,
 * and clears the history after the user confirms. Clearing flows from the confirm dialog to
 * OptRecordViewModel, and then back through its clearResult LiveData to the observer set up in
 * initActivity. logList is the one list shared by the click handler, the adapter and that
 * observer.
 */
package com.renrorex.ims.activity.router.wirelessopt

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.db.AppPreferences
import app.util.SpanHighlighter
import app.util.formatTime
import app.util.showCustomDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickListener as OnViewClickListener
import androidx.activity.viewModels
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.ResultLog
import databinding.ActivityOptRecordBinding
import databinding.SaveDialogBinding

/**
 * An [AppCompatActivity] subclass, the OptRecordActivity activity.
 */
class OptRecordActivity : BaseActivity<BasePresenter<*>>() {
    /**
     * The first access inflates the layout and sets it as the content view, so every later use of
     * binding refers to the views on screen.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityOptRecordBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    private val viewModel: OptRecordViewModel by viewModels()
    private lateinit var mAdapter: OptRecordAdapter
    /**
     * This list starts empty and stays empty when the intent carries no usable "log_list" extra,
     * which makes the empty placeholder show.
     */
    private var logList = mutableListOf<ResultLog>()

    override fun getContentViewResId(): Int {
        return R.layout.activity_opt_record
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.common_bg_color)
        intent.extras?.let {
            val list = it.getSerializable("log_list") as? MutableList<ResultLog> ?: return@let
            logList = list
        }
        // The adapter gets this same logList object, so a tapped position indexes the same entries
        // that logList holds.
        mAdapter = OptRecordAdapter(logList)
        binding.apply {
            titleBar.tvTitle.text = getString(R.string.eqiniment_maintenance_history)
            titleBar.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
            btnClear.setOnClickListener(object : OnViewClickListener() {
                override fun onViewClick(v: View) {
                    clearWarning()
                }
            })
            mAdapter.apply {
                bindToRecyclerView(binding.rvList)
                setOnItemClickListener { _, _, position ->
                    val args = Bundle().apply {
                        putSerializable("log_info", logList[position])
                    }
                    toNextActivity(OptDetailActivity::class.java, args)
                }
            }
            llEmpty.visibility = if (logList.isNotEmpty()) View.GONE else View.VISIBLE
        }

        // The progress dialog is hidden whatever the outcome. The local list is emptied only when
        // the server reports success; on false the shown logs stay as they were.
        viewModel.clearResult.observe(this) {
            hideConfigDialog()
            if (it) {
                logList.clear()
                mAdapter.setNewData(logList)
                binding.llEmpty.visibility = if (logList.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Asks the user to confirm before wiping the whole history on the server.
     */
    private fun clearWarning() {
        showCustomDialog(gravity = Gravity.CENTER) {
            val dialogBinding = SaveDialogBinding.inflate(layoutInflater)
            dialogBinding.apply {
                tvTitle.text = getString(R.string.wiedless_optimization_clear_history)
                tvMessage.text = getString(R.string.wiedless_optimization_clear_warning)
                btnConfirm.apply {
                    text = getString(R.string.apps_dialog_ok)
                    // The confirm dialog is closed before the progress dialog opens, and the
                    // request starts last. The clearResult observer later hides the progress
                    // dialog.
                    setOnClickListener {
                        dismiss()
                        showSavingConfigDialog()
                        viewModel.doClearResultLogs()
                    }
                }
                btnCancel.apply {
                    text = getString(R.string.apps_dialog_cancel)
                    setOnClickListener {
                        this@showCustomDialog.dismiss()
                    }
                }
            }
            // The lambda's last value is the view that becomes the dialog's content.
            dialogBinding.root
        }.show()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    /**
     * This is an inner class so it can reach the activity's getString while binding rows.
     */
    inner class OptRecordAdapter(data: List<ResultLog>) : BaseQuickAdapter<ResultLog, BaseViewHolder>(
        R.layout.adapter_opt_record, data
    ) {
        override fun convert(helper: BaseViewHolder, result: ResultLog) {
            // A count above 1 picks the orange highlight and the warning icon; a count of 0 or 1
            // picks blue and the success icon. For example, cnt = 3 highlights "3" in orange
            // inside the tip text.
            val spanHead = SpanHighlighter(mContext, color = if (result.cnt > 1) R.color.common_function_orange_light else R.color.common_function_blue)
            spanHead.setClickableTargets(getString(R.string.load_poisition_opt_tips, result.cnt), result.cnt.toString())
                .applyTo(helper.getView<View>(R.id.tvHedTips) as AppCompatTextView, false)

            // The timestamp is treated as seconds and multiplied to milliseconds (for example, 1
            // becomes 1000), then formatted in the timezone stored in AppPreferences.
            helper.setText(R.id.tvTime, getString(R.string.sth_snippet, formatTime(result.timestamp * 1000,
                format = "yyyy-MM-dd HH:mm:ss", timeZone = AppPreferences.getTimezone())))
                .setImageResource(R.id.ivLeft, if (result.cnt > 1) R.drawable.eq_made_warn else R.drawable.eq_made_suc)
        }
    }
}
