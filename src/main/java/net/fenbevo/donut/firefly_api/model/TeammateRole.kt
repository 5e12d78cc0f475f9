/*
 * Lists the viewer, editor and none roles as Gson-mapped constants, each carrying its JSON string.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

enum class TeammateRole(val value: kotlin.String){
    @SerializedName(value = "viewer") viewer("viewer"),
    @SerializedName(value = "editor") editor("editor"),
    @SerializedName(value = "none") none("none");
}
