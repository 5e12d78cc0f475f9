/*
 * Gson model that pairs a response code, read from the "_code" key, with a list of device
 * statuses.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class NetworkDevicesStatus(
        @SerializedName("_code") val code: Int,
        val devices: List<NetworkDeviceStatus> = emptyList()
)
