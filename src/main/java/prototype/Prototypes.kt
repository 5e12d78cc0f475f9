package prototype

import androidx.compose.ui.graphics.vector.ImageVector

/** An entry of the FAB menu prototype. */
class FabMenuItem(val icon: ImageVector, val label: String)

/** The search prototype's two bars: a plain one, and one that morphs into a search page. */
enum class SearchBarMode { SearchBar, Morphing }

/** The sample items the search prototype searches. */
object SearchSamples {
    val items = listOf("Project plan", "Meeting notes", "Reading list", "Travel", "Weekly review", "Ideas")

    fun search(query: String): List<String> = items.filter { it.contains(query, ignoreCase = true) }
}
