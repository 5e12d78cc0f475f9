/*
 * Maps a GetTemplateBody onto a four-string structure with required "id" and "groupId" and
 * optional "lang" and "userName". Encoding writes both required strings, then each optional one
 * only when it differs from its compared default or the format requests defaults. Decoding
 * collects strings by element index in whatever order the input supplies them, records each one in
 * a bit mask, and passes the mask and raw values to the constructor. Indices 0 to 3 must match
 * across the descriptor, childSerializers and both methods.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.api

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object GetTemplateBodySerializer : GeneratedSerializer<GetTemplateBody> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.api.GetTemplateBody", this, 4).apply {
        addElement("id", false)
        addElement("groupId", false)
        addElement("lang", true)
        addElement("userName", true)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        // One String serializer per element, in index order; the structure's element descriptors
        // are looked up from this array by index.
        return arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer())
    }
    override fun serialize(output: Encoder, obj: GetTemplateBody) {
        val dOutput = output.beginStructure(descriptor)
        dOutput.encodeStringElement(descriptor, 0, obj.id)
        dOutput.encodeStringElement(descriptor, 1, obj.groupId)
        // lang equal to "en-US" is omitted unless the format requests defaults, so a body with
        // lang "de-DE" always carries the key while one with "en-US" may not.
        if (dOutput.shouldEncodeElementDefault(descriptor, 2) || obj.lang != "en-US") {
            dOutput.encodeStringElement(descriptor, 2, obj.lang)
        }
        if (dOutput.shouldEncodeElementDefault(descriptor, 3) || obj.userName != "") {
            dOutput.encodeStringElement(descriptor, 3, obj.userName)
        }
        dOutput.endStructure(descriptor)
    }
    override fun deserialize(input: Decoder): GetTemplateBody {
        val dInput = input.beginStructure(descriptor)
        // bit i is set once element i has been read
        var bitMask = 0
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        // A key repeated in the input overwrites the earlier value and sets the same bit again.
        loop@while (true) {
            val idx = dInput.decodeElementIndex(descriptor)
            // Indices outside 0..3 are rejected with UnknownFieldException rather than skipped.
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    local0 = dInput.decodeStringElement(descriptor, 0)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    local1 = dInput.decodeStringElement(descriptor, 1)
                    bitMask = bitMask or (1 shl 1)
                }
                2 -> {
                    local2 = dInput.decodeStringElement(descriptor, 2)
                    bitMask = bitMask or (1 shl 2)
                }
                3 -> {
                    local3 = dInput.decodeStringElement(descriptor, 3)
                    bitMask = bitMask or (1 shl 3)
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        dInput.endStructure(descriptor)
        // Reading {"groupId":"g","id":"t"} sets bits 1 and 0, giving a mask of 3, while local2 and
        // local3 remain null.
        return GetTemplateBody(bitMask, local0, local1, local2, local3)
    }
}
