/*
 * Process-wide pair of flags that are written together through setFlags and read anywhere.
 */
package app.base

object RecreateFlags {
    var localeChanged: Boolean = false
        private set
    var restartPending: Boolean = false
        private set

    fun setFlags(localeChanged: Boolean, restartPending: Boolean) {
        this.localeChanged = localeChanged
        this.restartPending = restartPending
    }
}
