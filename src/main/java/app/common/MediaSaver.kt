/*
 * Copies content from a source URI into shared MediaStore collections, either Downloads or a
 * subfolder of Pictures. It uses a pending entry so other apps do not see a half-written file.
 * Both public methods only build a display name and pick a collection, then hand off to
 * insertPendingImage.
 */
package app.common

import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.base.AppContext2
import app.common.exts.copyTo
import app.common.exts.generateName
import app.common.exts.timestampedName

object MediaSaver {

  @JvmStatic
  val picturesDirectory = "${Environment.DIRECTORY_PICTURES}/FenbeVo"


  @JvmStatic
  fun saveToDownloads(src: Uri, name: String) {
    val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    // Only the part before the last dot is renamed; e.g. "a.b.txt" keeps the extension "txt", and
    // a name without a dot gets no extension.
    val fileName = name.substringBeforeLast(".").generateName().timestampedName() + (if (name.contains('.')) "." + name.substringAfterLast(".") else "")
    insertPendingImage(src, collection, fileName, Environment.DIRECTORY_DOWNLOADS)
  }

  @JvmStatic
  fun saveToPictures(src: Uri, title: String) {
    val fileName = "${title.generateName()}.png"
    val collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    insertPendingImage(src, collection, fileName, picturesDirectory)
  }


  private fun insertPendingImage(
      src: Uri, collection: Uri, fileName: String, directory: String
  ) {
    val values = ContentValues().apply {
      put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
      put(MediaStore.Images.Media.RELATIVE_PATH, directory)
      // IS_PENDING 1 hides the row until it is reset to 0 after the copy.
      put(MediaStore.Images.Media.IS_PENDING, 1)
      // Only names ending in "png" get a MIME type.
      if (fileName.endsWith("png")) {
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
      }
    }
    val uri = AppContext2.getContentResolver().insert(collection, values)
    // If the insert yields no URI, nothing is copied.
    uri?.let {
      src.copyTo(uri)
      values.clear()
      values.put(MediaStore.Images.Media.IS_PENDING, 0)
      AppContext2.getContentResolver().update(uri, values, null, null)
    }
  }
}
