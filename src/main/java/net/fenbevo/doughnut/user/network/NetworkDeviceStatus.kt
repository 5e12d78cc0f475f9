/*
 * Holds a device id and a status, each of which defaults to an empty string.
 */
package net.fenbevo.doughnut.user.network

import androidx.annotation.Keep

@Keep
data class NetworkDeviceStatus(val deviceId: String = "", val status: String = "")
