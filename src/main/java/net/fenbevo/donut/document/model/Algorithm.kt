/*
 * Gson model for the "@algorithm-name" field.
 */
package net.fenbevo.donut.document.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Algorithm(
    @SerializedName("@algorithm-name")
    val name: String
)
