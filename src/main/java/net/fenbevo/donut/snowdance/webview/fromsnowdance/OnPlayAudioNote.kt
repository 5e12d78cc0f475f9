package net.fenbevo.donut.snowdance.webview.fromsnowdance

import P8.o_2
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.snowdance.viewmodel.AudioNotePlayerViewModel
import net.fenbevo.donut.snowdance.viewmodel.XapManager
import r8.s_2

class OnPlayAudioNote(
    private val param: String,
    private val audioNotePlayerViewModel: AudioNotePlayerViewModel,
    private val xapManager: XapManager
) : FromSnowdance {
    @Keep
    data class AudioNote(val resourcePath: String)

    override fun invoke() {
        val audioNote = o_2.c().fromJson(param, AudioNote::class.java)
        audioNotePlayerViewModel.viewModelScope.launch {
            // Any failure while resolving, loading or opening is swallowed, so the player stays
            // closed and nothing is logged.
            kotlin.runCatching {
                val resourceFile = xapManager.getXapResourceFile(
                    s_2.E0(audioNote.resourcePath, "resources/")
                )
                audioNotePlayerViewModel.load(resourceFile)
                // Runs only after load returns, so the player opens on the loaded file.
                audioNotePlayerViewModel.open()
            }
        }
    }
}
