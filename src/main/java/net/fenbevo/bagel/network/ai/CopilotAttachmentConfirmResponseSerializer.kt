/*
 * Reads and writes CopilotAttachmentConfirmResponse, whose five elements are all optional and
 * nullable: fileId, mimetype, type, content and totalPages. deserialize collects each element the
 * decoder reports into a local and a presence mask, then builds the object. serialize writes only
 * the elements that are non-null, unless the format asks for defaults. Element indices in the
 * descriptor, childSerializers and both methods must agree, since each refers to elements by
 * position alone.
 */
package net.fenbevo.bagel.network.ai

import aimodels.CopilotAttachmentConfirmResponse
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
object CopilotAttachmentConfirmResponseSerializer : GeneratedSerializer<CopilotAttachmentConfirmResponse> {
    /**
     * Every element is marked optional, so an empty object decodes to a mask of 0 with every local
     * still null.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.CopilotAttachmentConfirmResponse", this, 5).apply {
            addElement("fileId", true)
            addElement("mimetype", true)
            addElement("type", true)
            addElement("content", true)
            addElement("totalPages", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Index 4, totalPages, is the only element that is not a string, and it uses the nullable
        // Int serializer.
        return arrayOf(String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, Int.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): CopilotAttachmentConfirmResponse {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var flag = true
        // Bit mask of the elements read from the input
        var seen1 = 0
        var obj: String? = null
        var obj2: String? = null
        var obj3: String? = null
        var obj4: Int? = null
        var obj5: String? = null
        // The locals are not numbered by index: content (index 3) lands in obj5 and totalPages
        // (index 4) lands in obj4. This matters when editing the constructor call below.
        while (flag) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> flag = false
                0 -> {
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
                    obj5 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), obj5) as String?
                    seen1 = seen1 or 0x8
                }
                4 -> {
                    obj4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, Int.serializer(), obj4) as Int?
                    seen1 = seen1 or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // The call passes totalPages right after the mask, ahead of fileId, mimetype, type and
        // content, so this list must follow the constructor's parameter order rather than the
        // element order. For example, input holding only fileId and totalPages gives seen1 =
        // 0x1|0x10 = 0x11.
        return CopilotAttachmentConfirmResponse(seen1, obj4, obj, obj2, obj3, obj5)
    }

    override fun serialize(encoder: Encoder, value: CopilotAttachmentConfirmResponse) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Each element is written only when it is non-null or shouldEncodeElementDefault is true,
        // so an all-null response without defaults becomes an empty object.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.fileId != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.fileId)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.mimetype != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.mimetype)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.type != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.type)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.content != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.content)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.totalPages != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4, Int.serializer(), value.totalPages)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
