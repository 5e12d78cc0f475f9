/*
 * Request body for device activation, which Gson sends with snake_case keys for the device fields;
 * create() is the usual way to build it.
 */
package net.fenbevo.donut.user.network

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.service.AppEnvironment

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
         * Fills the id from AppEnvironment and the name from Build.DEVICE, and passes 1.8.10 over
         * the 1.5.0 default, while deviceType stays android.
         */
        fun create(): ActivateBody {
            return ActivateBody(AppEnvironment.getDeviceId(), Build.DEVICE, "1.8.10")
        }
    }
}
