/*
 * Reads and writes PaywallLimits, whose four Int limits may each be null. The elements are
 * nullable but not optional, so each key must appear in the input even when its value is null.
 * deserialize uses seen flags to tell an explicit null from an absent key and throws
 * MissingFieldException for an absent one. serialize always passes all four values to the encoder,
 * nulls included.
 */
package net.fenbevo.bagel.model.paywall

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object PaywallLimitsSerializer : GeneratedSerializer<PaywallLimits> {
    /**
     * Without isOptional, every element is required, even though each one accepts null.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.model.paywall.PaywallLimits") {
            element("maps", Int.serializer().nullable.descriptor)
            element("sheetsPerMap", Int.serializer().nullable.descriptor)
            element("storageGB", Int.serializer().nullable.descriptor)
            element("historyDays", Int.serializer().nullable.descriptor)
        }

    /**
     * Each entry is the nullable Int serializer, matching the nullable descriptors by index.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer().nullable,
        Int.serializer().nullable,
        Int.serializer().nullable,
        Int.serializer().nullable
    )

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun deserialize(decoder: Decoder): PaywallLimits =
        decoder.decodeStructure(descriptor) {
            // Null is also a legal decoded value, so these slots cannot show whether a key was
            // read; the seen flags carry that.
            var maps: Int? = null
            var sheetsPerMap: Int? = null
            var storageGB: Int? = null
            var historyDays: Int? = null
            var seenMaps = false
            var seenSheetsPerMap = false
            var seenStorageGB = false
            var seenHistoryDays = false
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        seenMaps = true
                        // An explicit null in the input returns null; otherwise the Int serializer
                        // decodes the value. Any earlier value on a repeated key is passed as
                        // previousValue.
                        maps = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = Int.serializer(),
                            previousValue = maps
                        )
                    }

                    1 -> {
                        seenSheetsPerMap = true
                        sheetsPerMap = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 1,
                            deserializer = Int.serializer(),
                            previousValue = sheetsPerMap
                        )
                    }

                    2 -> {
                        seenStorageGB = true
                        storageGB = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 2,
                            deserializer = Int.serializer(),
                            previousValue = storageGB
                        )
                    }

                    3 -> {
                        seenHistoryDays = true
                        historyDays = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 3,
                            deserializer = Int.serializer(),
                            previousValue = historyDays
                        )
                    }

                    else -> throw SerializationException("Unknown element index $index")
                }
            }
            // Example: maps null, sheetsPerMap 3, storageGB null and historyDays 30 decodes with
            // two nulls, but the same input without the maps key throws MissingFieldException for
            // maps.
            if (!seenMaps) throw MissingFieldException("maps", descriptor.serialName)
            if (!seenSheetsPerMap) throw MissingFieldException("sheetsPerMap", descriptor.serialName)
            if (!seenStorageGB) throw MissingFieldException("storageGB", descriptor.serialName)
            if (!seenHistoryDays) throw MissingFieldException("historyDays", descriptor.serialName)
            // Values pass through without !!, since null is allowed for every field.
            PaywallLimits(
                maps = maps,
                sheetsPerMap = sheetsPerMap,
                storageGB = storageGB,
                historyDays = historyDays,
            )
        }

    /**
     * Null fields go through the nullable encode path instead of being skipped by a default check.
     */
    override fun serialize(encoder: Encoder, value: PaywallLimits) =
        encoder.encodeStructure(descriptor) {
            encodeNullableSerializableElement(descriptor, 0, Int.serializer(), value.maps)
            encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.sheetsPerMap)
            encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.storageGB)
            encodeNullableSerializableElement(descriptor, 3, Int.serializer(), value.historyDays)
        }
}
