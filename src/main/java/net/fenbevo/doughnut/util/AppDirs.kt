package net.fenbevo.doughnut.util

import android.os.Environment
import androidx.core.net.toFile
import app.archive.TrashDocument
import java.io.File

/**
 * The folders of the older document lists: the maps' folder FenbeVo on the device's shared
 * storage (beside the older version's logs, FenbeVo/logs), and the program's trash, which the
 * document list's trash shows too.
 */
object AppDirs {
    val maps: File
        get() = File(Environment.getExternalStorageDirectory(), "FenbeVo")

    val trash: File
        get() = TrashDocument.trashUri.toFile()

    /** Makes both folders once the storage may be written. */
    fun create() {
        maps.mkdirs()
        trash.mkdirs()
    }
}
