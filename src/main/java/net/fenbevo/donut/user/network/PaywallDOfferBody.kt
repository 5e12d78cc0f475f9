/*
 * Request body with a token; deviceId defaults to DeviceIdentity's current value.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import device.DeviceIdentity

@Keep
data class PaywallDOfferBody(
    val pdToken: String,
    val deviceId: String = DeviceIdentity.instance.deviceId(),
)
