/*
 * State with no switch behaviour; only its type sets it apart from other states.
 */
package net.fenbevo.donut.editor.states

class OnPrepareOptionsMenu : AbstractUIState()
