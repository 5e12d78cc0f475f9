/*
 * Three slide visibility constants, written to JSON as lowercase names.
 */
package net.fenbevo.donut.snowdance.model.enums.pitch

enum class SlideVisibilityId {
    AUTO,
    SHOW,
    SKIP
}
