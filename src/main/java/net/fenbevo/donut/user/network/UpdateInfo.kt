/*
 * Update record holding a numeric code plus release notes in English and Chinese.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class UpdateInfo(val code: Int, val notes: Notes) {

    @Keep
    data class Notes(val en: String, val zh: String)
}
