/*
 * Shows stored roaming test results in a list backed by a Realm query, with a header row giving
 * the record count and an empty layout when there are none. The Realm query is held in history;
 * showHistory copies it into plain beans for the adapter, and onChange repeats this whenever the
 * query's results change. A long press on a row reveals that row's delete button, and the adapter
 * tracks which row through deletePos. Edits and deletions are sent to RealmManager as async calls,
 * and the list refreshes through the change callback rather than directly.
 */
package com.renrorex.ims.activity.tool.roaming

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.db.RealmManager
import app.util.CommonUtils
import app.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.ToastUtils2
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import log.Logger
import databinding.ActivityRoamingHistoryBinding
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class RoamingHistoryActivity : BaseActivity<BasePresenter<*>?>(), RealmChangeListener<RealmResults<RoamingDB>> {
    private lateinit var mBinding: ActivityRoamingHistoryBinding
    var textTitle: TextView? = null
    var tvMenu: TextView? = null
    var mAdapter = Adapter()
    /**
     * Assigned in initActivity; onDestroy removes its change listeners, so it must be initialised
     * before the activity can be destroyed.
     */
    lateinit var history: RealmResults<RoamingDB>
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    /**
     * Touches outside the visible delete button are dispatched normally. An ACTION_DOWN inside it
     * clears deletePos and returns false without calling super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While a delete button is shown, a matching touch hides it and consumes the event
        if (ev.action == MotionEvent.ACTION_DOWN && mAdapter!!.getDelete() != -1) {
            // The data index is shifted by one because the header occupies adapter position 0.
            if (!CommonUtils.isTouchInside(mAdapter!!.getViewByPosition(mAdapter!!.getDelete() + 1, R.id.btDelete), ev)) {
                return super.dispatchTouchEvent(ev)
            } else {
                mAdapter!!.setDelete(-1)
            }
        } else {
            return super.dispatchTouchEvent(ev)
        }
        return false
    }

    fun editLocation(data: ProfessionModelBean) {
        val inputDialog = InputDialog(mContext)
        inputDialog.setTitle(R.string.roaming_edit_loca)
        inputDialog.setContent(data.location)
        inputDialog.setOnConfirmListener { content ->
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.showError(R.string.input_loca)
                inputDialog.showError()
                return@setOnConfirmListener
            }
            // The record is identified by its testTime, so testTime serves as the key for both
            // updates and deletes.
            RealmManager.getInstance().updateRoamingLocationAsync(data.testTime, content)
            CommonUtils.hideKeyboard(this@RoamingHistoryActivity)
            inputDialog.dismiss()
        }
        inputDialog.setOnCancelListener {
            CommonUtils.hideKeyboard(this@RoamingHistoryActivity)
            inputDialog.dismiss()
        }
        inputDialog.show()
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_roaming_history
    }

    fun clearWarning() {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_iperf, null)
        val title = contentView.findViewById<TextView>(R.id.tv_current)
        val content = contentView.findViewById<TextView>(R.id.tv_tip)
        title.setText(R.string.all_del_ensure)
        content.setText(R.string.all_del_ensure_des)
        DialogPlus.newDialog(mContext)
            .setContentHolder(ViewHolder(contentView))
            .setCancelable(false)
            .setGravity(Gravity.CENTER)
            .setPadding(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
            .setContentBackgroundResource(R.drawable.dialog_common)
            .setOnClickListener { dialog: DialogPlus, v: View ->
                val id = v.id
                if (id == R.id.btCancel) {
                    dialog.dismiss()
                } else if (id == R.id.btConfirm) {
                    ToastUtils2.showToast(R.string.select_del_success)
                    // Both the Realm records and the files under the app's external
                    // "roaminghistory" directory are cleared. A null directory is passed through
                    // as null.
                    RealmManager.getInstance().deleteAllRoamingAsync()
                    val absolutePath = RenrorexApplication.getInstance().getExternalFilesDir("roaminghistory")
                    FileUtils.instance.deleteFilesIn(if (absolutePath != null) absolutePath.absolutePath else null)
                    dialog.dismiss()
                }
            }
            .create()
            .show()
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.black6f)
        mBinding = ActivityRoamingHistoryBinding.inflate(layoutInflater)
        setContentView(mBinding.getRoot())
        textTitle = findViewById<TextView>(R.id.tv_title)
        tvMenu = findViewById<TextView>(R.id.tv_menu)
        tvMenu?.setText(R.string.del)
        textTitle?.setText(R.string.roaming_history)
        tvMenu?.setVisibility(View.VISIBLE)
        tvMenu?.setEnabled(true)
        mBinding.recyclerView.setLayoutManager(LinearLayoutManager(this.mContext))
        mAdapter!!.bindToRecyclerView(mBinding.recyclerView)
        // The header view is moved out of the layout into the list
        val container: ViewGroup = mBinding.container
        // The header must be detached from its layout parent before the adapter can attach it as
        // its header row.
        container.removeView(mBinding.headerView)
        mAdapter!!.setHeaderView(mBinding.headerView)
        findViewById<ImageButton>(R.id.ib_back).setOnClickListener(View.OnClickListener { onBackPressed() })
        tvMenu?.setOnClickListener { t: View? -> clearWarning() }
        mAdapter!!.setOnItemChildLongClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            mAdapter!!.setDelete(position)
            true
        }
        // The activity is passed in as the RealmChangeListener, so later result changes reach
        // onChange.
        history = RealmManager.getInstance().queryRoamingHistory(this)
        showHistory()
        // Here the position is the data index, so it can index adapter.data directly.
        mAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            Logger.log("XLLLLLL$position")
            val db = adapter.data[position] as ProfessionModelBean
            when (view.id) {
                R.id.btDelete -> {
                    ToastUtils2.showToast(R.string.history_del)
                    RealmManager.getInstance().deleteRoamingDbAsync(db.testTime)
                    // Resetting to -1 hides every delete button and triggers a full rebind.
                    mAdapter!!.setDelete(-1)
                }

                // Tapping either the edit icon or the location text opens the same edit dialog.
                R.id.iv_editor, R.id.tv_location -> editLocation(db)
                R.id.clItemRoot -> jumpResultPage(db)
            }
        }
    }

    private fun jumpResultPage(db: ProfessionModelBean) {
        val bundle = Bundle()
        bundle.putBoolean("isHistory", true)
        bundle.putSerializable("RoamingBean", db)
        toNextActivity(WifiRoamingResultActivity::class.java,bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        history.removeAllChangeListeners()
    }

    /**
     * Rebuilds the adapter data from history on each call. An empty result still goes through
     * setNewData with an empty list, which clears any rows left from an earlier call.
     */
    fun showHistory() {
        val temp: MutableList<ProfessionModelBean> = ArrayList<ProfessionModelBean>()
        if (history!!.size > 0) {
            tvMenu?.setVisibility(View.VISIBLE)
            mBinding.emptyLayout.setVisibility(View.GONE)
            var i = 0
            val size = history!!.size
            while (i < size) {
                val db = history!![i]
                // Field values are copied into a bean, so the adapter and the result page hold
                // plain values rather than live Realm objects.
                temp.add(
                    ProfessionModelBean(
                        db.pingIpAddress, db.phoneIpAddress, db.sendPackNum, db.receiverPackNum, db.allPingTime,
                        db.delayTimeMin, db.delayTimeMax, db.testTime, db.location, db.roamingNum, db.ssid
                    )
                )
                i++
            }
            // The header text uses the record count, so it shows 0 in the empty branch below.
            mBinding.headerView.text = getString(R.string.select_cli_count, history!!.size)
            mAdapter!!.setNewData(temp)
        } else {
            mBinding.emptyLayout.setVisibility(View.VISIBLE)
            tvMenu?.setVisibility(View.GONE)
            mBinding.headerView.text = getString(R.string.select_cli_count, history!!.size)
            mAdapter!!.setNewData(temp)
        }
    }

    /**
     * Skipped while finishing or destroyed, so late async Realm updates do not touch views that
     * are being torn down.
     */
    override fun onChange(element: RealmResults<RoamingDB>) {
        if (isFinishing || isDestroyed) return
        history = element
        showHistory()
    }

    class Adapter : BaseQuickAdapter<ProfessionModelBean, BaseViewHolder>(R.layout.item_roaming_history) {
        /**
         * Holds the data index of the row whose delete button is shown, or -1 when none is shown.
         */
        var deletePos = -1
        fun setDelete(pos: Int) {
            deletePos = pos
            // The whole list is refreshed because both the previously shown button and the newly
            // shown one must be rebound.
            notifyDataSetChanged()
        }
        fun getDelete(): Int {
            return deletePos
        }

        override fun convert(holder: BaseViewHolder?, item: ProfessionModelBean?) {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // testTime is read as epoch milliseconds, and a null item falls back to 0.
            val date_str = format.format(Date(if (item != null) item.testTime else 0L))

            holder?.setText(R.id.tv_ssid, item?.ssid)
                ?.setText(R.id.tv_location, item?.location)
                ?.setText(R.id.tv_roaming_num, mContext.getString(R.string.roaming_history_num, if (item != null) item.roamingNum - 1 else null))
                ?.setText(R.id.tv_test_time, date_str)
                ?.setText(R.id.tv_loss_num, mContext.getString(R.string.select_loss_packet_line, if (item != null) item.sendPackNum - item.receiverPackNum else null))
                ?.addOnClickListener(R.id.clItemRoot)
                ?.setVisible(R.id.btDelete, holder!!.layoutPosition == deletePos + 1)
                ?.addOnClickListener(R.id.iv_editor)
                ?.addOnClickListener(R.id.tv_location)
                ?.addOnClickListener(R.id.btDelete)
                ?.addOnLongClickListener(R.id.clItemRoot)
        }
    }
}
