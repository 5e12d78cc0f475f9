/*
 * Extracts the content string from a JSON object and passes it to PortableStyleViewModel.update.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import androidx.annotation.Keep
import net.fenbevo.bagel.ui.editor.viewmodel.PortableStyleViewModel

class UpdatePortableStyle(
    private val param: String,
    private val vm: PortableStyleViewModel
) : FromSnowdance {
    override operator fun invoke() {
        vm.update(GsonHolder.gson.fromJson(param, Param::class.java).content)
    }

    /**
     * Kept so Gson can still map the content key by reflection.
     */
    @Keep
    data class Param(val content: String)
}
