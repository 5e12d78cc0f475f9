/*
 * Pairs a file path, read from "path" or "@full-path", with optional encryption settings.
 * isEncrypted is false when there are no settings.
 */
package net.fenbevo.doughnut.data.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class FileEntry(
    @SerializedName(alternate = ["@full-path"], value = "path")
    val path: String,
    @SerializedName("encryption-data")
    val encryptionData: EncryptionData?
) {
    val isEncrypted: Boolean
        get() = encryptionData != null
}
