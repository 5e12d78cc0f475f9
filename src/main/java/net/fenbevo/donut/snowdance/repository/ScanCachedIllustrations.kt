/*
 * Lists the base names of cached illustration files, skipping .json files and returning an empty
 * set on any failure.
 */
package net.fenbevo.donut.snowdance.repository

import net.fenbevo.donut.common.utils.ErrorReporter

public class ScanCachedIllustrations {

    public suspend fun scan(): Set<String> {
        return runCatching {
            // listFiles gives null when the directory is missing or unreadable, which falls
            // through to emptySet.
            SnowbirdRepository.illustrationsCacheDir.listFiles { _, name -> isNotJsonFile(name) }
                ?.map { it.nameWithoutExtension }?.toSet()
        }.onFailure {
            ErrorReporter.report(it, "initCachedIllustrations failed")
        }.getOrNull() ?: emptySet()
    }

    private fun isNotJsonFile(name: String): Boolean {
        return !name.endsWith(".json")
    }
}
