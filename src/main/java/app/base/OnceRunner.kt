/*
 * Runs block at most once, even when run is called from several threads.
 */
package app.base

import java.util.concurrent.atomic.AtomicBoolean

class OnceRunner(private val block: () -> Unit) {
	private val started = AtomicBoolean(true)

	fun  run() {
		// Only the first caller flips the flag from true to false, so every later call skips
		// block.
		if (started.compareAndSet(true, false)) {
			block ()
		}
	}
}
