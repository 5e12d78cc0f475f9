/*
 * Named, titled group of string ids that hands its ids out as the group's items, and parses JSON
 * arrays of such groups.
 */
package net.fenbevo.donut.editor.model

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import groups.TitledItemGroup

@Keep
data class SnowballGroup(
        val name: String,
        override val title: String,
        var ids: List<String>
) : TitledItemGroup<String>, Serializable {
    val colors: List<String> = emptyList()
    override val items: List<String>
        get() = ids

    companion object {
        /**
         * Gson reads the array as a List of groups; the anonymous TypeToken subclass keeps that
         * element type.
         */
        fun from(string: String): List<SnowballGroup> =
                Gson().fromJson(string, object : TypeToken<List<SnowballGroup>>() {}.type)
    }
}
