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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.TeamSpaceMemberPayload
import model.TeamSpaceRole
import model.TeamSpaceType

/**
 * Converts TeamSpaceMemberPayload to and from seven elements. The first four are required strings:
 * teamId, spaceId, userId and joinedTime. They are followed by the optional type, role and
 * starred.
 */
object `TeamSpaceMemberPayload$$serializer` : GeneratedSerializer<TeamSpaceMemberPayload> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.TeamSpaceMemberPayload", this, 7).apply {
            addElement("teamId", false)
            addElement("spaceId", false)
            addElement("userId", false)
            addElement("joinedTime", false)
            // The optional flag true applies here and to the two elements after it.
            addElement("type", true)
            addElement("role", true)
            addElement("starred", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // type and role use TeamSpaceMemberPayload.serializers at indexes 4 and 5. Both are
        // wrapped in nullable because those elements may hold null.
        val serializers = TeamSpaceMemberPayload.serializers
        return arrayOf(
            StringSerializer, // teamId
            StringSerializer, // spaceId
            StringSerializer, // userId
            StringSerializer, // joinedTime
            serializers[4].nullable, // type
            serializers[5].nullable, // role
            BooleanSerializer.nullable // starred
        )
    }

    override fun deserialize(decoder: Decoder): TeamSpaceMemberPayload {
        val dec = decoder.beginStructure(descriptor)
        // Fetched once and shared by the type and role branches.
        val serializers = TeamSpaceMemberPayload.serializers

        // Bit set for each element index that was read.
        var seen = 0
        var teamId: String? = null
        var spaceId: String? = null
        var userId: String? = null
        // Kept as a plain string. This serializer does no parsing of the time value.
        var joinedTime: String? = null
        var type: TeamSpaceType? = null
        var role: TeamSpaceRole? = null
        var starred: Boolean? = null

        // Each pass handles one element in whatever order the decoder gives. DECODE_DONE ends the
        // loop, and an index above 6 throws.
        loop@ while (true) {
            val idx = dec.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> teamId = dec.decodeStringElement(descriptor, idx)
                1 -> spaceId = dec.decodeStringElement(descriptor, idx)
                2 -> userId = dec.decodeStringElement(descriptor, idx)
                3 -> joinedTime = dec.decodeStringElement(descriptor, idx)
                // Cast to the nullable enum type, because an explicit null in the input returns
                // null rather than a TeamSpaceType.
                4 -> type = dec.decodeNullableSerializableElement(descriptor, idx, serializers[4], type) as TeamSpaceType?
                5 -> role = dec.decodeNullableSerializableElement(descriptor, idx, serializers[5], role) as TeamSpaceRole?
                6 -> starred = dec.decodeNullableSerializableElement(descriptor, idx, BooleanSerializer, starred)
                else -> throw UnknownFieldException(idx)
            }
            // If only the four required strings are present, seen ends as 1+2+4+8 = 15, and type,
            // role and starred stay null.
            seen = seen or (1 shl idx)
        }
        dec.endStructure(descriptor)

        // The arguments follow descriptor order after seen, so the constructor receives each
        // element at its matching index.
        return TeamSpaceMemberPayload(seen, teamId, spaceId, userId, joinedTime, type, role, starred)
    }

    override fun serialize(encoder: Encoder, value: TeamSpaceMemberPayload) {
        val enc = encoder.beginStructure(descriptor)
        val serializers = TeamSpaceMemberPayload.serializers
        // The four required strings are always written, in index order.
        enc.encodeStringElement(descriptor, 0, value.teamId)
        enc.encodeStringElement(descriptor, 1, value.spaceId)
        enc.encodeStringElement(descriptor, 2, value.userId)
        enc.encodeStringElement(descriptor, 3, value.joinedTime)
        // Each optional element is written only if it is non-null or the encoder asks for
        // defaults. For example, with defaults off, a set type and a null role give output with
        // index 4 but no index 5.
        if (enc.shouldEncodeElementDefault(descriptor, 4) || value.type != null) {
            enc.encodeNullableSerializableElement(descriptor, 4, serializers[4], value.type)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 5) || value.role != null) {
            enc.encodeNullableSerializableElement(descriptor, 5, serializers[5], value.role)
        }
        // starred uses the non-null BooleanSerializer. The nullable encode call handles the null
        // case itself.
        if (enc.shouldEncodeElementDefault(descriptor, 6) || value.starred != null) {
            enc.encodeNullableSerializableElement(descriptor, 6, BooleanSerializer, value.starred)
        }
        enc.endStructure(descriptor)
    }

    /**
     * Returns the shared empty array, so no serializers for type arguments are supplied.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
