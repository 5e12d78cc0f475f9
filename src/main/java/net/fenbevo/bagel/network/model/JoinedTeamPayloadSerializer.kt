// PluginGeneratedSerialDescriptor, the primitive serializers and UnknownFieldException are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import model.JoinedTeamPayload
import model.JoinedTeamPayloadType
import model.JoinedTeamSpacePayload
import model.TeamRole
import model.TeamRoleSerializer
import model.TeamTypeSerializer

/**
 * Reads and writes JoinedTeamPayload as a ten-element structure. The element positions fixed by
 * the descriptor below are the indices used by childSerializers, deserialize and serialize, so
 * reordering one without the others makes values land in the wrong fields.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object JoinedTeamPayloadSerializer : GeneratedSerializer<JoinedTeamPayload>{
    /**
     * Element n here is index n in every method below. Only imageUrl and teamSpaces are marked
     * optional, so a format may leave out just those two; role and joinedTime must still appear,
     * even though the value they carry may be null.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.JoinedTeamPayload", this, 10).also{
        it.addElement("teamId", isOptional = false)
        it.addElement("creator", isOptional = false)
        it.addElement("name", isOptional = false)
        it.addElement("type", isOptional = false)
        it.addElement("createdTime", isOptional = false)
        it.addElement("modifiedTime", isOptional = false)
        it.addElement("role", isOptional = false)
        it.addElement("joinedTime", isOptional = false)
        it.addElement("imageUrl", isOptional = true)
        it.addElement("teamSpaces", isOptional = true)
    }

    /**
     * Returns one serializer per element in descriptor order. Role, joinedTime, imageUrl and
     * teamSpaces are wrapped with nullable, so an explicit null is accepted for those four and for
     * no others.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        return arrayOf(
            stringSerializer,
            stringSerializer,
            stringSerializer,
            TeamTypeSerializer,
            stringSerializer,
            stringSerializer,
            TeamRoleSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            ListSerializer(JoinedTeamSpacePayloadSerializer).nullable
        )
    }

    /**
     * The decoder may report elements in any order, so each one is held in a nullable local. The
     * JoinedTeamPayload is built only after the structure has ended and the required-element check
     * has passed.
     */
    override fun deserialize(decoder: Decoder): JoinedTeamPayload {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var teamId: String? = null
        var creator: String? = null
        var name: String? = null
        var type: JoinedTeamPayloadType? = null
        var createdTime: String? = null
        var modifiedTime: String? = null
        var role: TeamRole? = null
        var joinedTime: String? = null
        var imageUrl: String? = null
        var teamSpaces: List<JoinedTeamSpacePayload>? = null
        // Bit n is set once element n has been read
        var seen = 0

        // Each pass handles one element until the decoder returns DECODE_DONE. An element that
        // appears twice is decoded again into the same local, and its bit is simply set again.
        while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> teamId = compositeDecoder.decodeStringElement(descriptor, index)
                1 -> creator = compositeDecoder.decodeStringElement(descriptor, index)
                2 -> name = compositeDecoder.decodeStringElement(descriptor, index)
                3 -> type = compositeDecoder.decodeSerializableElement(descriptor, index, TeamTypeSerializer, type)
                4 -> createdTime = compositeDecoder.decodeStringElement(descriptor, index)
                5 -> modifiedTime = compositeDecoder.decodeStringElement(descriptor, index)
                6 -> role = compositeDecoder.decodeNullableSerializableElement(descriptor, index, TeamRoleSerializer, role)
                7 -> joinedTime = compositeDecoder.decodeNullableSerializableElement(descriptor, index, StringSerializer, joinedTime)
                8 -> imageUrl = compositeDecoder.decodeNullableSerializableElement(descriptor, index, StringSerializer, imageUrl)
                9 -> teamSpaces = compositeDecoder.decodeNullableSerializableElement(descriptor, index, ListSerializer(JoinedTeamSpacePayloadSerializer), teamSpaces)
                else -> throw UnknownFieldException(index)
            }
            // Records that this index was read. For example, reading teamId, name and type sets
            // bits 0, 2 and 3, so seen becomes 0b1101, which is 13.
            seen = seen or (1 shl index)
        }
        // The whole structure is consumed before presence is judged, so the check below sees every
        // element the input held.
        compositeDecoder.endStructure(descriptor)
        // Elements 0 to 7 are required
        if ((seen and 0xFF) != 0xFF) {
            // 0xFF covers bits 0 to 7, the eight required elements. If joinedTime never arrived,
            // seen and 0xFF is 0x7F, and the call throws with the mask and the descriptor so the
            // missing element names can be reported.
            throwMissingFieldException(seen, 0xFF, descriptor)
        }

        // Once the mask check has passed, every required non-null local holds a value, so
        // requireNotNull only narrows its type. Role and joinedTime pass through as they were
        // read, and imageUrl and teamSpaces stay null when they were absent.
        return JoinedTeamPayload(
            teamId = requireNotNull(teamId),
            creator = requireNotNull(creator),
            name = requireNotNull(name),
            type = requireNotNull(type),
            createdTime = requireNotNull(createdTime),
            modifiedTime = requireNotNull(modifiedTime),
            role = role,
            joinedTime = joinedTime,
            imageUrl = imageUrl,
            teamSpaces = teamSpaces
        )
    }

    /**
     * Writes elements in index order. Elements 0 to 7 are always written, including role and
     * joinedTime when they are null, because deserialize needs bits 6 and 7 set to accept the data
     * it reads back.
     */
    override fun serialize(encoder: Encoder, value: JoinedTeamPayload) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.teamId)
        compositeEncoder.encodeStringElement(descriptor, 1, value.creator)
        compositeEncoder.encodeStringElement(descriptor, 2, value.name)
        compositeEncoder.encodeSerializableElement(descriptor, 3, TeamTypeSerializer, value.type)
        compositeEncoder.encodeStringElement(descriptor, 4, value.createdTime)
        compositeEncoder.encodeStringElement(descriptor, 5, value.modifiedTime)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 6, TeamRoleSerializer, value.role)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.joinedTime)
        // A null imageUrl is skipped unless the encoder asks for default values, and an absent
        // imageUrl reads back as null, so the round trip keeps the value.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 8) || value.imageUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.imageUrl)
        }
        // TeamSpaces follows the same rule. Each list entry is written through
        // JoinedTeamSpacePayloadSerializer.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 9) || value.teamSpaces != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 9, ListSerializer(JoinedTeamSpacePayloadSerializer), value.teamSpaces)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
