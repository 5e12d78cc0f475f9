/*
 * Runs the repository's fetchIllustrationsMeta once per runWith call, using the repository as
 * receiver.
 */
package net.fenbevo.donut.snowdance.repository

internal class FetchIllustrationsMeta(private val repository: SnowbirdRepository) {
    suspend fun runWith(): Unit = with(repository) {
        fetchIllustrationsMeta()
    }
}
