/*
 * Converts GroupShape to and from a structure with four elements: match name, name, hidden flag
 * and the item list it. Decoding gathers values and a presence bitmask by index and calls the
 * GroupShape constructor that takes the bitmask. Encoding omits each element that still holds its
 * default unless the format forces defaults. Every element is optional, so an empty object decodes
 * with seen0 = 0.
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
import shapes.GroupShape

object GroupShapeSerializer : GeneratedSerializer<GroupShape> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("gr", this, 4).apply {
        addElement("mn", isOptional = true)
        addElement("nm", isOptional = true)
        addElement("hd", isOptional = true)
        addElement("it", isOptional = true)
        pushClassAnnotation(DescriptorInitializer(19))
    }

    /**
     * The serializer for element 3 is taken unchanged from GroupShape.childSerializers, so the
     * item list uses whatever serializer the shape class declares. The array order must match the
     * descriptor's element order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = GroupShape.childSerializers.let { fieldTypes ->
        arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            BooleanSerializer,
            fieldTypes[3],
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): GroupShape = decoder.decodeStructure(descriptor) {
        val fieldTypes = GroupShape.childSerializers
        var index0: String? = null
        var index1: String? = null
        var index2 = false
        var index3: List<Any>? = null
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
                    // Casts the companion's serializer to List<Any> so the decoded list fits
                    // index3. On a repeated key the previous list is passed as previousValue.
                    index3 = decodeSerializableElement(descriptor, 3, fieldTypes[3] as KSerializer<List<Any>>, index3)
                    seen0 = seen0 or 8
                }
                else -> throw UnknownFieldException(i)
            }
        }

        // Example: input with only nm and it sets bits 2 and 8, so seen0 is 10.
        GroupShape(
            seen0,
            index0,
            index1,
            index2,
            index3,
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: GroupShape) = encoder.encodeStructure(descriptor) {
        val fieldTypes = GroupShape.childSerializers
        if (shouldEncodeElementDefault(descriptor, 0) || value.matchName != null) encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.matchName)
        if (shouldEncodeElementDefault(descriptor, 1) || value.name != null) encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.name)
        if (shouldEncodeElementDefault(descriptor, 2) || value.hidden != false) encodeBooleanElement(descriptor, 2, value.hidden)
        // Uses list equality with emptyList, so any empty items list counts as the default and it
        // is left out unless defaults are forced.
        if (shouldEncodeElementDefault(descriptor, 3) || value.items != emptyList<Any>()) encodeSerializableElement(descriptor, 3, fieldTypes[3] as KSerializer<List<Any>>, value.items)
    }
}
