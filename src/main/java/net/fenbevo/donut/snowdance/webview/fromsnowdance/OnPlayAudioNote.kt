/*
 * Parses a resource path from JSON and resolves it to a file through XapManager. It then loads and
 * opens that file in the audio player on the player view model's scope. Any failure inside
 * runCatching is discarded without logging or feedback.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.snowdance.viewmodel.AudioNotePlayerViewModel
import net.fenbevo.donut.snowdance.viewmodel.XapManager

class OnPlayAudioNote(
    private val param: String,
    private val audioNotePlayerViewModel: AudioNotePlayerViewModel,
    private val xapManager: XapManager
) : FromSnowdance {
    @Keep
    data class AudioNote(val resourcePath: String)

    override fun invoke() {
        val audioNote = GsonHolder.gson.fromJson(param, AudioNote::class.java)
        audioNotePlayerViewModel.viewModelScope.launch {
            kotlin.runCatching {
                // Only a leading prefix is stripped, so "resources/a.m4a" becomes "a.m4a" and a
                // path without it passes unchanged.
                val resourceFile = xapManager.getXapResourceFile(
                    audioNote.resourcePath.removePrefix("resources/")
                )
                audioNotePlayerViewModel.load(resourceFile)
                audioNotePlayerViewModel.open()
            }
        }
    }
}
