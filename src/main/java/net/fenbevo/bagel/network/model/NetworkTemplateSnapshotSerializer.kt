/*
 * Converts NetworkTemplateSnapshot to and from kotlinx.serialization formats as a two-element
 * structure: a String title and a nullable String thumbnailUrl. Both elements are optional, so
 * serialize skips a value equal to its default unless the format encodes defaults. deserialize
 * gathers whichever elements arrive, in any order, before building the object with a bitmask of
 * the ones it saw.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(InternalSerializationApi::class)
object `NetworkTemplateSnapshot$$serializer` : GeneratedSerializer<NetworkTemplateSnapshot> {
    override val descriptor: SerialDescriptor = createNetworkTemplateSnapshotSerialDescriptor()

    private fun createNetworkTemplateSnapshotSerialDescriptor(): PluginGeneratedSerialDescriptor {
        return PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkTemplateSnapshot", this, 2).apply {
            addElement("title", true)
            addElement("thumbnailUrl", true)
        }
    }
    final override fun serialize(encoder: Encoder, value: NetworkTemplateSnapshot) {
        val output = encoder.beginStructure(descriptor)
        // A title equal to "" counts as the default and is left out; any other title is written as
        // a plain string.
        val result: Boolean = value.title != ""
        if (output.shouldEncodeElementDefault(descriptor, 0) || result) {
            output.encodeStringElement( descriptor, 0, value.title)
        }
        val result1 = value.thumbnailUrl != null
        // thumbnailUrl goes through the nullable path so that, when defaults are encoded, a null
        // is written explicitly.
        if (output.shouldEncodeElementDefault(descriptor, 1) || result1) {
            output.encodeNullableSerializableElement( descriptor, 1, StringSerializer, value.thumbnailUrl)
        }
        output.endStructure(descriptor)
    }
    final override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray<KSerializer<*>>()
    }
    final override fun childSerializers(): Array<KSerializer<*>> {
        // The nullable wrapper at index 1 matches the encodeNullableSerializableElement call used
        // for that element.
        return arrayOf<KSerializer<*>>(StringSerializer, StringSerializer.nullable)
    }

    final override fun deserialize(decoder: Decoder): NetworkTemplateSnapshot {
        // Bit n of seen is set when element n was decoded
        var seen = 0
        // title is held as String? so a missing key can reach the constructor as null, with bit 0
        // of seen clear.
        var local_title: String? = null
        var local_thumbnailUrl: String? = null

        val input = decoder.beginStructure(descriptor)
        loopLabel@ while (true){
            val index = input.decodeElementIndex(descriptor)
            when(index) {
                CompositeDecoder.DECODE_DONE -> break@loopLabel
                0-> {
                    seen = seen or 1
                    // If the decoder reports title twice, the later value replaces the earlier
                    // one, since the string decode takes no earlier value.
                    local_title = input.decodeStringElement( descriptor, 0)
                }
                1-> {
                    seen = seen or 2
                    local_thumbnailUrl = input.decodeNullableSerializableElement( descriptor, 1, StringSerializer, local_thumbnailUrl)
                }
                else -> throw kotlinx.serialization.UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: a payload with only thumbnailUrl gives seen = 2 and a null local_title.
        return NetworkTemplateSnapshot(
            seen,
            local_title,
            local_thumbnailUrl
        )
    }
}
