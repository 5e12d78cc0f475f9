package net.fenbevo.donut.firefly_api.model

/**
 * The drive's drawer entries: what the file list shows.
 */
enum class NavigationItem {
    TEAM,
    RECENT,
    SHARED,
    TRASH,
    LOCAL_FILE,
}
