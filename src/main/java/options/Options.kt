package options

/** How a document list is laid out. */
enum class LayoutMode { Grid, List }

enum class SortBy { Name, Time }

/** A document list's order. */
data class Sort(val by: SortBy, val ascending: Boolean)
