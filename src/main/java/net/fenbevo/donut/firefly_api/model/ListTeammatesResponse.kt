/*
 * Gson model wrapping the teammate entries read from "teammates".
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class ListTeammatesResponse(
    @SerializedName("teammates")
    val teammates: List<ListTeammatesResponseTeammatesInner>
)
