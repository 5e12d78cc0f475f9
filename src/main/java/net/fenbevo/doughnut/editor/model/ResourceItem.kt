/*
 * Pairs an id with a resource string; ResourceGroup lists these.
 */
package net.fenbevo.doughnut.editor.model

data class ResourceItem(val id: String, val resource: String)
