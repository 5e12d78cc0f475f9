/*
 * Reads and writes CopilotOcrEstimateRequest with six elements: teamId, language, currentDate and
 * attachments are required, while userInput and processingMode may be absent. deserialize records
 * each element the decoder reports in a local and a presence mask, and passes both to the
 * constructor. serialize writes the required elements unconditionally. It writes the two optional
 * ones only when they differ from their defaults (null for userInput, "estimate" for
 * processingMode) or when the format asks for defaults. Indices in the descriptor,
 * childSerializers and both methods must stay aligned.
 */
package net.fenbevo.bagel.network.ai

import aimodels.Attachment
import aimodels.CopilotOcrEstimateRequest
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
object CopilotOcrEstimateRequestSerializer : GeneratedSerializer<CopilotOcrEstimateRequest> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.CopilotOcrEstimateRequest", this, 6).apply {
            addElement("teamId", false)
            addElement("language", false)
            addElement("currentDate", false)
            addElement("userInput", true)
            addElement("attachments", false)
            addElement("processingMode", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entry 4 of CopilotOcrEstimateRequest.serializers handles the attachments list. It is not
        // made nullable, because attachments is required.
        val serializers = CopilotOcrEstimateRequest.serializers
        return arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer().nullable, serializers[4], String.serializer())
    }

    override fun deserialize(decoder: Decoder): CopilotOcrEstimateRequest {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serializers = CopilotOcrEstimateRequest.serializers
        var flag = true
        // Bit mask of the elements read from the input
        var seen1 = 0
        var obj: String? = null
        var obj2: String? = null
        var obj3: String? = null
        var obj4: String? = null
        var obj5: List<Attachment>? = null
        var obj6: String? = null
        // Decoding ends when decodeElementIndex returns -1, and indices above 5 throw
        // UnknownFieldException.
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
                    obj3 = compositeDecoder.decodeStringElement(descriptor, 2)
                    seen1 = seen1 or 0x4
                }
                3 -> {
                    obj4 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), obj4) as String?
                    seen1 = seen1 or 0x8
                }
                4 -> {
                    // attachments is read through the non-nullable path, unlike userInput, so no
                    // null handling is applied to it.
                    obj5 = compositeDecoder.decodeSerializableElement(descriptor, 4, serializers[4], obj5) as List<Attachment>?
                    seen1 = seen1 or 0x10
                }
                5 -> {
                    // processingMode is optional but not nullable, so it is read as a plain
                    // string.
                    obj6 = compositeDecoder.decodeStringElement(descriptor, 5)
                    seen1 = seen1 or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // For example, input with teamId, language, currentDate and attachments gives seen1 =
        // 0x1|0x2|0x4|0x10 = 0x17, which leaves userInput and processingMode to the constructor.
        return CopilotOcrEstimateRequest(seen1, obj, obj2, obj3, obj4, obj5, obj6)
    }

    override fun serialize(encoder: Encoder, value: CopilotOcrEstimateRequest) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        val serializers = CopilotOcrEstimateRequest.serializers
        compositeEncoder.encodeStringElement(descriptor, 0, value.teamId)
        compositeEncoder.encodeStringElement(descriptor, 1, value.language)
        compositeEncoder.encodeStringElement(descriptor, 2, value.currentDate)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.userInput != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.userInput)
        }
        compositeEncoder.encodeSerializableElement(descriptor, 4, serializers[4], value.attachments)
        // A processingMode equal to "estimate" is left out unless defaults are requested; any
        // other value is always written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.processingMode != "estimate") {
            compositeEncoder.encodeStringElement(descriptor, 5, value.processingMode)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
