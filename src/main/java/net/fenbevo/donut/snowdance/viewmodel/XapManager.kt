package net.fenbevo.donut.snowdance.viewmodel

import java.io.File
import java.io.InputStream
import net.fenbevo.donut.snowdance.webview.XapResourceStreamJob

/**
 * The open map's resources (images, attachments, equations' pictures): where the page's
 * resources/<name> files are, and adding new ones. A local map keeps them in its working folder, a
 * cloud map on the drive.
 */
interface XapManager {
    val clipboardResourcesManager: ClipboardResourcesManager

    suspend fun getXapResourceFile(name: String): File

    suspend fun getXapResourceFileByPath(path: String): File

    suspend fun importXapResource(resource: InputStream, path: String)

    /** Adds a resource given in Base64; its name (hash.extension) is returned. */
    suspend fun insertBase64Resource(data: String, extension: String): String?

    suspend fun insertBase64ResourceWithName(data: String, name: String)

    /** Adds a marker or sticker of the app's assets; its name is returned. */
    suspend fun insertSnowbird(resource: String): String?

    /** Adds a resource read from a stream; its name (hash.extension) is returned. */
    suspend fun insertXapResource(resource: InputStream, extension: String): String?

    /** The content of a page's resource request (…/xap/<path>). */
    suspend fun loadResourceStream(path: String): InputStream = XapResourceStreamJob(this, path).openStream()
}
