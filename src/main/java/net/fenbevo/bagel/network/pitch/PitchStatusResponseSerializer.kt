/*
 * Converts PitchStatusResponse to and from a structure with one required string, status, and four
 * optional nullable elements: percentage as an Int and three strings. Element indices 0 to 4 come
 * from the order in the descriptor. childSerializers, deserialize and serialize all rely on that
 * order, so reordering one without the others would mix up fields. Decoding fills local variables
 * in whatever order the elements arrive and builds the object only once the structure ends.
 * Encoding leaves out null optional elements unless the format asks for defaults.
 */
package net.fenbevo.bagel.network.pitch

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object PitchStatusResponseSerializer : GeneratedSerializer<PitchStatusResponse> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.fenbevo.bagel.network.pitch.PitchStatusResponse") {
        element<String>("status")
        // isOptional lets a payload leave these four elements out, and deserialize then keeps
        // their initial null.
        element<Int?>("percentage", isOptional = true)
        element<String?>("errorMessage", isOptional = true)
        element<String?>("downloadUrl", isOptional = true)
        element<String?>("thumbnailDownloadUrl", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer,
            Int.serializer().nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): PitchStatusResponse {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var status: String? = null
        var percentage: Int? = null
        var errorMessage: String? = null
        var downloadUrl: String? = null
        var thumbnailDownloadUrl: String? = null
        // For example, a payload holding status "done" and percentage 100 yields percentage 100
        // and null for the three strings. The current value is passed as the previous value, so a
        // repeated element simply replaces what was read before, and an index outside 0 to 4
        // throws UnknownFieldException.
        mainLoop@ while (true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                0 -> status = compositeDecoder.decodeStringElement(descriptor, 0)
                1 -> percentage = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), percentage)
                2 -> errorMessage = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), errorMessage)
                3 -> downloadUrl = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), downloadUrl)
                4 -> thumbnailDownloadUrl = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), thumbnailDownloadUrl)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // A missing status fails here with IllegalStateException and its own message, not with
        // MissingFieldException. This happens only after endStructure has already run.
        return PitchStatusResponse(
            status = status ?: throw IllegalStateException("Missing required property: status"),
            percentage = percentage,
            errorMessage = errorMessage,
            downloadUrl = downloadUrl,
            thumbnailDownloadUrl = thumbnailDownloadUrl
        )
    }

    override fun serialize(encoder: Encoder, value: PitchStatusResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.status)
        // A null percentage is skipped unless shouldEncodeElementDefault returns true, which
        // happens when the format is set to encode defaults, while a non-null value is always
        // written. With a format that omits defaults, the example above encodes back to just
        // status and percentage.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.percentage != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.percentage)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.errorMessage != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.errorMessage)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.downloadUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.downloadUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.thumbnailDownloadUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.thumbnailDownloadUrl)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
