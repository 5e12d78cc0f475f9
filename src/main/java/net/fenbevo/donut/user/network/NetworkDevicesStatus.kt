/*
 * Device list response: _code plus devices, which defaults to an empty list.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NetworkDevicesStatus(@SerializedName("_code") val code: Int, val devices: List<NetworkDeviceStatus> = emptyList())
