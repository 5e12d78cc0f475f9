/*
 * Converts ChangeFileAccessRoleRequest to and from a structure with one required element,
 * accessRole, which is written and read by FileAccessRole's own serializer. deserialize asks the
 * decoder for element indices until it returns -1, stores accessRole when index 0 comes up, and
 * throws a missing-field error if it never did. serialize writes the single element between
 * beginStructure and endStructure without any condition.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import models.ChangeFileAccessRoleRequest
import models.FileAccessRole

@OptIn(InternalSerializationApi::class)
object ChangeFileAccessRoleRequestSerializer : GeneratedSerializer<ChangeFileAccessRoleRequest> {
    /**
     * With a single element, index 0 is accessRole, and bit 1 of the presence mask in deserialize
     * stands for it.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ChangeFileAccessRoleRequest", this, 1).also {
        it.addElement("accessRole", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(FileAccessRole.serializer())

    override fun deserialize(decoder: Decoder): ChangeFileAccessRoleRequest {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var accessRole: FileAccessRole? = null
        var done: Boolean = false
        var index: Int? = null
        // Bit mask of the elements that were present in the input
        var seen: Int = 0
        while (!done) {
            index = input.decodeElementIndex(descriptor)
            // An index other than -1 or 0 throws UnknownFieldException, so an element the
            // descriptor does not know stops decoding instead of being skipped here.
            when (index) {
                -1 -> done = true
                0 -> {
                    accessRole = input.decodeSerializableElement(descriptor, 0, FileAccessRole.serializer(), accessRole)
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // This check runs after endStructure, so the structure is fully consumed first. Example:
        // empty input leaves seen = 0, and 0 and 1 differs from 1, so a missing-field error names
        // accessRole.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        // The non-null assertion holds because bit 1 is set only in the branch that assigns
        // accessRole.
        return ChangeFileAccessRoleRequest(accessRole!!)
    }

    override fun serialize(encoder: Encoder, value: ChangeFileAccessRoleRequest) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, FileAccessRole.serializer(), value.accessRole)
        output.endStructure(descriptor)
    }
}
