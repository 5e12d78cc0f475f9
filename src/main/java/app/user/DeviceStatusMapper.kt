package app.user

import net.fenbevo.donut.user.domain.DeviceStatus

/**
 * Converts the stored device status row into the domain DeviceStatus and drops the row id.
 */
fun DeviceStatusEntity.toDeviceStatus() = DeviceStatus(
    status, lastFetched
)
