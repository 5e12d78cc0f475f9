/*
 * Converts arrow-end shapes to and from string ids. The ids are the same org.fenbevo.arrowShape
 * strings that ArrowBeginShapeExt uses, so one stored id can be read as either a start shape or an
 * end shape. INHERITED maps to the bare word inherited in both directions.
 */
package net.fenbevo.donut.snowdance.model.enums

/**
 * The match is exact and case-sensitive: "org.fenbevo.arrowShape.hook" gives HOOK, while unknown
 * text or an empty string gives null.
 */
fun String.asArrowEndShape(): ArrowEndShape? = when (this) {
    "org.fenbevo.arrowShape.spearhead" -> ArrowEndShape.SPEARHEAD
    "org.fenbevo.arrowShape.dot" -> ArrowEndShape.DOT
    "org.fenbevo.arrowShape.triangle" -> ArrowEndShape.TRIANGLE
    "org.fenbevo.arrowShape.square" -> ArrowEndShape.SQUARE
    "org.fenbevo.arrowShape.diamond" -> ArrowEndShape.DIAMOND
    "org.fenbevo.arrowShape.herringbone" -> ArrowEndShape.HERRINGBONE
    "org.fenbevo.arrowShape.none" -> ArrowEndShape.NONE
    "org.fenbevo.arrowShape.doublearrow" -> ArrowEndShape.DOUBLEARROW
    "org.fenbevo.arrowShape.antiTriangle" -> ArrowEndShape.ANTI_TRIANGLE
    "org.fenbevo.arrowShape.attached" -> ArrowEndShape.ATTACHED
    "org.fenbevo.arrowShape.hook" -> ArrowEndShape.HOOK
    "inherited" -> ArrowEndShape.INHERITED
    else -> null
}

/**
 * The when is exhaustive, so each new ArrowEndShape constant needs an id here, and it must stay
 * the inverse of asArrowEndShape.
 */
val ArrowEndShape.serializedName: String
    get() = when (this) {
        ArrowEndShape.INHERITED -> "inherited"
        ArrowEndShape.SPEARHEAD -> "org.fenbevo.arrowShape.spearhead"
        ArrowEndShape.DOT -> "org.fenbevo.arrowShape.dot"
        ArrowEndShape.TRIANGLE -> "org.fenbevo.arrowShape.triangle"
        ArrowEndShape.SQUARE -> "org.fenbevo.arrowShape.square"
        ArrowEndShape.DIAMOND -> "org.fenbevo.arrowShape.diamond"
        ArrowEndShape.HERRINGBONE -> "org.fenbevo.arrowShape.herringbone"
        ArrowEndShape.NONE -> "org.fenbevo.arrowShape.none"
        ArrowEndShape.DOUBLEARROW -> "org.fenbevo.arrowShape.doublearrow"
        ArrowEndShape.ANTI_TRIANGLE -> "org.fenbevo.arrowShape.antiTriangle"
        ArrowEndShape.ATTACHED -> "org.fenbevo.arrowShape.attached"
        ArrowEndShape.HOOK -> "org.fenbevo.arrowShape.hook"
    }
