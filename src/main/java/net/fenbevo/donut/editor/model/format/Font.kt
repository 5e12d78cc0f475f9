/*
 * Pairs a font family with its effects, and overrides equality so that two fonts match when their
 * effect arrays hold equal items in the same order.
 */
package net.fenbevo.donut.editor.model.format

data class Font(val family: String, val effects: Array<FontEffect>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Font

        if (family != other.family) return false
        if (!effects.contentEquals(other.effects)) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the array by content so that the hash agrees with that equality.
        return 31 * family.hashCode() + effects.contentHashCode()
    }
    override fun toString(): String {
        return "family: $family, effects: ${effects.map { it.name }}"
    }
}
