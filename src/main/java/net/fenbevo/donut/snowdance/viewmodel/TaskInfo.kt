/*
 * Holds optional scheduling, progress, priority and display fields for a task, all nullable, and
 * serializes them to JSON through the shared Gson instance.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.annotation.Keep
import util.GsonHolder

@Keep
data class TaskInfo(
    val start: Long? = null,
    val due: Long? = null,
    val rollup: Boolean? = null,
    val progress: Float? = null,
    val priority: Int? = null,
    val display: DisplayMode? = null,
) {

    fun toJson(): String {
        return GsonHolder.gson.toJson(this)
    }

    enum class DisplayMode {
        icon,
        block
    }
}
