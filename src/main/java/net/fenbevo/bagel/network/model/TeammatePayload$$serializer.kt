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
import model.TeammateInviteMethod
import model.TeammateInviteStatus
import model.TeammatePayload
import model.TeammateRole
import model.TeammateType

/**
 * Reads and writes TeammatePayload as nine elements. Only teamId and role are required; all seven
 * others are optional and nullable. Element indexes tie the descriptor, childSerializers, the when
 * branches and the encode calls together.
 */
object `TeammatePayload$$serializer` : GeneratedSerializer<TeammatePayload> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.TeammatePayload", this, 9).apply {
            addElement("teamId", false)
            addElement("role", false)
            // Every element from userId on is passed true, so a payload with only teamId and role
            // still decodes.
            addElement("userId", true)
            addElement("email", true)
            addElement("type", true)
            addElement("inviteMethod", true)
            addElement("inviteStatus", true)
            addElement("inviteTime", true)
            addElement("joinedTime", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // role uses the entry at index 1 without a nullable wrapper. The enum-like elements at
        // indexes 4, 5 and 6 come from the same array and are wrapped in nullable.
        val serializers = TeammatePayload.serializers
        return arrayOf(
            StringSerializer, // teamId
            serializers[1],   // role
            StringSerializer.nullable, // userId
            StringSerializer.nullable, // email
            serializers[4].nullable, // type
            serializers[5].nullable, // inviteMethod
            serializers[6].nullable, // inviteStatus
            StringSerializer.nullable, // inviteTime
            StringSerializer.nullable // joinedTime
        )
    }

    override fun deserialize(decoder: Decoder): TeammatePayload {
        val dec = decoder.beginStructure(descriptor)
        // Fetched once and shared by the branches for indexes 1, 4, 5 and 6.
        val serializers = TeammatePayload.serializers

        // Bit set for each element index that was read.
        var seen = 0
        // Each local starts as null, which is what the constructor gets when that element is
        // missing from input.
        var teamId: String? = null
        var role: TeammateRole? = null
        var userId: String? = null
        var email: String? = null
        var type: TeammateType? = null
        var inviteMethod: TeammateInviteMethod? = null
        var inviteStatus: TeammateInviteStatus? = null
        var inviteTime: String? = null
        var joinedTime: String? = null

        // Keys can come in any order or not at all. DECODE_DONE ends the loop, and any index
        // outside 0 to 8 throws UnknownFieldException.
        loop@ while (true) {
            val idx = dec.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> teamId = dec.decodeStringElement(descriptor, idx)
                // The array holds untyped serializers, so the result is cast to TeammateRole. A
                // different serializer at index 1 would fail here with ClassCastException.
                1 -> role = dec.decodeSerializableElement(descriptor, idx, serializers[1], role) as TeammateRole
                2 -> userId = dec.decodeNullableSerializableElement(descriptor, idx, StringSerializer, userId)
                3 -> email = dec.decodeNullableSerializableElement(descriptor, idx, StringSerializer, email)
                // The nullable cast lets an explicit null in input pass through as null.
                4 -> type = dec.decodeNullableSerializableElement(descriptor, idx, serializers[4], type) as TeammateType?
                5 -> inviteMethod = dec.decodeNullableSerializableElement(descriptor, idx, serializers[5], inviteMethod) as TeammateInviteMethod?
                6 -> inviteStatus = dec.decodeNullableSerializableElement(descriptor, idx, serializers[6], inviteStatus) as TeammateInviteStatus?
                7 -> inviteTime = dec.decodeNullableSerializableElement(descriptor, idx, StringSerializer, inviteTime)
                // The previous joinedTime is passed in, so a repeated key is decoded with the
                // earlier value at hand.
                8 -> joinedTime = dec.decodeNullableSerializableElement(descriptor, idx, StringSerializer, joinedTime)
                else -> throw UnknownFieldException(idx)
            }
            // For input with teamId, role, email and inviteStatus, seen ends as 1+2+8+64 = 75.
            seen = seen or (1 shl idx)
        }
        dec.endStructure(descriptor)

        // Arguments after seen follow descriptor order. Reordering them without changing the
        // element indexes would pass values to the wrong parameters.
        return TeammatePayload(
            seen,
            teamId,
            role,
            userId,
            email,
            type,
            inviteMethod,
            inviteStatus,
            inviteTime,
            joinedTime
        )
    }

    override fun serialize(encoder: Encoder, value: TeammatePayload) {
        val enc = encoder.beginStructure(descriptor)
        val serializers = TeammatePayload.serializers
        // teamId and role are always written, at indexes 0 and 1.
        enc.encodeStringElement(descriptor, 0, value.teamId)
        enc.encodeSerializableElement(descriptor, 1, serializers[1], value.role)
        // Each optional element is written only if it is non-null or the encoder asks for
        // defaults. With defaults off and only email set, the output holds teamId, role and email.
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.userId != null) {
            enc.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.userId)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 3) || value.email != null) {
            enc.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.email)
        }
        // type, inviteMethod and inviteStatus follow the same null rule and use the array entries
        // at their own indexes.
        if (enc.shouldEncodeElementDefault(descriptor, 4) || value.type != null) {
            enc.encodeNullableSerializableElement(descriptor, 4, serializers[4], value.type)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 5) || value.inviteMethod != null) {
            enc.encodeNullableSerializableElement(descriptor, 5, serializers[5], value.inviteMethod)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 6) || value.inviteStatus != null) {
            enc.encodeNullableSerializableElement(descriptor, 6, serializers[6], value.inviteStatus)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 7) || value.inviteTime != null) {
            enc.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.inviteTime)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 8) || value.joinedTime != null) {
            enc.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.joinedTime)
        }
        // Closes the structure after all nine indexes have been considered, matching the
        // beginStructure call above.
        enc.endStructure(descriptor)
    }

    /**
     * Returns the shared empty array, so no serializers for type arguments are supplied.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
