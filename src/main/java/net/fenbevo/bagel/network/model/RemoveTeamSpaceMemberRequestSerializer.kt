/*
 * Converts RemoveTeamSpaceMemberRequest to and from a structured format as a one-key object. Its
 * only key, userId, is a required string. The descriptor fixes that key's name at index 0.
 * serialize writes index 0 between one begin and end structure pair. deserialize reads keys until
 * the decoder reports it is done, then builds the request.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.RemoveTeamSpaceMemberRequest

@OptIn(InternalSerializationApi::class)
object RemoveTeamSpaceMemberRequestSerializer : kotlinx.serialization.internal.GeneratedSerializer<RemoveTeamSpaceMemberRequest> {
    /**
     * The element count of 1 must match the number of addElement calls. The false flag marks
     * userId as not optional, which is why deserialize throws when the key was never read.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.RemoveTeamSpaceMemberRequest", this, 1).apply {
        addElement("userId", false)
    }

    /**
     * This array holds one serializer per descriptor index. It has a single plain, non-nullable
     * String serializer, so the userId element's descriptor is not nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: RemoveTeamSpaceMemberRequest) {
        val _encoder = encoder.beginStructure(descriptor)
        _encoder.encodeStringElement(descriptor, 0, value.userId)
        _encoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): RemoveTeamSpaceMemberRequest {
        val _decoder = decoder.beginStructure(descriptor)
        var userId: kotlin.String? = null
        loop@while (true) {
            when (val _index = _decoder.decodeElementIndex(descriptor)) {
                0 -> {
                    // If the userId key appears more than once, each new value overwrites the
                    // earlier one, so the last occurrence wins.
                    userId = _decoder.decodeStringElement(descriptor, 0)
                }
                // DECODE_DONE is the only way out of the loop. Any other index besides 0 falls to
                // the else branch and throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(_index)
            }
        }
        // The structure is ended only after the loop, so the decoder has consumed the whole object
        // before the required-field check runs.
        _decoder.endStructure(descriptor)
        // If the input had no userId key, a MissingFieldException is thrown here.
        return RemoveTeamSpaceMemberRequest(
            userId = userId ?: throw MissingFieldException("userId", descriptor.serialName)
        )
    }
}
