/*
 * Converts UpdateMetadataJsonMetadataData to and from a structure with one required string
 * element, "content", for any kotlinx.serialization format. serialize opens a composite structure,
 * writes element 0 and closes it. deserialize asks the decoder for element indices until it
 * reports the end of the structure. It records each element it reads in a bit mask and passes the
 * mask and the value to the model's constructor. The descriptor's addElement order,
 * childSerializers and the indices used in both methods must all agree.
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
import model.UpdateMetadataJsonMetadataData

object `UpdateMetadataJson$MetadataData$$serializer` : GeneratedSerializer<UpdateMetadataJsonMetadataData> {
    /**
     * The serial name is this literal string rather than the model class's own name. The element
     * count of 1 must match the single addElement call, and false marks "content" as not optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateMetadataJson.MetadataData", this, 1).apply {
        addElement("content", false)
    }

    /**
     * The descriptor derives its element descriptors from this array, so the entries must follow
     * the addElement order; index 0 is a plain string.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer)
    }

    override fun serialize(encoder: Encoder, value: UpdateMetadataJsonMetadataData) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.content)
        output.endStructure(descriptor)
    }

    /**
     * Defers to the GeneratedSerializer default, so no type-parameter serializers are reported for
     * this non-generic type.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdateMetadataJsonMetadataData {
        var content: String? = null
        var seenFields: Int = 0
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            // -1 is CompositeDecoder.DECODE_DONE, which means the structure has no more elements.
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                content = input.decodeStringElement(descriptor, 0)
                // Bit 1 marks element 0 as seen. If "content" never appears, the mask stays 0 and
                // content reaches the constructor as null.
                seenFields = seenFields or 1
            } else {
                // Any index other than the single declared element ends decoding with an
                // exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        return UpdateMetadataJsonMetadataData(seenFields, content)
    }
}
