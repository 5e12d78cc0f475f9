/*
 * Describes a font as a family name plus an array of FontEffect values.
 */
package net.fenbevo.doughnut.editor.model.format

data class Font(
    val family: String,
    val effects: Array<FontEffect>,
) {
    /**
     * Generated data class equality compares arrays by reference, so this and hashCode compare
     * effects by content and order instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Font
        if (family != other.family) return false
        if (!effects.contentEquals(other.effects)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = family.hashCode()
        result = 31 * result + effects.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "family: $family, effects: ${effects.map { it.name }}"
    }
}
