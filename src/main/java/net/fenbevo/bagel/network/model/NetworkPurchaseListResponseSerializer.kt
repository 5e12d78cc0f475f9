/*
 * Converts NetworkPurchaseListResponse to and from any kotlinx.serialization format as a
 * two-element structure: purchases first, then pagination. The descriptor names both elements and
 * marks them optional. serialize writes each element only when it differs from its default, or
 * when the format asks for defaults. deserialize reads elements in whatever order the decoder
 * reports them. It then passes the collected values, with a bitmask of which elements arrived, to
 * the class constructor.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object `NetworkPurchaseListResponse$$serializer` : GeneratedSerializer<NetworkPurchaseListResponse> {
    /**
     * Built once when the object is initialised; the element indexes 0 and 1 used throughout this
     * object come from the addElement order below.
     */
    override val descriptor: SerialDescriptor = createNetworkPurchaseListResponseSerialDescriptor()

    private fun createNetworkPurchaseListResponseSerialDescriptor(): PluginGeneratedSerialDescriptor {
        // Passing this lets the descriptor take element descriptors from childSerializers, so that
        // array must list serializers in the same order as the addElement calls.
        return PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkPurchaseListResponse", this, 2).apply {
            addElement("purchases", true)
            addElement("pagination", true)
        }
    }
    @Suppress("UNCHECKED_CAST")
    final override fun serialize(encoder: Encoder, value: NetworkPurchaseListResponse) {
        val output = encoder.beginStructure(descriptor)
        // List equality compares contents, so any empty list counts as the default and is left
        // out, while a list holding one purchase is written.
        val result = value.purchases != emptyList<NetworkPurchase>()
        if (output.shouldEncodeElementDefault(descriptor, 0) || result) {
            output.encodeSerializableElement( descriptor, 0, NetworkPurchaseListResponse.childSerializers[0] as KSerializer<List<NetworkPurchase>>, value.purchases)
        }
        val result1 = value.pagination != null
        if (output.shouldEncodeElementDefault(descriptor, 1) || result1) {
            // A null pagination is skipped unless the format encodes defaults, in which case an
            // explicit null is written.
            output.encodeNullableSerializableElement( descriptor, 1, `NetworkPagination$$serializer`, value.pagination)
        }
        output.endStructure(descriptor)
    }
    final override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray<KSerializer<*>>()
    }
    final override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(NetworkPurchaseListResponse.childSerializers[0], `NetworkPagination$$serializer`.nullable)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun deserialize(decoder: Decoder): NetworkPurchaseListResponse {
        // Bit n of seen is set when element n was decoded
        var seen = 0
        var local_purchases: List<NetworkPurchase>? = null
        var local_pagination: NetworkPagination? = null

        val input = decoder.beginStructure(descriptor)
        loopLabel@ while (true){
            // Indexes can arrive in any order; an index outside 0..1 ends in
            // UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when(index) {
                CompositeDecoder.DECODE_DONE -> break@loopLabel
                0-> {
                    seen = seen or 1
                    // The earlier value is handed back so a format that meets the key twice can
                    // build on it; the result is cast back to the list type that the unchecked
                    // serializer hides.
                    local_purchases = input.decodeSerializableElement( descriptor, 0, NetworkPurchaseListResponse.childSerializers[0], local_purchases) as List<NetworkPurchase>?
                }
                1-> {
                    seen = seen or 2
                    local_pagination = input.decodeNullableSerializableElement( descriptor, 1, `NetworkPagination$$serializer`, local_pagination)
                }
                else -> throw kotlinx.serialization.UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // If purchases never arrived, local_purchases is still null here and seen has bit 0 clear
        // to say so; with both elements present seen is 3.
        return NetworkPurchaseListResponse(
            seen,
            local_purchases,
            local_pagination
        )
    }
}
