/*
 * Inflates the Wi-Fi edit layout, makes it the activity's content view and returns it as a plain
 * ViewBinding; each call inflates and installs a new view.
 */
package com.renrorex.ims.activity.router.wifimanage

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import databinding.ActivityWifiEditBinding

internal class WifiEditViewBindingFactory(
    private val activity: AppCompatActivity
): () -> ViewBinding {
    override operator fun invoke(): ViewBinding {
        val inflater = activity.layoutInflater
        val binding = ActivityWifiEditBinding.inflate(inflater)
        activity.setContentView(binding.root)
        return binding
    }
}
