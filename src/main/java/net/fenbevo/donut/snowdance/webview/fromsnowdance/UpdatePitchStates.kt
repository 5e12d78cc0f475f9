/*
 * Parses a pitch-state event from JSON and forwards only its topic id to PitchViewModel.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import androidx.annotation.Keep
import app.common.Loggable
import net.fenbevo.donut.snowdance.viewmodel.PitchViewModel

class UpdatePitchStates(
    private val pitchViewModel: PitchViewModel,
    private val param: String,
) : FromSnowdance, Loggable {
    override fun invoke() {
        val event = GsonHolder.gson.fromJson(param, OnPitchStateUpdateEvent::class.java)
        pitchViewModel.update(event.topicId)
    }

    /**
     * topicId is nullable, so a missing key reaches update as null instead of stopping the call.
     */
    @Keep
    private data class OnPitchStateUpdateEvent(
        val topicId: String?
    )
}
