/*
 * Converts MergePathsShape to and from a four-element structure whose last element, mm, holds the
 * MergeMode as an inline byte through MergeModeSerializer. deserialize collects values plus a
 * bitmask of the elements it saw and passes both to the MergePathsShape constructor. serialize
 * omits each element that still holds its default unless the format forces defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.shapes

import annotations.DescriptorInitializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import shapes.MergeMode
import shapes.MergePathsShape

object MergePathsShapeSerializer : GeneratedSerializer<MergePathsShape> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("mm", this, 4).apply {
        addElement("mn", isOptional = true)
        addElement("nm", isOptional = true)
        addElement("hd", isOptional = true)
        addElement("mm", isOptional = true)
        pushClassAnnotation(DescriptorInitializer(20))
    }

    /**
     * Fixed serializers in descriptor order. Unlike the group serializer, nothing here is taken
     * from the shape's companion.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer.nullable,
        StringSerializer.nullable,
        BooleanSerializer,
        MergeModeSerializer,
    )
    /**
     * Every element is optional, so an empty object decodes to seen0 = 0 with all locals at their
     * starting values. An index outside 0..3 throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): MergePathsShape = decoder.decodeStructure(descriptor) {
        var index0: String? = null
        var index1: String? = null
        var index2 = false
        var index3: MergeMode? = null
        // One bit per element read; the constructor uses it to fill defaults
        var seen0 = 0
        var done = false

        while (!done) {
            when (val i = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    index0 = decodeNullableSerializableElement(descriptor, 0, StringSerializer, index0)
                    seen0 = seen0 or 1
                }
                1 -> {
                    index1 = decodeNullableSerializableElement(descriptor, 1, StringSerializer, index1)
                    seen0 = seen0 or 2
                }
                2 -> {
                    index2 = decodeBooleanElement(descriptor, 2)
                    seen0 = seen0 or 4
                }
                3 -> {
                    index3 = decodeSerializableElement(descriptor, 3, MergeModeSerializer, index3)
                    seen0 = seen0 or 8
                }
                else -> throw UnknownFieldException(i)
            }
        }

        // Example: input with only hd and mm sets bits 4 and 8, giving seen0 = 12.
        MergePathsShape(
            seen0,
            index0,
            index1,
            index2,
            index3,
        )
    }

    override fun serialize(encoder: Encoder, value: MergePathsShape) = encoder.encodeStructure(descriptor) {
        if (shouldEncodeElementDefault(descriptor, 0) || value.matchName != null) encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.matchName)
        if (shouldEncodeElementDefault(descriptor, 1) || value.name != null) encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.name)
        if (shouldEncodeElementDefault(descriptor, 2) || value.hidden != false) encodeBooleanElement(descriptor, 2, value.hidden)
        // mm is written only when the mode is not MergeMode(1), or when defaults are forced.
        if (shouldEncodeElementDefault(descriptor, 3) || value.mode != MergeMode(1)) encodeSerializableElement(descriptor, 3, MergeModeSerializer, value.mode)
    }
}
