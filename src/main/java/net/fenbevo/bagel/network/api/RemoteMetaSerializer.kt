/*
 * Encodes RemoteMeta as two required strings, "downloadUrl" and "lastModified", and decodes them
 * back. Both strings are always written in index order. Reading accepts either order and records
 * in a mask which of the two appeared before building the object. RemoteMetaResponseSerializer
 * uses this object for its "data" element.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.api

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

@OptIn(InternalSerializationApi::class)
object RemoteMetaSerializer : GeneratedSerializer<RemoteMeta> {
    /**
     * Neither element is optional, so serialize writes both without any default check.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.api.RemoteMeta", this, 2).apply {
        addElement("downloadUrl", false)
        addElement("lastModified", false)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer())
    }
    override fun serialize(output: Encoder, obj: RemoteMeta) {
        val dOutput = output.beginStructure(descriptor)
        dOutput.encodeStringElement(descriptor, 0, obj.downloadUrl)
        dOutput.encodeStringElement(descriptor, 1, obj.lastModified)
        dOutput.endStructure(descriptor)
    }
    override fun deserialize(input: Decoder): RemoteMeta {
        val dInput = input.beginStructure(descriptor)
        // bit i is set once element i has been read
        var bitMask = 0
        // Both locals start as null; a key missing from the input leaves its value null and its
        // bit clear.
        var local0: String? = null
        var local1: String? = null
        loop@while (true) {
            val idx = dInput.decodeElementIndex(descriptor)
            // Any index other than 0 or 1 raises UnknownFieldException.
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
        // Input {"lastModified":"x","downloadUrl":"y"} sets bit 1 and then bit 0, giving mask 3
        // with local0 "y" and local1 "x".
        return RemoteMeta(bitMask, local0, local1)
    }
}
