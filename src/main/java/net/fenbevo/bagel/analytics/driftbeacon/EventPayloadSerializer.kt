/*
 * Converts an EventPayload to and from a structure of three required strings and an optional
 * properties object. Properties are kept as a JsonObject, so that element relies on the Json
 * format. An empty object is the default: it is left out when writing and restored when reading. A
 * missing event_id, event or client_ts makes deserialize throw MissingFieldException, while
 * unknown keys throw UnknownFieldException.
 */
package net.fenbevo.bagel.analytics.driftbeacon

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonObject

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object EventPayloadSerializer : GeneratedSerializer<EventPayload> {
    override val descriptor: SerialDescriptor

    init {
        val generatedDescriptor =
            PluginGeneratedSerialDescriptor("net.fenbevo.bagel.analytics.driftbeacon.EventPayload", this, 4)
        generatedDescriptor.addElement("event_id", false)
        generatedDescriptor.addElement("event", false)
        generatedDescriptor.addElement("client_ts", false)
        // The optional flag lets an input without properties decode; the fallback value is set in
        // deserialize.
        generatedDescriptor.addElement("properties", true)
        descriptor = generatedDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // One String serializer instance is reused for indices 0 to 2, and index 3 is the
        // JsonObject serializer.
        val tmpSerializer0: KSerializer<*> = String.serializer()
        return arrayOf<KSerializer<*>>(
            tmpSerializer0,
            tmpSerializer0,
            tmpSerializer0,
            JsonObject.serializer(),
        )
    }

    override fun serialize(encoder: Encoder, `value`: EventPayload) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.eventId)
        output.encodeStringElement(descriptor, 1, value.event)
        output.encodeStringElement(descriptor, 2, value.clientTs)
        // JsonObject equality compares its entries, so any object with no keys is skipped when
        // defaults are off, while an object holding {"a":1} is written.
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.properties != JsonObject(emptyMap()))
                {
            output.encodeSerializableElement(descriptor, 3, JsonObject.serializer(), value.properties)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): EventPayload {
        var eventId: String? = null
        var event: String? = null
        var clientTs: String? = null
        var properties: JsonObject? = null
        var `input`: CompositeDecoder = decoder.beginStructure(descriptor)
        var loop: Boolean = true
        while (loop) {
            when (val index: Int = input.decodeElementIndex(descriptor)) {
                DECODE_DONE -> loop = false

                0 -> eventId = input.decodeStringElement(descriptor, 0)
                1 -> event = input.decodeStringElement(descriptor, 1)
                2 -> clientTs = input.decodeStringElement(descriptor, 2)
                // JsonObject.serializer() works only through a Json decoder, so decoding this type
                // with another format fails once this element is reached.
                3 -> properties = input.decodeSerializableElement(descriptor, 3, JsonObject.serializer(), properties)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Example: an input with event_id, event and client_ts but no properties decodes with
        // properties set to an empty JsonObject. Re-encoding it with defaults off writes only the
        // three strings.
        return EventPayload(
            eventId = eventId ?: throw MissingFieldException("event_id", descriptor.serialName),
            event = event ?: throw MissingFieldException("event", descriptor.serialName),
            clientTs = clientTs ?: throw MissingFieldException("client_ts", descriptor.serialName),
            properties = properties ?: JsonObject(emptyMap()),
        )
    }
}
