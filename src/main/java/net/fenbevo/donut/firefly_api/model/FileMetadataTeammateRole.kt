/*
 * Lists teammate roles, which Gson maps to lowercase strings; FileMetadata defaults this role to
 * Editor.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

enum class FileMetadataTeammateRole(val value: String) {

    @SerializedName("viewer") Viewer("viewer"),
    @SerializedName("editor") Editor("editor"),
    @SerializedName("none") None("none")

}
