/*
 * Encodes and decodes UpdateSelectionCountParam as a two-element structure: "kind", written
 * through entry 0 of UpdateSelectionCountParam.serializers, and "count", a plain Int. serialize
 * writes the two elements in index order. deserialize accepts them in any order the decoder
 * reports and sets bit 1 for kind and bit 2 for count. Since count is a primitive that defaults to
 * 0, the mask is the only record of whether it was read. The mask, kind (possibly null) and count
 * are then passed to the model's constructor.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.UpdateSelectionCountParam
import selection.UpdateSelectionCountKind

object `UpdateSelectionCount$Param$$serializer` : GeneratedSerializer<UpdateSelectionCountParam> {
    /**
     * Two elements are declared, so the count argument must stay 2. Their indices follow the
     * addElement order: 0 for kind and 1 for count.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSelectionCount.Param", this, 2).apply {
        addElement("kind", false)
        addElement("count", false)
    }

    /**
     * Entries follow descriptor order: the kind serializer from the companion array, then
     * IntSerializer for count.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            UpdateSelectionCountParam.serializers[0],
            IntSerializer
        )
    }

    override fun serialize(encoder: Encoder, value: UpdateSelectionCountParam) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        val fieldSerializers: Array<KSerializer<Any>> = UpdateSelectionCountParam.serializers
        // kind goes through the companion serializer at index 0, and count is written directly
        // with encodeIntElement.
        output.encodeSerializableElement(descriptor, 0, fieldSerializers[0], value.kind)
        output.encodeIntElement(descriptor, 1, value.count)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdateSelectionCountParam {
        var kind: UpdateSelectionCountKind? = null
        // count starts at 0 because an Int cannot be null, so a missing key also yields 0 but
        // leaves bit 2 clear.
        var count: Int = 0
        var seenFields: Int = 0
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        val fieldSerializers: Array<KSerializer<Any>> = UpdateSelectionCountParam.serializers
        var reading: Boolean = true
        while (reading) {
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                // The previous kind is passed back as previousValue. The result is cast to the
                // non-null UpdateSelectionCountKind type, so anything else throws.
                kind = input.decodeSerializableElement(descriptor, 0, fieldSerializers[0], kind) as UpdateSelectionCountKind
                seenFields = seenFields or 1
            } else if (decodeElementIndex == 1) {
                count = input.decodeIntElement(descriptor, 1)
                // Bit 2 marks count as read. For example, an input with only "count": 3 gives
                // seenFields = 2, kind null and count 3.
                seenFields = seenFields or 2
            } else {
                // Indices above 1 do not exist in this descriptor, so decoding fails with an
                // exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        // The mask is 3 when both elements were present. Each missing element leaves its bit clear
        // and its default value in place.
        return UpdateSelectionCountParam(
            seenFields, kind, count
        )
    }
}
