/*
 * Converts ListTrashByTeamRequest to and from any kotlinx.serialization format as a structure of
 * two elements: a required teamId string and an optional, nullable folderId. The descriptor fixes
 * the element names and the indices 0 and 1. serialize, deserialize and childSerializers all
 * address elements by those same indices, so the three must change together. Decoding collects
 * values in locals and a presence mask, then hands both to the model's constructor, mask first.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ListTrashByTeamRequestSerializer : GeneratedSerializer<ListTrashByTeamRequest> {
    /**
     * Index 1 is flagged optional, so the descriptor allows input without folderId; teamId carries
     * no such flag.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListTrashByTeamRequest", ListTrashByTeamRequestSerializer, 2).apply {
            addElement("teamId", false)
            addElement("folderId", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer().nullable)

    override fun serialize(encoder: Encoder, value: ListTrashByTeamRequest) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.teamId)
        // folderId is written when it is non-null or when the encoder asks for default values too.
        // A null folderId under an encoder that skips defaults leaves the key out entirely.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.folderId != null) output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.folderId)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ListTrashByTeamRequest {
        // bit mask of the element indices that were read
        var seenMask = 0
        var teamId: String? = null
        var folderId: String? = null
        val input = decoder.beginStructure(descriptor)
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                0 -> { teamId = (input.decodeStringElement(descriptor, 0)); seenMask = seenMask or 1 }
                // Example: input with only teamId gives mask 1, input with both keys gives mask 3,
                // and a missing folderId stays null.
                1 -> { folderId = (input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), folderId)); seenMask = seenMask or 2 }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return ListTrashByTeamRequest(
            seenMask,
            teamId,
            folderId,
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
