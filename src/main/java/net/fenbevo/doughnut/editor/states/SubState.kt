/*
 * Defines a closed set of two values, MAP and OUTLINER, with no further behaviour.
 */
package net.fenbevo.doughnut.editor.states

enum class SubState {
    MAP,
    OUTLINER
}
