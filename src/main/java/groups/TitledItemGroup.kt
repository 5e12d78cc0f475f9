package groups

/**
 * A titled group of items, as the template and snowball pickers list them.
 */
interface TitledItemGroup<T> {
    val title: String
    val items: List<T>
}
