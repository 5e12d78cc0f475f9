package app.common.errors

import android.content.Context
import app.base.LocalizedException
import net.fenbevo.donut.R

/** The password given for an encrypted document is not the right one. */
class WrongPasswordException : LocalizedException() {
    override val message: String get() = "Wrong password"

    override fun describe(context: Context): String = context.getString(R.string.wrong_password)
}

/** A document could not be opened; [fileName] names it. */
class FileOpenException(val fileName: String) : Exception("Failed to open $fileName") {
    /** The message with the file name, for the log. */
    val detail: String get() = "Failed to open the document \"$fileName\""
}
