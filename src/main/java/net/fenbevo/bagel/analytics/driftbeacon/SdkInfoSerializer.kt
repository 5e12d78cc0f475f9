/*
 * Converts an SdkInfo to and from a structure of exactly two required strings, name at index 0 and
 * version at index 1. Serialize always writes both in that order. Deserialize accepts them in any
 * order and rejects any other key with UnknownFieldException. BatchEnvelopeSerializer calls this
 * object for its sdk element, so a change here changes every envelope.
 */
package net.fenbevo.bagel.analytics.driftbeacon

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object SdkInfoSerializer : GeneratedSerializer<SdkInfo> {
    override val descriptor: SerialDescriptor

    init {
        val generatedDescriptor =
            PluginGeneratedSerialDescriptor("net.fenbevo.bagel.analytics.driftbeacon.SdkInfo", this, 2)
        // Both elements are added as non-optional, so serialize has no default check and
        // deserialize has no fallback value.
        generatedDescriptor.addElement("name", false)
        generatedDescriptor.addElement("version", false)
        descriptor = generatedDescriptor
    }

    /**
     * The order must match the descriptor: index 0 and index 1 are both plain strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        String.serializer(),
        String.serializer(),
    )

    override fun serialize(encoder: Encoder, `value`: SdkInfo) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.name)
        // The strings are written as given, with no check on their content.
        output.encodeStringElement(descriptor, 1, value.version)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SdkInfo {
        var name: String? = null
        var version: String? = null
        var `input`: CompositeDecoder = decoder.beginStructure(descriptor)
        var loop: Boolean = true
        while (loop) {
            // A repeated key overwrites the earlier value, because each branch simply reassigns
            // the local.
            when (val index: Int = input.decodeElementIndex(descriptor)) {
                DECODE_DONE -> loop = false

                0 -> name = input.decodeStringElement(descriptor, 0)
                1 -> version = input.decodeStringElement(descriptor, 1)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // If either key is absent, a MissingFieldException is thrown.
        return SdkInfo(
            name = name ?: throw MissingFieldException("name", descriptor.serialName),
            version = version ?: throw MissingFieldException("version", descriptor.serialName),
        )
    }
}
