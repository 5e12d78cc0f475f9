/*
 * Pairs a topic id with the on-screen rectangle for a context menu.
 */
package net.fenbevo.donut.editor.model.outliner

import net.fenbevo.donut.editor.ui.ContextMenuView

data class OutlinerContextMenuTarget(
    val id: String,
    val rect: ContextMenuView.TargetRect
)
