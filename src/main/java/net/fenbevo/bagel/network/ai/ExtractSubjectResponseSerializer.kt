/*
 * Reads and writes ExtractSubjectResponse, whose four string elements (status, imageBase64,
 * outputFormat and jobId) are all optional and nullable. deserialize collects each element the
 * decoder reports into a local and records it in a presence mask before building the object.
 * serialize emits each element only when it is non-null or the format asks for defaults. Both
 * methods and childSerializers address elements by the index order set in the descriptor.
 */
package net.fenbevo.bagel.network.ai

import aimodels.ExtractSubjectResponse
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ExtractSubjectResponseSerializer : GeneratedSerializer<ExtractSubjectResponse> {
    /**
     * All four elements are optional, so an empty input decodes with every local null and a mask
     * of 0.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.ExtractSubjectResponse", this, 4).apply {
            addElement("status", true)
            addElement("imageBase64", true)
            addElement("outputFormat", true)
            addElement("jobId", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): ExtractSubjectResponse {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var flag = true
        // Bit mask of the elements read from the input
        var seen1 = 0
        var obj: String? = null
        var obj2: String? = null
        var obj3: String? = null
        var obj4: String? = null
        // The loop ends on -1, the end marker, and an index above 3 throws UnknownFieldException.
        // Elements may arrive in any order, and a repeated key replaces the earlier value.
        while (flag) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> flag = false
                0 -> {
                    // Explicit nulls are accepted here and still set the element's bit, so the
                    // mask records that the key was present, not that its value is non-null.
                    obj = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), obj) as String?
                    seen1 = seen1 or 0x1
                }
                1 -> {
                    obj2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), obj2) as String?
                    seen1 = seen1 or 0x2
                }
                2 -> {
                    obj3 = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), obj3) as String?
                    seen1 = seen1 or 0x4
                }
                3 -> {
                    obj4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), obj4) as String?
                    seen1 = seen1 or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // For example, input with only status and jobId gives seen1 = 0x1|0x8 = 0x9, and
        // imageBase64 and outputFormat are left null.
        return ExtractSubjectResponse(seen1, obj, obj2, obj3, obj4)
    }

    override fun serialize(encoder: Encoder, value: ExtractSubjectResponse) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // A null element is skipped unless shouldEncodeElementDefault is true, so a response
        // holding only imageBase64 is written as a one-key object.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.status != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.status)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.imageBase64 != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.imageBase64)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.outputFormat != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.outputFormat)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.jobId != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.jobId)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
