/*
 * Named list of resource items, shaped like a marker group but without a selection.
 */
package net.fenbevo.donut.editor.model

data class ResourceGroup(val name: String, val items: List<ResourceItem>)
