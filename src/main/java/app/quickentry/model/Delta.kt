package app.quickentry.model

/** What happened to the rows of the outline. */
enum class DeltaType {
    /** Rows were added at range. */
    INSERT,

    /** Rows in range changed (text, level or focus). */
    CHANGE,

    /** Rows at range were removed. */
    REMOVE,
}

/**
 * A change of the outline's rows, for the list to redraw them. A delta without a range only asks
 * the screen to scroll.
 */
class Delta(val type: DeltaType, val range: IntRange?)
