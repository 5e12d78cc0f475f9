/*
 * Converts AiDelta to and from a structured format as four optional, nullable elements: node,
 * content, metadata and tag. metadata is nested through AiNodeMetadata$$serializer, so decoding
 * one delta also runs that serializer's loop for the inner object. AiServerPayload$$serializer in
 * turn nests this serializer for its delta element. deserialize gathers the reported elements into
 * locals plus a bit mask and builds an AiDelta; serialize writes each non-null element and writes
 * nulls only when the format asks for defaults.
 */
package net.fenbevo.bagel.network.ai

import ai.AiDelta
import ai.AiNodeMetadata
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
object `AiDelta$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<AiDelta> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.AiDelta", this, 4).also {
            it.addElement("node", true)
            it.addElement("content", true)
            it.addElement("metadata", true)
            it.addElement("tag", true)
        }

    /**
     * The nullable wrappers let each element hold null. Index 2 uses the metadata serializer
     * rather than a string one.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        `AiNodeMetadata$$serializer`.nullable,
        String.serializer().nullable
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): AiDelta {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var result_node: kotlin.String? = null
        var result_content: kotlin.String? = null
        var result_metadata: AiNodeMetadata? = null
        var result_tag: kotlin.String? = null
        // one bit per element that was read
        var bitField0_ = 0
        var bi = decoder.decodeElementIndex(descriptor)
        while (bi != -1) {
            when (bi) {
                0 -> {
                    result_node = decoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), result_node)
                    bitField0_ = bitField0_ or 0b1
                }
                1 -> {
                    result_content = decoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), result_content)
                    bitField0_ = bitField0_ or 0b10
                }
                2 -> {
                    // Passing result_metadata as the previous value lets a format that sees
                    // metadata twice build on the first object.
                    result_metadata = decoder.decodeNullableSerializableElement(descriptor, 2, `AiNodeMetadata$$serializer`, result_metadata)
                    bitField0_ = bitField0_ or 0b100
                }
                3 -> {
                    result_tag = decoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), result_tag)
                    bitField0_ = bitField0_ or 0b1000
                }
                else -> throw kotlinx.serialization.UnknownFieldException(bi)
            }
            bi = decoder.decodeElementIndex(descriptor)
        }
        decoder.endStructure(descriptor)
        // Example: a delta with only content and tag gives a mask of 0b1010, or 10, with node and
        // metadata null.
        return AiDelta(bitField0_, result_node, result_content, result_metadata, result_tag)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: AiDelta) {
        val output = encoder.beginStructure(descriptor)
        // elements holding their default are written only when the format asks for defaults
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.node != null) {
            val this_node: kotlin.String? = value.node
            output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), this_node)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.content != null) {
            val this_content: kotlin.String? = value.content
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), this_content)
        }
        // Under default-off settings a null metadata is left out entirely. A non-null one is
        // handed to the nested serializer, which applies the same rule to isTodo.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.metadata != null) {
            val this_metadata: AiNodeMetadata? = value.metadata
            output.encodeNullableSerializableElement(descriptor, 2, `AiNodeMetadata$$serializer`, this_metadata)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.tag != null) {
            val this_tag: kotlin.String? = value.tag
            output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), this_tag)
        }
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = super.typeParametersSerializers()
}
