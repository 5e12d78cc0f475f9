/*
 * Gson model holding a response code from "_code" plus two ItemStatus values, ios and bundle. Code
 * cannot be set from outside the class, and toString prints all three fields.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class NetworkSubStatus {
    @SerializedName("_code")
    var code: Int = 0
        private set

    val ios: ItemStatus = ItemStatus()
    val bundle: ItemStatus = ItemStatus()

    override fun toString(): String = "code: $code, ios: $ios, bundle: $bundle"
}
