/*
 * Models a server response that lists devices and their ports, and works out which ports count as
 * trusted (def_router 2) or untrusted (def_router 1). The list getters filter portInfo and
 * collapse ports that share a non-empty group into one group entry. They then sort the result with
 * comparator, and trustPortStr turns the sorted trusted list into text in which runs of
 * consecutive port numbers are merged. Every derived property is a getter that is recomputed from
 * the mutable fields on each access, so nothing is cached.
 */
package com.renrorex.ims.network.bean

import android.text.TextUtils
import java.io.Serializable

data class PrivateConfigResponse(
    var devs: List<PrivateConfigInfo>,
) : BaseResponse() {

    /**
     * Per-device record whose derived properties read only portInfo.
     */
    data class PrivateConfigInfo(
        var sn: String,
        var status: Int,
        var mode: String,
        var name: String,
        var routerSwitch: Int,
        var portInfo: List<PortInfo>,
    ) : Serializable {
        /**
         * One port: def_router drives all trust filtering, and group, when non-empty, stands in
         * for the port name in the lists.
         */
        data class PortInfo(
            var def_router: Int,
            var port: String,
            var if_type: String,
            var elect_light_num: String,
            var status: Int,
            var poe_status: Int,
            var name: String,
            var port_label: Int,
            var port_type: Int,
            var link_speed: Int,
            var vlan: Vlan,
            var real_name: String,
            var isChecked: Boolean,
            var group: String,
        ) : Serializable {
            data class Vlan(
                var pvid: Int,
                val tagged: String,
                val untagged: String,
            ) : Serializable
        }

        val isTrustAll: Boolean
            get() {
                // Starting at true means an empty portInfo reports all trusted; the loop stops at
                // the first port that is neither def_router 2 nor has AGG anywhere in its name,
                // ignoring case.
                var isTrustAll = true
                if (portInfo.isNotEmpty()) {
                    for (port in portInfo) {
                        if (port.def_router == 2 || port.port.contains("AGG", ignoreCase = true)) continue
                        isTrustAll = false
                        break
                    }
                }
                return isTrustAll
            }

        //所有非汇聚Port非可信口
        val isUnTrustAll: Boolean
            get() {
                // Mirrors isTrustAll with def_router 1, so a device whose ports are all AGG ports
                // is both all-trusted and all-untrusted.
                var isUnTrustAll = true
                if (portInfo.isNotEmpty()) {
                    for (port in portInfo) {
                        if (port.def_router == 1 || port.port.contains("AGG", ignoreCase = true)) continue
                        isUnTrustAll = false
                        break
                    }
                }
                return isUnTrustAll
            }

        //非可信口列表
        val unTrustPortList: List<String>
            get() {
                // Unlike trustPortList, untrusted aggregation ports are kept here.
                val portItemList = mutableListOf<String>()
                var temp = ""
                for (item in portInfo) {
                    val port = item.port//取出端口名
                    val name = item.group
                    val def_router = item.def_router
                    temp += "----->$port $name $def_router\n"
                    if (item.def_router == 1) {
                        //分组取分组名称未分组取端口名称
                        if (!TextUtils.isEmpty(item.group) && !portItemList.contains(item.group)) {
                            // A group is added once; later ports of the same group reach the else
                            // branch, where the !contains(group) check is false, so nothing more
                            // is added.
                            portItemList.add(item.group)
                        } else if (!portItemList.contains(item.group) && !portItemList.contains(item.port)) {
                            // Reached when TextUtils.isEmpty finds no group, so the bare port name
                            // is added if it is not already listed.
                            portItemList.add(item.port)
                        }
                    }
                }
                // When neither entry in a comparison starts with AGG, both must parse as integers,
                // or Integer.parseInt throws NumberFormatException.
                portItemList.sortWith(comparator)
                return portItemList
            }

        /**
         * A new Comparator is built on each access; plain numbers compare numerically, so 2 sorts
         * before 10.
         */
        val comparator: Comparator<String>
            get() = Comparator { s1, s2 ->
                if (s1.startsWith("AGG", true) || s2.startsWith("AGG", true)) {
                    //第一个不是汇聚口
                    if (!s1.startsWith("AGG", true)) {
                        // A mixed pair falls back to String.compareTo, where digits sort before
                        // letters: "3" vs "AGG1" gives '3'-'A' = 51-65 = -14, so plain ports come
                        // before aggregation ports.
                        return@Comparator s1.compareTo(s2)
                    }
                    //第一个是汇聚口
                    if (!s2.startsWith("AGG", true)) {
                        // With a numeric s2, the same lexical rule gives a positive result,
                        // keeping the AGG entry last.
                        return@Comparator s1.compareTo(s2)
                    }
                    //两个都是汇聚口 对比去掉AGG后的编号
                    val temp1 =
                        Integer.parseInt(s1.replace("AGG", "", true).trim())
                    val temp2 =
                        Integer.parseInt(s2.replace("AGG", "", true).trim())
                    // Both entries are aggregation ports, so they compare by the number left after
                    // removing AGG: AGG2 vs AGG10 yields 2-10 = -8.
                    return@Comparator temp1 - temp2
                } else {
                    val temp1 = Integer.parseInt(s1.trim())
                    val temp2 = Integer.parseInt(s2.trim())
                    return@Comparator temp1 - temp2
                }
            }

        //拼串和显示可信口（显示的不包含汇聚口）
        val trustPortList: List<String>
            get() {
                val portItemList = mutableListOf<String>()
                var temp = ""
                for (item in portInfo) {
                    val port = item.port//取出端口名
                    val name = item.group
                    val def_router = item.def_router
                    temp += "----->$port $name $def_router\n"
                    //只拼可信口
                    if (item.def_router == 2 && !item.port.startsWith("AGG", true)) {
                        //分组取分组名称未分组取端口名称
                        if (!TextUtils.isEmpty(item.group) && !portItemList.contains(item.group)) {
                            // The AGG filter checks item.port, so a group name that starts with
                            // AGG can still enter this list.
                            portItemList.add(item.group)
                        } else if (!portItemList.contains(item.group) && !portItemList.contains(item.port)) {
                            portItemList.add(item.port)
                        }
                    }
                }
                //排序
                portItemList.sortWith(comparator)
                return portItemList
            }

        //拼串和显示可信口，相邻端口合并为区间（如 Port1-3）
        val trustPortStr: String
            get() {
                // The list is rebuilt and sorted here, so entries arrive with plain numbers before
                // AGG names.
                val portItemList = trustPortList
                val stringBuilder = StringBuilder()
                if (portItemList.isNotEmpty()) {
                    // perPort is the previous numeric port (-1 before any), and isRely records
                    // whether that port continued a run.
                    var perPort = -1
                    var isRely = false//上一个端口是否相邻
                    portItemList.forEachIndexed { index, port ->
                        if (port.startsWith("AGG", true)) {
                            // AGG entries are written as-is, without the Port prefix.
                            if (index == 0) {
                                stringBuilder.append(port)
                            } else {
                                stringBuilder.append(",").append(port)
                            }
                            //当前是汇聚口，相邻口一定被断开
                            isRely = false
                        } else {
                            //当前端口
                            val currentPort = Integer.parseInt(port.trim())
                            //当前端口如果等于上次端口+1，判定两个端口相邻
                            val isCurrentRely = currentPort == perPort + 1
                            //是否为连续区间的最后一个端口
                            val isPer =
                                index == portItemList.size - 1 || portItemList[index + 1].startsWith(
                                    "AGG",
                                    true
                                ) || Integer.parseInt(portItemList[index + 1].trim()) != currentPort + 1
                            // Trace for 1,2,3,5: 1 writes Port1, 2 is adjacent but not last in its
                            // run so only "-" is written, 3 ends the run so "3" is written, and 5
                            // writes ",Port5", giving Port1-3,Port5.
                            if (isCurrentRely && isRely) {
                                // Middle ports of a run write nothing; only the last one closes
                                // the range.
                                if (isPer) {
                                    stringBuilder.append(port)
                                }
                            } else if (isCurrentRely) {
                                //连接符
                                if (isPer) {
                                    // A two-port run such as 1,2 closes here at once, giving
                                    // Port1-2.
                                    stringBuilder.append("-").append(port)
                                } else {
                                    stringBuilder.append("-")
                                }
                            } else {
                                // The port is not adjacent to the previous one, so it starts a new
                                // entry, comma-separated after the first.
                                if (index == 0) {
                                    stringBuilder.append("Port").append(port)
                                } else {
                                    stringBuilder.append(",").append("Port").append(port)
                                }
                            }
                            // Both values are updated after the branch so the next port is tested
                            // against this one.
                            isRely = isCurrentRely
                            perPort = currentPort
                        }
                    }
                }
                return stringBuilder.toString()
            }
    }
}
