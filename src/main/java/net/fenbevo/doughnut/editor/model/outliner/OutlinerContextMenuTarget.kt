/*
 * Pairs a string id with a ContextMenuView.TargetRect.
 */
package net.fenbevo.doughnut.editor.model.outliner

import net.fenbevo.doughnut.editor.ui.ContextMenuView

data class OutlinerContextMenuTarget(
    val id: String, val rect: ContextMenuView.TargetRect
)
