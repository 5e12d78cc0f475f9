/*
 * Converts an AcceptedResponse to and from a structure with one optional integer element,
 * "accepted". The descriptor built in init is shared by serialize and deserialize. The index each
 * method uses must match the position at which the element was added. A zero count is left out
 * when writing and supplied again when reading, so the two methods round-trip that value.
 */
package net.fenbevo.bagel.analytics.driftbeacon

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object AcceptedResponseSerializer : GeneratedSerializer<AcceptedResponse> {
    override val descriptor: SerialDescriptor

    init {
        val generatedDescriptor =
            PluginGeneratedSerialDescriptor("net.fenbevo.bagel.analytics.driftbeacon.AcceptedResponse", this, 1)
        // Marked optional, so an input that lacks this key still decodes, with accepted as 0.
        generatedDescriptor.addElement("accepted", true)
        descriptor = generatedDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(Int.serializer())

    override fun serialize(encoder: Encoder, `value`: AcceptedResponse) {
        val output = encoder.beginStructure(descriptor)
        // For example, accepted = 0 with defaults turned off in the format writes an empty
        // structure, while accepted = 3 is always written.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.accepted != 0) {
            output.encodeIntElement(descriptor, 0, value.accepted)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): AcceptedResponse {
        var accepted: Int = 0
        var `input`: CompositeDecoder = decoder.beginStructure(descriptor)
        var loop: Boolean = true
        while (loop) {
            when (val index: Int = input.decodeElementIndex(descriptor)) {
                DECODE_DONE -> loop = false

                // A repeated key overwrites the earlier value. Any index other than 0 or
                // DECODE_DONE ends decoding with UnknownFieldException.
                0 -> accepted = input.decodeIntElement(descriptor, 0)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return AcceptedResponse(
            accepted = accepted,
        )
    }
}
