/*
 * Parses secondary illustration groups from JSON and pushes them into IllustrationViewModel
 * through updateSecondary.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.model.IllustrationGroup
import net.fenbevo.donut.snowdance.viewmodel.IllustrationViewModel

class UpdateSecondaryIllustration(
    private val illustrationVm: IllustrationViewModel,
    private val param: String
) : FromSnowdance {
    @Keep
    private data class Param(
        val illustration: List<IllustrationGroup>?
    )

    override operator fun invoke() {
        val illustration = GsonHolder.gson.fromJson(
            param,
            Param::class.java
        ).illustration
        /**
         * A null or absent illustration key makes this a no-op, while an empty list is still
         * passed on as an update.
         */
        if (illustration != null) {
            illustrationVm.updateSecondary(illustration)
        }
    }
}
