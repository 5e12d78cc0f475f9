package net.fenbevo.donut.snowdance.repository

import T6.j_2
import net.fenbevo.donut.common.utils.ErrorReporter

public class ScanCachedIllustrations {

    public suspend fun scan(): Set<String> {
        // Names ending in .json are skipped; a null listFiles result or any error gives an empty
        // set.
        return runCatching {
            SnowbirdRepository.illustrationCacheDir().listFiles { _, name -> isNotJsonFile(name) }
                ?.map { j_2.r(it) }?.toSet()
        }.onFailure {
            ErrorReporter.report(it, "initCachedIllustrations failed")
        }.getOrNull() ?: emptySet()
    }

    private fun isNotJsonFile(name: String): Boolean {
        return !name.endsWith(".json")
    }
}
