/*
 * Parses one quick style candidate from JSON and passes it to VelveVelViewModel.updateEffective.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import net.fenbevo.bagel.ui.editor.model.QuickStyleCandidate as VelveVelCandidate
import net.fenbevo.bagel.ui.editor.viewmodel.VelveVelViewModel

/**
 * Holds the raw JSON until invoke, so parsing and the view model call both happen on each run.
 */
class UpdateVelveVelEffective(
    private val velveVel: VelveVelViewModel,
    private val param: String
) : FromSnowdance {
    override operator fun invoke() {
        // The payload is a single candidate object, unlike the array in
        // UpdateVelveVelCandidates.
        velveVel.updateEffective(
            GsonHolder.gson.fromJson(
                param,
                VelveVelCandidate::class.java
            )
        )
    }
}
