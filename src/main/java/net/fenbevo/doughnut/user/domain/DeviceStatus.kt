/*
 * Holds a device status string and the time it was fetched. isExpired compares the age of that
 * fetch against TimeUtil.day(7). isKicked and isUsing match exact status strings.
 */
package net.fenbevo.doughnut.user.domain

import androidx.annotation.Keep
import java.util.Date
import net.fenbevo.doughnut.util.TimeUtil

@Keep
class DeviceStatus(val status: String, private val lastFetched: Long) {
    val isExpired: Boolean get() = Date().time - lastFetched > TimeUtil.day(7)
    val isKicked: Boolean get() = status == "kicked"
    val isUsing: Boolean get() = status == "using"
    override fun toString(): String {
        return "DeviceStatus(status=$status, lastFetched=$lastFetched, isExpired=$isExpired)"
    }
}
