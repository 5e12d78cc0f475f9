/*
 * Converts AigcRequest objects to and from any kotlinx.serialization format, element by element.
 * The descriptor fixes eight element names and their indices, and childSerializers gives one
 * serializer per index in the same order. deserialize and serialize both address elements only by
 * those indices, so all four must change together. Decoding gathers values into locals plus a
 * presence mask and hands both to the AigcRequest constructor. Encoding always writes teamId,
 * branch and language, and writes the five optional elements only when they differ from their
 * default or the format asks for defaults.
 */
package net.fenbevo.bagel.network.ai

import aimodels.AigcRequest
import aimodels.Attachment
import aimodels.BranchType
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
object AigcRequestSerializer : GeneratedSerializer<AigcRequest> {
    /**
     * The serial name and element order here define the wire shape. The boolean on each element
     * marks whether it may be absent from the input, so only teamId, branch and language are
     * required.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.AigcRequest", this, 8).apply {
            addElement("teamId", false)
            addElement("branch", false)
            addElement("language", false)
            addElement("currentDate", true)
            addElement("userInput", true)
            addElement("attachments", true)
            addElement("willCreateTeamFile", true)
            addElement("thinking", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries 1 and 5 of AigcRequest.serializers supply the branch and attachments
        // serializers. The other slots use built-in serializers, made nullable where the property
        // can hold null.
        val serializers = AigcRequest.serializers
        return arrayOf(String.serializer(), serializers[1], String.serializer(), String.serializer().nullable, String.serializer().nullable, serializers[5].nullable, Boolean.serializer(), Boolean.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): AigcRequest {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serializers = AigcRequest.serializers
        // The loop runs until decodeElementIndex returns -1, the end marker. Formats may report
        // elements in any order, and an index outside 0..7 throws UnknownFieldException.
        var flag = true
        // Bit mask of the elements read from the input
        var seen1 = 0
        var obj: String? = null
        var obj2: BranchType? = null
        var obj3: String? = null
        var obj4: String? = null
        var obj5: String? = null
        var obj6: List<Attachment>? = null
        // willCreateTeamFile is a plain Boolean, so its local starts as false rather than null;
        // the mask still tells the constructor whether it was actually read.
        var elem = false
        var obj7: Boolean? = null
        while (flag) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                -1 -> flag = false
                0 -> {
                    obj = compositeDecoder.decodeStringElement(descriptor, 0)
                    seen1 = seen1 or 0x1
                }
                1 -> {
                    // The current local is handed to the element serializer as the previous value.
                    // A repeated key overwrites it, and ORing the same bit again leaves the mask
                    // unchanged.
                    obj2 = compositeDecoder.decodeSerializableElement(descriptor, 1, serializers[1], obj2) as BranchType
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
                    obj5 = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), obj5) as String?
                    seen1 = seen1 or 0x10
                }
                5 -> {
                    obj6 = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, serializers[5], obj6) as List<Attachment>?
                    seen1 = seen1 or 0x20
                }
                6 -> {
                    elem = compositeDecoder.decodeBooleanElement(descriptor, 6)
                    seen1 = seen1 or 0x40
                }
                7 -> {
                    obj7 = compositeDecoder.decodeNullableSerializableElement(descriptor, 7, Boolean.serializer(), obj7) as Boolean?
                    seen1 = seen1 or 0x80
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // For example, input with teamId, branch, language and userInput gives seen1 =
        // 0x1|0x2|0x4|0x10 = 0x17. The constructor takes this mask to tell read elements from
        // absent ones.
        return AigcRequest(seen1, obj, obj2, obj3, obj4, obj5, obj6, elem, obj7)
    }

    override fun serialize(encoder: Encoder, value: AigcRequest) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        val serializers = AigcRequest.serializers
        // The three required elements are written unconditionally, in index order.
        compositeEncoder.encodeStringElement(descriptor, 0, value.teamId)
        compositeEncoder.encodeSerializableElement(descriptor, 1, serializers[1], value.branch)
        compositeEncoder.encodeStringElement(descriptor, 2, value.language)
        // Nullable optional elements are skipped when null, unless shouldEncodeElementDefault says
        // the format wants defaults written, as Json does with encodeDefaults on.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.currentDate != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.currentDate)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.userInput != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.userInput)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.attachments != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 5, serializers[5], value.attachments)
        }
        // willCreateTeamFile is written only when it is true or defaults are requested, so a false
        // value is left out of the output.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.willCreateTeamFile) {
            compositeEncoder.encodeBooleanElement(descriptor, 6, value.willCreateTeamFile)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 7) || value.thinking != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 7, Boolean.serializer(), value.thinking)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
