/*
 * Request body with a single fileId, a fileIds list, or both, and either may be null.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class DeleteRecentFilesRecordsRequest(

    @SerializedName("fileId")
    val fileId: String? = null,

    @SerializedName("fileIds")
    val fileIds: List<String>? = null
)
