package net.fenbevo.doughnut.data

import net.fenbevo.doughnut.util.AppDirs
import java.io.File

/** A map or folder of the maps' folder (or one below it). */
class DonutFile(path: String, isRoot: Boolean) : DFile(path, isRoot) {
    override fun childOf(file: File): DFile = DonutFile(file.path, false)

    /** Moves the map or folder into the trash; one of the same name there is replaced. */
    override fun remove() {
        val target = File(AppDirs.trash.apply { mkdirs() }, name)
        target.deleteRecursively()
        copyRecursively(target)
        deleteRecursively()
    }
}
