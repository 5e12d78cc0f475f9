/*
 * Reads and writes Attachment objects with five elements: title and type are required, while
 * content, fileId and mimetype may be absent or null. deserialize loops over whatever element
 * indices the decoder reports, stores each value in a local and records it in a presence mask. It
 * then builds the Attachment from the mask and the locals. serialize writes the two required
 * strings, then writes each nullable string only when it is non-null or the format asks for
 * defaults. The descriptor, childSerializers and both methods share the same index for each
 * element.
 */
package net.fenbevo.bagel.network.ai

import aimodels.Attachment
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
object AttachmentSerializer : GeneratedSerializer<Attachment> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.Attachment", this, 5).apply {
            addElement("title", false)
            addElement("type", false)
            addElement("content", true)
            addElement("fileId", true)
            addElement("mimetype", true)
        }

    /**
     * There is one serializer per descriptor index; the last three are nullable to match elements
     * that may hold null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer(), String.serializer().nullable, String.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): Attachment {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var flag = true
        // Bit mask of the elements read from the input
        var seen1 = 0
        var obj: String? = null
        var obj2: String? = null
        var obj3: String? = null
        var obj4: String? = null
        var obj5: String? = null
        // Reading stops at -1, the end marker, and any index past 4 throws UnknownFieldException.
        while (flag) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> flag = false
                0 -> {
                    obj = compositeDecoder.decodeStringElement(descriptor, 0)
                    seen1 = seen1 or 0x1
                }
                1 -> {
                    obj2 = compositeDecoder.decodeStringElement(descriptor, 1)
                    seen1 = seen1 or 0x2
                }
                2 -> {
                    // Nullable elements go through decodeNullableSerializableElement, so an
                    // explicit null in the input is accepted and still sets the bit.
                    obj3 = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), obj3) as String?
                    seen1 = seen1 or 0x4
                }
                3 -> {
                    obj4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), obj4) as String?
                    seen1 = seen1 or 0x8
                }
                4 -> {
                    obj5 = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), obj5) as String?
                    seen1 = seen1 or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // For example, input with title, type and fileId gives seen1 = 0x1|0x2|0x8 = 0xB, and the
        // content and mimetype locals stay null.
        return Attachment(seen1, obj, obj2, obj3, obj4, obj5)
    }

    override fun serialize(encoder: Encoder, value: Attachment) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.title)
        compositeEncoder.encodeStringElement(descriptor, 1, value.type)
        // A null content is omitted entirely unless shouldEncodeElementDefault returns true, so
        // readers must treat a missing key as null.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.content != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.content)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.fileId != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.fileId)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.mimetype != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.mimetype)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
