/*
 * Holds a stale-thumbnail flag, a timestamp and a version string, and converts them to and from
 * JSON with Gson.
 */
package net.fenbevo.doughnut.data

import androidx.annotation.Keep

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class DonutMetadata(
    val thumbnailOutdated: Boolean,
    val lastModified: String =
        SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date()),
    val version: String = "1.5.9"
) {
    val json: String
        get() = Gson().toJson(this)

    companion object {
        // Gson does not call this constructor here, so keys missing from the JSON get no Kotlin
        // default values.
        fun fromJson(string: String): DonutMetadata {
            return Gson().fromJson(string, DonutMetadata::class.java)
        }
    }
}
