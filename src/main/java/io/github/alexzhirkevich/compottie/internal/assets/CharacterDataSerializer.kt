/*
 * Converts CharacterData to and from any kotlinx.serialization format as a structure of six named
 * elements. Of these, ch and fFamily are required and the other four are optional. The descriptor
 * fixes the element order and indices, and serialize and deserialize both address elements by that
 * number. childSerializers lists one serializer per index in the same order. Writing leaves out
 * optional elements that match the values deserialize starts from, so a round trip restores the
 * same object.
 */
package io.github.alexzhirkevich.compottie.internal.assets

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
internal object `CharacterData$$serializer` : GeneratedSerializer<CharacterData> {
    /**
     * The order here must match the indices used below and the CharacterData.serializers lookup at
     * index 5. The boolean marks whether an element may be absent on input.
     */
    override val descriptor: SerialDescriptor = run {
        val desc = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.assets.CharacterData", this, 6)
        desc.addElement("ch", false)
        desc.addElement("fFamily", false)
        desc.addElement("size", true)
        desc.addElement("style", true)
        desc.addElement("w", true)
        desc.addElement("data", true)
        desc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The serializer for data comes from CharacterData.serializers[5] and is cast without a
        // check, so that array slot must hold a CharacterDataItem serializer.
        return arrayOf(String.serializer(), String.serializer(), Float.serializer(), String.serializer().nullable, Float.serializer().nullable, (CharacterData.serializers[5] as KSerializer<CharacterDataItem>).nullable)
    }

    override fun serialize(encoder: Encoder, `value`: CharacterData) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeStringElement(desc, 0, value.ch)
        output.encodeStringElement(desc, 1, value.fFamily)
        // Skipped unless the format asks for defaults or size differs from 10F, the same value
        // deserialize assumes when the element is absent. For example, size 12F is written and 10F
        // is not.
        if (output.shouldEncodeElementDefault(desc, 2) || value.size != 10F) {
            output.encodeFloatElement(desc, 2, value.size)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || value.style != null) {
            output.encodeNullableSerializableElement(desc, 3, String.serializer(), value.style)
        }
        if (output.shouldEncodeElementDefault(desc, 4) || value.w != null) {
            output.encodeNullableSerializableElement(desc, 4, Float.serializer(), value.w)
        }
        if (output.shouldEncodeElementDefault(desc, 5) || value.data != null) {
            output.encodeNullableSerializableElement(desc, 5, CharacterData.serializers[5] as KSerializer<CharacterDataItem>, value.data)
        }
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): CharacterData {
        var ch: String? = null
        var fFamily: String? = null
        // Optional fields start at the values serialize treats as defaults. Required ones start at
        // null so that a missing element can be detected at the end.
        var size = 10F
        var style: String? = null
        var w: Float? = null
        var data: CharacterDataItem? = null
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var decoding = true

        // Elements may arrive in any order. A repeated primitive element overwrites the earlier
        // value, while the nullable ones pass the previous value back to the decoder.
        while (decoding) {
            val index = input.decodeElementIndex(desc)
            // Any index other than 0 to 5 or DECODE_DONE throws UnknownFieldException.
            when (index) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> ch = input.decodeStringElement(desc, 0)
                1 -> fFamily = input.decodeStringElement(desc, 1)
                2 -> size = input.decodeFloatElement(desc, 2)
                3 -> style = input.decodeNullableSerializableElement(desc, 3, String.serializer(), style)
                4 -> w = input.decodeNullableSerializableElement(desc, 4, Float.serializer(), w)
                5 -> data = input.decodeNullableSerializableElement(desc, 5, CharacterData.serializers[5] as KSerializer<CharacterDataItem>, data)
                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(desc)
        // If ch or fFamily never appeared, the !! here throws a NullPointerException instead of
        // building a partial object.
        return CharacterData(ch!!, fFamily!!, size, style, w, data)
    }
}
