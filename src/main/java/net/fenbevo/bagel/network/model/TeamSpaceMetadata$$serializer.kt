// The plugin-generated helpers used here are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.TeamSpaceCategory
import model.TeamSpaceKind
import model.TeamSpaceMetadata
import model.TeamSpaceVisibility

/**
 * Handles TeamSpaceMetadata as ten elements. Required and optional elements are interleaved rather
 * than grouped: the required visibility at index 7 sits between the optional timestamps and the
 * optional imageUrl and category. The descriptor, childSerializers, the decode branches and the
 * encode calls all share these indexes.
 */
object `TeamSpaceMetadata$$serializer` : GeneratedSerializer<TeamSpaceMetadata> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.TeamSpaceMetadata", this, 10).apply {
            addElement("teamId", false)
            addElement("spaceId", false)
            addElement("creator", false)
            addElement("type", false)
            addElement("name", false)
            // createdTime, modifiedTime, imageUrl and category are passed true and may be absent
            // from input. visibility is passed false even though it sits among them.
            addElement("createdTime", true)
            addElement("modifiedTime", true)
            addElement("visibility", false)
            addElement("imageUrl", true)
            addElement("category", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Indexes 3, 7 and 9 take serializers from TeamSpaceMetadata.serializers at those same
        // positions. Only category is wrapped in nullable; type and visibility stay non-null.
        val serializers = TeamSpaceMetadata.serializers
        return arrayOf(
            StringSerializer, // teamId
            StringSerializer, // spaceId
            StringSerializer, // creator
            serializers[3],   // type
            StringSerializer, // name
            StringSerializer.nullable, // createdTime
            StringSerializer.nullable, // modifiedTime
            serializers[7],   // visibility
            StringSerializer.nullable, // imageUrl
            serializers[9].nullable // category
        )
    }

    override fun deserialize(decoder: Decoder): TeamSpaceMetadata {
        val dec = decoder.beginStructure(descriptor)
        // Read once so that the decode branches for indexes 3, 7 and 9 all use the same array.
        val serializers = TeamSpaceMetadata.serializers

        // Bit set for each element index that was read.
        var seen = 0
        var teamId: String? = null
        var spaceId: String? = null
        var creator: String? = null
        // Starts as null and stays null if no type key is read; the bit for index 3 in seen stays
        // clear.
        var type: TeamSpaceKind? = null
        var name: String? = null
        var createdTime: String? = null
        var modifiedTime: String? = null
        var visibility: TeamSpaceVisibility? = null
        var imageUrl: String? = null
        var category: TeamSpaceCategory? = null

        // Elements can arrive in any order. The loop ends on DECODE_DONE, and any index outside 0
        // to 9 throws UnknownFieldException.
        loop@ while (true) {
            val idx = dec.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> teamId = dec.decodeStringElement(descriptor, idx)
                1 -> spaceId = dec.decodeStringElement(descriptor, idx)
                2 -> creator = dec.decodeStringElement(descriptor, idx)
                // The serializer comes from an untyped array, so the decoded value is cast to
                // TeamSpaceKind. A serializer of another type at index 3 would fail here with
                // ClassCastException.
                3 -> type = dec.decodeSerializableElement(descriptor, idx, serializers[3], type) as TeamSpaceKind
                4 -> name = dec.decodeStringElement(descriptor, idx)
                5 -> createdTime = dec.decodeNullableSerializableElement(descriptor, idx, StringSerializer, createdTime)
                6 -> modifiedTime = dec.decodeNullableSerializableElement(descriptor, idx, StringSerializer, modifiedTime)
                // Required, so it uses the non-null decode call. An explicit null here is handled
                // differently from the nullable branches around it.
                7 -> visibility = dec.decodeSerializableElement(descriptor, idx, serializers[7], visibility) as TeamSpaceVisibility
                8 -> imageUrl = dec.decodeNullableSerializableElement(descriptor, idx, StringSerializer, imageUrl)
                // Cast to the nullable type, because an explicit null in input decodes to null.
                9 -> category = dec.decodeNullableSerializableElement(descriptor, idx, serializers[9], category) as TeamSpaceCategory?
                else -> throw UnknownFieldException(idx)
            }
            // For input with only the required elements (0, 1, 2, 3, 4 and 7), seen ends as
            // 1+2+4+8+16+128 = 159.
            seen = seen or (1 shl idx)
        }
        dec.endStructure(descriptor)

        // Arguments after seen follow the element indexes. Reordering them here without matching
        // the descriptor would pass values to the wrong parameters.
        return TeamSpaceMetadata(
            seen,
            teamId,
            spaceId,
            creator,
            type,
            name,
            createdTime,
            modifiedTime,
            visibility,
            imageUrl,
            category
        )
    }

    override fun serialize(encoder: Encoder, value: TeamSpaceMetadata) {
        val enc = encoder.beginStructure(descriptor)
        val serializers = TeamSpaceMetadata.serializers
        // Required elements 0 to 4 are written unconditionally, in index order.
        enc.encodeStringElement(descriptor, 0, value.teamId)
        enc.encodeStringElement(descriptor, 1, value.spaceId)
        enc.encodeStringElement(descriptor, 2, value.creator)
        enc.encodeSerializableElement(descriptor, 3, serializers[3], value.type)
        enc.encodeStringElement(descriptor, 4, value.name)
        // An optional timestamp is written only if it is non-null or the encoder asks for
        // defaults. With defaults on, a null createdTime is written as an explicit null.
        if (enc.shouldEncodeElementDefault(descriptor, 5) || value.createdTime != null) {
            enc.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.createdTime)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 6) || value.modifiedTime != null) {
            enc.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.modifiedTime)
        }
        // visibility is written unconditionally at its own index, between the optional checks,
        // which keeps the output in descriptor order.
        enc.encodeSerializableElement(descriptor, 7, serializers[7], value.visibility)
        if (enc.shouldEncodeElementDefault(descriptor, 8) || value.imageUrl != null) {
            enc.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.imageUrl)
        }
        // category is written through the nullable path with the same null rule as the other
        // optional elements.
        if (enc.shouldEncodeElementDefault(descriptor, 9) || value.category != null) {
            enc.encodeNullableSerializableElement(descriptor, 9, serializers[9], value.category)
        }
        enc.endStructure(descriptor)
    }

    /**
     * Returns the shared empty array, so no serializers for type arguments are supplied.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
