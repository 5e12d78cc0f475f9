/*
 * Each runWith call invokes the repository's fetchTemplatesMeta once, with the repository as
 * receiver.
 */
package net.fenbevo.donut.snowdance.repository

internal class FetchTemplatesMeta(private val repository: SnowbirdRepository) {
    suspend fun runWith(): Unit = with(repository) {
        fetchTemplatesMeta()
    }
}
