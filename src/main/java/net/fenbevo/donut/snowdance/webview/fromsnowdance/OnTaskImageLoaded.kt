/*
 * Reports a finished task image to TaskImageLoader: the JSON param carries the original request
 * and a result string, which are handed to loaded together.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.ui.TaskImageLoader
import net.fenbevo.donut.snowdance.ui.TaskImageRequest
import util.GsonHolder

class OnTaskImageLoaded(
    private val param: String,
) : FromSnowdance {
    @Keep
    data class TaskAppearanceResponse(
        val request: TaskImageRequest,
        val result: String,
    )

    override fun invoke() {
        val param = GsonHolder.gson.fromJson(param, TaskAppearanceResponse::class.java)

        TaskImageLoader.loaded(param.request, param.result)
    }
}
