/*
 * Shows the stored quick-command list in a swipe-menu RecyclerView and lets the user check, edit,
 * delete or add entries. The presenter fills the list through showQuickCmds on every resume and is
 * asked to save on every pause. Every child click goes to one handler. It caps checked entries at
 * 8, opens EditOrAddAldaTecActivity for edits, and runs a two-tap delete whose pending row is kept
 * in lastRemovePosition until the swipe menu closes.
 */
package com.renrorex.ims.activity.tool.cmdmanager

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.widget.SlideRecyclerView
import com.renrorex.ims.widget.ToastUtils2

import log.Logger

import aldatec.AldaTecPresenter
import aldatec.AldaTecView

class AldaTecListActivity : BaseActivity<AldaTecPresenter>(), AldaTecView {
    private var tvTitle: TextView? = null
    private var tvAdd: TextView? = null
    private var slideRv: SlideRecyclerView? = null
    private val adapter: AldaTecListAdapter = AldaTecListAdapter()
    /**
     * Adapter position of the row whose first delete tap is pending; -1 means none is pending.
     */
    private var lastRemovePosition = -1

    override fun getContentViewResId(): Int {
        return R.layout.activity_quick_cmd_list
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvAdd = findViewById<TextView>(R.id.tv_title_right)
        slideRv = findViewById<SlideRecyclerView>(R.id.rv_left)


        tvAdd?.visibility = View.VISIBLE
        tvAdd?.isEnabled = true
        tvAdd?.setText(R.string.add)
        tvTitle?.setText(R.string.quick_cmd_set)

        adapter!!.bindToRecyclerView(slideRv)
        slideRv?.layoutManager = LinearLayoutManager(mContext)
        viewClickListener()
    }

    override fun createPresenter(): AldaTecPresenter {
        var aldaTecPresenter: AldaTecPresenter = AldaTecPresenter()
        aldaTecPresenter.attachView(this)
        return aldaTecPresenter
    }

    override fun showQuickCmds(data: MutableList<AldaTecDB>) {
        adapter.setNewData(data)

        // setNewData replaces the whole list, so the checked total is rebuilt from the new items
        // instead of adjusted.
        adapter.recountChecked()
    }

    override fun onPause() {
        super.onPause()
        // Check toggles here only change the item objects, and this call is where the presenter is
        // asked to save them.
        presenter!!.saveQuickCmds()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes adds and edits from EditOrAddAldaTecActivity show up,
        // along with a fresh checked count.
        presenter.loadQuickCmds()
    }

    private fun viewClickListener() {
        findViewById<ImageButton>(R.id.ib_menu).setOnClickListener { onBackClicked(it) }
        tvAdd?.let { tvAdd!!.setOnClickListener { onAddClicked(it) } }
        slideRv?.setMenuListener { isMenuOpen -> onMenuStateChanged(isMenuOpen) }

        adapter!!.setOnItemChildClickListener { baseQuickAdapter, view1, index ->
            onItemChildClicked(baseQuickAdapter, view1, index)
        }
    }

    private fun onItemChildClicked(baseQuickAdapter: BaseQuickAdapter<*, *>, view:View, position:Int) {
        val aldaTecBean = baseQuickAdapter.data.get(position) as AldaTecDB
        Logger.print(aldaTecBean)
        //默认不能编辑或删除
        var canNotUseposition = 1
        // Items with id 1 or lower return at once, so they can't be checked, edited or deleted;
        // the adapter also registers no child click listeners for them.
        if (aldaTecBean.id <= canNotUseposition) return
        run {
            when (view.id) {
                R.id.cb_check -> {
                    slideRv?.closeMenu()
                    val isChecked = aldaTecBean.isChecked
                    //最多选中8条
                    if (adapter!!.getCheckedCount() >= 8 && !isChecked) {
                        ToastUtils2.show(R.string.quick_cmd_check_max)
                    } else {
                        aldaTecBean.isChecked = !isChecked
                        adapter!!.adjustCheckedCount(!isChecked)
                        adapter!!.refreshNotifyItemChanged(position)
                    }
                }

                R.id.tv_delete -> {
                    val tvDelete = view as TextView
                    // The first tap stores the position, hides the edit button and relabels delete
                    // to btn_delete; only a second tap on that same row, with that label, removes
                    // it.
                    if (lastRemovePosition == position && tvDelete.getText() == getString(R.string.btn_delete)) {
                        baseQuickAdapter.remove(position)
                        presenter.deleteAldaTec(aldaTecBean)

                        // The checked total is kept by hand, so removing a checked row must lower
                        // it or the cap of 8 would still count it.
                        if (aldaTecBean!!.isChecked) {
                            adapter!!.decrementCheckedCount()
                        }
                        slideRv?.closeMenu()
                        lastRemovePosition = -1
                        return
                    }

                    lastRemovePosition = position

                    var tvEdit = baseQuickAdapter.getViewByPosition(position, R.id.tv_edit) as TextView
                    tvEdit.visibility = View.GONE
                    tvDelete.text = getString(R.string.btn_delete)
                }

                R.id.tv_edit -> {
                    val bundle = Bundle()
                    bundle.putSerializable("aldaTecBean", aldaTecBean)
                    toNextActivity(EditOrAddAldaTecActivity::class.java, bundle)
                    slideRv?.closeMenu()
                    return
                }
            }
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * 添加新的快捷命令。
     */
    private fun onAddClicked(view: View) {
        //最多34条快捷命令
        if (adapter.data.size >= 34) {
            ToastUtils2.show(R.string.quick_cmd_max)
            return
        }
        val bundle = Bundle()
        // The current checked total lets the edit screen decide whether the new command starts
        // checked.
        bundle.putInt("checkNum", adapter.getCheckedCount())
        toNextActivity(EditOrAddAldaTecActivity::class.java, bundle)
        slideRv?.closeMenu()
    }

    private fun onMenuStateChanged(isMenuOpen: Boolean) {
        //需恢复条目
        if (lastRemovePosition != -1 && !isMenuOpen) {
            Logger.print(isMenuOpen)
            // On a menu close with a delete pending, the delete label becomes R.string.cancel, the
            // edit button shows again and the pending position is cleared.
            var tvEdit = adapter?.getViewByPosition(lastRemovePosition, R.id.tv_edit) as TextView
            val tvDelete = adapter?.getViewByPosition(lastRemovePosition, R.id.tv_delete) as TextView
            tvDelete.setText(R.string.cancel)
            tvEdit.visibility = View.VISIBLE
            lastRemovePosition = -1
        }
    }
}
