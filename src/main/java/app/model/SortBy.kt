/*
 * Pairs a SortType with a mutable reversed flag; equals and hashCode both use type and reversed,
 * so changing reversed changes equality.
 */
package app.model

import net.fenbevo.donut.common.ui.component.SortType

class SortBy(val type: SortType) {
    var reversed: Boolean = false
    val typeName: String
        get() = type.tag

    override fun equals(other: Any?): Boolean {
        if (other !is SortBy)
            // Any non-SortBy argument falls back to Any's identity equality.
            return super.equals(other)
        return type == other.type && reversed == other.reversed
    }

    override fun hashCode(): Int {
        return 31 * type.hashCode() + reversed.hashCode()
    }

    override fun toString(): String {
        return "SortBy(type=$type)"
    }

    companion object Factory {
        fun byName() = SortBy(SortType.NAME)
        fun byTime() = SortBy(SortType.TIME)
    }

}
