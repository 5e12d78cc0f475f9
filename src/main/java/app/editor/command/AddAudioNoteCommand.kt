/*
 * Sends ADD_AUDIO_NOTE with an object payload: duration and fileSize as bare numbers, recordTime
 * and path in single quotes, and the title JSON-quoted.
 */
package app.editor.command

import org.json.JSONObject

class AddAudioNoteCommand(
    private val duration: Long,
    private val recordTime: String,
    private val fileSize: Long,
    private val path: String,
    private val title: String
) : BaseJsAction() {
    override fun getName() = "ADD_AUDIO_NOTE"
    override fun getPayload() = """{duration:$duration,recordTime:'$recordTime',fileSize:$fileSize,path:'$path',title:${JSONObject.quote(title)}}"""
}
