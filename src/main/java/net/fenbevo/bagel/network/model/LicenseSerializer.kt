/*
 * Converts License to and from a six-element structure in which status and expiredAt are required
 * and the other four elements are optional. Deserialize holds elements as they arrive and marks
 * the required ones in a bitmask, then builds the License only when both required bits are set.
 * Serialize always writes the two required elements and writes each optional one only when it
 * differs from its starting value or the encoder asks for defaults. LicenseWrapperSerializer uses
 * this object for each entry of its xai list.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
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
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import model.License
import model.TeamPlan

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object LicenseSerializer : GeneratedSerializer<License>{
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.License", this, 6).also{
        it.addElement("status", isOptional = false)
        it.addElement("expiredAt", isOptional = false)
        it.addElement("plan", isOptional = true)
        it.addElement("month", isOptional = true)
        it.addElement("teamId", isOptional = true)
        it.addElement("isDefaultTeam", isOptional = true)
    }

    /**
     * Unlike the other optional entries, isDefaultTeam uses a plain, non-nullable
     * BooleanSerializer, so its value is always true or false.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            LongSerializer,
            TeamPlan.serializer().nullable,
            DoubleSerializer.nullable,
            StringSerializer.nullable,
            BooleanSerializer
        )
    }

    override fun deserialize(decoder: Decoder): License {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var status: String? = null
        // ExpiredAt and isDefaultTeam are primitives with starting values. The 0L is never
        // returned, because a missing expiredAt fails the mask check, while false is what an
        // absent isDefaultTeam yields.
        var expiredAt: Long = 0L
        var plan: TeamPlan? = null
        var month: Double? = null
        var teamId: String? = null
        var isDefaultTeam: Boolean = false
        // Bit n is set once element n has been read
        var seen = 0

        while (true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> status = compositeDecoder.decodeStringElement(descriptor, index)
                1 -> expiredAt = compositeDecoder.decodeLongElement(descriptor, index)
                2 -> plan = compositeDecoder.decodeNullableSerializableElement(descriptor, index, TeamPlan.serializer(), plan)
                3 -> month = compositeDecoder.decodeNullableSerializableElement(descriptor, index, DoubleSerializer, month)
                4 -> teamId = compositeDecoder.decodeNullableSerializableElement(descriptor, index, StringSerializer, teamId)
                // A Boolean element is read directly, with no null path.
                5 -> isDefaultTeam = compositeDecoder.decodeBooleanElement(descriptor, index)
                else -> throw UnknownFieldException(index)
            }
            // For example, reading status and plan sets bits 0 and 2, so seen becomes 0b101, which
            // is 5.
            seen = seen or (1 shl index)
        }
        compositeDecoder.endStructure(descriptor)
        // Elements 0 and 1 are required
        if ((seen and 0x3) != 0x3) {
            // 0x3 covers only bits 0 and 1. With seen equal to 5, as above, seen and 0x3 is 1, so
            // the missing expiredAt is reported.
            throwMissingFieldException(seen, 0x3, descriptor)
        }

        // RequireNotNull only narrows status, which the mask check has already shown to be set.
        // ExpiredAt is a primitive and needs no narrowing.
        return License(
            status = requireNotNull(status),
            expiredAt = expiredAt,
            plan = plan,
            month = month,
            teamId = teamId,
            isDefaultTeam = isDefaultTeam
        )
    }

    /**
     * Status and expiredAt are always written, so the output satisfies the 0x3 check on reading.
     */
    override fun serialize(encoder: Encoder, value: License) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.status)
        compositeEncoder.encodeLongElement(descriptor, 1, value.expiredAt)
        // Plan, month and teamId are skipped when null unless the encoder asks for defaults, and
        // each reads back as null when it is absent.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.plan != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, TeamPlan.serializer(), value.plan)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.month != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, DoubleSerializer, value.month)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.teamId != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.teamId)
        }
        // A false isDefaultTeam is skipped unless defaults are requested, and an absent element
        // decodes to false. So false survives a round trip while only true is actually written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.isDefaultTeam) {
            compositeEncoder.encodeBooleanElement(descriptor, 5, value.isDefaultTeam)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
