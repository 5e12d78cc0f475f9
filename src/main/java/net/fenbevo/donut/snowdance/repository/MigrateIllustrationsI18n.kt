package net.fenbevo.donut.snowdance.repository

import java.io.File

// Moves the legacy illustrations i18n file to its current name.
internal class MigrateIllustrationsI18n {
    fun runWith(): File {
        val old = File(SnowbirdRepository.illustrationsCacheDir, "illustrations-i18n.json")
        if (old.exists()) {
            // The return value is the legacy path; after a successful rename it no longer exists.
            old.renameTo(File(SnowbirdRepository.illustrationsCacheDir, "i18n.json"))
        }
        return old
    }
}
