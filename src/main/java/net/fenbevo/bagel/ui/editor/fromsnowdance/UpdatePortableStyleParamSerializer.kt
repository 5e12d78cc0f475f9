/*
 * Converts UpdatePortableStyleParam to and from a single-element structure holding a required
 * string named "content". serialize writes the string at index 0 and closes the structure.
 * deserialize loops over the element indices the decoder reports, stores the string and notes its
 * presence in a bit mask. It finishes with endStructure and builds the model from the mask and the
 * possibly null string. The descriptor, childSerializers and the indices in both methods must
 * describe the same single element.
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
import model.UpdatePortableStyleParam

object `UpdatePortableStyle$Param$$serializer` : GeneratedSerializer<UpdatePortableStyleParam> {
    /**
     * The first argument is the serial name formats see. The count of 1 must equal the number of
     * addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdatePortableStyle.Param", this, 1).apply {
        addElement("content", false)
    }

    /**
     * Provides one serializer per declared element, in declaration order; here it is a non-null
     * string.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer)
    }

    override fun serialize(encoder: Encoder, value: UpdatePortableStyleParam) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // Writes the content string as element 0. Nothing else is emitted between beginStructure
        // and endStructure.
        output.encodeStringElement(descriptor, 0, value.content)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdatePortableStyleParam {
        var content: String? = null
        var seenFields: Int = 0
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            // The decoder returns -1 when it has no more keys, and only that value leaves the
            // loop.
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                content = input.decodeStringElement(descriptor, 0)
                // Bit 1 marks that "content" was read. Without it the mask is 0 and content is
                // passed as null.
                seenFields = seenFields or 1
            } else {
                // Any other index is not declared by this descriptor, so decoding fails instead of
                // ignoring it.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        return UpdatePortableStyleParam(seenFields, content)
    }
}
