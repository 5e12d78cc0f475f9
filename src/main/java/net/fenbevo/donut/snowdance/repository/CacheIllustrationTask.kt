/*
 * Fetches one illustration by its id through the repository's api and streams the response body
 * into the repository's illustration cache, returning whatever Long the cache call yields.
 */
package net.fenbevo.donut.snowdance.repository

import net.fenbevo.donut.snowdance.network.GetIllustrationBody

public class CacheIllustrationTask(
    private val repository: SnowbirdRepository,
    private val illustrationId: String
) {
    public suspend fun invoke(): Long {
        val response = repository.api.getIllustration(body = GetIllustrationBody(illustrationId))
        // use closes the stream once cacheIllustration returns or throws, so a failed write does
        // not leave it open.
        return response.byteStream().use { inputStream ->
            repository.cacheIllustration(illustrationId, inputStream)
        }
    }
}
