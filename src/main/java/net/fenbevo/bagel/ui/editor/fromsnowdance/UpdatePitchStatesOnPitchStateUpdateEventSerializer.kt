/*
 * Serializes UpdatePitchStatesOnPitchStateUpdateEvent as a structure with one element, "topicId",
 * whose value may be null. The element is declared non-optional, so the key itself is expected
 * even when its value is null. serialize passes the string through
 * encodeNullableSerializableElement, which lets the format write an explicit null. deserialize
 * reads the element the same way, records its presence in a bit mask and passes both to the
 * model's constructor.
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
import kotlinx.serialization.internal.StringSerializer
import model.UpdatePitchStatesOnPitchStateUpdateEvent

object `UpdatePitchStates$OnPitchStateUpdateEvent$$serializer` : GeneratedSerializer<UpdatePitchStatesOnPitchStateUpdateEvent> {
    /**
     * The serial name is set here explicitly, and the count of 1 matches the single element added
     * below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.fenbevo.bagel.ui.editor.fromsnowdance.UpdatePitchStates.OnPitchStateUpdateEvent",
        this,
        1
    ).apply {
        addElement("topicId", false)
    }

    /**
     * The nullable wrapper makes the element descriptor nullable, which matches the nullable calls
     * used in serialize and deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: UpdatePitchStatesOnPitchStateUpdateEvent) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // A null topicId is handed to the encoder as a null element rather than being skipped.
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.topicId)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }

    override fun deserialize(decoder: Decoder): UpdatePitchStatesOnPitchStateUpdateEvent {
        var topicId: String? = null
        var seenFields: Int = 0
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var reading: Boolean = true
        while (reading) {
            // The loop ends only when the decoder returns -1 (DECODE_DONE), whatever order the
            // keys appear in.
            val decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                reading = false
            } else if (decodeElementIndex == 0) {
                // The previous value is passed in case the key repeats. The cast to String?
                // accepts a decoded null, and presence is recorded even when the value is null, so
                // an explicit null still sets bit 1.
                topicId = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, topicId) as String?
                seenFields = seenFields or 1
            } else {
                // No index other than 0 exists in the descriptor, so any other index ends decoding
                // with an exception.
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        return UpdatePitchStatesOnPitchStateUpdateEvent(seenFields, topicId)
    }
}
