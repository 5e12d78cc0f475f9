/*
 * Holds a password with its hint; empty is one shared instance, both fields empty.
 */
package app.model

data class Password(
    val pwd: String,
    val hint: String
) {
    companion object {
        val empty = Password("", "")
    }
}
