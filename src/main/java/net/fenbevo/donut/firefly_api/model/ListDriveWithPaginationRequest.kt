/*
 * Carries the parameters of one paged drive listing request for a folder, with Gson mapping each
 * field and enum constant to its annotated JSON name.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * Callers must give folderId, type and limit; sorting otherwise defaults to ascending modified
 * time.
 */
data class ListDriveWithPaginationRequest(
    @SerializedName("folderId")
    val folderId: String,
    @SerializedName("type")
    val type: FileMetadataType,
    @SerializedName("limit")
    val limit: Int,
    @SerializedName("lastKey")
    val lastKey: String? = null,
    @SerializedName("order")
    val order: Order = Order.Asc,
    @SerializedName("sortBy")
    val sortBy: SortBy = SortBy.ModifiedTime
) {

    enum class Order(
        val value: String
    ) {
        @SerializedName("asc")
        Asc("asc"),

        @SerializedName("desc")
        Desc("desc");
    }

    enum class SortBy(
        val value: String
    ) {
        @SerializedName("name")
        Name("name"),

        @SerializedName("size")
        Size("size"),

        @SerializedName("modifiedTime")
        ModifiedTime("modifiedTime");
    }
}
