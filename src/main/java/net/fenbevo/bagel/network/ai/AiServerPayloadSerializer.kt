/*
 * Converts AiServerPayload to and from a structured format as two optional, nullable elements,
 * type and delta. It is the outer layer of a chain: delta goes through AiDelta$$serializer, whose
 * metadata goes through AiNodeMetadata$$serializer. deserialize collects whichever elements the
 * decoder reports, plus a bit mask, and builds the payload. serialize writes each non-null element
 * and writes nulls only when the format asks for defaults.
 */
package net.fenbevo.bagel.network.ai

import ai.AiDelta
import ai.AiServerPayload
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
object `AiServerPayload$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<AiServerPayload> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.AiServerPayload", this, 2).also {
            it.addElement("type", true)
            it.addElement("delta", true)
        }

    /**
     * Entry order matches the descriptor: index 0 is a nullable string and index 1 a nullable
     * AiDelta.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        `AiDelta$$serializer`.nullable
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): AiServerPayload {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var result_type: kotlin.String? = null
        var result_delta: AiDelta? = null
        // one bit per element that was read
        var bitField0_ = 0
        var bi = decoder.decodeElementIndex(descriptor)
        while (bi != -1) {
            when (bi) {
                0 -> {
                    result_type = decoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), result_type)
                    bitField0_ = bitField0_ or 0b1
                }
                1 -> {
                    // A delta element opens a nested structure. The AiDelta serializer runs its
                    // own begin, loop and end on the same input before this loop asks for the next
                    // index.
                    result_delta = decoder.decodeNullableSerializableElement(descriptor, 1, `AiDelta$$serializer`, result_delta)
                    bitField0_ = bitField0_ or 0b10
                }
                else -> throw kotlinx.serialization.UnknownFieldException(bi)
            }
            bi = decoder.decodeElementIndex(descriptor)
        }
        decoder.endStructure(descriptor)
        // Example: a payload with only type gives mask 0b01 and a null delta; with both present
        // the mask is 0b11, or 3.
        return AiServerPayload(bitField0_, result_type, result_delta)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: AiServerPayload) {
        val output = encoder.beginStructure(descriptor)
        // null values are written only when the format asks for defaults
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.type != null) {
            val this_type: kotlin.String? = value.type
            output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), this_type)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.delta != null) {
            val this_delta: AiDelta? = value.delta
            output.encodeNullableSerializableElement(descriptor, 1, `AiDelta$$serializer`, this_delta)
        }
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = super.typeParametersSerializers()
}
