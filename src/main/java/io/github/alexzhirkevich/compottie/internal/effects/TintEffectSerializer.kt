// Generated-serializer code relies on kotlinx.serialization's plugin-only API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.effects

import effects.TintEffect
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
 * Converts TintEffect to and from a structure of five elements. ef is required and always written;
 * nm, mn, ix and en are optional. The descriptor order sets the indexes used by childSerializers,
 * deserialize and serialize. deserialize collects elements in any order into locals and a bit
 * mask, then passes both to the constructor. serialize leaves out null strings and ints and a true
 * en unless the format requests defaults.
 */
@GeneratedSerializable
object `TintEffect$$serializer` : GeneratedSerializer<TintEffect> {
    /**
     * ef is added as non-optional (false) and the other four as optional. Indexes run from ef at 0
     * to en at 4, in call order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "20",
        this, 5)
        .apply {
            addElement("ef", false)
            addElement("nm", true)
            addElement("mn", true)
            addElement("ix", true)
            addElement("en", true)
            pushClassAnnotation(ClassAnnotation(8))
        }

    /**
     * ef and en take entries 0 and 4 of the class's own childSerializers array. nm, mn and ix use
     * nullable built-in serializers, matching the descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = TintEffect.childSerializers
        val efSerializer = serializers[0]
        val stringSerializer = String.serializer()
        return arrayOf(efSerializer,
            stringSerializer.nullable, stringSerializer.nullable,
            Int.serializer().nullable, serializers[4])
    }

    override fun deserialize(decoder: Decoder): TintEffect {
        val desc = this.descriptor
        val input = decoder.beginStructure(desc)
        val serializers = TintEffect.childSerializers
        // Bit mask of the elements read from the input
        var filled = 0x0
        // Starting values for elements the input lacks; the mask tells the constructor which
        // values were actually read.
        var en = false
        var ix: Int? = null
        var nm: String? = null
        var mn: String? = null
        var ef: List<*>? = null
        while (true) {
            // A result of -1 ends the loop; any index outside 0..4 throws UnknownFieldException.
            val index = input.decodeElementIndex(desc)
            when (index) {
                -1 -> {
                    input.endStructure(desc)
                    // Arguments follow mask, ix, nm, mn, ef, en, not index order. Input holding ef
                    // and ix gives the mask 0x1 or 0x8 = 0x9.
                    return TintEffect(filled, ix, nm, mn, ef, en)
                }
                0 -> {
                    // Unchecked cast; it relies on entry 0 of childSerializers serializing a list.
                    ef = input.decodeSerializableElement(desc, 0, serializers[0] as KSerializer<List<*>>, ef)
                    filled = filled or 0x1
                }
                1 -> {
                    nm = input.decodeNullableSerializableElement(desc, 1, String.serializer(), nm)
                    filled = filled or 0x2
                }
                2 -> {
                    mn = input.decodeNullableSerializableElement(desc, 2, String.serializer(), mn)
                    filled = filled or 0x4
                }
                3 -> {
                    ix = input.decodeNullableSerializableElement(desc, 3, Int.serializer(), ix)
                    filled = filled or 0x8
                }
                4 -> {
                    // en is decoded through the class's serializer at index 4 rather than through
                    // decodeBooleanElement, so whatever that serializer does applies here and in
                    // serialize.
                    en = input.decodeSerializableElement(desc, 4, serializers[4] as KSerializer<Boolean>, en)
                    filled = filled or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
    }

    override fun serialize(encoder: Encoder, value: TintEffect) {
        val desc = this.descriptor
        val output = encoder.beginStructure(desc)
        val serializers = TintEffect.childSerializers
        // Cast once and reused for the unconditional ef write below.
        val efSerializer = serializers[0] as KSerializer<List<*>>
        val ef = value.ef
        val en = value.en
        val ix = value.ix
        val mn = value.mn
        val nm = value.nm
        // ef is non-optional, so it is written with no default check.
        output.encodeSerializableElement(desc, 0, efSerializer, ef)
        // An optional element is written when it is non-null, or when shouldEncodeElementDefault
        // asks for defaults.
        if (output.shouldEncodeElementDefault(desc, 1) || nm != null) {
            output.encodeNullableSerializableElement(desc, 1, String.serializer(), nm)
        }
        if (output.shouldEncodeElementDefault(desc, 2) || mn != null) {
            output.encodeNullableSerializableElement(desc, 2, String.serializer(), mn)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || ix != null) {
            output.encodeNullableSerializableElement(desc, 3, Int.serializer(), ix)
        }
        // en is written when false; a true value is left out unless the format asks for defaults.
        if (output.shouldEncodeElementDefault(desc, 4) || !en) {
            output.encodeSerializableElement(desc, 4, serializers[4] as KSerializer<Boolean>, en)
        }
        // Must pair with beginStructure; every call reaches it, since no step returns early.
        output.endStructure(desc)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
