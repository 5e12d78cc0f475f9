/*
 * Sort orders for document lists, each tied to a label resource and sharing one prefix.
 */
package net.fenbevo.donut.document.model

import app.archive.SortLabels
import app.base.LocaleSpec
import java.util.Locale

enum class SortOrder(val labelRes: Int) : LocaleSpec {
    NAME(SortLabels.sortByName),
    TIME(SortLabels.sortByTime);

    override val prefix = "fm_sort_by"

    /**
     * English locale keeps the result fixed on every device, so TIME always becomes "time".
     */
    val lowerName: String
        get() = name.lowercase(Locale.ENGLISH)
}
