/*
 * Converts ChangeFileAccessModeRequest to and from a kotlinx.serialization structure with two
 * elements: a required accessMode at index 0 and an optional, nullable password at index 1. The
 * descriptor fixes these names and indices, and childSerializers and both methods address elements
 * by the same indices. deserialize accepts the elements in any input order, records which ones
 * arrived, and rejects input that lacks accessMode. serialize writes accessMode, and writes
 * password only when it is non-null or the format asks for default values.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import models.ChangeFileAccessModeRequest
import models.FileAccessMode

@OptIn(InternalSerializationApi::class)
object ChangeFileAccessModeRequestSerializer : GeneratedSerializer<ChangeFileAccessModeRequest> {
    /**
     * The count of 2 must match the number of addElement calls. The boolean marks an element as
     * optional, so input may omit password but not accessMode.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ChangeFileAccessModeRequest", this, 2).also {
        it.addElement("accessMode", false)
        it.addElement("password", true)
    }

    /**
     * The array order must follow the descriptor's indices: FileAccessMode's serializer for 0, and
     * a nullable String serializer for 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(FileAccessMode.serializer(), String.serializer().nullable)

    override fun deserialize(decoder: Decoder): ChangeFileAccessModeRequest {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var accessMode: FileAccessMode? = null
        var password: String? = null
        var done: Boolean = false
        var index: Int? = null
        // Bit mask of the elements that were present in the input
        var seen: Int = 0
        while (!done) {
            index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = true
                0 -> {
                    // The current value is passed in as the previous value, and whatever this call
                    // returns is kept. If accessMode appears twice, the second decode decides the
                    // result.
                    accessMode = input.decodeSerializableElement(descriptor, 0, FileAccessMode.serializer(), accessMode)
                    seen = seen or 1
                }
                1 -> {
                    // A null literal in the input decodes to null and still sets bit 2, so an
                    // explicit null and a missing password both give a null password.
                    password = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), password)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // accessMode is required
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        return ChangeFileAccessModeRequest(accessMode!!, password)
    }

    override fun serialize(encoder: Encoder, value: ChangeFileAccessModeRequest) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, FileAccessMode.serializer(), value.accessMode)
        // With a null password and a format that does not encode defaults, the key is left out.
        // Decoding that output gives null again because the element is optional.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.password != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.password)
        }
        output.endStructure(descriptor)
    }
}
