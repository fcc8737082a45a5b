/*
 * Orders wireless entries by id, largest first, treating a null id as 0.
 */
package app.zendavio

import com.renrorex.ims.network.bean.NewWirelessInfo

//反其道而行之，前后调换
object WirelessIdComparator : Comparator<NewWirelessInfo> {
    override fun compare(a: NewWirelessInfo, b: NewWirelessInfo): Int {
        return (b.id ?: 0).compareTo(a.id ?: 0)
    }
}
