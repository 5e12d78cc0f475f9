/*
 * Maps the general trash listing response, two required list elements, parents and items, in the
 * element order of its descriptor. Element serializers are read from ListTrashResponse.serializers
 * at indices 0 and 1, and serialize, deserialize and childSerializers share those indices.
 * Decoding runs until DECODE_DONE and throws UnknownFieldException for any other index. It then
 * calls endStructure before building the result, with the mask as the last argument.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ListTrashResponseSerializer : GeneratedSerializer<ListTrashResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListTrashResponse", ListTrashResponseSerializer, 2).apply {
            addElement("parents", false)
            addElement("items", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ListTrashResponse.serializers[0], ListTrashResponse.serializers[1])

    /**
     * Both lists are written unconditionally in index order, so the output always holds parents
     * before items.
     */
    override fun serialize(encoder: Encoder, value: ListTrashResponse) {
        val output = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, ListTrashResponse.serializers[0], value.parents)
        output.encodeSerializableElement(descriptor, 1, ListTrashResponse.serializers[1], value.items)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ListTrashResponse {
        // bit mask of the element indices that were read
        var seenMask = 0
        var parents: List<net.fenbevo.bagel.network.model.ListTrashResponseParentsInner>? = null
        var items: List<net.fenbevo.bagel.network.model.ListTrashResponseItemsInner>? = null
        val input = decoder.beginStructure(descriptor)
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                // The cast is to a nullable list, so a null decoded value passes through here
                // rather than failing at the cast.
                0 -> { parents = (input.decodeSerializableElement(descriptor, 0, ListTrashResponse.serializers[0], parents) as List<net.fenbevo.bagel.network.model.ListTrashResponseParentsInner>?); seenMask = seenMask or 1 }
                1 -> { items = (input.decodeSerializableElement(descriptor, 1, ListTrashResponse.serializers[1], items) as List<net.fenbevo.bagel.network.model.ListTrashResponseItemsInner>?); seenMask = seenMask or 2 }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: reading both keys gives mask 3, while an empty object gives mask 0 with both
        // lists null.
        return ListTrashResponse(
            parents,
            items,
            seenMask,
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
