/*
 * Parses a JSON array of quick style candidates, imported here as VelveVelCandidate, and hands it
 * to VelveVelViewModel.updateCandidates.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import net.fenbevo.bagel.ui.editor.model.QuickStyleCandidate as VelveVelCandidate
import net.fenbevo.bagel.ui.editor.viewmodel.VelveVelViewModel

class UpdateVelveVelCandidates(
    private val velveVel: VelveVelViewModel,
    private val param: String
) : FromSnowdance {
    override operator fun invoke() {
        // The array goes through unconverted, unlike UpdateSearchModel, which copies its array
        // into a List.
        velveVel.updateCandidates(
            GsonHolder.gson.fromJson(
                param,
                Array<VelveVelCandidate>::class.java
            )
        )
    }
}
