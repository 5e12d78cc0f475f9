package net.fenbevo.donut.firefly.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * Where the drive is (the folders from the top of the list down to the folder shown) and the
 * requests it runs: a progress bar shows while one runs.
 */
class FireflyClient : ViewModel() {
    var folderPath by mutableStateOf<List<String>>(emptyList())
        private set

    var running by mutableIntStateOf(0)
        private set

    val currentFolderId: String
        get() = folderPath.lastOrNull() ?: ""

    fun openFolderPath(path: List<String>) {
        folderPath = path
    }

    fun openFolder(folderId: String) {
        folderPath = folderPath + folderId
    }

    /** Goes up a folder; false at the top. */
    fun back(): Boolean {
        if (folderPath.size <= 1) return false
        folderPath = folderPath.dropLast(1)
        return true
    }

    /**
     * Runs a request; its failures reach the caller.
     */
    suspend fun <T> execute(block: suspend () -> T): T {
        running++
        try {
            return block()
        } finally {
            running--
        }
    }
}
