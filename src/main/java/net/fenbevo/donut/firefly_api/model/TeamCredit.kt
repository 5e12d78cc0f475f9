/*
 * Holds a team's sheet limit read from JSON by Gson.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class TeamCredit(
    @SerializedName("sheetLimit") val sheetLimit: Int
)
