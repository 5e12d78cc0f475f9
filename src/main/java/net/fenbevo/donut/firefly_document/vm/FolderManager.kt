/*
 * Holds the folder currently shown as Compose state, starting at Document.root() until initFolder
 * replaces it. It forwards creation, import, URI and root queries to whichever folder is current
 * when called, so results follow the latest initFolder call.
 */
package net.fenbevo.donut.firefly_document.vm

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import net.fenbevo.donut.common.utils.Loggable
import net.fenbevo.donut.document.Document

class FolderManager : ViewModel(), Loggable {
    var folder by mutableStateOf(Document.root())
        private set

    fun initFolder(folder: Document) {
        this.folder = folder
    }

    fun createDefaultDocument(): Document? = folder.createDefaultDocument()

    fun createFolder(name: String) = folder.createFolder(name)

    val uri: Uri
        get() = folder.uri

    fun import(uri: Uri) = folder.importDocument(uri)

    fun isRoot() = folder.isRoot()
}
