/*
 * Serializes UpdateSecondaryIllustrationParam as a one-element structure whose "illustration"
 * value may be null. The element's serializer comes from entry 0 of
 * UpdateSecondaryIllustrationParam.serializers. childSerializers reports that serializer as
 * nullable, serialize writes through the nullable element call, and deserialize reads back through
 * the same serializer. The decoded value is cast to a nullable list and passed to the constructor
 * together with a presence mask. childSerializers, serialize and deserialize each fetch the
 * serializer separately, so all three rely on position 0 of that array.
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
import model.UpdateSecondaryIllustrationParam

object `UpdateSecondaryIllustration$Param$$serializer` : GeneratedSerializer<UpdateSecondaryIllustrationParam> {
    /**
     * One non-optional element is declared. The count argument and the number of addElement calls
     * must match.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateSecondaryIllustration.Param", this, 1).apply {
        addElement("illustration", false)
    }

    /**
     * The element descriptor comes from this nullable wrapper, so the descriptor reports
     * "illustration" as accepting null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val illustrationSerializer: KSerializer<Any> = UpdateSecondaryIllustrationParam.serializers[0]
        return arrayOf(
            illustrationSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: UpdateSecondaryIllustrationParam) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // The same entry 0 used in childSerializers is used for writing, so encoded output matches
        // what the descriptor reports.
        val illustrationSerializer: KSerializer<Any> = UpdateSecondaryIllustrationParam.serializers[0]
        // When illustration is null, the encoder receives a null element instead of a call into
        // the serializer.
        output.encodeNullableSerializableElement(descriptor, 0, illustrationSerializer, value.illustration)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdateSecondaryIllustrationParam {
        val illustrationSerializer: KSerializer<Any> = UpdateSecondaryIllustrationParam.serializers[0]
        var illustration: List<*>? = null
        var seenFields: Int = 0
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            // The decoder reports -1 once the structure's elements are exhausted, and only then
            // does the loop stop.
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                // If the key appears twice, the value already read is handed back as
                // previousValue. The result must be a List or null, otherwise the cast throws. Bit
                // 1 is set whether or not the value is null.
                illustration = input.decodeNullableSerializableElement(descriptor, 0, illustrationSerializer, illustration) as List<*>?
                seenFields = seenFields or 1
            } else {
                // Only index 0 is declared, so every other index is rejected with an exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        return UpdateSecondaryIllustrationParam(seenFields, illustration)
    }
}
