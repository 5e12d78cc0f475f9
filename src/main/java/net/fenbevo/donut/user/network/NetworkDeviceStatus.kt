/*
 * One device's id and status string, each defaulting to empty.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class NetworkDeviceStatus(val deviceId: String = "", val status: String = "")
