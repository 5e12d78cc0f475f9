package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * Models a type of file.
 *
 */
enum class FileMetadataType(val value: String) {

    /**
     * Gson writes the annotated names rather than value, so keep them identical.
     */
    @SerializedName("file") File("file"),
    @SerializedName("folder") Folder("folder")

}
