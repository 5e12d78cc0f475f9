/*
 * Holds one update's code, version, url, size text and en/zh notes, all kept by @Keep.
 */
package net.fenbevo.donut.common.model

import androidx.annotation.Keep

@Keep
data class UpdateInfo(
    val code: Int,
    val version: String,
    val url: String,
    val updateSize: String,
    val notes: Notes,
) {
    @Keep
    data class Notes(val en: String, val zh: String)
}
