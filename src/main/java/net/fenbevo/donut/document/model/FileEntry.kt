package net.fenbevo.donut.document.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// 收集信息后生成的FileEntry
@Keep
data class FileEntry(
    @SerializedName("path", alternate = ["@full-path"]) val path: String,
    @SerializedName("encryption-data") val encryptionData: EncryptionData?, // 加密信息
    ) {
    // 是否加密
    val isEncrypted get() = encryptionData != null
}
