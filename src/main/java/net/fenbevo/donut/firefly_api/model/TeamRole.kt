/*
 * Lists the roles a member can hold in a team, mapping each lowercase JSON string to a constant.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

enum class TeamRole(val value: String) {
    @SerializedName("owner")
    Owner("owner"),

    @SerializedName("admin")
    Admin("admin"),

    @SerializedName("viewer")
    Viewer("viewer"),

    @SerializedName("editor")
    Editor("editor"),
}
