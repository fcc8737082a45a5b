/*
 * Describes one Wi-Fi network as a data class, so equals, hashCode and copy cover every
 * constructor property, including the AC_ fields and band5g, a nested NewWirelessInfo. Nullable
 * properties default to null and the rest to "", 0 or false, so any subset can be passed by name.
 */
package com.renrorex.ims.network.bean

import java.io.Serializable

/** One Wi-Fi network (SSID) of a project or a device; the AC_ fields are the setup wizard's form of it. */
data class NewWirelessInfo(
    var id: Int? = null,
    var ssid: String = "",
    var passwd: String = "",
    var encrypt: Int = 0,
    var hide: Int = 0,
    var status: Int? = null,
    var type: Int = 0,
    var tag: Int = 0,
    var guest_tag: Int? = null,
    var guest_mode: Int? = null,
    var guest_up_rate: Int? = null,
    var guest_down_rate: Int? = null,
    var identifier: Int? = null,
    var first_nw: Boolean? = null,
    var project_id: Int = 0,
    var vlan_id: Int = 0,
    var is_vlan: Int = 0,
    var max_client_num: Int = 0,
    var bind_dev_num: Int = 0,
    var radio: List<Int>? = null,
    var idx: List<Int>? = null,
    var timer: String? = null,
    var radius_ip: String = "",
    var radius_port: String = "",
    var radius_pw: String = "",
    var band5g: NewWirelessInfo? = null,
    var setTiming: Boolean = false,
    var AC_manage_mode: Int? = null,
    var AC_ssid: String? = null,
    var AC_wlan_pwd: String? = null,
    var AC_security_mode: Int? = null,
    var AC_need_hidden: Int? = null,
    var AC_need_remoteman: Int? = null,
    var AC_max_hosts: Int? = null,
    var AC_passwd: String? = null,
    var AC_radius_port: String? = null,
    var AC_radius_ipaddr: String? = null,
    var AC_need_dhcp: Int? = null,
    var AC_router_band_modes: List<Int>? = null,
) : Serializable {
    /**
     * Both accessor pairs read and write setTiming. The setter is renamed because the default JVM
     * name for an "is" property's setter, setSetTiming, is already used by setTiming's own setter,
     * and without the rename the two would clash.
     */
    var isSetTiming: Boolean
        get() = setTiming
        @JvmName("setIsSetTiming") set(value) {
            setTiming = value
        }
}
