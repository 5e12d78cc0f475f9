/*
 * Three zoom commands: in, out and INIT.
 */
package net.fenbevo.doughnut.editor.model.enums

enum class Zoom {
    IN,
    OUT,
    INIT
}
