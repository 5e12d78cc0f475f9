/*
 * Valid only when status is sub and expireTime, in epoch milliseconds, is still ahead; the
 * defaults trial and 0 never pass.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import java.util.Date

@Keep
data class ItemStatus(val status: String = "trial", val expireTime: Long = 0L) {

    fun isValid(): Boolean {
        return status == "sub" && expireTime > Date().time
    }

}
