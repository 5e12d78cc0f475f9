package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * Models a role for a file.
 *
 */
enum class FileMetadataAccessRole(val value: String) {

    /**
     * When the key is absent, FileMetadata.accessRole falls back to Viewer.
     */
    @SerializedName("viewer") Viewer("viewer"),
    @SerializedName("editor") Editor("editor");

}
