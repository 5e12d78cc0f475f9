/*
 * Converts a BatchEnvelope to and from a five-element structure. Its nested parts are handed to
 * SdkInfoSerializer, BatchContextSerializer and a list serializer over EventPayloadSerializer. All
 * five elements are required, so serialize writes each one unconditionally and deserialize refuses
 * an input that lacks any of them. Default-skipping and required-key checks inside sdk, context
 * and each event come from those nested serializers, not from this one.
 */
package net.fenbevo.bagel.analytics.driftbeacon

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object BatchEnvelopeSerializer : GeneratedSerializer<BatchEnvelope> {
    override val descriptor: SerialDescriptor

    init {
        val generatedDescriptor =
            PluginGeneratedSerialDescriptor("net.fenbevo.bagel.analytics.driftbeacon.BatchEnvelope", this, 5)
        // Every element is added with the optional flag false, which matches the unconditional
        // writes and the MissingFieldException checks in deserialize.
        generatedDescriptor.addElement("write_key", false)
        generatedDescriptor.addElement("sent_at", false)
        generatedDescriptor.addElement("sdk", false)
        generatedDescriptor.addElement("context", false)
        generatedDescriptor.addElement("events", false)
        descriptor = generatedDescriptor
    }

    /**
     * Entries follow descriptor order: two strings, then the three nested serializers, with the
     * events list wrapping EventPayloadSerializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(
        String.serializer(),
        String.serializer(),
        SdkInfoSerializer,
        BatchContextSerializer,
        ListSerializer(EventPayloadSerializer),
    )

    override fun serialize(encoder: Encoder, `value`: BatchEnvelope) {
        val output = encoder.beginStructure(descriptor)
        // Elements are written in index order 0 to 4. write_key and sent_at go out as plain
        // strings with no check on their content.
        output.encodeStringElement(descriptor, 0, value.writeKey)
        output.encodeStringElement(descriptor, 1, value.sentAt)
        output.encodeSerializableElement(descriptor, 2, SdkInfoSerializer, value.sdk)
        output.encodeSerializableElement(descriptor, 3, BatchContextSerializer, value.context)
        // A new ListSerializer is created on each call. An empty events list is still written as
        // an empty list, not skipped.
        output.encodeSerializableElement(descriptor, 4, ListSerializer(EventPayloadSerializer),
            value.events)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): BatchEnvelope {
        var writeKey: String? = null
        var sentAt: String? = null
        var sdk: SdkInfo? = null
        var context: BatchContext? = null
        var events: List<EventPayload>? = null
        var `input`: CompositeDecoder = decoder.beginStructure(descriptor)
        var loop: Boolean = true
        while (loop) {
            // Keys may arrive in any order. Each nested element is decoded by the same serializer
            // used in serialize, and an unexpected index throws UnknownFieldException.
            when (val index: Int = input.decodeElementIndex(descriptor)) {
                DECODE_DONE -> loop = false

                0 -> writeKey = input.decodeStringElement(descriptor, 0)
                1 -> sentAt = input.decodeStringElement(descriptor, 1)
                2 -> sdk = input.decodeSerializableElement(descriptor, 2, SdkInfoSerializer, sdk)
                3 -> context = input.decodeSerializableElement(descriptor, 3,
                    BatchContextSerializer, context)

                // An empty list in the input is a non-null value, so it passes the check below and
                // yields an envelope with no events.
                4 -> events = input.decodeSerializableElement(descriptor, 4,
                    ListSerializer(EventPayloadSerializer), events)

                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // If any of the five keys is missing from the input, a MissingFieldException is thrown
        // and no partial envelope is built.
        return BatchEnvelope(
            writeKey = writeKey ?: throw MissingFieldException("write_key", descriptor.serialName),
            sentAt = sentAt ?: throw MissingFieldException("sent_at", descriptor.serialName),
            sdk = sdk ?: throw MissingFieldException("sdk", descriptor.serialName),
            context = context ?: throw MissingFieldException("context", descriptor.serialName),
            events = events ?: throw MissingFieldException("events", descriptor.serialName),
        )
    }
}
