/*
 * Holds the state of an illustration picker. Primary groups and their locale tag sit in the
 * companion, so every instance reads the same list, while the checked group, secondary groups and
 * search results belong to each instance. init stores the groups together with the current
 * ILLUSTRATIONS_VERSION setting, and isGroupsInitialized compares both the locale and the version
 * to decide whether the groups must be loaded again. Downloads and cache lookups are passed on to
 * the repository.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import c7.Disposable
import cp.SnowbirdRepository
import e3.SearchPattern
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import lm.UserAccess
import na.scopeOf
import om.ConfigKeys
import ro.IllustrationGroup
import ro.IllustrationItem

class IllustrationViewModel(
    val repo: SnowbirdRepository,
    private val userAccess: UserAccess
) : Disposable {
    companion object {
        // Shared by all instances
        private var primaryGroups by mutableStateOf<List<IllustrationGroup>>(listOf())

        private var localeTag by mutableStateOf("")
    }

    val primaryGroups: List<IllustrationGroup>
        get() = Companion.primaryGroups

    val kind = "illustration"

    /**
     * This is kept per instance, so a new instance starts at 0 and reports uninitialized until its
     * own init runs, unless the setting is also 0.
     */
    private var cachedIllustrationsVersion by mutableIntStateOf(0)
    /**
     * This is false when the locale differs or the version setting has moved on. For example,
     * groups cached at version 3 are stale once the setting reads 4.
     */
    fun isGroupsInitialized(localeTag: String) =
        Companion.localeTag == localeTag &&
                cachedIllustrationsVersion == repo.settings.get(ConfigKeys.ILLUSTRATIONS_VERSION).toInt()

    var checkedGroup by mutableStateOf<IllustrationGroup?>(null)
        private set

    var secondaryGroups by mutableStateOf<List<IllustrationGroup>>(listOf())
        private set

    var searchResultGroups by mutableStateOf<List<IllustrationGroup>?>(null)
        private set

    val searchPatternFlow = MutableStateFlow(SearchPattern())

    fun init(value: List<IllustrationGroup>, locale: String) {
        cachedIllustrationsVersion = repo.settings.get(ConfigKeys.ILLUSTRATIONS_VERSION).toInt()
        Companion.primaryGroups = value
        Companion.localeTag = locale
    }

    fun download(hash: String) {
        // The download is launched and not awaited. Callers see its progress through isDownloading
        // and isCached.
        scopeOf().launch {
            repo.downloadIllustration(hash)
        }
    }

    /**
     * Unlimited access is never limited. Otherwise the checked group is used as it is, without
     * checking that it contains the item. Without a checked group, the first group holding the
     * item is taken from the search results, or from the primary groups when there is no search.
     * An item found in no group is not limited.
     */
    fun isLimited(item: IllustrationItem): Boolean {
        return if (userAccess.access().isUnlimited) false else {
            (checkedGroup ?: (searchResultGroups ?: primaryGroups).find { item in it.items })?.tier == "pro"
        }
    }

    fun updateSearchResultGroups(groups: List<IllustrationGroup>?) {
        searchResultGroups = groups
    }

    fun updateSecondaryGroups(groups: List<IllustrationGroup>) {
        secondaryGroups = groups
    }

    val isSecondaryGroupsVisible: Boolean
        get() = checkedGroup != null

    fun showSecondaryGroups(group: IllustrationGroup) {
        checkedGroup = group
    }

    fun hideSecondaryGroups() {
        checkedGroup = null
    }

    override fun onDispose() {}

    fun isCached(hash: String) = hash in repo.cachedHashes.value

    fun isDownloading(hash: String) = hash in repo.downloadingHashes.value

    /**
     * This only builds the path, cacheDir/<hash>.png. For example, "ab12" gives ab12.png, and the
     * file may not exist.
     */
    fun getCachedIllustrationFile(hash: String) =
        SnowbirdRepository.cacheDir.value.resolve("$hash.png")
}
