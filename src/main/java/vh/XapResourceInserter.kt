package vh

import okio.Path

/**
 * Puts a file into the open map's resources (the editor that holds the map hands it in): answers
 * the resource's id and the url the page shows it by, or null when it could not.
 */
fun interface XapResourceInserter {
    suspend fun insert(file: Path, extension: String): Pair<String, String>?
}
