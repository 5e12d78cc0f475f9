/*
 * Default values, trial and 0, make isValid false.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep
import java.util.Date

@Keep
data class ItemStatus(
    val status: String = "trial",
    val expireTime: Long = 0L
) {
    /**
     * isValid is true only when status is "sub" and expireTime, in epoch milliseconds, is still in
     * the future.
     */
    val isValid: Boolean get() = status == "sub" && expireTime > Date().time
}
