/*
 * Reads and writes UpdateNotesParam as a structure with one required string element, "notes".
 * serialize writes that string at index 0 between beginStructure and endStructure. deserialize
 * loops on decodeElementIndex until the end marker and keeps the last string seen for index 0. It
 * passes a one-bit presence mask with that string to the model's constructor. The index 0 used
 * here is tied to the single addElement call, so adding a field means updating the descriptor,
 * childSerializers and both loops together.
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
import model.UpdateNotesParam

object `UpdateNotes$Param$$serializer` : GeneratedSerializer<UpdateNotesParam> {
    /**
     * The descriptor holds one element under this fixed serial name. Its count argument must equal
     * the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateNotes.Param", this, 1).apply {
        addElement("notes", false)
    }

    /**
     * Supplies element serializers in descriptor order; "notes" is a non-null string.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer)
    }

    override fun serialize(encoder: Encoder, value: UpdateNotesParam) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // Writes element 0 before endStructure. A format such as JSON emits it as the "notes" key.
        output.encodeStringElement(descriptor, 0, value.notes)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdateNotesParam {
        var notes: String? = null
        var seenFields: Int = 0
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            // The decoder signals the end of the structure with -1, which stops the loop before
            // endStructure is called.
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                notes = input.decodeStringElement(descriptor, 0)
                // Sets bit 1 (element 0) in the mask. For example, an input with "notes" gives
                // seenFields = 1, and an empty structure gives 0 with notes null.
                seenFields = seenFields or 1
            } else {
                // Indices outside 0 cannot belong to this descriptor and are reported as an
                // unknown field.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        return UpdateNotesParam(seenFields, notes)
    }
}
