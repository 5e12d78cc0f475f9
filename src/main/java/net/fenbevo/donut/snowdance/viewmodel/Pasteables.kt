package net.fenbevo.donut.snowdance.viewmodel

import android.content.Context
import android.net.Uri
import app.common.exts.fileUri
import java.io.File
import java.io.InputStream
import net.fenbevo.donut.snowdance.webview.fromsnowdance.PastePayload

/** The label of the clips the editor copies, so that pasting one back is known as its own. */
const val pasteClipLabel = "snowdance-paste"

/** Where the resources (images, attachments) of copied topics are read from. */
interface ResourcesProvider {
    /** A shareable address of a resource (resources/<name>). */
    suspend fun uriOf(name: String): Uri

    suspend fun openResource(name: String): InputStream
}

/** The resources of the open map. */
fun ResourcesProvider(xapManager: XapManager): ResourcesProvider = object : ResourcesProvider {
    override suspend fun uriOf(name: String) = xapManager.getXapResourceFileByPath(name).fileUri

    override suspend fun openResource(name: String) = xapManager.getXapResourceFileByPath(name).inputStream()
}

/**
 * Copies of a copied map's resources, kept in the app's cache once the map closes, so that its
 * topics can still be pasted into another map.
 */
class SharedResourcesProvider(context: Context) : ResourcesProvider {
    val directory = File(context.cacheDir, "paste-resources")

    fun fileOf(name: String) = File(directory, name)

    override suspend fun uriOf(name: String) = fileOf(name).fileUri

    override suspend fun openResource(name: String) = fileOf(name).inputStream()
}

/** Topics the editor copied: the page's payload and where its resources come from. */
data class LocalPasteable(val payload: PastePayload, val resourcesProvider: ResourcesProvider)
