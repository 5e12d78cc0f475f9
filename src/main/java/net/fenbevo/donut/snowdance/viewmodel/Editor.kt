package net.fenbevo.donut.snowdance.viewmodel

import android.content.res.AssetManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel

/** Which page of the editor loads: the web view opens urlOf("index"); open() marks the pending screen as opened. */
class ScreenStateViewModel : ViewModel() {
    var isOpened by mutableStateOf(false)
        private set

    /** A page of the editor, served from the app's assets (snowdance/<name>.html) by the web view's asset loader. */
    fun urlOf(name: String) = "$ASSET_HOST/snowdance/$name.html"

    fun open() {
        isOpened = true
    }

    companion object {
        const val ASSET_HOST = "https://appassets.androidplatform.net"
    }
}

/** The pictures of the loading screen (the PNG files of the assets' editor/loading folder), in order. */
object LoadingImages {
    fun load(assets: AssetManager): List<ImageBitmap> =
        (runCatching { assets.list("editor/loading") }.getOrNull() ?: emptyArray()).sorted().mapNotNull { name ->
            runCatching { assets.open("editor/loading/$name").use { BitmapFactory.decodeStream(it)?.asImageBitmap() } }.getOrNull()
        }
}

/** The kinds of resource a cloud map holds, each with its own size limit. */
enum class ResourceType { Image, File }

object MimeTypeResolver {
    private val images = setOf("png", "jpg", "jpeg", "gif", "webp", "svg", "bmp")

    /** The kind of a resource by its extension or name. */
    fun resolve(extension: String) =
        if (extension.substringAfterLast('.').lowercase() in images) ResourceType.Image else ResourceType.File
}

/** What the pitch tab's preview shows. */
enum class PreviewType { Topic, Sheet }

/** The page's name of a preview type. */
fun jsNameOf(type: PreviewType) = type.name.lowercase()

/** Shares a cloud map from the drive (its share link). */
class CollaborationViewModel : ViewModel() {
    var sharingFileId by mutableStateOf<String?>(null)
        private set

    fun share(fileId: String) {
        sharingFileId = fileId
    }

    fun dismiss() {
        sharingFileId = null
    }
}
