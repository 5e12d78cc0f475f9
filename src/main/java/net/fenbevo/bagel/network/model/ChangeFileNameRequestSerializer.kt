/*
 * Converts ChangeFileNameRequest to and from a structure with a single required string element,
 * name. deserialize reads element indices until the decoder reports -1, and takes name through the
 * primitive string reader rather than a nested serializer. Once the structure is closed, it raises
 * a missing-field error if name never arrived. serialize writes name as a string element. The
 * descriptor, childSerializers and both methods all rely on name being at index 0.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import models.ChangeFileNameRequest

@OptIn(InternalSerializationApi::class)
object ChangeFileNameRequestSerializer : GeneratedSerializer<ChangeFileNameRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ChangeFileNameRequest", this, 1).also {
        // The false flag makes name required, so input without it is rejected in deserialize
        // rather than filled with a default.
        it.addElement("name", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(String.serializer())

    override fun deserialize(decoder: Decoder): ChangeFileNameRequest {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var name: String? = null
        var done: Boolean = false
        var index: Int? = null
        // Bit mask of the elements that were present in the input
        var seen: Int = 0
        while (!done) {
            index = input.decodeElementIndex(descriptor)
            // An index other than -1 or 0 throws UnknownFieldException instead of being ignored.
            when (index) {
                -1 -> done = true
                0 -> {
                    // An empty string counts as a present name and sets the bit. Only a missing
                    // element triggers the check below.
                    name = input.decodeStringElement(descriptor, 0)
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: a structure with no elements ends with seen = 0, so the golden mask 1 is unmet
        // and the error lists name.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        return ChangeFileNameRequest(name!!)
    }

    override fun serialize(encoder: Encoder, value: ChangeFileNameRequest) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.name)
        output.endStructure(descriptor)
    }
}
