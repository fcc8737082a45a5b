package com.renrorex.ims.network.bean

/**
 * Most fields are Int switches. Where a field comment gives values, 0 means unsupported or hidden
 * and 1 means supported or shown. switch_agg_port_enable is a SwitchAggPort object, not an Int.
 * vlan_entry_max has no stated values, so don't treat it as 0/1.
 */
data class FuncSupportResp(
    var qvlan_enable: Int,//虚拟vlan
    var af_at_enable: Int,
    var threevi_enable: Int,
    var port_type_enable: Int,//LAN口聚合
    var reset_enable: Int,//恢复出厂
    var loop_enable: Int,//防环路
    var loop_protocol_enable: Int,//防环路协议
    var def_router_enable: Int,//默认路由
    var vlan_entry_max: Int,
    var create_vlan_once: Int,
    var dhcp_server_enable: Int,
    var dhcp_relay_enable: Int,
    var remote_enable: Int,
    var radio_enable: Int,
    var is_new: Int,
    var switch_agg_port_enable: SwitchAggPort,
    var link_status_support: Int,
    var port_rate_mode_support: Int,//电口sfp接口速率配置功能，0-不支持，1-支持
    var locationSupport: Int,//交换机管理页面位置设置 0-隐藏 1-显示
    var switch_poe_watchdog_enable: Int,//交换机接口异常重启
    var switch_fan_enable: Int,//风扇控制
    var switch_non_standard_enable: Int,//非标准化协商方式 true表示显示
    var vlan_map_support: Int, //VLAN-MAP
    var dhcp_edit_support: Int, //DHCP编辑项
    var poe_gateway_support: Int, //poe设备是否支持网关功能
    var static_router_vlan_support: Int, //静态路有是否支持vlan模式功能
    var netmode_and_band_support: Int, //网络模式与频段功能
    var roaming_supprot: Int, //双频智能漫游功能
    var remark_enable: Int, //网关备注功能 0-不显示 1-显示
    var poe_support: Int,
    var wireless_tuning_supports: Int, //散热、无线调优功能
    var admin_ip_support: Int,
    var fast_roaming_support: Int,//ac快速漫游 是否支持 1-支持 0-不支持

    ) :
    BaseResponse()
