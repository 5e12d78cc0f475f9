/*
 * Defines name and time sort orders, each with a string id and a lowercase tag.
 */
package net.fenbevo.donut.common.ui.component

import res.Strings
import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class SortType(val id: Int) {
    NAME(Strings.sortByName),
    TIME(Strings.sortByTime),
    ;

    val tag: String
        get() = name.lowercase(Locale.ENGLISH)
}
