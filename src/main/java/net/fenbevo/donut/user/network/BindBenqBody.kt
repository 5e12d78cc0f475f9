/*
 * Body for binding a Benq device, where the property names are the JSON keys; create() sends the
 * AppEnvironment device id and Build.MODEL.
 */
package net.fenbevo.donut.user.network

import android.os.Build
import androidx.annotation.Keep
import app.service.AppEnvironment

@Keep
data class BindBenqBody(
    val benq_device_id: String,
    val model: String
) {

    companion object {

        fun create(): BindBenqBody {
            return BindBenqBody(
                AppEnvironment.getDeviceId(), Build.MODEL
            )
        }
    }
}
