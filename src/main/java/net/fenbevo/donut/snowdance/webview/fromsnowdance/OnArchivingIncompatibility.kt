/*
 * Parses the JSON param into Data on the calling thread. The reason text is not passed on, so any
 * non-null reason, even an empty one, triggers the same dialog.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import androidx.annotation.Keep
import net.fenbevo.bagel.ui.editor.viewmodel.CompatibilityViewModel

/** Shows the incompatibility dialog when a reason is reported. */
class OnArchivingIncompatibility(private val compatibilityViewModel: CompatibilityViewModel, private val param: String) : FromSnowdance {
    @Keep
    data class Data(val reason: String?)
    override fun invoke() {
        val parsed = GsonHolder.gson.fromJson(param, Data::class.java)
        if (parsed.reason != null) compatibilityViewModel.showIncompatibility()
    }
}
