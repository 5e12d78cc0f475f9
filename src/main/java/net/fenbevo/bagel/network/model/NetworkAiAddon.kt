/*
 * Serializable response model with an integer read from the "_code" key and a list of items; every
 * property has a default, so JSON that omits a key still decodes.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class NetworkAiAddon(
    @SerialName("_code")
    val code: Int = 0,
    val list: List<Item> = emptyList(),
) {

    @Serializable
    class Item(
        val name: String = "",
        val price: Double? = null,
        @SerialName("original_price")
        val originalPrice: Double = 0.0,
        val discount: Double = 1.0,
        @SerialName("included_usage")
        val includedUsage: List<IncludedUsage> = emptyList(),
        val version: String = "",
        val type: String = "",
        @SerialName("key_version")
        val keyVersion: Int = 0,
        val currency: String? = null,
        val extend: Int? = null,
    )

    @Serializable
    class IncludedUsage(
        val name: String = "",
        val value: Int = 0,
    )
}
