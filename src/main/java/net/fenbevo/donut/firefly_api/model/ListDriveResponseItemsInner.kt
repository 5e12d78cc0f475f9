package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * Wraps one listed item's file metadata, which may be null.
 */
data class ListDriveResponseItemsInner (

    @SerializedName("metadata")
    val metadata: NetworkDriveFileMetadata? = null

)
