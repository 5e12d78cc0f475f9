/*
 * A named list of resource items; Snowbird holds its stickers as these groups.
 */
package net.fenbevo.doughnut.editor.model

data class ResourceGroup(val name: String, val items: List<ResourceItem>)
