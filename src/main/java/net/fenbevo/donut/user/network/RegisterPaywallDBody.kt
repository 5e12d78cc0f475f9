/*
 * Request body that identifies the device by its id.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import device.DeviceInfo

/**
 * When no id is passed, the default calls DeviceInfo.deviceId() again for each new body.
 */
@Keep
data class RegisterPaywallDBody(
    val deviceId: String = DeviceInfo.deviceId(),
)
