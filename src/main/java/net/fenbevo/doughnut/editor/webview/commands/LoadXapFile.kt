/*
 * Finds the named file in the editor workspace and, if it exists, posts a LoadedXapEvent with the
 * page's id and that file to history. A missing file is ignored.
 */
package net.fenbevo.doughnut.editor.webview.commands

import androidx.annotation.Keep
import com.google.gson.Gson
import events.LoadedXapEvent

class LoadXapFile : AbstractInterfaceCommand() {

    @Keep
    private data class Info(val id: String, val name: String)

    private fun parseInfo(info: String) = Gson().fromJson(info, Info::class.java)

    override fun execute(param: String) {
        val info = parseInfo(param)
        editor.workspace().fileFor(info.name).also {
            if (!it.exists()) return
            history.post(LoadedXapEvent(info.id, it))
        }
    }
}
