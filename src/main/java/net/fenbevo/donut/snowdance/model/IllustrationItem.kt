/*
 * An illustration entry that counts as packaged only when its host is exactly "local".
 */
package net.fenbevo.donut.snowdance.model

data class IllustrationItem(
    val id: String,
    val hash: String,
    val name: String,
    val host: String,
    val original: String,
    val thumbnail3x: String,
) {
    val packaged: Boolean
        get() = host == "local"
}
