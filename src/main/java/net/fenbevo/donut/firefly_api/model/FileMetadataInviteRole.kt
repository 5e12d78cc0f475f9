/*
 * Lists the two invite roles, which Gson reads and writes as lowercase strings.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

enum class FileMetadataInviteRole(val value: String) {

    @SerializedName("viewer") Viewer("viewer"),
    @SerializedName("editor") Editor("editor"),

}
