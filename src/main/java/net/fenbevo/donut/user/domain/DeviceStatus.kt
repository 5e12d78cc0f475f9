/*
 * Wraps a device's status string with its fetch time, answering status checks and whether that
 * data is stale.
 */
package net.fenbevo.donut.user.domain

import androidx.annotation.Keep
import app.common.exts.daysToMillis
import java.util.Date

@Keep
class DeviceStatus(val status: String, private val lastFetched: Long) {
    fun isUsing(): Boolean = status == "using"
    fun isKicked(): Boolean = status == "kicked"
    /**
     * Stale once strictly more than seven days have passed since lastFetched.
     */
    fun isExpired(): Boolean = Date().time - lastFetched > 7.daysToMillis()

    override fun toString(): String {
        return "DeviceStatus(status=${status}, lastFetched=${lastFetched}, isExpired=${isExpired()})"
    }
}
