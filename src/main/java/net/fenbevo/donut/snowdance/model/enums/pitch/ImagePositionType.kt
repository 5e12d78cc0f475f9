/*
 * Six image position constants, converted by the pitch extensions and adapter.
 */
package net.fenbevo.donut.snowdance.model.enums.pitch

enum class ImagePositionType {
    AUTO,
    ABOVE_TITLE,
    BELOW_TITLE,
    LEFT,
    RIGHT,
    FULL
}
