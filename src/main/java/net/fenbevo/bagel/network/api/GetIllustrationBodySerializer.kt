/*
 * Converts a GetIllustrationBody to and from any kotlinx.serialization format as a two-element
 * structure: a required "hash" string and an optional "userName" string. The descriptor fixes each
 * element's name, index and optionality, and serialize and deserialize both address elements by
 * those indices. The descriptor, childSerializers and the two methods must therefore change
 * together. The file-level suppression lets the code use library members that are normally
 * internal.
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
object GetIllustrationBodySerializer : GeneratedSerializer<GetIllustrationBody> {
    /**
     * Element 0 "hash" is marked required and element 1 "userName" optional, so the second key may
     * be absent from input; the serial name is the full class path.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.api.GetIllustrationBody", this, 2).apply {
        addElement("hash", false)
        addElement("userName", true)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer())
    }
    override fun serialize(output: Encoder, obj: GetIllustrationBody) {
        val dOutput = output.beginStructure(descriptor)
        dOutput.encodeStringElement(descriptor, 0, obj.hash)
        // userName is skipped when it equals "" unless the format asks for defaults; with a JSON
        // format that drops defaults, userName = "" yields only the "hash" key.
        if (dOutput.shouldEncodeElementDefault(descriptor, 1) || obj.userName != "") {
            dOutput.encodeStringElement(descriptor, 1, obj.userName)
        }
        dOutput.endStructure(descriptor)
    }
    override fun deserialize(input: Decoder): GetIllustrationBody {
        val dInput = input.beginStructure(descriptor)
        // bit i is set once element i has been read
        var bitMask = 0
        var local0: String? = null
        var local1: String? = null
        // Keys may arrive in any order, and the loop runs until the decoder reports DECODE_DONE;
        // an index other than 0 or 1 ends decoding with UnknownFieldException.
        loop@while (true) {
            val idx = dInput.decodeElementIndex(descriptor)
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
                else -> throw UnknownFieldException(idx)
            }
        }
        dInput.endStructure(descriptor)
        // For input {"hash":"a1"} only bit 0 is set, so the mask is 1 and local1 stays null when
        // both are handed to the constructor.
        return GetIllustrationBody(bitMask, local0, local1)
    }
}
