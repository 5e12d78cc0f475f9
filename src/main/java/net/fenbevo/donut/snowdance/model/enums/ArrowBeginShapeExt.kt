/*
 * Converts arrow-start shapes to and from string ids: every shape except INHERITED uses an id
 * under org.fenbevo.arrowShape, and INHERITED uses the bare word inherited. The two mappings must
 * stay exact inverses, so that an id written by serializedName reads back through
 * asArrowBeginShape to the same constant.
 */
package net.fenbevo.donut.snowdance.model.enums

/**
 * The match is exact and case-sensitive, so "org.fenbevo.arrowShape.antiTriangle" gives
 * ANTI_TRIANGLE, but "antitriangle" or an empty string gives null.
 */
fun String.asArrowBeginShape(): ArrowBeginShape? = when (this) {
    "org.fenbevo.arrowShape.spearhead" -> ArrowBeginShape.SPEARHEAD
    "org.fenbevo.arrowShape.dot" -> ArrowBeginShape.DOT
    "org.fenbevo.arrowShape.triangle" -> ArrowBeginShape.TRIANGLE
    "org.fenbevo.arrowShape.square" -> ArrowBeginShape.SQUARE
    "org.fenbevo.arrowShape.diamond" -> ArrowBeginShape.DIAMOND
    "org.fenbevo.arrowShape.herringbone" -> ArrowBeginShape.HERRINGBONE
    "org.fenbevo.arrowShape.none" -> ArrowBeginShape.NONE
    "org.fenbevo.arrowShape.doublearrow" -> ArrowBeginShape.DOUBLEARROW
    "org.fenbevo.arrowShape.antiTriangle" -> ArrowBeginShape.ANTI_TRIANGLE
    "org.fenbevo.arrowShape.attached" -> ArrowBeginShape.ATTACHED
    "org.fenbevo.arrowShape.hook" -> ArrowBeginShape.HOOK
    "inherited" -> ArrowBeginShape.INHERITED
    else -> null
}

/**
 * The when has no else branch, so a constant added to ArrowBeginShape will not compile until it
 * gets an id here.
 */
val ArrowBeginShape.serializedName: String
    get() = when (this) {
        ArrowBeginShape.SPEARHEAD -> "org.fenbevo.arrowShape.spearhead"
        ArrowBeginShape.DOT -> "org.fenbevo.arrowShape.dot"
        ArrowBeginShape.TRIANGLE -> "org.fenbevo.arrowShape.triangle"
        ArrowBeginShape.SQUARE -> "org.fenbevo.arrowShape.square"
        ArrowBeginShape.DIAMOND -> "org.fenbevo.arrowShape.diamond"
        ArrowBeginShape.HERRINGBONE -> "org.fenbevo.arrowShape.herringbone"
        ArrowBeginShape.NONE -> "org.fenbevo.arrowShape.none"
        ArrowBeginShape.DOUBLEARROW -> "org.fenbevo.arrowShape.doublearrow"
        ArrowBeginShape.ANTI_TRIANGLE -> "org.fenbevo.arrowShape.antiTriangle"
        ArrowBeginShape.ATTACHED -> "org.fenbevo.arrowShape.attached"
        ArrowBeginShape.HOOK -> "org.fenbevo.arrowShape.hook"
        ArrowBeginShape.INHERITED -> "inherited"
    }
