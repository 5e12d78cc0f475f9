/*
 * Reads and writes a TextData as a structure with three required elements: "a" for the animators,
 * "d" for the document and "m" for the alignment. The animators list uses the serializer held at
 * TextData.childSerializers[0]. The document and alignment go through their own serializers,
 * including the TextAlignment one. Serialize always writes all three in index order, while
 * deserialize accepts them in any order, records which ones it saw in a bit mask, and hands both
 * the mask and the values to the TextData constructor.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers.text

import animation.AnimatedTextDocument
import io.github.alexzhirkevich.compottie.internal.animation.`AnimatedTextDocument$$serializer`
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import text.TextAlignment
import text.TextData

/**
 * Generated serializer for [TextData].
 */
public object `TextData$$serializer` : GeneratedSerializer<TextData> {
    /**
     * Each element is declared non-optional, which is why serialize has no default-skipping
     * checks.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.text.TextData", this, 3).apply {
            addElement("a", false)
            addElement("d", false)
            addElement("m", false)
        }

    override fun serialize(encoder: Encoder, value: TextData) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)

        // The unchecked cast only retypes the shared list serializer to the List<*> that
        // encodeSerializableElement expects.
        composite.encodeSerializableElement(descriptor, 0, TextData.childSerializers[0] as KSerializer<List<*>>, value.animators)
        composite.encodeSerializableElement(descriptor, 1, `AnimatedTextDocument$$serializer`, value.document)
        composite.encodeSerializableElement(descriptor, 2, `TextAlignment$$serializer`, value.alignment)

        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TextData {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        // Fetched once, so the list serializer at index 0 is the same object that serialize and
        // childSerializers use.
        val serializers = TextData.childSerializers

        var animators: List<*>? = null
        var document: AnimatedTextDocument? = null
        var alignment: TextAlignment? = null

        var bitMask = 0
        var shouldDecode = true
        while (shouldDecode) {
            // Index 0 sets bit 0b1, index 1 sets 0b10 and index 2 sets 0b100, and any other index
            // throws UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                0 -> { animators = composite.decodeSerializableElement(descriptor, index, serializers[0] as KSerializer<List<*>>, animators); bitMask = bitMask or 0b1 }
                1 -> { document = composite.decodeSerializableElement(descriptor, index, `AnimatedTextDocument$$serializer`, document); bitMask = bitMask or 0b10 }
                2 -> { alignment = composite.decodeSerializableElement(descriptor, index, `TextAlignment$$serializer`, alignment); bitMask = bitMask or 0b100 }
                else -> throw UnknownFieldException(index)
            }
        }

        composite.endStructure(descriptor)
        // With all three keys present the mask is 0b111, which is 7; if "m" were missing it would
        // be 0b011, which is 3, and alignment would still be null when the constructor receives
        // it.
        return TextData(bitMask, animators, document, alignment)
    }

    /**
     * Entries follow element indices 0 to 2, and none is wrapped as nullable, unlike in the
     * TextAlignment serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            TextData.childSerializers[0],
            `AnimatedTextDocument$$serializer`,
            `TextAlignment$$serializer`
        )
    }
}
