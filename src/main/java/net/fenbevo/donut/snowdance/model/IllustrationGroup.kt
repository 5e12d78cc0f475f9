/*
 * An illustration group whose title mirrors its name and whose limited flag is true only when the
 * license is exactly "pro".
 */
package net.fenbevo.donut.snowdance.model

data class IllustrationGroup(
    val id: String,
    val name: String,
    val license: String,
    val illustrationsCount: Int,
    override val items: List<IllustrationItem>,
) : Group<IllustrationItem> {
    val limited: Boolean
        get() = license == "pro"

    override val title: String
        get() = this.name
}
