/*
 * Reads and writes GetFolderPaths200Response as a structure whose only element, parents, is a list
 * of GetFolderPaths200ResponseParentsInner. Each item is handled by the serializer found through
 * serializer<GetFolderPaths200ResponseParentsInner>(), wrapped in a ListSerializer that keeps the
 * order of the items.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.serializer

/**
 * Serializer for [GetFolderPaths200Response] with a single required list of parent folders.
 */
public object GetFolderPaths200ResponseSerializer : GeneratedSerializer<GetFolderPaths200Response> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.fenbevo.bagel.network.model.GetFolderPaths200Response") {
            // element<List<...>> derives the list descriptor from the serializer resolved for that
            // type. With no isOptional flag, parents is required.
            element<kotlin.collections.List<GetFolderPaths200ResponseParentsInner>>("parents")
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        
        // childSerializers, deserialize and serialize each build their own ListSerializer around
        // the same item serializer, so a change to the item type must be made in all three.
        return arrayOf(
            ListSerializer(serializer<GetFolderPaths200ResponseParentsInner>()),
        )
    }

    /**
     * An empty parents array is valid and yields an empty list. Only an absent key leaves parents
     * null, and a MissingFieldException is then thrown.
     */
    override fun deserialize(decoder: Decoder): GetFolderPaths200Response = decoder.decodeStructure(descriptor) {
        var parents: kotlin.collections.List<GetFolderPaths200ResponseParentsInner>? = null

        loop@while(true) {
            when (val index = decodeElementIndex(descriptor)) { 
                0 -> {
                    // The previous parents value is passed to the decoder, and items are decoded
                    // one by one by the item serializer.
                    parents = decodeSerializableElement(descriptor, 0, ListSerializer(serializer<GetFolderPaths200ResponseParentsInner>()), parents)
                }
                // Any index other than 0 and DECODE_DONE throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(index)
            }
        }

        GetFolderPaths200Response(
            parents = parents ?: throw MissingFieldException("parents", descriptor.serialName),
        )
    }

    override fun serialize(encoder: Encoder, value: GetFolderPaths200Response) = encoder.encodeStructure(descriptor) {
        // The list is always written. An empty list becomes an empty array, which decodes back to
        // an empty list rather than raising MissingFieldException.
        encodeSerializableElement(descriptor, 0, ListSerializer(serializer<GetFolderPaths200ResponseParentsInner>()), value.parents)
    }
}
