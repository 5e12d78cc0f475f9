/*
 * A named list of resource items that exposes its name as the Group title.
 */
package net.fenbevo.donut.snowdance.model

data class ResourceGroup(
    val name: String,
    override val items: List<ResourceItem>
) : Group<ResourceItem> {
    override val title: String
        get() = name
}
