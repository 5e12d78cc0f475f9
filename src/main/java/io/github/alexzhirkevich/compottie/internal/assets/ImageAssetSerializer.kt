/*
 * Reads and writes ImageAsset as seven elements, with id and p required and u, nm, e, w and h
 * optional. Each optional element is written only when it differs from the value deserialize
 * starts from, or when the format asks for defaults. Both methods must therefore keep the same
 * defaults. The e flag goes through the serializer held in ImageAsset.serializers[4] rather than
 * the plain Boolean one.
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
internal object `ImageAsset$$serializer` : GeneratedSerializer<ImageAsset> {
    override val descriptor: SerialDescriptor = run {
        val desc = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.assets.ImageAsset", this, 7)
        desc.addElement("id", false)
        desc.addElement("p", false)
        desc.addElement("u", true)
        desc.addElement("nm", true)
        desc.addElement("e", true)
        desc.addElement("w", true)
        desc.addElement("h", true)
        desc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Position 4 is ImageAsset.serializers[4] rather than Boolean.serializer(), so whatever
        // that slot holds controls how e appears. serialize and deserialize both cast it to
        // KSerializer<Boolean>.
        return arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer().nullable, ImageAsset.serializers[4], Int.serializer().nullable, Int.serializer().nullable)
    }

    override fun serialize(encoder: Encoder, `value`: ImageAsset) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeStringElement(desc, 0, value.id)
        output.encodeStringElement(desc, 1, value.p)
        // u is written only when it differs from its starting value in deserialize.
        if (output.shouldEncodeElementDefault(desc, 2) || value.u != "") {
            output.encodeStringElement(desc, 2, value.u)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || value.nm != null) {
            output.encodeNullableSerializableElement(desc, 3, String.serializer(), value.nm)
        }
        // Since e starts as false, it is written only when true, unless defaults are forced.
        if (output.shouldEncodeElementDefault(desc, 4) || value.e) {
            output.encodeSerializableElement(desc, 4, ImageAsset.serializers[4] as KSerializer<Boolean>, value.e)
        }
        // w and h are nullable Ints and appear in the output only when set, for example w 100 is
        // written and a null w is not.
        if (output.shouldEncodeElementDefault(desc, 5) || value.w != null) {
            output.encodeNullableSerializableElement(desc, 5, Int.serializer(), value.w)
        }
        if (output.shouldEncodeElementDefault(desc, 6) || value.h != null) {
            output.encodeNullableSerializableElement(desc, 6, Int.serializer(), value.h)
        }
        output.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): ImageAsset {
        var id: String? = null
        var p: String? = null
        // Optional fields start from the same defaults serialize compares against. id and p start
        // at null so that their absence can be detected.
        var u = ""
        var nm: String? = null
        var e = false
        var w: Int? = null
        var h: Int? = null
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var decoding = true

        while (decoding) {
            val index = input.decodeElementIndex(desc)
            // Any index outside 0 to 6, other than DECODE_DONE, throws UnknownFieldException.
            when (index) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> id = input.decodeStringElement(desc, 0)
                1 -> p = input.decodeStringElement(desc, 1)
                2 -> u = input.decodeStringElement(desc, 2)
                3 -> nm = input.decodeNullableSerializableElement(desc, 3, String.serializer(), nm)
                4 -> e = input.decodeSerializableElement(desc, 4, ImageAsset.serializers[4] as KSerializer<Boolean>, e)
                5 -> w =
                    input.decodeNullableSerializableElement(desc, 5, Int.serializer(), w)

                6 -> h =
                    input.decodeNullableSerializableElement(desc, 6, Int.serializer(), h)

                else -> throw UnknownFieldException(index)
            }
        }

        input.endStructure(desc)
        // A missing id or p makes !! throw a NullPointerException. For example, input with only id
        // ends in that exception rather than an asset with a null p.
        return ImageAsset(id!!, p!!, u, nm, e, w, h)
    }
}
