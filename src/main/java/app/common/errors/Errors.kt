package app.common.errors

/** A document could not be opened; [fileName] names it. */
class FileOpenException(val fileName: String) : Exception("Failed to open $fileName") {
    /** The message with the file name, for the log. */
    val detail: String get() = "Failed to open the document \"$fileName\""
}
