/*
 * Decides whether a failed flow should retry, allowing only socket errors and a bounded number of
 * attempts, and logs each retry it grants.
 */
package net.fenbevo.donut.snowdance.repository

import kotlinx.coroutines.flow.FlowCollector
import java.net.SocketException
import java.net.SocketTimeoutException

/** Retries only on socket errors, while the attempt count stays below [maxAttempts]. */
public class RetryPredicate(
    private val maxAttempts: Int,
    private val repository: SnowbirdRepository,
    private val label: String
) {

    public suspend fun retryOn(collector: FlowCollector<*>, error: Throwable, attempt: Long): Boolean {
        // Both checks are needed because SocketTimeoutException is an InterruptedIOException, not
        // a SocketException; with maxAttempts 3, attempts 0, 1 and 2 retry, while 3 stops.
        return ((error is SocketTimeoutException || error is SocketException) && attempt < maxAttempts.toLong()).also {
            if (it) {
                // The log shows the next attempt number, so attempt 0 logs 1.
                repository.logger.info("retry to $label: ${attempt.inc()}")
            }
        }
    }
}
