package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class ListRecentFilesRecordsResponse(
    @SerializedName("fenbevoId")
    val fenbevoId: String,
    @SerializedName("files")
    val files: List<CloudStorageFile>,
    @SerializedName("thirdPartyAccountId")
    val thirdPartyAccountId: String,
    @SerializedName("provider")
    val provider: Provider
) {

    /**
     * Gson turns any provider string other than "fenbevo-sharing" into null, despite the non-null
     * type.
     */
    enum class Provider(
        val value: String
    ) {
        @SerializedName("fenbevo-sharing")
        FenbevoMinusSharing("fenbevo-sharing");
    }
}
