/*
 * Defines a request body that Gson serializes, mapping camel-case properties to snake_case keys.
 * The version field keeps its own name as the key.
 */
package net.fenbevo.doughnut.user.network

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.fenbevo.doughnut.App

@Keep
data class ActivateBody(
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_name")
    val deviceName: String,
    val version: String = "1.5.0",
    @SerializedName("device_type")
    val deviceType: String = "android",
) {
    companion object {
        /**
         * Reads the device id and Build.DEVICE at call time. It overrides the default version
         * 1.5.0 with 1.7.10, while deviceType keeps its default of "android".
         */
        fun forThisDevice() = ActivateBody(
            deviceId = App.deviceId(),
            deviceName = Build.DEVICE,
            version = "1.7.10"
        )
    }
}
