/*
 * Final screen after an account is removed. Its back button is hidden and system back does
 * nothing, so the complete button is the only way out; it opens HomePageActivity with
 * homePagePosition 3.
 */
package com.renrorex.ims.activity.account.manage

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.renrorex.ims.R
import com.renrorex.ims.activity.homepage.HomePageActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter

class AccountRemovedOkActivity : BaseActivity<BasePresenter<*>>() {
    lateinit var btnBack: ImageButton

    lateinit var textTitle: TextView

    lateinit var btnComplete: Button

    override fun getContentViewResId(): Int {
        return R.layout.activity_account_removed_ok
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        btnBack = findViewById(R.id.back)
        textTitle = findViewById(R.id.title)
        btnComplete = findViewById(R.id.complete)

        // Hidden together with the empty onBackPressed, so the user cannot go back into removal
        // screens whose account data has been cleared.
        btnBack.visibility = View.GONE
        textTitle.setText(R.string.remove_account)
        btnComplete.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("homePagePosition", 3)
            toNextActivity(HomePageActivity::class.java, bundle)
        }
    }

    /**
     * Left empty on purpose so system back does nothing on this screen.
     */
    override fun onBackPressed() {
    }
}
