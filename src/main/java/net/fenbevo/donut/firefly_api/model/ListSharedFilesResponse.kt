/*
 * Gson model wrapping the shared file list read from "files".
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class ListSharedFilesResponse(
    @SerializedName("files")
    val files: List<SharedFilePayload>
)
