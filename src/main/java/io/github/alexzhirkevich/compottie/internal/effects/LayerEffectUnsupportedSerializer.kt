// Generated-serializer code relies on kotlinx.serialization's plugin-only API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.effects

import effects.LayerEffect.Unsupported
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import markers.GeneratedSerializable
import serialinfo.ClassAnnotation

/**
 * Converts the Unsupported layer effect to and from a kotlinx.serialization structure of five
 * elements: nm, mn, ix, ef and enabled. The descriptor fixes each element's index, and
 * childSerializers lists one serializer per element in that same order. deserialize reads elements
 * in whatever order the decoder yields them, records each one in a bit mask, and passes the mask
 * to the constructor. serialize leaves out null strings and ints, an empty ef list and a true
 * enabled flag unless the format asks for defaults.
 */
@GeneratedSerializable
object `LayerEffect$Unsupported$$serializer` : GeneratedSerializer<Unsupported> {
    /**
     * Element indexes follow the order of the addElement calls below, from nm at 0 to enabled at
     * 4, and the count of 5 must match the number of calls. The true flag marks every element as
     * optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "io.github.alexzhirkevich.compottie.internal.effects.LayerEffect.Unsupported",
        this, 5)
        .apply {
            addElement("nm", true)
            addElement("mn", true)
            addElement("ix", true)
            addElement("ef", true)
            addElement("enabled", true)
            // Attaches a class-level annotation that format code can read through the descriptor's
            // annotations.
            pushClassAnnotation(ClassAnnotation(7))
        }

    /**
     * Must return serializers in descriptor index order. ef reuses entry 3 of the class's own
     * childSerializers array. The string and int elements are wrapped nullable because their
     * properties may hold null, while enabled stays a plain Boolean.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = Unsupported.childSerializers
        val stringSerializer = String.serializer()
        return arrayOf(stringSerializer.nullable, stringSerializer.nullable,
            Int.serializer().nullable, serializers[3],
            Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): Unsupported {
        val desc = this.descriptor
        val input = decoder.beginStructure(desc)
        val serializers = Unsupported.childSerializers
        // Bit mask of the elements read from the input
        var filled = 0x0
        // Starting values for elements missing from the input; they reach the constructor
        // unchanged, and the mask shows which bits were never set.
        var enabled = false
        var ix: Int? = null
        var nm: String? = null
        var mn: String? = null
        var ef: List<*>? = null
        // Elements may arrive in any order, so the loop dispatches on each index until the decoder
        // reports -1.
        while (true) {
            val index = input.decodeElementIndex(desc)
            when (index) {
                -1 -> {
                    input.endStructure(desc)
                    // Constructor arguments do not follow index order: first the mask, then ix,
                    // nm, mn, ef and enabled. For input holding only nm and enabled, the mask is
                    // 0x1 or 0x10 = 0x11.
                    return Unsupported(filled, ix, nm, mn, ef, enabled)
                }
                0 -> {
                    // The value read so far is passed as the previous value, so a repeated element
                    // is decoded with it.
                    nm = input.decodeNullableSerializableElement(desc, 0, String.serializer(), nm)
                    filled = filled or 0x1
                }
                1 -> {
                    mn = input.decodeNullableSerializableElement(desc, 1, String.serializer(), mn)
                    filled = filled or 0x2
                }
                2 -> {
                    ix = input.decodeNullableSerializableElement(desc, 2, Int.serializer(), ix)
                    filled = filled or 0x4
                }
                3 -> {
                    // The cast is unchecked and relies on entry 3 of childSerializers being a list
                    // serializer.
                    ef = input.decodeSerializableElement(desc, 3, serializers[3] as KSerializer<List<*>>, ef)
                    filled = filled or 0x8
                }
                4 -> {
                    enabled = input.decodeBooleanElement(desc, 4)
                    filled = filled or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
    }

    override fun serialize(encoder: Encoder, value: Unsupported) {
        val enabled = value.enabled
        val ef = value.ef
        val ix = value.ix
        val mn = value.mn
        val nm = value.nm
        val desc = this.descriptor
        val output = encoder.beginStructure(desc)
        val serializers = Unsupported.childSerializers
        // Each element is written when it differs from its empty value, or when
        // shouldEncodeElementDefault reports that the format wants defaults.
        if (output.shouldEncodeElementDefault(desc, 0) || nm != null) {
            output.encodeNullableSerializableElement(desc, 0, String.serializer(), nm)
        }
        if (output.shouldEncodeElementDefault(desc, 1) || mn != null) {
            output.encodeNullableSerializableElement(desc, 1, String.serializer(), mn)
        }
        if (output.shouldEncodeElementDefault(desc, 2) || ix != null) {
            output.encodeNullableSerializableElement(desc, 2, Int.serializer(), ix)
        }
        // The comparison is structural, so any empty list counts as empty, whatever its instance.
        if (output.shouldEncodeElementDefault(desc, 3) || ef != emptyList<Any?>()) {
            output.encodeSerializableElement(desc, 3, serializers[3] as KSerializer<List<*>>, ef)
        }
        // The flag is written when false; a true value is left out unless defaults are requested.
        if (output.shouldEncodeElementDefault(desc, 4) || !enabled) {
            output.encodeBooleanElement(desc, 4, enabled)
        }
        // Closes the structure opened by beginStructure; the method has no early return, so this
        // always runs.
        output.endStructure(desc)
    }

    /**
     * The class has no type parameters, so there is nothing to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
