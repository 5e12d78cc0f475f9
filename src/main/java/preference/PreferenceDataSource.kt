package preference

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import options.LayoutMode
import options.Sort
import options.SortBy

/** A stored setting: its name in the store and the value it has until one is set. */
class PreferenceKey<T : Any>(val key: String, val default: T) {
    companion object {
        val NeedShowInteractionGuide = PreferenceKey("need_show_interaction_guide", true)
        val NeedShowPerspectiveGuide = PreferenceKey("need_show_perspective_guide", false)
        val SlideAppearance = PreferenceKey("slide_appearance", "default")
        val SlideAspectRatio = PreferenceKey("slide_aspect_ratio", "16:9")
    }
}

/** A setting with a state that follows it. */
class Setting<T>(val state: StateFlow<T>, val set: (T) -> Unit)

/**
 * The app's settings, kept in the shared preferences "bagel". Values are read into memory by
 * [load] and written back by each change; [sync] waits until they are on disk.
 */
class PreferenceDataSource(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("bagel", Context.MODE_PRIVATE)

    private val _sort = MutableStateFlow(readSort())
    val sort: StateFlow<Sort> = _sort.asStateFlow()

    private val _layoutMode = MutableStateFlow(readLayoutMode())
    val layoutMode: StateFlow<LayoutMode> = _layoutMode.asStateFlow()

    private val _rootDirectory = MutableStateFlow(prefs.getString(ROOT_DIRECTORY, "") ?: "")

    /** The local folder that holds the user's maps: a file path or a storage tree uri, "" when none is chosen. */
    val rootDirectory = Setting(_rootDirectory.asStateFlow()) { value ->
        _rootDirectory.value = value
        prefs.edit().putString(ROOT_DIRECTORY, value).apply()
    }

    private fun readSort() = Sort(
        runCatching { SortBy.valueOf(prefs.getString(SORT_BY, null) ?: "") }.getOrDefault(SortBy.Time),
        prefs.getBoolean(SORT_ASCENDING, true),
    )

    private fun readLayoutMode() =
        runCatching { LayoutMode.valueOf(prefs.getString(LAYOUT_MODE, null) ?: "") }.getOrDefault(LayoutMode.Grid)

    suspend fun setSort(sort: Sort) {
        prefs.edit().putString(SORT_BY, sort.by.name).putBoolean(SORT_ASCENDING, sort.ascending).apply()
        _sort.value = sort
    }

    suspend fun setLayoutMode(mode: LayoutMode) {
        prefs.edit().putString(LAYOUT_MODE, mode.name).apply()
        _layoutMode.value = mode
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: PreferenceKey<T>, default: T = key.default): T = when (default) {
        is Boolean -> prefs.getBoolean(key.key, default) as T
        is Int -> prefs.getInt(key.key, default) as T
        is Long -> prefs.getLong(key.key, default) as T
        is String -> (prefs.getString(key.key, default) ?: default) as T
        // A set keeps its order: it is stored as one string, an element a line.
        is Set<*> -> (prefs.getString(key.key, null)?.let { it.split('\n').filter(String::isNotEmpty).toCollection(LinkedHashSet()) } ?: default) as T
        else -> throw IllegalArgumentException("Unsupported setting type: ${default.javaClass}")
    }

    fun getBoolean(key: PreferenceKey<Boolean>): Boolean = get(key)

    fun <T : Any> set(key: PreferenceKey<T>, value: T) {
        val edit = prefs.edit()
        when (value) {
            is Boolean -> edit.putBoolean(key.key, value)
            is Int -> edit.putInt(key.key, value)
            is Long -> edit.putLong(key.key, value)
            is String -> edit.putString(key.key, value)
            is Set<*> -> edit.putString(key.key, value.joinToString("\n"))
            else -> throw IllegalArgumentException("Unsupported setting type: ${value.javaClass}")
        }
        edit.apply()
        if (key.key == PreferenceKeys.LAST_USED_COLORS.key) _lastUsedColors.value = readLastUsedColors()
    }

    private val _lastUsedColors = MutableStateFlow(readLastUsedColors())

    /** The colours last picked in the editor, newest first. */
    val lastUsedColors: StateFlow<List<String>> = _lastUsedColors.asStateFlow()

    private fun readLastUsedColors() = get(PreferenceKeys.LAST_USED_COLORS).split(',').filter(String::isNotEmpty)

    /** Reads the stored settings into their states. */
    suspend fun load() = withContext(Dispatchers.IO) {
        _sort.value = readSort()
        _layoutMode.value = readLayoutMode()
        _rootDirectory.value = prefs.getString(ROOT_DIRECTORY, "") ?: ""
    }

    /** Writes pending changes to disk. */
    suspend fun sync() = withContext(Dispatchers.IO) { prefs.edit().commit() }

    private companion object {
        const val SORT_BY = "sort_by"
        const val SORT_ASCENDING = "sort_ascending"
        const val LAYOUT_MODE = "layout_mode"
        const val ROOT_DIRECTORY = "root_directory"
    }
}
