/*
 * Reads and writes a TextAlignment as a structure with two optional, nullable elements:
 * "alignment" at index 0 and "grouping" at index 1. Each value is handed to AlignmentSerializer or
 * the TextGrouping serializer. Serialize skips null elements unless the format asks for defaults.
 * Deserialize loops over whatever elements the input holds, in any order, and records the ones it
 * saw in a bit mask passed to the TextAlignment constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers.text

import animation.Alignment
import animation.AlignmentSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import text.TextAlignment
import text.TextGrouping

/**
 * Generated serializer for [TextAlignment].
 */
public object `TextAlignment$$serializer` : GeneratedSerializer<TextAlignment> {
    /**
     * The indices set by the order of these addElement calls are the same ones used by serialize,
     * deserialize and childSerializers, so all of them must stay in step.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.text.TextAlignment", this, 2).apply {
            addElement("alignment", true)
            addElement("grouping", true)
        }

    override fun serialize(encoder: Encoder, value: TextAlignment) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)

        // Null is the omitted value, so with defaults not requested a null alignment writes
        // nothing at all.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.alignment != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, AlignmentSerializer, value.alignment)

        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.grouping != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, `TextGrouping$$serializer`, value.grouping)

        }

        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TextAlignment {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)

        var alignment: Alignment? = null
        var grouping: TextGrouping? = null

        var bitMask = 0
        var shouldDecode = true
        while (shouldDecode) {
            // The decoder reports element indices until DECODE_DONE, and the value read so far is
            // passed back as the previous value.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                0 -> { alignment = composite.decodeNullableSerializableElement(descriptor, index, AlignmentSerializer, alignment); bitMask = bitMask or 0b1 }
                1 -> { grouping = composite.decodeNullableSerializableElement(descriptor, index, `TextGrouping$$serializer`, grouping); bitMask = bitMask or 0b10 }
                else -> throw UnknownFieldException(index)
            }
        }

        composite.endStructure(descriptor)
        // Bit 0 marks alignment and bit 1 marks grouping, so input holding only "grouping" yields
        // bitMask 0b10, which is 2.
        return TextAlignment(bitMask, alignment, grouping)
    }

    /**
     * Both entries are nullable, matching the nullable element calls above, and they are listed in
     * index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            AlignmentSerializer.nullable,
            `TextGrouping$$serializer`.nullable
        )
    }
}
