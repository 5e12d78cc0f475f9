/*
 * Maps the team trash listing response, a structure of two required list elements, parents and
 * items. Both element serializers come from positions 0 and 1 of
 * ListTrashByTeamResponse.serializers. childSerializers, serialize and deserialize all index that
 * array by element number, so reordering the descriptor means reordering the array. Decoding fills
 * two nullable locals and a mask, then passes them to the constructor with the mask last, unlike
 * the request and item serializers, which pass it first.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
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
object ListTrashByTeamResponseSerializer : GeneratedSerializer<ListTrashByTeamResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListTrashByTeamResponse", ListTrashByTeamResponseSerializer, 2).apply {
            // Both elements are flagged required, and serialize writes both unconditionally, with
            // no check for defaults.
            addElement("parents", false)
            addElement("items", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ListTrashByTeamResponse.serializers[0], ListTrashByTeamResponse.serializers[1])

    override fun serialize(encoder: Encoder, value: ListTrashByTeamResponse) {
        val output = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, ListTrashByTeamResponse.serializers[0], value.parents)
        output.encodeSerializableElement(descriptor, 1, ListTrashByTeamResponse.serializers[1], value.items)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ListTrashByTeamResponse {
        // bit mask of the element indices that were read
        var seenMask = 0
        var parents: List<net.fenbevo.bagel.network.model.ListTrashByTeamResponseParentsInner>? = null
        var items: List<net.fenbevo.bagel.network.model.ListTrashByTeamResponseItemsInner>? = null
        val input = decoder.beginStructure(descriptor)
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                // Each decoded list is cast to its element type; the current local list is passed
                // as the previous value.
                0 -> { parents = (input.decodeSerializableElement(descriptor, 0, ListTrashByTeamResponse.serializers[0], parents) as List<ListTrashByTeamResponseParentsInner>); seenMask = seenMask or 1 }
                1 -> { items = (input.decodeSerializableElement(descriptor, 1, ListTrashByTeamResponse.serializers[1], items) as List<ListTrashByTeamResponseItemsInner>); seenMask = seenMask or 2 }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: input with only items gives mask 2, and parents reaches the constructor as
        // null.
        return ListTrashByTeamResponse(
            parents,
            items,
            seenMask,
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
