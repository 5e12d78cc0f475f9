package device

import app.service.AppEnvironment

/**
 * This device's id as the REST server knows it (the Android id).
 */
class DeviceIdentity private constructor() {
    fun deviceId(): String = AppEnvironment.getDeviceId()

    companion object {
        val instance = DeviceIdentity()
    }
}

object DeviceInfo {
    fun deviceId(): String = DeviceIdentity.instance.deviceId()
}
