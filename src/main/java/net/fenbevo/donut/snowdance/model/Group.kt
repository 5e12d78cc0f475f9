/*
 * Common shape for any titled list of items.
 */
package net.fenbevo.donut.snowdance.model

interface Group<T> {
    val title: String
    val items: List<T>
}
