/*
 * Pairs an identifier with a resource string as one plain data value.
 */
package net.fenbevo.donut.snowdance.model

data class ResourceItem(
    val id: String,
    val resource: String
)
