/*
 * Takes the status of the device whose id equals current, or an empty string if none matches,
 * stamped now.
 */
package user.mapping

import app.user.DeviceStatusEntity
import java.util.Date
import net.fenbevo.donut.user.network.NetworkDevicesStatus

fun NetworkDevicesStatus.toDeviceStatus(current: String): DeviceStatusEntity {
    val deviceId = devices.find { it.deviceId == current }?.status ?: ""
    return DeviceStatusEntity(deviceId, Date().time)
}
