package net.fenbevo.donut.firefly.data.local.model

import com.google.gson.reflect.TypeToken
import core.gson

object DriveMetadataListConverter {
    fun toJson(list: List<DriveMetadata>): String = gson().toJson(list)

    /**
     * TypeToken keeps the element type, so Gson builds DriveMetadata items, not generic maps.
     */
    fun toList(string: String): List<DriveMetadata> =
        gson().fromJson(string, object : TypeToken<List<DriveMetadata>>() {}.type)
}
