/*
 * Opens a file stream on the resource that the manager returns for the path's last segment. The
 * caller must close the stream.
 */
package net.fenbevo.donut.snowdance.webview

import java.io.FileInputStream
import net.fenbevo.donut.snowdance.viewmodel.XapManager

internal class XapResourceStreamJob(
    private val manager: XapManager,
    private val path: String
) {
    suspend fun openStream(): FileInputStream {
        // For "a/b/c.png" the name is "c.png". A path without a slash is used whole.
        val resourceName = path.substringAfterLast("/")
        val file = manager.getXapResourceFile(resourceName)
        return FileInputStream(file)
    }
}
