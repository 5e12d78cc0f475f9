/*
 * Pairs an optional current structure shape with the array of shapes on offer, and overrides
 * equality so that two instances whose arrays hold the same elements in order are equal.
 */
package net.fenbevo.donut.editor.model.format

import net.fenbevo.donut.editor.model.enums.StructureShape

data class StructureInfo(
    val current: StructureShape?,
    val available: Array<StructureShape>
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StructureInfo

        if (current != other.current) return false
        if (!available.contentEquals(other.available)) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the current shape's hash (zero when null) with the array's content hash, so it
        // stays consistent with equals.
        return (current?.hashCode() ?: 0) * 31 + available.contentHashCode()
    }
}
