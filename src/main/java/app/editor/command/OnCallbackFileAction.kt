/*
 * Answers ON_CALLBACK with the id and the file's absolute path, URI-encoded except for slashes, in
 * an object.
 */
package app.editor.command

import android.net.Uri
import java.io.File

class OnCallbackFileAction(
    private val successedId: String,
    private val file: File
) : BaseJsAction() {
    override fun getName() = "ON_CALLBACK"
    override fun getPayload()
        = """{successedId:"$successedId",data:"${Uri.encode(file.absolutePath, "/")}"}"""
}
