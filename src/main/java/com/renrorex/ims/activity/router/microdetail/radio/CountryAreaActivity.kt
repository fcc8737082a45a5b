/*
 * List of country codes to choose from for a device's radio, built from one of two channel lists
 * passed in the intent. Each entry becomes a pair of code and area name. The row whose code
 * matches the incoming code is checked, and tapping any row returns that row's code as the result
 * and closes the screen.
 */
package com.renrorex.ims.activity.router.microdetail.radio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.RadioChannelBean
import databinding.ActivityCountryAreaBinding

/**
 * Picks the radio's country from the device's channel lists: "list_ap" for an AP ("is_ap"), else
 * "list_v7". The current code comes in and the chosen one goes back as "country".
 */
class CountryAreaActivity : BaseActivity<BasePresenter<*>>() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCountryAreaBinding.inflate(layoutInflater) }
    /**
     * The code to check in the list; it is set once from the extra, since a tap closes the screen.
     */
    private var selected: String? = null

    /** Country code and area name of each entry. */
    private val adapter = object : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(android.R.layout.simple_list_item_single_choice) {
        override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
            // A row shows the area name, or the code when the name is empty.
            helper.setText(android.R.id.text1, item.second.ifEmpty { item.first })
                .setChecked(android.R.id.text1, item.first == selected)
        }
    }

    override fun createPresenter(): BasePresenter<*>? = null

    @Suppress("UNCHECKED_CAST")
    override fun initActivity(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        selected = intent.getStringExtra("country")
        binding.titleBar.tvTitle.setText(R.string.country_area_title)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        // The two extras hold different bean types, so each is mapped on its own to the same pair.
        // A null code or area becomes an empty string, and a missing or mismatched extra gives
        // null, which is shown as an empty list.
        val countries = if (intent.getBooleanExtra("is_ap", false)) {
            (intent.getSerializableExtra("list_ap") as? List<RadioChannelBean.ChannelInfo>)
                ?.map { Pair(it.country_code ?: "", it.area ?: "") }
        } else {
            (intent.getSerializableExtra("list_v7") as? List<RadioChannelBean.BandwidthChannel>)
                ?.map { Pair(it.country_code ?: "", it.area ?: "") }
        }
        binding.rvCountry.layoutManager = LinearLayoutManager(this)
        binding.rvCountry.adapter = adapter
        adapter.setNewData(countries ?: emptyList())
        adapter.setOnItemClickListener { _, _, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("country", adapter.data[position].first))
            finish()
        }
    }
}
