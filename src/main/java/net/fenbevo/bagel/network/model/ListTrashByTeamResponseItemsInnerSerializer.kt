/*
 * Reads and writes one trashed item of a team trash listing: required metadata and trashedDate,
 * plus optional, nullable from and teamName. Element indices 0 to 3 from the descriptor are shared
 * by childSerializers, serialize and deserialize. The serializer for from is looked up at position
 * 2 of the model's own serializers array, matching its element index. Decoding loops until the
 * decoder reports the structure done, recording each element read in a four-bit mask that goes to
 * the constructor ahead of the values.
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
object ListTrashByTeamResponseItemsInnerSerializer : GeneratedSerializer<ListTrashByTeamResponseItemsInner> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListTrashByTeamResponseItemsInner", ListTrashByTeamResponseItemsInnerSerializer, 4).apply {
            addElement("metadata", false)
            addElement("trashedDate", false)
            addElement("from", true)
            addElement("teamName", true)
        }

    /**
     * Entries follow element order, and the two optional elements are wrapped with nullable so
     * their child serializers admit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            TrashedItemMetadata.serializer(),
            String.serializer(),
            ListTrashByTeamResponseItemsInner.serializers[2].nullable,
            String.serializer().nullable,
        )

    override fun serialize(encoder: Encoder, value: ListTrashByTeamResponseItemsInner) {
        val output = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, TrashedItemMetadata.serializer(), value.metadata)
        output.encodeStringElement(descriptor, 1, value.trashedDate)
        // from and teamName follow the same rule. Each is written when non-null or when the
        // encoder writes defaults, and is otherwise left out, so a reader of this output must
        // tolerate their absence.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.from != null) output.encodeNullableSerializableElement(descriptor, 2, ListTrashByTeamResponseItemsInner.serializers[2], value.from)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.teamName != null) output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.teamName)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ListTrashByTeamResponseItemsInner {
        // bit mask of the element indices that were read
        var seenMask = 0
        var metadata: net.fenbevo.bagel.network.model.TrashedItemMetadata? = null
        var trashedDate: String? = null
        var from: net.fenbevo.bagel.network.model.ItemFrom? = null
        var teamName: String? = null
        val input = decoder.beginStructure(descriptor)
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                // metadata is decoded through the TrashedItemMetadata serializer, with the current
                // local value passed as the previous value.
                0 -> { metadata = (input.decodeSerializableElement(descriptor, 0, TrashedItemMetadata.serializer(), metadata)); seenMask = seenMask or 1 }
                1 -> { trashedDate = (input.decodeStringElement(descriptor, 1)); seenMask = seenMask or 2 }
                // The cast narrows the decoded value to ItemFrom?, the type of the local.
                2 -> { from = (input.decodeNullableSerializableElement(descriptor, 2, ListTrashByTeamResponseItemsInner.serializers[2], from) as ItemFrom?); seenMask = seenMask or 4 }
                // Example: an item with metadata, trashedDate and teamName but no from gives mask
                // 1 or 2 or 8, which is 11, and from is left null.
                3 -> { teamName = (input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), teamName)); seenMask = seenMask or 8 }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return ListTrashByTeamResponseItemsInner(
            seenMask,
            metadata,
            trashedDate,
            from,
            teamName,
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
