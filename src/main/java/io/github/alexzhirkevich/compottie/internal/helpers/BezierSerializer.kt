// Generated-serializer code relies on kotlinx.serialization's plugin-only API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers

import helpers.Bezier
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import markers.GeneratedSerializable

/**
 * Converts Bezier to and from a four-element structure: the flag c and the lists i, o and v.
 * Indexes come from the descriptor's addElement order. deserialize gathers elements in any order
 * into locals and a bit mask, then hands both to the constructor. serialize leaves out a false c
 * and empty lists unless the format asks for defaults.
 */
@GeneratedSerializable
object `Bezier$$serializer` : GeneratedSerializer<Bezier> {
    /**
     * All four elements are optional; c sits at index 0 and i, o, v at indexes 1 to 3.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "io.github.alexzhirkevich.compottie.internal.helpers.Bezier",
        this, 4)
        .apply {
            addElement("c", true)
            addElement("i", true)
            addElement("o", true)
            addElement("v", true)
        }

    /**
     * c uses the built-in Boolean serializer; i, o and v reuse entries 1 to 3 of the class's own
     * childSerializers array, keeping descriptor index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = Bezier.childSerializers
        val iSerializer = serializers[1]
        val oSerializer = serializers[2]
        val vSerializer = serializers[3]
        return arrayOf(Boolean.serializer(), iSerializer,
            oSerializer, vSerializer)
    }

    override fun deserialize(decoder: Decoder): Bezier {
        val desc = this.descriptor
        val input = decoder.beginStructure(desc)
        val serializers = Bezier.childSerializers
        // Bit mask of the elements read from the input
        var filled = 0x0
        // Values kept for any element the input omits; the mask records which ones were read.
        var c = false
        var i: List<*>? = null
        var o: List<*>? = null
        var v: List<*>? = null
        while (true) {
            // Elements can appear in any order; -1 marks the end and any index outside 0..3
            // throws.
            val index = input.decodeElementIndex(desc)
            when (index) {
                -1 -> {
                    input.endStructure(desc)
                    // Input with only c and v yields the mask 0x1 or 0x8 = 0x9.
                    return Bezier(filled, c, i, o, v)
                }
                0 -> {
                    c = input.decodeBooleanElement(desc, 0)
                    filled = filled or 0x1
                }
                1 -> {
                    // The list read so far is passed as the previous value for a repeated element.
                    // The cast is unchecked and relies on entry 1 of childSerializers being a list
                    // serializer.
                    i = input.decodeSerializableElement(desc, 1, serializers[1] as KSerializer<List<*>>, i)
                    filled = filled or 0x2
                }
                2 -> {
                    o = input.decodeSerializableElement(desc, 2, serializers[2] as KSerializer<List<*>>, o)
                    filled = filled or 0x4
                }
                3 -> {
                    v = input.decodeSerializableElement(desc, 3, serializers[3] as KSerializer<List<*>>, v)
                    filled = filled or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
    }

    override fun serialize(encoder: Encoder, value: Bezier) {
        val v = value.v
        val o = value.o
        val i = value.i
        val desc = this.descriptor
        val output = encoder.beginStructure(desc)
        val serializers = Bezier.childSerializers
        // c is written when true; false is left out unless shouldEncodeElementDefault asks for
        // defaults.
        if (output.shouldEncodeElementDefault(desc, 0) || value.c) {
            output.encodeBooleanElement(desc, 0, value.c)
        }
        // One empty list is shared by the three checks. List equality is structural, so any empty
        // list matches it.
        val empty = emptyList<Any?>()
        if (output.shouldEncodeElementDefault(desc, 1) || i != empty) {
            output.encodeSerializableElement(desc, 1, serializers[1] as KSerializer<List<*>>, i)
        }
        if (output.shouldEncodeElementDefault(desc, 2) || o != empty) {
            output.encodeSerializableElement(desc, 2, serializers[2] as KSerializer<List<*>>, o)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || v != empty) {
            output.encodeSerializableElement(desc, 3, serializers[3] as KSerializer<List<*>>, v)
        }
        // Closes the structure opened by beginStructure; no branch returns before this.
        output.endStructure(desc)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
