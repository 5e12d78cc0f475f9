package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.SingleLiveEvent
import app.common.AppPreferences
import app.common.exts.refresh
import net.fenbevo.donut.editor.model.SkeletonColor

class SkeletonViewModel : BaseViewModel(), PanelModel {
    init { attach() } // closed until a state opens its panel (a panel shows while detached)
    companion object {
    }

    /**
     * Searches the themes of every group, so an id found in several groups resolves to its first
     * occurrence. Returns null when the list is unset or nothing matches.
     */
    private fun findTheme(skeletonColors: MutableLiveData<List<SkeletonColor>>, skeletonId: String): SkeletonColor.Theme? {
        skeletonColors.value?.let { groups ->
            val themes = groups.map { it.themes }.flatten()
            themes.firstOrNull { it.id == skeletonId }?.let {
                return it
            }
        }
        return null
    }

    // Keeps the four most recent themes and mirrors them into a leading "Recent" group.
    private fun addRecentTheme(skeletonColors: MutableLiveData<List<SkeletonColor>>, recentThemes: MutableLiveData<List<SkeletonColor.Theme>>, theme: SkeletonColor.Theme) {
        // The new theme goes first, older copies with the same id are dropped, and the list is
        // capped at four. For example [a,b,c,d] + c gives [c,a,b,d], and [a,b,c,d] + e gives
        // [e,a,b,c].
        val newRecentThemes = mutableListOf(theme).apply {
            if (recentThemes.value != null) {
                addAll(recentThemes.value!!.filter { it.id != theme.id })
            }
        }.take(4)
        // The group list must already be set and non-empty, or this throws.
        val recent = skeletonColors.value!!.first()
        // An existing leading "Recent" group is updated in place without re-emitting. Otherwise a
        // new group is prepended and the whole list reassigned.
        if (recent.name == "Recent") {
            recent.themes = newRecentThemes
        } else {
            skeletonColors.value = mutableListOf(SkeletonColor("Recent", "Recent", newRecentThemes)).apply { addAll(skeletonColors.value!!) }
        }
        recentThemes.value = newRecentThemes
    }

    private fun pushRecent(skeletonIds: MutableLiveData<List<String>>, skeletonId: MutableLiveData<String>, newSkeletonId: String?) {
        // The list is built from the old id before it is overwritten, so it holds [previous, new]
        // with nulls dropped.
        skeletonIds.postValue(listOfNotNull(skeletonId.value, newSkeletonId))
        skeletonId.value = newSkeletonId
    }

    private fun dispatchToWeb(type: String, summary: String) {
        // The summary is inserted unquoted as the second argument, so callers must pass a
        // JavaScript expression.
        events.value = "javascript:SnowballNative.dispatch('$type', $summary)"
    }

    val skeletonColors = MutableLiveData<List<SkeletonColor>>()
    val skeletonIds = MutableLiveData<List<String>>()
    private var sheetOpen = false

    val skeletonId = MutableLiveData("")
    val recentThemes = MutableLiveData<List<SkeletonColor.Theme>>(emptyList())
    val colorList = MutableLiveData<List<SkeletonColor>>()
    val recentColorIds = MutableLiveData<List<String>>()
    val currentColorId = MutableLiveData("")
    val recentColorThemes = MutableLiveData<List<SkeletonColor.Theme>>(emptyList())
    val template = MutableLiveData<String>()
    val events = SingleLiveEvent<String>()

    /**
     * Matches either slot, so a color id equal to the skeleton id counts as current too.
     */
    fun isCurrent(id: String) = currentColorId.value == id || skeletonId.value == id

    fun isSheetOpen() = sheetOpen

    fun closeSheet() {
        sheetOpen = false
        colorList.refresh()
        detach()
    }

    fun openSheet() {
        sheetOpen = true
        skeletonColors.refresh()
        detach()
    }

