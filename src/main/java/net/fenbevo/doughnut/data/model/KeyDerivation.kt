/*
 * Nested key-derivation block in the "@"-prefixed JSON form. EncryptionData uses these values
 * ahead of its flat fields.
 */
package net.fenbevo.doughnut.data.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class KeyDerivation(
    @SerializedName("@iteration-count")
    val iterationCount: Int,
    @SerializedName("@iv")
    val ivStr: String,
    @SerializedName("@key-derivation-name")
    val name: String,
    @SerializedName("@salt")
    val saltStr: String,
    @SerializedName("@size")
    val size: Int
)
