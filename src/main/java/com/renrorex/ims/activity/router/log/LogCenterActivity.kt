package com.renrorex.ims.activity.router.log

import android.os.Bundle
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import databinding.ActivityLogCenterBinding

/** The project's alarm log: hosts WarningLogFragment under a title bar. */
class LogCenterActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityLogCenterBinding.inflate(layoutInflater) }

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        binding.titleBar.tvTitle.setText(R.string.log_center_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        if (savedInstanceState == null) {
            // the only page, so shown to the user (the fragment's empty note waits for that)
            val page = WarningLogFragment().apply { setUserVisibleHint(true) }
            supportFragmentManager.beginTransaction().replace(R.id.log_container, page).commit()
        }
    }
}
