/*
 * Gson model of a subscription-status reply: a result code and two ItemStatus entries, ios and
 * bundle.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class NetworkSubStatus {

    /**
     * Starts at 0 and keeps that value when the reply has no _code key; Kotlin callers cannot
     * write it.
     */
    @SerializedName("_code")
    var code = 0
        private set

    val ios = ItemStatus()

    val bundle = ItemStatus()

    override fun toString() = "code: $code, ios: $ios, bundle: $bundle"

}
