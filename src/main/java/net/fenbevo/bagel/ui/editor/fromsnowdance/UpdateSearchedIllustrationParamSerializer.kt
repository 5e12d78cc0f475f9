/*
 * Converts UpdateSearchedIllustrationParam to and from a structure with one nullable element,
 * "illustration", whose serializer comes from entry 0 of
 * UpdateSearchedIllustrationParam.serializers. childSerializers reports that serializer wrapped as
 * nullable, and serialize writes the value through encodeNullableSerializableElement. deserialize
 * reads the element the same way, casts the result to List<*>? and records its presence in a bit
 * mask. Each method looks up the serializer itself, so all three depend on that array keeping the
 * same entry at position 0.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.UpdateSearchedIllustrationParam

object `UpdateSearchedIllustration$Param$$serializer` : GeneratedSerializer<UpdateSearchedIllustrationParam> {
    /**
     * The count of 1 matches the single "illustration" element. It is non-optional, so the key is
     * expected even when its value is null.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSearchedIllustration.Param", this, 1).apply {
        addElement("illustration", false)
    }

    /**
     * Wrapping the serializer with .nullable makes the element descriptor nullable, which matches
     * the nullable encode and decode calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val illustrationSerializer: KSerializer<Any> = UpdateSearchedIllustrationParam.serializers[0]
        return arrayOf(
            illustrationSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: UpdateSearchedIllustrationParam) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        val illustrationSerializer: KSerializer<Any> = UpdateSearchedIllustrationParam.serializers[0]
        // A null illustration is passed to the encoder as a null element; otherwise entry 0 of the
        // serializers array writes it.
        output.encodeNullableSerializableElement(descriptor, 0, illustrationSerializer, value.illustration)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdateSearchedIllustrationParam {
        // The serializer is fetched before the structure is opened, so it is ready for each time
        // index 0 appears.
        val illustrationSerializer: KSerializer<Any> = UpdateSearchedIllustrationParam.serializers[0]
        var illustration: List<*>? = null
        var seenFields: Int = 0
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            // -1 is the end-of-structure signal, and it is the loop's only normal exit.
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                // The earlier value is passed as previousValue. The cast to List<*>? accepts null
                // but throws ClassCastException for any other type, and presence is recorded even
                // for an explicit null.
                illustration = input.decodeNullableSerializableElement(descriptor, 0, illustrationSerializer, illustration) as List<*>?
                seenFields = seenFields or 1
            } else {
                // Indices other than 0 are not in the descriptor, so decoding fails with an
                // exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        return UpdateSearchedIllustrationParam(seenFields, illustration)
    }
}
