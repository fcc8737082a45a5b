/*
 * Passes each input string unchanged to the activity's isShowRadiusConfig.
 */
package com.renrorex.ims.activity.router.wifimanage

internal class RadiusConfigOnInput(private val activity: WifiEditNewActivity):
    (String) -> Unit{
    override operator fun invoke(value: String){
        activity.isShowRadiusConfig(value)
    }
}
