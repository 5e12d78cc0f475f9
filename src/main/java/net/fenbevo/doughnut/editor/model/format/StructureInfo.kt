/*
 * Holds an optional current StructureShape and the array of available shapes.
 */
package net.fenbevo.doughnut.editor.model.format

import net.fenbevo.doughnut.editor.model.enums.StructureShape
import java.util.Arrays

data class StructureInfo(val current: StructureShape?, val available: Array<StructureShape>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StructureInfo

        if (current != other.current) return false
        if (!Arrays.equals(available, other.available)) return false

        return true
    }

    /**
     * Equality and hashing are overridden because a data class compares arrays by reference;
     * Arrays.equals and Arrays.hashCode compare the shapes by content, in order.
     */
    override fun hashCode(): Int {
        var result = current?.hashCode() ?: 0
        result = 31 * result + Arrays.hashCode(available)
        return result
    }
}
