/*
 * Holds a device id and a model, with properties named exactly as their keys. forThisDevice fills
 * them from App.deviceId and Build.MODEL.
 */
package net.fenbevo.doughnut.user.network

import android.os.Build
import androidx.annotation.Keep
import net.fenbevo.doughnut.App

@Keep
data class BindBenqBody(val benq_device_id: String, val model: String) {
    companion object {
        fun forThisDevice() = BindBenqBody(
            App.deviceId(),
            Build.MODEL
        )
    }
}
