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
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.TeamPlan
import model.TeamProfile
import model.TeamStatus

/**
 * Maps TeamProfile to seven elements in a fixed order. The required elements teamId, plan, status
 * and credits come first, and the optional expiredAt, month and isAiDisabled follow. Every
 * index-based call below depends on this order.
 */
object `TeamProfile$$serializer` : GeneratedSerializer<TeamProfile> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.TeamProfile", this, 7).apply {
            addElement("teamId", false)
            addElement("plan", false)
            addElement("status", false)
            addElement("credits", false)
            // From index 4 on, each element is passed true, so input may leave it out.
            addElement("expiredAt", true)
            addElement("month", true)
            addElement("isAiDisabled", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries of TeamProfile.serializers are looked up at the same index as the element they
        // handle: 1 for plan, 2 for status and 3 for credits.
        val serializers = TeamProfile.serializers
        return arrayOf(
            StringSerializer, // teamId
            serializers[1],   // plan
            serializers[2],   // status
            serializers[3],   // credits
            StringSerializer.nullable, // expiredAt
            DoubleSerializer.nullable, // month
            BooleanSerializer.nullable // isAiDisabled
        )
    }

    override fun deserialize(decoder: Decoder): TeamProfile {
        val dec = decoder.beginStructure(descriptor)
        // Fetched once so that every branch in the loop reads from the same array.
        val serializers = TeamProfile.serializers

        // Bit set for each element index that was read.
        var seen = 0
        var teamId: String? = null
        var plan: TeamPlan? = null
        var status: TeamStatus? = null
        // Typed List<*> because the serializer at index 3 comes from an array of KSerializer<*>.
        // The element type is left to the TeamProfile constructor.
        var credits: List<*>? = null
        var expiredAt: String? = null
        var month: Double? = null
        var isAiDisabled: Boolean? = null

        // Keys can come in any order or be absent. The loop ends only on DECODE_DONE and throws
        // UnknownFieldException for any index outside 0 to 6.
        loop@ while (true) {
            val idx = dec.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> teamId = dec.decodeStringElement(descriptor, idx)
                // decodeSerializableElement gets an untyped serializer from the array, so the
                // result is cast back. If the entry at index 1 were not a TeamPlan serializer,
                // this would fail with ClassCastException.
                1 -> plan = dec.decodeSerializableElement(descriptor, idx, serializers[1], plan) as TeamPlan
                2 -> status = dec.decodeSerializableElement(descriptor, idx, serializers[2], status) as TeamStatus
                3 -> credits = dec.decodeSerializableElement(descriptor, idx, serializers[3], credits) as List<*>
                4 -> expiredAt = dec.decodeNullableSerializableElement(descriptor, idx, StringSerializer, expiredAt)
                5 -> month = dec.decodeNullableSerializableElement(descriptor, idx, DoubleSerializer, month)
                6 -> isAiDisabled = dec.decodeNullableSerializableElement(descriptor, idx, BooleanSerializer, isAiDisabled)
                else -> throw UnknownFieldException(idx)
            }
            // For input holding teamId, plan, status, credits and month, seen ends as 1+2+4+8+32 =
            // 47.
            seen = seen or (1 shl idx)
        }
        dec.endStructure(descriptor)

        // Elements that were not read reach the constructor as null, and seen marks which elements
        // were really present.
        return TeamProfile(seen, teamId, plan, status, credits, expiredAt, month, isAiDisabled)
    }

    override fun serialize(encoder: Encoder, value: TeamProfile) {
        val enc = encoder.beginStructure(descriptor)
        val serializers = TeamProfile.serializers
        // Required elements 0 to 3 are written unconditionally and in index order.
        enc.encodeStringElement(descriptor, 0, value.teamId)
        enc.encodeSerializableElement(descriptor, 1, serializers[1], value.plan)
        enc.encodeSerializableElement(descriptor, 2, serializers[2], value.status)
        enc.encodeSerializableElement(descriptor, 3, serializers[3], value.credits)
        // An optional element is skipped when it is null, unless the encoder asks for defaults.
        // With defaults on, a null expiredAt is written as an explicit null.
        if (enc.shouldEncodeElementDefault(descriptor, 4) || value.expiredAt != null) {
            enc.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.expiredAt)
        }
        // Same rule as for expiredAt. A non-null month is always written, whatever the encoder's
        // default setting.
        if (enc.shouldEncodeElementDefault(descriptor, 5) || value.month != null) {
            enc.encodeNullableSerializableElement(descriptor, 5, DoubleSerializer, value.month)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 6) || value.isAiDisabled != null) {
            enc.encodeNullableSerializableElement(descriptor, 6, BooleanSerializer, value.isAiDisabled)
        }
        enc.endStructure(descriptor)
    }

    /**
     * Returns the shared empty array, so no serializers for type arguments are supplied.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
