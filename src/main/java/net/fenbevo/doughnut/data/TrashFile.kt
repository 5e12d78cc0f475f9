package net.fenbevo.doughnut.data

import java.io.File

/** A map or folder in the trash. */
class TrashFile(path: String, isRoot: Boolean) : DFile(path, isRoot) {
    override fun childOf(file: File): DFile = TrashFile(file.path, false)

    /** Deletes it for good. */
    override fun remove() {
        deleteRecursively()
    }

    /** Makes the trash folder where there is none yet, so that it can be listed. */
    fun prepare() {
        mkdirs()
    }
}
