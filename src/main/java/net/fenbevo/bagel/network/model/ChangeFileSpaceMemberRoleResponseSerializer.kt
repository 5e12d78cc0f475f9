/*
 * Converts ChangeFileSpaceMemberRoleResponse to and from a structure with one required element,
 * spaceMemberRole. That element is typed as ResponseSpaceMemberRole and handled by that type's
 * serializer, not SpaceMemberRole's. deserialize pulls indices from the decoder until -1, decodes
 * index 0 and marks it seen, then checks the mark once the structure is closed. serialize emits
 * the element unconditionally. Element names and indices come from the descriptor, which both
 * methods share.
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
import models.ChangeFileSpaceMemberRoleResponse
import models.ResponseSpaceMemberRole

@OptIn(InternalSerializationApi::class)
object ChangeFileSpaceMemberRoleResponseSerializer : GeneratedSerializer<ChangeFileSpaceMemberRoleResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ChangeFileSpaceMemberRoleResponse", this, 1).also {
        // The element name matches the request's, but its values come from
        // ResponseSpaceMemberRole, so the two payloads cannot be swapped with their serializers.
        it.addElement("spaceMemberRole", false)
    }

    /**
     * This is the only child serializer, at the same index 0 used in deserialize and serialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(ResponseSpaceMemberRole.serializer())

    override fun deserialize(decoder: Decoder): ChangeFileSpaceMemberRoleResponse {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var spaceMemberRole: ResponseSpaceMemberRole? = null
        var done: Boolean = false
        var index: Int? = null
        // Bit mask of the elements that were present in the input
        var seen: Int = 0
        while (!done) {
            index = input.decodeElementIndex(descriptor)
            // The -1 branch ends the loop. An index other than -1 or 0 raises
            // UnknownFieldException, naming the bad index.
            when (index) {
                -1 -> done = true
                0 -> {
                    spaceMemberRole = input.decodeSerializableElement(descriptor, 0, ResponseSpaceMemberRole.serializer(), spaceMemberRole)
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: with seen = 0, the masked value 0 is not 1, so a missing-field error is raised
        // before any object is built.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        // The assertion is covered by the check above, since the bit is set only right after
        // assignment.
        return ChangeFileSpaceMemberRoleResponse(spaceMemberRole!!)
    }

    override fun serialize(encoder: Encoder, value: ChangeFileSpaceMemberRoleResponse) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, ResponseSpaceMemberRole.serializer(), value.spaceMemberRole)
        output.endStructure(descriptor)
    }
}
