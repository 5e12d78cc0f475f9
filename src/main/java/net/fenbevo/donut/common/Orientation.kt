/*
 * Lists three orientation values: portrait, landscape and square.
 */
package net.fenbevo.donut.common

enum class Orientation {
    PORTRAIT,
    LANDSCAPE,
    SQUARE,
}
