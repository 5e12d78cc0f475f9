/*
 * Shape categories whose tag is the lowercase constant name, which resTag prefixes, so
 * BOUNDARY_LINE gives "editor_shape_boundary_line".
 */
package net.fenbevo.donut.editor.model.enums

import java.util.Locale

enum class ShapeType {
    TOPIC,
    STRUCTURE,
    BRANCH,
    SUMMARY,
    BOUNDARY,
    BOUNDARY_LINE,
    RELATIONSHIP,
    RELATIONSHIP_LINE,
    BEGIN,
    END,
    CALLOUT,
    LINE_PATTERN;

    val resTag: String
        get() = "editor_shape_$tag"

    val tag: String
        get() = name.lowercase(Locale.ENGLISH)
}
