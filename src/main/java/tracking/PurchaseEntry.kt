package tracking

import app.common.Loggable

/** Where a purchase was started. */
enum class PurchaseEntry { OnboardPaywall }

/** One purchase from its start, logged. */
class PurchaseTrace(val entry: PurchaseEntry, val started: Long = System.currentTimeMillis())

class PurchaseTracker : Loggable {
    fun begin(entry: PurchaseEntry) = PurchaseTrace(entry).also { logi("purchase started from $entry") }
}
