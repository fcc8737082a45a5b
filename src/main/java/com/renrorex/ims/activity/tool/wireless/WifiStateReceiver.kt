/*
 * Turns Wi-Fi radio broadcasts into a single Boolean callback. onReceive handles only
 * WIFI_STATE_CHANGED_ACTION and maps the radio state, plus any network info attached when it is
 * enabled, to true or false. It hands each value to WifiStateListener, which just forwards it to
 * the lambda it was built with.
 */
package com.renrorex.ims.activity.tool.wireless

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.WifiManager

class WifiStateReceiver(private val mListener : WifiStateListener) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (null != action && action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
            // A missing state extra counts as disabled and sends false; enabling, disabling and
            // unknown states match no branch and send nothing.
            when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED)) {
                WifiManager.WIFI_STATE_DISABLED -> mListener.dispatch(false)
                WifiManager.WIFI_STATE_ENABLED -> {
                    mListener.dispatch(true)
                    // After the enabled dispatch, a network-info extra can send a second value:
                    // false when disconnected, true again when connected; a null info adds
                    // nothing.
                    val info =
                        intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                    //连接断开
                    val state = info?.state
                    if (state == NetworkInfo.State.DISCONNECTED) {
                        mListener.dispatch(false)
                    } else if (state == NetworkInfo.State.CONNECTED) {
                        mListener.dispatch(true)
                    }
                }
            }
        }
    }

    class WifiStateListener //构造
        (//接口回调
        private var changedCallback: (statusWifi: Boolean) -> Unit
    ) {
        fun dispatch(statusWifi: Boolean) { //接口回调函数
            changedCallback(statusWifi)
        }
    }
}
