/*
 * Exposes the cloud document list's labels as functions that return Compose string resources from
 * the generated Res accessors.
 */
package strings

import resources.Res
import resources.download
import resources.duplicate
import resources.move_to
import resources.open_in_browser
import resources.rename
import resources.upload_failed

/** The labels the cloud document list uses, by name. */
object Strings {
    fun download() = Res.string.download
    fun duplicate() = Res.string.duplicate
    /**
     * Each name is the camelCase form of its resource key.
     */
    fun moveTo() = Res.string.move_to
    fun openInBrowser() = Res.string.open_in_browser
    fun rename() = Res.string.rename
    fun uploadFailed() = Res.string.upload_failed
}
