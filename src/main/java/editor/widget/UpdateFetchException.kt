/*
 * Signals a failed update fetch with a fixed message, whatever the cause.
 */
package editor.widget

class UpdateFetchException: Exception() {
    override val message: String = "Failed to get the update info."
}
