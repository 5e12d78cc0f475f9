/*
 * Starts pitch mode from a JSON param naming a sheet and a topic: it tracks the PITCH_ENTER
 * report, clears cached slide options, launches the pitch through the launcher with the document
 * folder, sheet and topic, then clears the pitch view model's isPreparing flag.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import net.fenbevo.donut.common.utils.Report
import net.fenbevo.donut.icecreampancake.LaunchArguments
import net.fenbevo.donut.snowdance.ui.PitchLauncherOwner
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.donut.snowdance.viewmodel.PitchViewModel
import net.fenbevo.donut.snowdance.viewmodel.PremiumStatusViewModel
import util.GsonHolder

class OnPreparedGotoPitch(
    private val pitch: PitchViewModel,
    private val document: DocumentViewModel,
    private val collaborationState: PremiumStatusViewModel,
    private val launcher: PitchLauncherOwner,
    private val param: String,
) : FromSnowdance {
    override fun invoke() {
        // Parsing sits outside runCatching, so a malformed param throws from invoke before the
        // report is tracked.
        val param = GsonHolder.gson.fromJson(param, Param::class.java)

        Report.PITCH_ENTER.track()
        // A failed launch is ignored; the preparing state is reset either way.
        runCatching {
            pitch.invalidateSlideOptions()
            // The last argument negates isCollaborating(), so it is true only while no
            // collaboration is active.
            launcher.pitch.launch(
                LaunchArguments(
                    document.contentCache.documentFolder,
                    param.sheet,
                    param.topic,
                    !collaborationState.isCollaborating()
                )
            )
        }
        pitch.isPreparing = false
    }

    @Keep
    data class Param(
        val sheet: String,
        val topic: String,
    )
}
