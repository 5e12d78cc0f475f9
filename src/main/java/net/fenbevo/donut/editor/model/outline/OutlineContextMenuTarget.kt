/*
 * Pairs a string id with a TargetRect from the context menu view.
 */
package net.fenbevo.donut.editor.model.outline

import net.fenbevo.donut.editor.ui.ContextMenuView.TargetRect

data class OutlineContextMenuTarget(val id: String, val rect: TargetRect)
