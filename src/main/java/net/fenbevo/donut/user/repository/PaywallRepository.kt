package net.fenbevo.donut.user.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable
import net.fenbevo.donut.user.domain.Order
import net.fenbevo.donut.user.network.NetworkOrder
import user.mapping.toOrder
import paywall.PaywallCacheKey
import paywall.gson

class PaywallRepository() : Loggable {
    private suspend fun <T> readPreference(key: Preferences.Key<T>, fallbackValue: T): T {
        val result = runCatching {
            val cachedPaywall = AsyncRunner.preferencesFlow().first()
            cachedPaywall[key] ?: fallbackValue
        }.onFailure {
            Loggable.logger("Preference").d("Failed to get ${key.name}", it)
        }
        // Any failure, in the flow or in the lookup, yields fallbackValue, so callers never see an
        // exception.
        return result.getOrElse {
            return fallbackValue
        }
    }

    /**
     * Null when edit throws synchronously. The returned Job is not joined, so the write may still
     * be pending on return.
     */
    private fun <T> savePreference(key: Preferences.Key<T>, value: T): Job? {
        return runCatching {
            AsyncRunner.edit {
                it[key] = value
            }
        }.onFailure {
            Loggable.logger("Preference").d("Failed to set ${key.name} with $value", it)
        }.getOrNull()
    }

    private suspend fun clearPaywallCache(cacheKey: PaywallCacheKey) {
        val paywall = runCatching {
            val key = cacheKey.key()
            val cache = runBlocking {
                readPreference(key, "")
            }
            // A missing key reads back as "", so nothing is parsed. A parse failure also ends in
            // null and clears nothing.
            if (cache.isNotEmpty()) {
                gson().fromJson(cache, CachedPaywall::class.java)
            } else null
        }.getOrNull()
        paywall?.let {
            logger.info("Start to clear ${it.type} cache")

            // The preference is emptied before the files are deleted. Failures are reported, not
            // rethrown.
            runCatching {
                val key = cacheKey.key()
                savePreference(key, "")
                val file = paywallCacheFile(it)
                file.deleteRecursively()
                logger.info("Paywall ${it.type} cache cleared")
            }.onFailure {
                ErrorReporter.report(it, "PaywallRepository failed to clear paywall cache")
            }
        }
    }

    private class OrderMapper(
        private val collector: FlowCollector<Order>,
        private val repository: PaywallRepository,
    ) : FlowCollector<NetworkOrder> {
        override suspend fun emit(value: NetworkOrder) {
            repository.logger.info("Create paywall D order result: $value")
            // A non-200 code throws with the server message, which ends collection for the
            // downstream collector.
            if (value.code != 200) {
                throw Exception(value.msg)
            }
            val order = value.toOrder()
            collector.emit(order)
        }
    }

    private class CreatePaywallOrderFlow(
        private val source: Flow<NetworkOrder>,
        private val repository: PaywallRepository,
    ) : Flow<Order> {
        override suspend fun collect(collector: FlowCollector<Order>) {
            source.collect(OrderMapper(collector, repository))
        }
    }

}
