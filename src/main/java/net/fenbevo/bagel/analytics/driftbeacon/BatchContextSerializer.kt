/*
 * Converts a BatchContext to and from a twelve-element structure whose keys are fixed in init.
 * Elements 0 (anonymous_id) and 4 (platform) are required and always written. The other ten are
 * optional and are written only when they differ from their default or the format asks for
 * defaults. Deserialize fills a nullable local for each key in whatever order the input gives,
 * then builds the object, throwing for a missing required key and substituting defaults elsewhere.
 * Each key's index must match its descriptor position in childSerializers, serialize and
 * deserialize alike.
 */
package net.fenbevo.bagel.analytics.driftbeacon

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object BatchContextSerializer : GeneratedSerializer<BatchContext> {
    override val descriptor: SerialDescriptor

    init {
        val generatedDescriptor =
            PluginGeneratedSerialDescriptor("net.fenbevo.bagel.analytics.driftbeacon.BatchContext", this, 12)
        // The boolean is the optional flag: false here and for platform means the input must
        // contain the key.
        generatedDescriptor.addElement("anonymous_id", false)
        generatedDescriptor.addElement("user_id", true)
        generatedDescriptor.addElement("session_id", true)
        generatedDescriptor.addElement("app_version", true)
        generatedDescriptor.addElement("platform", false)
        generatedDescriptor.addElement("locale", true)
        generatedDescriptor.addElement("timezone", true)
        generatedDescriptor.addElement("app_region", true)
        // Optional, yet its slot in childSerializers is a plain string serializer, not a nullable
        // one.
        generatedDescriptor.addElement("consent_state", true)
        generatedDescriptor.addElement("instance_id", true)
        generatedDescriptor.addElement("events_enqueued", true)
        generatedDescriptor.addElement("events_dropped", true)
        descriptor = generatedDescriptor
    }

    /**
     * One entry per descriptor element, in index order: plain strings at 0, 4 and 8, nullable
     * strings at the other string positions, and nullable longs at 10 and 11.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val tmpSerializer0: KSerializer<String> = String.serializer()
        return arrayOf<KSerializer<*>>(
            tmpSerializer0,
            tmpSerializer0.nullable,
            tmpSerializer0.nullable,
            tmpSerializer0.nullable,
            tmpSerializer0,
            tmpSerializer0.nullable,
            tmpSerializer0.nullable,
            tmpSerializer0.nullable,
            tmpSerializer0,
            tmpSerializer0.nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
        )
    }

    override fun serialize(encoder: Encoder, `value`: BatchContext) {
        val output = encoder.beginStructure(descriptor)
        // Written unconditionally, with no default check, because the element is required.
        output.encodeStringElement(descriptor, 0, value.anonymousId)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.userId != null) {
            // When the format does encode defaults, a null userId is written as an explicit null
            // element rather than skipped.
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.userId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.sessionId != null) {
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.sessionId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.appVersion != null) {
            output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.appVersion)
        }
        output.encodeStringElement(descriptor, 4, value.platform)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.locale != null) {
            output.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.locale)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.timezone != null) {
            output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.timezone)
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.appRegion != null) {
            output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.appRegion)
        }
        // consent_state is left out while it still holds its default "unknown"
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.consentState != "unknown") {
            // Compared by string equality, so any value other than "unknown" is written.
            output.encodeStringElement(descriptor, 8, value.consentState)
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.instanceId != null) {
            output.encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.instanceId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.eventsEnqueued != null) {
            // The counts are nullable longs, and null, not 0, is the value that gets skipped, so a
            // count of 0 is still written.
            output.encodeNullableSerializableElement(descriptor, 10, Long.serializer(), value.eventsEnqueued)
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.eventsDropped != null) {
            output.encodeNullableSerializableElement(descriptor, 11, Long.serializer(), value.eventsDropped)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): BatchContext {
        // Every local starts at null, which after the loop means the key did not appear. For the
        // nullable keys, an absent key and an explicit null therefore decode the same.
        var anonymousId: String? = null
        var userId: String? = null
        var sessionId: String? = null
        var appVersion: String? = null
        var platform: String? = null
        var locale: String? = null
        var timezone: String? = null
        var appRegion: String? = null
        var consentState: String? = null
        var instanceId: String? = null
        var eventsEnqueued: Long? = null
        var eventsDropped: Long? = null
        var `input`: CompositeDecoder = decoder.beginStructure(descriptor)
        var loop: Boolean = true
        while (loop) {
            // Keys are handled in input order, not descriptor order. A repeated key keeps the
            // value decoded last, and an index outside 0..11 throws UnknownFieldException.
            when (val index: Int = input.decodeElementIndex(descriptor)) {
                DECODE_DONE -> loop = false

                0 -> anonymousId = input.decodeStringElement(descriptor, 0)
                // The previous value passed in is the current local, which is null unless the key
                // already appeared earlier in the same input.
                1 -> userId = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(),
                    userId)

                2 -> sessionId = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(),
                    sessionId)

                3 -> appVersion = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(),
                    appVersion)

                4 -> platform = input.decodeStringElement(descriptor, 4)
                5 -> locale = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(),
                    locale)

                6 -> timezone = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(),
                    timezone)

                7 -> appRegion = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(),
                    appRegion)

                8 -> consentState = input.decodeStringElement(descriptor, 8)
                9 -> instanceId = input.decodeNullableSerializableElement(descriptor, 9, String.serializer(),
                    instanceId)

                10 -> eventsEnqueued = input.decodeNullableSerializableElement(descriptor, 10,
                    Long.serializer(), eventsEnqueued)

                11 -> eventsDropped = input.decodeNullableSerializableElement(descriptor, 11,
                    Long.serializer(), eventsDropped)

                else -> throw UnknownFieldException(index)
            }
        }
        // Example: input holding only anonymous_id "a" and platform "p" decodes to a context whose
        // consentState is "unknown" and whose other nine fields are null. Serializing it again
        // with defaults off yields just those two keys.
        input.endStructure(descriptor)
        // A missing anonymous_id or platform throws MissingFieldException. A missing
        // consent_state falls back to "unknown", the same value serialize leaves out.
        return BatchContext(
            anonymousId = anonymousId ?: throw MissingFieldException("anonymous_id", descriptor.serialName),
            userId = userId,
            sessionId = sessionId,
            appVersion = appVersion,
            platform = platform ?: throw MissingFieldException("platform", descriptor.serialName),
            locale = locale,
            timezone = timezone,
            appRegion = appRegion,
            consentState = consentState ?: "unknown",
            instanceId = instanceId,
            eventsEnqueued = eventsEnqueued,
            eventsDropped = eventsDropped,
        )
    }
}
