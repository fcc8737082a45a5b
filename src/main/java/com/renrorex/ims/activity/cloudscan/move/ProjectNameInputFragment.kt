/*
 * Collects the name of the account a device should be moved to and hands it to the hosting
 * DeviceMoveActivity. A text watcher keeps inputName in step with the field and enables confirm
 * only while the field is non-empty. On confirm, the name of the account already logged in is
 * refused with a toast. Any other name is forwarded.
 */
package com.renrorex.ims.activity.cloudscan.move

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renrorex.ims.R
import com.renrorex.ims.widget.ToastUtils2
import databinding.ProjectNameBinding
import app.db.AppPreferences

class ProjectNameInputFragment: Fragment() {

    private var initialName: String? = null
    private var hint: String? = null

    private lateinit var mBinding: ProjectNameBinding

    private var inputName: String = "" // Input by Client

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values stay null when no arguments are set.
        arguments?.let {
            initialName = it.getString("param1")
            hint = it.getString("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mBinding = ProjectNameBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        mBinding.nameInput.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                inputName = mBinding.nameInput.text.toString()
                // Only an empty string disables confirm; input made only of whitespace still
                // enables it.
                mBinding.confirmButton.isEnabled = !TextUtils.isEmpty(inputName)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The comparison is exact, so a name that differs from the logged-in account only in case
        // or spacing is forwarded to confirmMoveToAccount. The host must be DeviceMoveActivity for
        // the cast to work.
        mBinding.confirmButton.setOnClickListener {
            // Moving to the account already logged in is refused
            if (TextUtils.equals(inputName, AppPreferences.getAccount())) {
                ToastUtils2.showToast(R.string.device_move_account_empty)
            } else {
                (activity as DeviceMoveActivity).confirmMoveToAccount(inputName)
            }
        }
    }

}
