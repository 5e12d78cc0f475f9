/*
 * Converts AiNodeMetadata to and from a structured format as a single optional, nullable Boolean
 * element, isTodo, and serves as the nested metadata element of AiDelta. deserialize reads isTodo
 * if the decoder reports it and records that in bit 0 of the mask passed to the constructor.
 * serialize writes isTodo when it is non-null or when the format asks for defaults.
 */
package net.fenbevo.bagel.network.ai

import ai.AiNodeMetadata
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
object `AiNodeMetadata$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<AiNodeMetadata> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.AiNodeMetadata", this, 1).also {
            // Marked optional, so an empty object is valid input here and the loop simply never
            // runs.
            it.addElement("isTodo", true)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        Boolean.serializer().nullable
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): AiNodeMetadata {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var result_isTodo: kotlin.Boolean? = null
        // one bit per element that was read
        var bitField0_ = 0
        // Example: isTodo set to true yields mask 1 and result true; an empty object yields mask 0
        // and a null result. Any index other than 0 throws, since this structure has only one
        // element.
        var bi = decoder.decodeElementIndex(descriptor)
        while (bi != -1) {
            when (bi) {
                0 -> {
                    result_isTodo = decoder.decodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), result_isTodo)
                    bitField0_ = bitField0_ or 0b1
                }
                else -> throw kotlinx.serialization.UnknownFieldException(bi)
            }
            bi = decoder.decodeElementIndex(descriptor)
        }
        decoder.endStructure(descriptor)
        return AiNodeMetadata(bitField0_, result_isTodo)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: AiNodeMetadata) {
        val output = encoder.beginStructure(descriptor)
        // a null value is written only when the format asks for defaults
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.isTodo != null) {
            val this_isTodo: kotlin.Boolean? = value.isTodo
            output.encodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), this_isTodo)
        }
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = super.typeParametersSerializers()
}
