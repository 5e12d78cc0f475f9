/*
 * Encodes and decodes UpdateOutlineModelParam as a four-element structure: sheetId and selected
 * are strings, while nodes and taskRecords use serializers taken from
 * UpdateOutlineModelParam.serializers. serialize writes the four elements in index order.
 * deserialize accepts them in whatever order the decoder reports and sets one bit per element in a
 * presence mask. It then passes the mask and all four values, possibly null, to the model's
 * constructor. The positions 0–3 link the addElement calls, childSerializers, the serializers
 * array and both methods, so all of them must change together.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.UpdateOutlineModelParam

object `UpdateOutlineModel$Param$$serializer` : GeneratedSerializer<UpdateOutlineModelParam> {
    /**
     * Four elements are declared, so the constructor's third argument must stay 4 while there are
     * four addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateOutlineModel.Param", this, 4
    ).apply {
        // Each element is marked non-optional; its index is its position in this sequence, from 0
        // to 3.
        addElement("sheetId", false)
        addElement("nodes", false)
        addElement("selected", false)
        addElement("taskRecords", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only entries 1 and 3 of the companion serializers array are used; positions 0 and 2 are
        // strings and use StringSerializer directly.
        val fieldSerializers: Array<KSerializer<Any>> = UpdateOutlineModelParam.serializers
        return arrayOf(
            StringSerializer,
            fieldSerializers[1],
            StringSerializer,
            fieldSerializers[3]
        )
    }

    override fun serialize(encoder: Encoder, value: UpdateOutlineModelParam) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        val fieldSerializers: Array<KSerializer<Any>> = UpdateOutlineModelParam.serializers
        // Elements are written in descriptor order 0, 1, 2, 3, and the list elements go through
        // the same serializers that childSerializers reports.
        output.encodeStringElement(descriptor, 0, value.sheetId)
        output.encodeSerializableElement(descriptor, 1, fieldSerializers[1], value.nodes)
        output.encodeStringElement(descriptor, 2, value.selected)
        output.encodeSerializableElement(descriptor, 3, fieldSerializers[3], value.taskRecords)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdateOutlineModelParam {
        var sheetId: String? = null
        var nodes: List<*>? = null
        var selected: String? = null
        var taskRecords: List<*>? = null
        // One bit per element: 1 is sheetId, 2 is nodes, 4 is selected and 8 is taskRecords. A
        // full input gives 15.
        var seenFields: Int = 0
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // The serializers array is fetched once before the loop and reused for both list elements.
        val fieldSerializers: Array<KSerializer<Any>> = UpdateOutlineModelParam.serializers
        var reading: Boolean = true
        while (reading) {
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                sheetId = input.decodeStringElement(descriptor, 0)
                seenFields = seenFields or 1
            } else if (decodeElementIndex == 1) {
                // The value read so far is passed back as previousValue. The result is cast to
                // List<*>, which throws ClassCastException if the serializer yields anything else.
                nodes = input.decodeSerializableElement(descriptor, 1, fieldSerializers[1], nodes) as List<*>
                seenFields = seenFields or 2
            } else if (decodeElementIndex == 2) {
                selected = input.decodeStringElement(descriptor, 2)
                seenFields = seenFields or 4
            } else if (decodeElementIndex == 3) {
                // Handled the same way as nodes, but through entry 3 of the serializers array.
                taskRecords = input.decodeSerializableElement(descriptor, 3, fieldSerializers[3], taskRecords) as List<*>
                seenFields = seenFields or 8
            } else {
                // Indices above 3 are not part of this descriptor and stop decoding with an
                // exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        // Missing elements arrive as null with their bit clear. For example, an input with only
        // sheetId and selected yields seenFields = 1 or 4 = 5.
        return UpdateOutlineModelParam(
            seenFields, sheetId, nodes, selected, taskRecords
        )
    }
}
