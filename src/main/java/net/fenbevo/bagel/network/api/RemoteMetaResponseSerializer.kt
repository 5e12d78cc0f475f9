/*
 * Serializes RemoteMetaResponse as an integer "code" plus a nullable "data" object, both required.
 * The nested object goes through RemoteMetaSerializer in both directions, so that serializer's
 * descriptor defines the shape expected under "data". Decoding gathers both elements in any order,
 * sets one mask bit per element read, and passes the mask and values to the constructor.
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
object RemoteMetaResponseSerializer : GeneratedSerializer<RemoteMetaResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.api.RemoteMetaResponse", this, 2).apply {
        addElement("code", false)
        addElement("data", false)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        // RemoteMetaSerializer is wrapped as nullable here to match element 1, which may carry an
        // explicit null.
        return arrayOf(Int.serializer(), RemoteMetaSerializer.nullable)
    }
    override fun serialize(output: Encoder, obj: RemoteMetaResponse) {
        val dOutput = output.beginStructure(descriptor)
        dOutput.encodeIntElement(descriptor, 0, obj.code)
        // A null data is still written as a key with a null value, because element 1 is not
        // optional and has no default check.
        dOutput.encodeNullableSerializableElement(descriptor, 1, RemoteMetaSerializer, obj.data)
        dOutput.endStructure(descriptor)
    }
    override fun deserialize(input: Decoder): RemoteMetaResponse {
        val dInput = input.beginStructure(descriptor)
        // bit i is set once element i has been read
        var bitMask = 0
        // local0 starts at 0 because an Int local needs a value; if "code" is absent, 0 goes to
        // the constructor with bit 0 clear.
        var local0: Int = 0
        var local1: RemoteMeta? = null
        loop@while (true) {
            val idx = dInput.decodeElementIndex(descriptor)
            when (idx) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    local0 = dInput.decodeIntElement(descriptor, 0)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    // The nested object is read through RemoteMetaSerializer; a null in the input
                    // leaves local1 null but still sets bit 1.
                    local1 = dInput.decodeNullableSerializableElement(descriptor, 1, RemoteMetaSerializer, local1)
                    bitMask = bitMask or (1 shl 1)
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        dInput.endStructure(descriptor)
        // For {"code":200,"data":null} the mask is 3, local0 is 200 and local1 is null.
        return RemoteMetaResponse(bitMask, local0, local1)
    }
}
