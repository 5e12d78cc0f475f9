/*
 * Converts boundary shapes to and from string ids under org.fenbevo.boundaryShape, with INHERITED
 * written as the bare word inherited. The parser and serializedName are inverses: for each of the
 * ten constants, reading the written id returns the same constant, which the Gson adapter's round
 * trip relies on.
 */
package net.fenbevo.donut.snowdance.model.enums

/**
 * Parses a boundary id by exact, case-sensitive match, for example
 * "org.fenbevo.boundaryShape.roundedRect" to ROUNDED_RECT. Anything else, including empty input,
 * gives null.
 */
fun String.asBoundaryShape(): BoundaryShape? = when (this) {
    "org.fenbevo.boundaryShape.rect" -> BoundaryShape.RECT
    "org.fenbevo.boundaryShape.roundedRect" -> BoundaryShape.ROUNDED_RECT
    "org.fenbevo.boundaryShape.scallops" -> BoundaryShape.SCALLOPS
    "org.fenbevo.boundaryShape.waves" -> BoundaryShape.WAVES
    "org.fenbevo.boundaryShape.tension" -> BoundaryShape.TENSION
    "org.fenbevo.boundaryShape.polygon" -> BoundaryShape.POLYGON
    "org.fenbevo.boundaryShape.roundedPolygon" -> BoundaryShape.ROUNDED_POLYGON
    "org.fenbevo.boundaryShape.focus" -> BoundaryShape.FOCUS
    "org.fenbevo.boundaryShape.cross" -> BoundaryShape.CROSS
    "inherited" -> BoundaryShape.INHERITED
    else -> null
}

/**
 * The when has no else branch, so a new BoundaryShape constant will not compile until it gets an
 * id. Ids use camel case; for example, ROUNDED_POLYGON writes
 * "org.fenbevo.boundaryShape.roundedPolygon".
 */
val BoundaryShape.serializedName: String
    get() = when (this) {
        BoundaryShape.INHERITED -> "inherited"
        BoundaryShape.RECT -> "org.fenbevo.boundaryShape.rect"
        BoundaryShape.ROUNDED_RECT -> "org.fenbevo.boundaryShape.roundedRect"
        BoundaryShape.SCALLOPS -> "org.fenbevo.boundaryShape.scallops"
        BoundaryShape.WAVES -> "org.fenbevo.boundaryShape.waves"
        BoundaryShape.TENSION -> "org.fenbevo.boundaryShape.tension"
        BoundaryShape.POLYGON -> "org.fenbevo.boundaryShape.polygon"
        BoundaryShape.ROUNDED_POLYGON -> "org.fenbevo.boundaryShape.roundedPolygon"
        BoundaryShape.FOCUS -> "org.fenbevo.boundaryShape.focus"
        BoundaryShape.CROSS -> "org.fenbevo.boundaryShape.cross"
    }
