/*
 * Names the two kinds of delta: an insertion or a change.
 */
package net.fenbevo.donut.editor.model.outline

enum class DeltaType { INSERT, CHANGE }
