/*
 * Marker state with no switch work of its own; PreparingToQuit checks for it before printing a
 * thumbnail.
 */
package net.fenbevo.donut.editor.states

class BeforeFirstRender() : AbstractUIState()
