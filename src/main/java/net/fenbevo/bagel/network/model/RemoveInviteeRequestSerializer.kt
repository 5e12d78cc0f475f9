/*
 * Converts RemoveInviteeRequest, whose only element is the required string accountId, to and from
 * any kotlinx.serialization format. Decoding records whether the key was present in a one-bit mask
 * that is passed to the model together with the value.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.RemoveInviteeRequest

@OptIn(InternalSerializationApi::class)
object RemoveInviteeRequestSerializer : GeneratedSerializer<RemoveInviteeRequest> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.RemoveInviteeRequest", this, 1).apply {
            addElement("accountId", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): RemoveInviteeRequest = decoder.decodeStructure(descriptor) {
        // Bit mask of the elements read, handed to the model so it can report missing fields
        var seen = 0
        // Stays null when the key is absent, and seen stays 0 in that case. That mask is what lets
        // the model tell a missing accountId from one that was read.
        var accountId: String? = null

        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    accountId = decodeStringElement(descriptor, i)
                    // Assigning rather than or-ing gives the same result here because there is
                    // only one element. A repeated key keeps the last string read.
                    seen = 0x1
                }
                else -> throw UnknownFieldException(i)
            }
        }

        RemoveInviteeRequest(
            seen,
            accountId
        )
    }

    override fun serialize(encoder: Encoder, value: RemoveInviteeRequest) = encoder.encodeStructure(descriptor) {
        // accountId is always written, since it is the single required element and there is no
        // optional element to skip.
        encodeStringElement(descriptor, 0, value.accountId)
    }
}
