/*
 * Three zoom values, IN, OUT and INIT, with no properties.
 */
package net.fenbevo.donut.editor.model.enums

enum class Zoom {
    IN,
    OUT,
    INIT,
}
