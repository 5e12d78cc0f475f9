package app.common.exts

import androidx.lifecycle.LiveData

/**
 * Keeps this LiveData active for as long as the process lives, with an observer that does
 * nothing, so that its sources keep updating it while no screen observes it.
 */
fun <T> LiveData<T>.observeForever() {
    observeForever { }
}
