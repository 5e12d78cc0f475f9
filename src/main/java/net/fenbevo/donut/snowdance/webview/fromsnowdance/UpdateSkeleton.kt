/*
 * Parses param as JSON and passes its skeleton string to skeletonVm.check when invoked.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import androidx.annotation.Keep

import net.fenbevo.bagel.ui.editor.viewmodel.SkeletonViewModel

internal class UpdateSkeleton(
    private val skeletonVm: SkeletonViewModel,
    private val param: String,
) : FromSnowdance {
    /**
     * Keep stops shrinking from renaming the field that Gson matches against the JSON key.
     */
    @Keep
    private data class Param(val skeleton: String)

    override fun invoke() {
        skeletonVm.check(GsonHolder.gson.fromJson(param, Param::class.java).skeleton)
    }
}
