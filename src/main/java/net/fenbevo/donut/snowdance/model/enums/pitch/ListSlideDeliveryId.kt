/*
 * Three list delivery constants, written to JSON as hyphenated names.
 */
package net.fenbevo.donut.snowdance.model.enums.pitch

enum class ListSlideDeliveryId {
    ONE_BY_ONE_DRILL_IN,
    ONE_BY_ONE,
    ALL_AT_ONCE
}
