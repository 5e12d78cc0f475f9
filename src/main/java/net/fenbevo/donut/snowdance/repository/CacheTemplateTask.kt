/*
 * Downloads a template by name and locale and streams it into the repository's template cache
 * under the separate cacheKey, returning the cache call's Long.
 */
package net.fenbevo.donut.snowdance.repository

import net.fenbevo.donut.snowdance.network.GetTemplateBody

public class CacheTemplateTask(
    private val repository: SnowbirdRepository,
    private val name: String,
    private val locale: String,
    private val cacheKey: String
) {
    public suspend fun invoke(): Long {
        // The request is built from name and locale, but the cache entry is stored under cacheKey.
        val response = repository.api.getTemplate(body = GetTemplateBody(name, locale))
        return response.byteStream().use { inputStream ->
            repository.cacheTemplate(cacheKey, inputStream)
        }
    }
}
