/*
 * Names the color categories of the editor and builds a resource key for each one.
 */
package net.fenbevo.doughnut.editor.model.enums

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
    SUMMARY;

    /**
     * Several categories share a tag, so TOPIC_FILL and CALLOUT both give editor_color_fill and
     * TOPIC_BORDER gives editor_color_border, while TEXT falls through to editor_color_text.
     */
    private val tag: String
        get() = when (this) {
            BACKGROUND,
            TOPIC_FILL,
            BOUNDARY_FILL,
            CALLOUT -> "fill"
            TOPIC_BORDER,
            RELATIONSHIP,
            BOUNDARY_LINE -> "border"
            else -> name.lowercase(Locale.ENGLISH)
        }

    val resTag: String get() = "editor_color_$tag"
}
