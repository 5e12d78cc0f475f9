/*
 * Lists the four access modes, which Gson maps to and from lowercase JSON strings.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * value holds the same string as each SerializedName key.
 */
enum class FileMetadataAccessMode(val value: String) {

    @SerializedName("anyone") Anyone("anyone"),
    @SerializedName("password") Password("password"),
    @SerializedName("manual") Manual("manual"),
    @SerializedName("private") Private("private");

}
