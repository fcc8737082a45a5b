/*
 * Edits an existing quick command or creates a new one, chosen by whether the intent carries an
 * "aldaTecBean" extra. The name and command fields and the immediate toggle all feed
 * updateSaveButton. It enables the save control only when both texts are non-empty. On save, add
 * mode builds a new AldaTecDB and edit mode writes into the passed one. The screen closes only
 * when the presenter's add or update call returns true.
 */
package com.renrorex.ims.activity.tool.cmdmanager

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.TextView
import android.widget.ToggleButton

import app.util.CommonUtils
import app.util.RegexInputFilter

import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.widget.ClearEditText

import aldatec.AldaTecPresenter

class EditOrAddAldaTecActivity : BaseActivity<AldaTecPresenter>() {
    private var titleTv: TextView? = null
    /**
     * Title-bar right control, used here as the save button; updateSaveButton drives its enabled
     * state.
     */
    private var canNotUseTv: TextView? = null
    private var nameEt: ClearEditText? = null
    private var cmdEt: ClearEditText? = null
    private var immediateCb: ToggleButton? = null
    /**
     * Null in add mode; in edit mode, the command read from the intent, changed in place on save.
     */
    private var cmdInfo: AldaTecDB? = null
    private var numCheck = 0//已选中的快捷命令数量
    private var isAdd = true //是否为添加
    override fun getContentViewResId(): Int {
        return R.layout.activity_edit_quick_cmd
    }

    /**
     * viewClickListener() runs before loadAldaTec(), so the setText calls in edit mode fire the
     * watchers and set the save button from the loaded fields.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        titleTv = findViewById(R.id.tv_title)
        canNotUseTv = findViewById(R.id.tv_title_right)
        nameEt = findViewById(R.id.et_quick_cmd_name)
        cmdEt = findViewById(R.id.et_quick_cmd)
        immediateCb = findViewById(R.id.cb_immediate)
        canNotUseTv?.visibility = View.VISIBLE
        canNotUseTv?.setText(R.string.save_up)
        titleTv?.setText(R.string.quick_cmd_set)
        viewClickListener()

        // Only the name field gets the regex input filter; the command field takes any text.
        RegexInputFilter.appendFilters(nameEt,CommonUtils.getInputRegex())

        loadAldaTec()
    }

    override fun createPresenter(): AldaTecPresenter {
        val aldaTecPresenter = AldaTecPresenter()
        // This screen does not implement AldaTecView, so the presenter gets no view to call back.
        // Results are read from the Boolean returns of add/update instead.
        aldaTecPresenter.attachView(null)
        return aldaTecPresenter

    }

    private fun viewClickListener() {
        findViewById<ImageButton>(R.id.ib_menu).setOnClickListener { onBackClicked(it) }
        canNotUseTv?.setOnClickListener { onSaveClicked(it) }
        immediateCb?.setOnCheckedChangeListener { buttonView, isChecked -> onImpEnterChecked(buttonView, isChecked) }
        cmdEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onFieldEdited()
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        nameEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onFieldEdited()
            }

            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
    }

    private fun loadAldaTec() {
        // A missing "aldaTecBean" extra means add mode, and isAdd stays true. The edit path from
        // the list does not send "checkNum", so numCheck is then 0, but only add mode reads it.
        cmdInfo = intent.getSerializableExtra("aldaTecBean") as AldaTecDB?
        numCheck = intent.getIntExtra("checkNum", 0)
        if (cmdInfo != null) {
            isAdd = false
            nameEt?.setText(cmdInfo?.cmdName)
            cmdEt?.setText(cmdInfo?.cmd)
            immediateCb?.isChecked = cmdInfo?.isImpEnter == true
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onSaveClicked(view: View) {
        if (isAdd) {
            //未达到选中上限(8条)时默认选中
            val aldaTecBean = AldaTecDB(nameEt?.text.toString(), cmdEt?.text.toString(),
                    immediateCb?.isChecked == true, numCheck < 8)
            // A false return leaves the screen open with the entered values.
            if (presenter.addAldaTec(aldaTecBean))
                onBackPressed()
        } else {
            // Only name, command and the immediate flag are copied into cmdInfo, so its id and
            // isChecked reach updateAldaTec as they arrived.
            cmdInfo?.let { info ->
                info.cmdName = nameEt?.text.toString()
                info.cmd = cmdEt?.text.toString()
                info.isImpEnter = immediateCb?.isChecked == true
                if (presenter.updateAldaTec(info))
                    onBackPressed()
            }
        }
    }

    private fun onImpEnterChecked(buttonView: CompoundButton, isChecked: Boolean) {
        updateSaveButton()
    }

    private fun onFieldEdited() {
        updateSaveButton()
    }

    private fun updateSaveButton() {
        val cmd = cmdEt?.text.toString()
        val name = nameEt?.text.toString()
        // Example: name "a" with an empty command leaves save disabled, and typing one character
        // into the command enables it.
        canNotUseTv?.setEnabled(cmd.length > 0 && name.length > 0)
    }
}
