/*
 * Gson maps the JSON role strings viewer and editor onto these two constants.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * Values: viewer,editor
 */

enum class InviteRole(val value: kotlin.String){

    @SerializedName(value = "viewer") viewer("viewer"),
    @SerializedName(value = "editor") editor("editor");

}
