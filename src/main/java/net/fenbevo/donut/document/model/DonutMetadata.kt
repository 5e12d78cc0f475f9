/*
 * Holds document metadata and converts it to and from JSON with Gson; json and fromJson each build
 * a new Gson per call.
 */
package net.fenbevo.donut.document.model

import androidx.annotation.Keep
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class DonutMetadata(
    val thumbnailOutdated: Boolean,
    val lastModified: String = SimpleDateFormat(
        "yy-MM-dd HH:mm:ss",  // 转换到这个格式
        Locale.ENGLISH
    ).format(Date()),  // 现在的时间
    val version: String = "1.8.10"
) {
    /**
     * Serialises every field, including the defaulted timestamp.
     */
    val json: String
        get() = Gson().toJson(this)

    companion object {
        fun fromJson(string: String): DonutMetadata =
            Gson().fromJson(string, DonutMetadata::class.java)
    }
}
