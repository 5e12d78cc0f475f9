/*
 * Runs a thumbnail upload in a coroutine started through launchInAppScope, so invoke returns
 * before the work finishes. The JSON params are parsed inside that coroutine. An upload failure is
 * caught and logged, and then an UploadThumbnailFinished event carrying the requestId is sent
 * through snowdance.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import common.launchInAppScope as launchSuspend

import app.common.Loggable
import net.fenbevo.donut.snowdance.viewmodel.FireflyViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

internal class UploadThumbnail(
    private val firefly: FireflyViewModel,
    private val snowdance: WebBridge,
    private val params: String,
) : FromSnowdance,
    Loggable {
    override fun invoke() {
        launchSuspend {
            val thumbnailParams = GsonHolder.gson.fromJson(params, ThumbnailParams::class.java)
            runCatching {
                firefly.uploadThumbnail(thumbnailParams)
            }
                .onFailure {
                    logger.debug("Failed to upload thumbnail for file: ${thumbnailParams.fileId}", it)
                }
            // Snowdance is notified whether or not the upload succeeded
            snowdance.sendEvent("UploadThumbnailFinished", "{id: '${thumbnailParams.requestId}'}")
        }
    }
}
