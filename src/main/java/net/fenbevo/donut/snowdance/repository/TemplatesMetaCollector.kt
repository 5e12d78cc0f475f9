package net.fenbevo.donut.snowdance.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Each string collected from upstream starts a fresh templates-meta fetch.
 */
internal class TemplatesMetaCollector(private val repository: SnowbirdRepository) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        emitTemplates(value)
    }

    // The emitted value only triggers a refetch; the retry count keeps its default.
    private suspend fun emitTemplates(value: String): Unit = with(repository) {

        runWithRetry("fetch templates meta") {
            // Inside with(repository), plain this is the repository, hence the labelled receiver.
            FetchTemplatesMeta(this@TemplatesMetaCollector.repository)
                .runWith()
        }
    }
}
