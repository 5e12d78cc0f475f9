/*
 * Shows items in groups, with a favorite group kept first. updateGroups loads groups, restores
 * stored favorites and re-checks current; toggleFavorite goes through updateFavorites, which
 * rewrites groups and favorites and persists the set under favoriteKey.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.runBlocking
import net.fenbevo.bagel.ui.editor.model.SnowballGroup
import org.jetbrains.compose.resources.getString
import resources.Res
import resources.favorite
import preference.PreferenceDataSource
import preference.PreferenceKey

abstract class SnowballViewModel(private val preferenceDataSource: PreferenceDataSource) : SubPanelViewModel<String, String>(defaultPanelOption = "", defaultCheckedValue = null) {
    abstract val kind: String
    abstract val favoriteKey: PreferenceKey<Set<String>>
    var isGroupsInitialized = false
        private set
    var groups: List<SnowballGroup> by mutableStateOf(emptyList())
        private set
    var current: String by mutableStateOf("")
        private set
    var favorites: Set<String> by mutableStateOf(emptySet())
        private set

    private fun addFavorite(id: String) {
        // The new id is inserted first, so it leads the favorite group; for example, favorites {a,
        // b} plus c gives c, a, b.
        val newFavorites = mutableSetOf(id)
        newFavorites.addAll(favorites)
        updateFavorites(newFavorites)
    }

    private fun removeFavorite(id: String) {
        val newFavorites = mutableSetOf(id)
        newFavorites.addAll(favorites)
        newFavorites.remove(id)
        updateFavorites(newFavorites)
    }

    // Keeps a leading favorite group in sync with the favorites and persists them.
    private fun updateFavorites(nextFavorites: Set<String>) {
        // Requires groups to be non-empty, since first() throws otherwise. The favorite group is
        // recognized by name, not by its localized title.
        val favoriteGroup = groups.first()
        val nextGroups: List<SnowballGroup>
        if (favoriteGroup.name == FAVORITE_NAME) {
            nextGroups = if (nextFavorites.isEmpty()) {
                groups.drop(1)
            } else {
                listOf(SnowballGroup(name = favoriteGroup.name, title = favoriteGroup.title, ids = nextFavorites.toList())) + groups.drop(1)
            }
        } else {
            val newGroups = mutableListOf<SnowballGroup>()
            if (nextFavorites.isNotEmpty()) {
                // Blocks the calling thread while the localized title loads.
                val title = runBlocking { getString(Res.string.favorite) }
                newGroups.add(SnowballGroup(name = FAVORITE_NAME, title = title, ids = nextFavorites.toList()))
            }
            newGroups.addAll(groups)
            nextGroups = newGroups
        }
        groups = nextGroups
        favorites = nextFavorites
        preferenceDataSource.set(favoriteKey, nextFavorites)
    }

    open fun check(id: String) {
        current = id
    }

    fun toggleFavorite(id: String) {
        if (favorites.contains(id)) {
            removeFavorite(id)
        } else {
            addFavorite(id)
        }
    }

    fun updateGroups(newGroups: List<SnowballGroup>) {
        groups = newGroups
        // Favorites are reloaded from preferences, as an empty set if none are stored, and the
        // favorite group is rebuilt on the new groups; for example, [A, B] with {x} becomes
        // [Favorite, A, B].
        favorites = preferenceDataSource.get(favoriteKey, setOf())
        updateFavorites(favorites)
        // Re-applies current so subclass overrides of check run against the new groups.
        check(current)
        isGroupsInitialized = true
    }

    /** The snowdance page's name for updateGroups. */
    @JvmName("setPageGroups")
    fun setGroups(groups: List<SnowballGroup>) = updateGroups(groups)

    fun open() {
        // The provider reads current on each call, so later check calls change what getChecked
        // returns.
        super.open(current) { current }
    }

    companion object {
        const val FAVORITE_NAME = "Favorite"
    }
}
