/*
 * Each runWith call invokes the repository's fetchTemplatesI18nMeta once, in the repository's
 * scope.
 */
package net.fenbevo.donut.snowdance.repository

internal class FetchTemplatesI18nMeta(private val repository: SnowbirdRepository) {
    suspend fun runWith(): Unit = with(repository) {
        fetchTemplatesI18nMeta()
    }
}
