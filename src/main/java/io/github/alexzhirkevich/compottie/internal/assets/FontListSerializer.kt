/*
 * Reads and writes FontList as a structure with one required element, list, whose serializer comes
 * from FontList.serializers[0]. deserialize loops until DECODE_DONE and fails if list never
 * appeared.
 */
package io.github.alexzhirkevich.compottie.internal.assets

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
internal object `FontList$$serializer` : GeneratedSerializer<FontList> {
    override val descriptor: SerialDescriptor = run {
        val desc = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.assets.FontList", this, 1)
        desc.addElement("list", false)
        desc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(FontList.serializers[0])
    }

    override fun serialize(encoder: Encoder, `value`: FontList) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        val list = `value`.list
        // The unchecked cast assumes FontList.serializers[0] handles List<Font>, the same slot
        // childSerializers reports.
        output.encodeSerializableElement(desc, 0, FontList.serializers[0] as KSerializer<List<Font>>, list)
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): FontList {
        var list: List<Font>? = null
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var decoding = true

        // A repeated list element passes the earlier list back to the decoder as the previous
        // value. Any index other than 0 or DECODE_DONE throws UnknownFieldException.
        while (decoding) {
            val index = input.decodeElementIndex(desc)
            when (index) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> list = input.decodeSerializableElement(desc, 0, FontList.serializers[0] as KSerializer<List<Font>>, list)
                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(desc)
        // The !! throws a NullPointerException when no list element was read.
        return FontList(list!!)
    }
}
