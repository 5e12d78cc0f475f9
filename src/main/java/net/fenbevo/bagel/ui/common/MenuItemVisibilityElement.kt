/*
 * Carries a visibility supplier into the node tree: create builds a new MenuItemVisibilityNode
 * from it, and update swaps it into an existing node.
 */
package net.fenbevo.bagel.ui.common

import functions.BooleanSupplier
import menu.MenuItemVisibilityNode
import node.NodeElement

private data class MenuItemVisibilityElement(
    val visible: BooleanSupplier
) : NodeElement<MenuItemVisibilityNode>() {
    override fun create(): MenuItemVisibilityNode = MenuItemVisibilityNode(visible)

    override fun update(node: MenuItemVisibilityNode) {
        node.visible = visible
    }
}
