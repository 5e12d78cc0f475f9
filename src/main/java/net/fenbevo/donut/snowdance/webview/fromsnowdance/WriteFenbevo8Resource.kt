/*
 * Writes a named resource, supplied as base64 text, through xapManager inside a coroutine started
 * via launchInAppScope, so invoke does not wait for it.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import common.launchInAppScope as launchSuspend

import androidx.annotation.Keep

import app.common.Loggable
import net.fenbevo.donut.snowdance.viewmodel.XapManager

internal class WriteFenbevo8Resource(
    private val xapManager: XapManager,
    private val param: String,
) : FromSnowdance {
    @Keep
    data class Param(val base64: String, val name: String)

    override fun invoke() {
        launchSuspend {
            GsonHolder.gson.fromJson(param, Param::class.java).let {
                // A failure from insertBase64ResourceWithName is caught and logged at debug level
                // only, and nothing is reported back to the caller.
                runCatching {
                    xapManager.insertBase64ResourceWithName(it.base64, it.name)
                }
                    .onFailure {
                        Loggable.loggerFor("WriteXmind8Resource").debug("Failed to write fenbevo8 resource", it)
                    }
            }
        }
    }
}
