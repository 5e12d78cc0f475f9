/*
 * Pairs an id with its resource string.
 */
package net.fenbevo.donut.editor.model

data class ResourceItem(val id: String, val resource: String)
