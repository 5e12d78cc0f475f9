/*
 * Reads and writes PreviewData as a one-element structure whose single "title" key is required but
 * may hold null. Serialization always writes the key, with an explicit null when title is null.
 * Deserialization reads the key and returns the value together with a one-bit mask.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.api

import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object PreviewDataSerializer : GeneratedSerializer<PreviewData> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.api.PreviewData", this, 1).apply {
        addElement("title", false)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        // The nullable wrapper makes the element descriptor nullable, which matches the nullable
        // encode and decode calls below.
        return arrayOf(String.serializer().nullable)
    }
    override fun serialize(output: Encoder, obj: PreviewData) {
        val dOutput = output.beginStructure(descriptor)
        // The nullable element call writes the key even when title is null, so the output is
        // {"title": null} rather than an empty object.
        dOutput.encodeNullableSerializableElement(descriptor, 0, String.serializer(), obj.title)
        dOutput.endStructure(descriptor)
    }
    override fun deserialize(input: Decoder): PreviewData {
        val dInput = input.beginStructure(descriptor)
        // bit i is set once element i has been read
        var bitMask = 0
        var local0: String? = null
        loop@while (true) {
            val idx = dInput.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    // local0 is passed as the previous value as the API expects; the value read
                    // replaces it.
                    local0 = dInput.decodeNullableSerializableElement(descriptor, 0, String.serializer(), local0)
                    bitMask = bitMask or (1 shl 0)
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        dInput.endStructure(descriptor)
        // An explicit {"title": null} gives mask 1 with null, while {} gives mask 0 with null, so
        // only the mask tells the two apart.
        return PreviewData(bitMask, local0)
    }
}
