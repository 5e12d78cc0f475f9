/*
 * Converts PitchRecordResponse to and from a structure with a single string element, jobId, for
 * kotlinx.serialization formats. The descriptor fixes the element's name and its index 0. Both
 * deserialize and serialize address the element by that index, and childSerializers lists its
 * serializer in the same position, so all three must change together.
 */
package net.fenbevo.bagel.network.pitch

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object PitchRecordResponseSerializer : GeneratedSerializer<PitchRecordResponse> {
    /**
     * The serial name given here is the one reported in the missing-field error from deserialize.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.network.pitch.PitchRecordResponse") {
            element<String>("jobId")
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            /* jobId: */ String.serializer()
        )

    override fun deserialize(decoder: Decoder): PitchRecordResponse {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var jobId: String? = null
        mainLoop@ while (true) {
            // Reads elements until the format signals DECODE_DONE. A repeated jobId overwrites the
            // earlier value, so the last one wins, and any index other than 0 stops decoding with
            // UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                0 -> jobId = compositeDecoder.decodeStringElement(descriptor, 0)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // A payload without jobId leaves it null, and a missing-field error is thrown.
        return PitchRecordResponse(
            jobId = jobId ?: throw MissingFieldException("jobId", descriptor.serialName)
        )
    }

    /**
     * Always writes jobId, because it is non-null and has no default to skip.
     */
    override fun serialize(encoder: Encoder, value: PitchRecordResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.jobId)
        compositeEncoder.endStructure(descriptor)
    }
}
