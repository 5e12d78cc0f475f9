/*
 * Maps each colour category to a resource tag of the form editor_color_ followed by fill, border
 * or the category's own lowercase name.
 */
package net.fenbevo.donut.editor.model.enums

import java.util.Locale

enum class ColorType {
    BACKGROUND,
    TOPIC_FILL,
    TOPIC_BORDER,
    BOUNDARY_FILL,
    BOUNDARY_LINE,
    RELATIONSHIP,
    CALLOUT,
    TEXT,
    BRANCH,
    SUMMARY,
    ;

    private val tag: String
        get() = when (this) {
            BACKGROUND -> "fill"
            TOPIC_FILL, BOUNDARY_FILL, CALLOUT -> "fill"
            TOPIC_BORDER, RELATIONSHIP, BOUNDARY_LINE -> "border"
            else -> this.name.lowercase(Locale.ENGLISH)
        }

    /**
     * For TEXT this is editor_color_text; for RELATIONSHIP it is editor_color_border.
     */
    val resTag: String get() = "editor_color_$tag"
}
