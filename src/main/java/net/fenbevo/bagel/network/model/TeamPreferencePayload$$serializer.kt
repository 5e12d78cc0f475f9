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
import model.TeamPreferencePayload

/**
 * Reads and writes TeamPreferencePayload as a structure of three elements. Element indexes 0 to 2
 * tie the descriptor, childSerializers, the when branches and the encode calls together, so a
 * change to one must be made in all four.
 */
object `TeamPreferencePayload$$serializer` : GeneratedSerializer<TeamPreferencePayload> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.TeamPreferencePayload", this, 3).apply {
            // The second argument false marks teamId as required. Only enableAILab, at index 2, is
            // passed true, so only that element may be missing from input.
            addElement("teamId", false)
            addElement("enableCopilot", false)
            addElement("enableAILab", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The entries must follow descriptor order. Index 2 is wrapped in nullable so that a null
        // enableAILab can be read and written.
        return arrayOf(
            StringSerializer, 
            BooleanSerializer, 
            BooleanSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): TeamPreferencePayload {
        val dec = decoder.beginStructure(descriptor)
        // Bit set for each element index that was read.
        var seen = 0
        var teamId: String? = null
        var enableCopilot: Boolean = false
        var enableAILab: Boolean? = null
        
        // Elements may arrive in any order, so the loop keeps asking for the next index until
        // DECODE_DONE. An index outside 0 to 2 throws.
        loop@ while (true) {
            val idx = dec.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> teamId = dec.decodeStringElement(descriptor, idx)
                1 -> enableCopilot = dec.decodeBooleanElement(descriptor, idx)
                // The value already held is passed as the previous value, so a key that appears
                // twice is decoded with the earlier result at hand.
                2 -> enableAILab = dec.decodeNullableSerializableElement(descriptor, idx, BooleanSerializer, enableAILab)
                else -> throw UnknownFieldException(idx)
            }
            // Sets the bit for the index just read. For input holding only teamId and enableAILab,
            // seen becomes 1 or 4, which is 5.
            seen = seen or (1 shl idx)
        }
        dec.endStructure(descriptor)
        // Elements that were not read arrive as null or false, together with seen, which shows
        // whether they were actually present.
        return TeamPreferencePayload(seen, teamId, enableCopilot, enableAILab)
    }

    override fun serialize(encoder: Encoder, value: TeamPreferencePayload) {
        val enc = encoder.beginStructure(descriptor)
        enc.encodeStringElement(descriptor, 0, value.teamId)
        enc.encodeBooleanElement(descriptor, 1, value.enableCopilot)
        // Null is treated as the default here. A null enableAILab is written only when the encoder
        // asks for defaults; otherwise the key is left out.
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.enableAILab != null) {
            enc.encodeNullableSerializableElement(descriptor, 2, BooleanSerializer, value.enableAILab)
        }
        enc.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