    fun restoreRecent(skeletonColors: MutableLiveData<List<SkeletonColor>>, recentThemes: MutableLiveData<List<SkeletonColor.Theme>>, key: String) {
        // Cleared first so stored ids rebuild the list. Each match is pushed to the front, so the
        // last id iterated ends up first. Ids with no matching theme are skipped.
        recentThemes.value = emptyList()
        val ids = AppPreferences.getStringSet(key, emptySet())
        ids.forEach {
            findTheme(skeletonColors, it)?.let {
                addRecentTheme(skeletonColors, recentThemes, it)
            }
        }
    }

    fun setColorList(v: List<SkeletonColor>) {
        colorList.value = v
    }

    fun setTemplate(v: String) {
        template.value = v
    }

    fun setSkeletonColors(v: List<SkeletonColor>) {
        skeletonColors.value = v
        // Republishes the current id as both previous and new without changing the selection.
        pushRecent(skeletonIds, skeletonId, skeletonId.value)
    }

    fun saveIds(key: String, ids: List<String>) {
        // An empty list never overwrites what is stored.
        if (ids.isEmpty())
            return
        AppPreferences.putStringSet(key, ids)
    }

    fun restoreSelection(color: String, skeleton: String) {
        // Ids already current in either slot are not pushed again.
        if (!isCurrent(color)) {
            pushRecent(recentColorIds, currentColorId, color)
        }
        if (!isCurrent(skeleton)) {
            pushRecent(skeletonIds, skeletonId, skeleton)
        }
    }

    fun selectTheme(theme: SkeletonColor.Theme) {
        if (theme.isColor) {
            addRecentTheme(colorList, recentColorThemes, theme)
            pushRecent(recentColorIds, currentColorId, theme.id)
        } else {
            addRecentTheme(skeletonColors, recentThemes, theme)
            pushRecent(skeletonIds, skeletonId, theme.id)
        }
    }

    fun getColorSvg(): String? {
        colorList.value?.let { colorList ->
            val themes = colorList.map { it.themes }.flatten()
            themes.firstOrNull { it.id == currentColorId.value }?.let { theme ->
                return theme.svg
            }
        }
        return null
    }

    fun getSkeletonSvg(): String? {
        skeletonColors.value?.let { skeletonColors ->
            val themes = skeletonColors.map { it.themes }.flatten()
            themes.firstOrNull { it.id == skeletonId.value }?.let { theme ->
                return theme.svg
            }
        }
        return null
    }

    fun loadSheet(skeleton: String) {
        // The last matching group is taken, so the prepended "Recent" copy loses to the theme's
        // own group.
        val template = skeletonColors.value?.lastOrNull { it -> it.themes.any { it2 -> it2.id == skeleton } }?.name ?: "Mind Map"
        // Until a colour theme is picked (the id starts empty) the first color of the first group
        // is used, and the list must be non-empty.
        val color = currentColorId.value?.ifEmpty { null } ?: colorList.value!!.first().themes.first().id
        dispatchToWeb("getSheet", "{color:'$color',skeleton:'$skeleton',template:'$template'}")
    }

    fun loadSkeletons(color: String) {
        // Until a colour theme is picked (the id starts empty) the first listed is asked for, the
        // one loadSheet gives the map; nothing is asked before the page has listed them.
        val asked = color.ifEmpty { colorList.value?.firstOrNull()?.themes?.firstOrNull()?.id } ?: return
        dispatchToWeb("getSkeletons", "{color: '$asked'}")
    }

    /* The snowball page's bridge (SnowballJsInterface) and the editor web view use these names. */

    /** Scripts for the snowball page, run by the editor web view. */
    val scripts: SingleLiveEvent<String> get() = events

    fun setSkeletons(v: List<SkeletonColor>) = setSkeletonColors(v)

    fun setColors(v: List<SkeletonColor>) = setColorList(v)

    fun setSheet(v: String) = setTemplate(v)

    /** The theme the page rendered with (colour and skeleton ids). */
    fun setTheme(color: String, skeleton: String) = restoreSelection(color, skeleton)

    /** The theme panel lists skeletons (openSheet) or colour themes (closeSheet). */
    val isSkeletonMode: Boolean get() = sheetOpen
}
