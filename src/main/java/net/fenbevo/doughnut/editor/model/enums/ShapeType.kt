/*
 * Lists shape categories and derives a lowercase tag and a resource key from each, so
 * BOUNDARY_LINE gives editor_shape_boundary_line.
 */
package net.fenbevo.doughnut.editor.model.enums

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
    CALLOUT;

    val tag: String get() = name.lowercase(Locale.ENGLISH)
    val resTag: String get() = "editor_shape_$tag"
}
