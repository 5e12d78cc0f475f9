package location

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.base.AppContext
import java.io.File

/** Where a map was found: the folders that lead to it, from the top, and the map's id. */
sealed interface MapLocationEvent {
    val parentIds: List<String>
    val documentId: String
}

/** A map on this device; [parentIds] start at the maps folder. */
data class LocalMapLocation(override val parentIds: List<String>, override val documentId: String) : MapLocationEvent

/** A cloud map of team [teamId]; [parentIds] start at its space. */
data class CloudMapLocation(override val parentIds: List<String>, val teamId: String, override val documentId: String) : MapLocationEvent

/**
 * The list screen that shows a located map, made for one [event]; it owns the location while
 * [owner] says it is still shown.
 */
class MapLocationDestination(val event: MapLocationEvent, private val owner: () -> Boolean) {
    fun isOwned() = owner()
}

/** Whether every one of these folders (paths or storage uris) still exists. */
fun pathsExist(paths: List<String>): Boolean = paths.all { path ->
    if (path.startsWith("content://")) DocumentFile.fromTreeUri(AppContext.context, Uri.parse(path))?.exists() == true
    else File(path.removePrefix("file://")).isDirectory
}
