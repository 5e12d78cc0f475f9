package config

import app.base.AppContext

/** The kind of device by its smallest screen width: a phone, a 7-inch or a 10-inch tablet. */
enum class DeviceType { PHONE, TABLET_7, TABLET_10 }

fun deviceType(): DeviceType {
    val width = AppContext.get().resources.configuration.smallestScreenWidthDp
    return when {
        width >= 720 -> DeviceType.TABLET_10
        width >= 600 -> DeviceType.TABLET_7
        else -> DeviceType.PHONE
    }
}
