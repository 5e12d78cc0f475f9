/*
 * Converts ChangeFileTeammateRoleRequest to and from a structure with a single required element,
 * teammateRole, which is encoded by TeammateRole's serializer. deserialize reads indices until the
 * decoder returns -1, keeps the decoded role, and after endStructure refuses to continue if index
 * 0 never came up. serialize writes that role between beginStructure and endStructure. Both
 * methods and childSerializers use index 0 from the descriptor.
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
import models.ChangeFileTeammateRoleRequest
import models.TeammateRole

@OptIn(InternalSerializationApi::class)
object ChangeFileTeammateRoleRequestSerializer : GeneratedSerializer<ChangeFileTeammateRoleRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ChangeFileTeammateRoleRequest", this, 1).also {
        // Being required means a missing teammateRole becomes a missing-field error rather than
        // null or a default.
        it.addElement("teammateRole", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(TeammateRole.serializer())

    override fun deserialize(decoder: Decoder): ChangeFileTeammateRoleRequest {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var teammateRole: TeammateRole? = null
        var done: Boolean = false
        var index: Int? = null
        // Bit mask of the elements that were present in the input
        var seen: Int = 0
        while (!done) {
            index = input.decodeElementIndex(descriptor)
            // An index other than -1 or 0 throws UnknownFieldException.
            when (index) {
                -1 -> done = true
                0 -> {
                    // The role decoded earlier is passed as the previous value. When the key
                    // repeats, the returned value replaces the earlier one.
                    teammateRole = input.decodeSerializableElement(descriptor, 0, TeammateRole.serializer(), teammateRole)
                    seen = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: teammateRole absent gives seen = 0, and (0 and 1) != 1, so the error lists
        // teammateRole. If present, seen is 1 and the check passes.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        return ChangeFileTeammateRoleRequest(teammateRole!!)
    }

    override fun serialize(encoder: Encoder, value: ChangeFileTeammateRoleRequest) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, TeammateRole.serializer(), value.teammateRole)
        output.endStructure(descriptor)
    }
}
