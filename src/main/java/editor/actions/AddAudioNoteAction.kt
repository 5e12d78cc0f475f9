/*
 * Imports an existing audio file into the content store and posts a command that adds it as an
 * audio note; if the file is missing, execute does nothing.
 */
package editor.actions

import androidx.core.net.toUri
import app.common.runOnDisk
import app.editor.command.AddAudioNoteCommand
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AddAudioNoteAction(
    private var audioFilePath: String,
    private var duration: Long
) : EditorAction() {
    override val actionType: String = "INSERT_AUDIO_NOTES_ON_NEW_TOPIC"

    override fun execute() {
        val audioFile = File(audioFilePath)
        if (audioFile.exists()) {
            // The formatted last-modified time serves as the record date and as the name stem, so
            // the note is named that text plus the file's original extension.
            val recordDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(Date(audioFile.lastModified()))
            launchInScope {
                val path = runOnDisk {
                    val uri = audioFile.toUri()
                    contentVm.store.importResource(uri)
                }
                // The command is built only after the import block returns the stored path.
                scaleVm.postAction(
                    AddAudioNoteCommand(
                        duration,
                        recordDate,
                        audioFile.length(),
                        path,
                        "${recordDate}.${audioFile.extension}"
                    )
                )
            }
        }
    }
}
