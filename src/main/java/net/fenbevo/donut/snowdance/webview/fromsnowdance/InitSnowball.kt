/*
 * Decodes one JSON object into three optional lists of snowball groups and passes each present
 * list to its own view model: skeletons, smart colors and classic colors.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonProvider

import androidx.annotation.Keep

import net.fenbevo.bagel.ui.editor.model.SnowballGroup
import net.fenbevo.bagel.ui.editor.viewmodel.ClassicColorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SkeletonViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SmartColorViewModel

class InitSnowball(
    private val skeletonVm: SkeletonViewModel,
    private val smartColorVm: SmartColorViewModel,
    private val classicColorVm: ClassicColorViewModel,
    private val param: String,
) : FromSnowdance {
    override operator fun invoke() {
        val p = GsonProvider.get().fromJson(param, Param::class.java)
        // A key that is missing or null in the JSON leaves its list null, so setGroups is not
        // called and that view model is untouched by this call.
        p.skeletons?.let { skeletonVm.setGroups(it) }
        p.smartColors?.let { smartColorVm.setGroups(it) }
        p.classicColors?.let { classicColorVm.setGroups(it) }
    }

    /**
     * Gson fills these fields by reflection, matching the names skeletons, smartColors and
     * classicColors to JSON keys.
     */
    @Keep
    private data class Param(
        val skeletons: List<SnowballGroup>?,
        val smartColors: List<SnowballGroup>?,
        val classicColors: List<SnowballGroup>?,
    )
}
