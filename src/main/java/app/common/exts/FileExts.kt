/*
 * File properties that read image bounds without decoding pixels, build a FileProvider content
 * URI, and classify files by extension or by contents.
 */
package app.common.exts

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import app.base.AppContext
import java.io.File
import java.util.Locale

val File.aspectRatio: Double
    get() = try {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, only outWidth and outHeight are filled; any exception
        // yields a ratio of 1.0.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(this.absolutePath, options)
        options.outWidth.toDouble() / options.outHeight
    } catch (e: Exception) {
        1.0
    }

val File.isDecodableImage: Boolean
    get() {
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(this.absolutePath, options)
            // Bounds of -1 mean the decoder could not read the file as an image.
            options.outWidth != -1 && options.outHeight != -1
        } catch (e: Exception) {
            false
        }
    }

val File.fileUri: Uri
    get() {
        // The authority is the app's package name plus ".contentprovider", resolved with the
        // application context.
        return FileProvider.getUriForFile(
            AppContext.context,
            "${AppContext.context.packageName}.contentprovider",
            this
        )
    }

@Suppress("unused")
val File.isImageFile: Boolean
    get() = this.isFile && this.exists() &&
            (this.extension.lowercase(Locale.ENGLISH) in listOf("jpg", "jpeg", "png", "gif") || this.isDecodableImage)

@Suppress("unused")
val File.isSvgFile: Boolean
    get() = this.isFile && this.exists() &&this.extension.equals("svg", ignoreCase = true)

@Suppress("unused")
val File.isFenbevoFile: Boolean
    get() = this.isFile && this.exists() && this.name.isFenbevoFileName()
