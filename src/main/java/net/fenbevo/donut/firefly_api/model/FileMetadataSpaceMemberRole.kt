/*
 * Lists space member roles, which Gson maps to lowercase strings; none is offered besides viewer
 * and editor.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

enum class FileMetadataSpaceMemberRole(val value: String) {

    @SerializedName("viewer") Viewer("viewer"),
    @SerializedName("editor") Editor("editor"),
    @SerializedName("none") None("none")

}
