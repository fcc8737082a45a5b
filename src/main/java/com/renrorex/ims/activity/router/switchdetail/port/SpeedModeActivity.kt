/*
 * Read-only screen that lists a switch's port rate-mode groups, one per line, from the
 * RouterInfoBean passed in the "ROUTER_INFO" extra.
 */
package com.renrorex.ims.activity.router.switchdetail.port

import android.os.Bundle
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.router.RouterInfoBean
import databinding.ActivitySpeedModeBinding

/**
 * Port speed modes of a switch: each port group with the rate mode it runs. Extras: "keySn" and
 * "ROUTER_INFO".
 */
class SpeedModeActivity : BaseActivity<BasePresenter<*>>() {

    private lateinit var binding: ActivitySpeedModeBinding

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initActivity(savedInstanceState: Bundle?) {
        binding = ActivitySpeedModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener { finish() }

        val router = intent.getSerializableExtra("ROUTER_INFO") as? RouterInfoBean
        val groups = router?.manage_config?.switch_config?.port_rate_mode_group.orEmpty()
        // A missing extra or a null config at any level gives an empty list and shows "--";
        // otherwise each group is shown by its toString.
        binding.speedModeText.text = if (groups.isEmpty()) "--" else groups.joinToString("\n")
    }
}
