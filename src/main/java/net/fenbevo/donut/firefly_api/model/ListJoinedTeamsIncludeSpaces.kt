/*
 * Two options, starred or all, each serialized by Gson as its value string.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

enum class ListJoinedTeamsIncludeSpaces(
    val value: String
) {
    @SerializedName("starred")
    starred("starred"),

    @SerializedName("all")
    all("all");
}
