package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * Pairs a parents list of file metadata with the listed items; neither list is nullable.
 */
data class ListDriveResponse (

    @SerializedName("parents")
    val parents: kotlin.collections.List<NetworkDriveFileMetadata>,

    @SerializedName("items")
    val items: kotlin.collections.List<ListDriveResponseItemsInner>

)
