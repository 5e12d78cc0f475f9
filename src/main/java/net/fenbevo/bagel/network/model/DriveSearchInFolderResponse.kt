/*
 * Decodes a search-in-folder response whose required "items" key holds a list of DriveItem values.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable

data class DriveSearchInFolderResponse (

    @SerialName(value = "items") val items: kotlin.collections.List<DriveItem>

)
