/*
 * Parses searched illustration groups from JSON and pushes them into IllustrationViewModel's
 * searched set.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.model.IllustrationGroup
import net.fenbevo.donut.snowdance.viewmodel.IllustrationViewModel

class UpdateSearchedIllustration(
    private val illustrationVm: IllustrationViewModel,
    private val param: String
) : FromSnowdance {
    @Keep
    private data class Param(
        val illustration: List<IllustrationGroup>?
    )

    override operator fun invoke() {
        val illustration = GsonHolder.gson.fromJson<Param>(
            param, Param::class.java
        ).illustration
        /**
         * A missing or null illustration key skips the call, so the view model keeps what it had;
         * an empty list still goes through.
         */
        if (illustration != null) {
            illustrationVm.updateSearched(illustration)
        }
    }
}
