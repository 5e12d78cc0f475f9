package app.exceptions

/**
 * Thrown when the editor cannot open a map; the message names the file, [detail] says more for
 * the log.
 */
class FileOpenException(val fileName: String) : Exception("Failed to open $fileName.") {
    val detail: String
        get() = "The editor could not open the document $fileName."
}
