// PluginGeneratedSerialDescriptor, the primitive serializers and UnknownFieldException are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import model.JoinedTeamSpacePayload
import model.SpaceRole
import model.SpaceRoleSerializer
import model.SpaceType
import model.SpaceTypeSerializer
import model.TeamSpaceMetadata

/**
 * Reads and writes JoinedTeamSpacePayload as an eight-element structure.
 * JoinedTeamPayloadSerializer wraps this object in ListSerializer for its teamSpaces element, so
 * every entry of that list passes through here.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object JoinedTeamSpacePayloadSerializer : GeneratedSerializer<JoinedTeamSpacePayload>{
    /**
     * Elements 0 to 4 are required and 5 to 7 are optional. These positions are the indices used
     * by childSerializers, deserialize and serialize alike.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.JoinedTeamSpacePayload", this, 8).also{
        it.addElement("teamId", isOptional = false)
        it.addElement("spaceId", isOptional = false)
        it.addElement("userId", isOptional = false)
        it.addElement("joinedTime", isOptional = false)
        it.addElement("spaceMetadata", isOptional = false)
        it.addElement("type", isOptional = true)
        it.addElement("role", isOptional = true)
        it.addElement("starred", isOptional = true)
    }

    /**
     * Only the last three entries are nullable, matching the three optional elements.
     * SpaceMetadata is a nested structure handled by TeamSpaceMetadataSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        return arrayOf(
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            TeamSpaceMetadataSerializer,
            SpaceTypeSerializer.nullable,
            SpaceRoleSerializer.nullable,
            BooleanSerializer.nullable
        )
    }

    /**
     * Each element is held in a nullable local because the decoder may report elements in any
     * order. The payload is built only after the structure ends and all five required bits are
     * confirmed.
     */
    override fun deserialize(decoder: Decoder): JoinedTeamSpacePayload {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var teamId: String? = null
        var spaceId: String? = null
        var userId: String? = null
        var joinedTime: String? = null
        var spaceMetadata: TeamSpaceMetadata? = null
        var type: SpaceType? = null
        var role: SpaceRole? = null
        var starred: Boolean? = null
        // Bit n is set once element n has been read
        var seen = 0

        // Reads until the decoder returns DECODE_DONE. An index outside 0 to 7 is treated as an
        // unknown field and throws.
        while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> teamId = compositeDecoder.decodeStringElement(descriptor, index)
                1 -> spaceId = compositeDecoder.decodeStringElement(descriptor, index)
                2 -> userId = compositeDecoder.decodeStringElement(descriptor, index)
                3 -> joinedTime = compositeDecoder.decodeStringElement(descriptor, index)
                // SpaceMetadata is decoded as a nested value, with the current local passed in as
                // the previous value.
                4 -> spaceMetadata = compositeDecoder.decodeSerializableElement(descriptor, index, TeamSpaceMetadataSerializer, spaceMetadata)
                5 -> type = compositeDecoder.decodeNullableSerializableElement(descriptor, index, SpaceTypeSerializer, type)
                6 -> role = compositeDecoder.decodeNullableSerializableElement(descriptor, index, SpaceRoleSerializer, role)
                // Starred accepts an explicit null here. A present false is kept as false and is
                // not treated as absent.
                7 -> starred = compositeDecoder.decodeNullableSerializableElement(descriptor, index, BooleanSerializer, starred)
                else -> throw UnknownFieldException(index)
            }
            // For example, once all five required elements have been read, bits 0 to 4 are set and
            // seen and 0x1F equals 0x1F, which is 31.
            seen = seen or (1 shl index)
        }
        compositeDecoder.endStructure(descriptor)
        // Elements 0 to 4 are required
        if ((seen and 0x1F) != 0x1F) {
            // If spaceMetadata is missing, seen and 0x1F is 0x0F, so this throws. A missing type,
            // role or starred never triggers it.
            throwMissingFieldException(seen, 0x1F, descriptor)
        }

        // RequireNotNull only narrows the five required locals, which the mask check has already
        // proven set. Type, role and starred stay null when they were absent.
        return JoinedTeamSpacePayload(
            teamId = requireNotNull(teamId),
            spaceId = requireNotNull(spaceId),
            userId = requireNotNull(userId),
            joinedTime = requireNotNull(joinedTime),
            spaceMetadata = requireNotNull(spaceMetadata),
            type = type,
            role = role,
            starred = starred
        )
    }

    /**
     * The five required elements are always written, in index order, so a written payload always
     * passes deserialize's 0x1F check.
     */
    override fun serialize(encoder: Encoder, value: JoinedTeamSpacePayload) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.teamId)
        compositeEncoder.encodeStringElement(descriptor, 1, value.spaceId)
        compositeEncoder.encodeStringElement(descriptor, 2, value.userId)
        compositeEncoder.encodeStringElement(descriptor, 3, value.joinedTime)
        compositeEncoder.encodeSerializableElement(descriptor, 4, TeamSpaceMetadataSerializer, value.spaceMetadata)
        // Each optional element is written only when it is non-null or when the encoder asks for
        // defaults. An omitted element reads back as null, matching the value that was skipped.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.type != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 5, SpaceTypeSerializer, value.type)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.role != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 6, SpaceRoleSerializer, value.role)
        }
        // Only null is skipped here, so a starred value of false is still written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 7) || value.starred != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 7, BooleanSerializer, value.starred)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
