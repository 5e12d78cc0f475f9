/*
 * Reads and writes ExtractSubjectRequest as two required strings, teamId and fileId. deserialize
 * reads whichever of the two the decoder reports, marks each in a presence mask, and passes the
 * mask and both values to the constructor. serialize always writes both, in index order.
 */
package net.fenbevo.bagel.network.ai

import aimodels.ExtractSubjectRequest
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ExtractSubjectRequestSerializer : GeneratedSerializer<ExtractSubjectRequest> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.ai.ExtractSubjectRequest", this, 2).apply {
            addElement("teamId", false)
            addElement("fileId", false)
        }

    /**
     * The order matches the descriptor indices: 0 is teamId and 1 is fileId.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): ExtractSubjectRequest {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var flag = true
        // Bit mask of the elements read from the input
        var seen1 = 0
        var obj: String? = null
        var obj2: String? = null
        // Reading continues until -1, the end marker; an index other than 0 or 1 throws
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
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // When both elements are present, seen1 = 0x1|0x2 = 0x3. A missing fileId leaves the mask
        // at 0x1 and obj2 null, and the constructor receives that mask.
        return ExtractSubjectRequest(seen1, obj, obj2)
    }

    override fun serialize(encoder: Encoder, value: ExtractSubjectRequest) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // There are no default checks here, because neither element is optional.
        compositeEncoder.encodeStringElement(descriptor, 0, value.teamId)
        compositeEncoder.encodeStringElement(descriptor, 1, value.fileId)
        compositeEncoder.endStructure(descriptor)
    }
}
