package net.fenbevo.donut.firefly.data.local.model

import com.google.gson.reflect.TypeToken
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import util.GsonHolder

object DriveMetadataListConverter {
    fun toJson(list: List<DriveFileMetadata>): String = GsonHolder.gson.toJson(list)

    /**
     * TypeToken keeps the element type, so Gson builds DriveFileMetadata items, not generic maps.
     */
    fun toList(string: String): List<DriveFileMetadata> =
        GsonHolder.gson.fromJson(string, object : TypeToken<List<DriveFileMetadata>>() {}.type)
}
