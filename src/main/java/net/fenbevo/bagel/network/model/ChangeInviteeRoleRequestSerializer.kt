/*
 * Converts ChangeInviteeRoleRequest to and from a structure with two required elements: accountId
 * as a plain string at index 0, and role through InviteeRole's serializer at index 1. deserialize
 * takes elements in whatever order the decoder reports them and sets one bit per element in a
 * mask. After closing the structure, it requires both bits before building the object. serialize
 * writes both elements in index order. The descriptor's indices link the mask bits,
 * childSerializers and both methods.
 */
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
import models.ChangeInviteeRoleRequest
import models.InviteeRole

@OptIn(InternalSerializationApi::class)
object ChangeInviteeRoleRequestSerializer : GeneratedSerializer<ChangeInviteeRoleRequest> {
    /**
     * The count 2 must match the two addElement calls. Both elements are required, so the golden
     * mask in deserialize is 3.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ChangeInviteeRoleRequest", this, 2).also {
        it.addElement("accountId", false)
        it.addElement("role", false)
    }

    /**
     * Entries follow index order: String for accountId at 0 and InviteeRole for role at 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(String.serializer(), InviteeRole.serializer())

    override fun deserialize(decoder: Decoder): ChangeInviteeRoleRequest {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var accountId: String? = null
        var role: InviteeRole? = null
        var done: Boolean = false
        var index: Int? = null
        // Bit mask of the elements that were present in the input
        var seen: Int = 0
        while (!done) {
            index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> done = true
                0 -> {
                    accountId = input.decodeStringElement(descriptor, 0)
                    // Bits are OR-ed rather than assigned because two elements share the mask.
                    // Assigning would erase the bit of an element read earlier.
                    seen = seen or 1
                }
                1 -> {
                    // The previous role is passed in. If role repeats, the value returned by the
                    // later call is kept.
                    role = input.decodeSerializableElement(descriptor, 1, InviteeRole.serializer(), role)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Both elements are required
        if ((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
        // Both assertions hold once bits 1 and 2 are set, since each bit is set only after its
        // variable is assigned.
        return ChangeInviteeRoleRequest(accountId!!, role!!)
    }

    override fun serialize(encoder: Encoder, value: ChangeInviteeRoleRequest) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.accountId)
        output.encodeSerializableElement(descriptor, 1, InviteeRole.serializer(), value.role)
        output.endStructure(descriptor)
    }
}
