/*
 * Converts CachedPaywall to and from any kotlinx.serialization format by hand, using nine elements
 * in a fixed index order that the descriptor, childSerializers, deserialize and serialize all
 * share. deserialize takes elements in whatever order the decoder reports them and records which
 * ones appeared. It then rejects input that lacks any of the five required fields before building
 * the object. The four optional elements fall back to null or an empty map when absent. serialize
 * leaves them out when they hold those values, unless the format asks for defaults, so skipping
 * them loses nothing on the way back.
 */
package net.fenbevo.bagel.model.paywall

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.MapSerializer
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
object CachedPaywallSerializer : GeneratedSerializer<CachedPaywall> {
    /**
     * Each element's position is the index used by every other member, from id at 0 to
     * purchaseOptions at 8. Reordering or inserting an element means renumbering the when
     * branches, the encode calls and childSerializers together. The serial name also appears in
     * MissingFieldException messages.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.model.paywall.CachedPaywall") {
            element("id", String.serializer().descriptor)
            element("type", PaywallType.serializer().descriptor)
            element("generation", String.serializer().descriptor)
            element("startTime", String.serializer().descriptor)
            element("endTime", String.serializer().descriptor)
            // isOptional lets a format leave this key out, and deserialize then yields null;
            // displayMode and lastShowDate work the same way.
            element("userType", String.serializer().nullable.descriptor, isOptional = true)
            element("displayMode", String.serializer().nullable.descriptor, isOptional = true)
            element("lastShowDate", String.serializer().nullable.descriptor, isOptional = true)
            // Map from string keys to PaywallPlan; when the key is absent the result gets an empty
            // map, not null.
            element(
                "purchaseOptions",
                MapSerializer(String.serializer(), PaywallPlan.serializer()).descriptor,
                isOptional = true
            )
        }

    /**
     * Listed in descriptor order: the three nullable wrappers match elements 5 to 7, and the map
     * serializer is index 8.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        PaywallType.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        MapSerializer(String.serializer(), PaywallPlan.serializer())
    )

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun deserialize(decoder: Decoder): CachedPaywall =
        decoder.decodeStructure(descriptor) {
            // The required slots are checked through their seen flags, not by nullness; each
            // branch assigns a non-null decode result, so the !! calls below cannot fail once the
            // checks pass.
            var id: String? = null
            var type: PaywallType? = null
            var generation: String? = null
            var startTime: String? = null
            var endTime: String? = null
            var userType: String? = null
            var displayMode: String? = null
            var lastShowDate: String? = null
            var purchaseOptions: Map<String, PaywallPlan>? = null
            // Seen flags tell an absent key apart from a key present with value null.
            var seenId = false
            var seenType = false
            var seenGeneration = false
            var seenStartTime = false
            var seenEndTime = false
            var seenUserType = false
            var seenDisplayMode = false
            var seenLastShowDate = false
            // Starts at -1 and becomes 8 only when the purchaseOptions branch runs, which the
            // builder checks after the loop.
            var purchaseOptionsReadIndex = -1
            // Loops until the decoder reports DECODE_DONE. Index order depends on the format and
            // the input, so each branch must stand on its own. A repeated string key is decoded
            // again, and the later read overwrites the earlier one.
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        seenId = true
                        id = decodeStringElement(descriptor, 0)
                    }

                    1 -> {
                        seenType = true
                        // The value already held is passed as previousValue, and the decoder
                        // decides whether a repeated element merges with it or replaces it.
                        type = decodeSerializableElement(
                            descriptor = descriptor,
                            index = 1,
                            deserializer = PaywallType.serializer(),
                            previousValue = type
                        )
                    }

                    2 -> {
                        seenGeneration = true
                        generation = decodeStringElement(descriptor, 2)
                    }

                    3 -> {
                        seenStartTime = true
                        startTime = decodeStringElement(descriptor, 3)
                    }

                    4 -> {
                        seenEndTime = true
                        endTime = decodeStringElement(descriptor, 4)
                    }

                    5 -> {
                        seenUserType = true
                        // An explicit null in the input leaves userType null but still sets the
                        // seen flag.
                        userType = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 5,
                            deserializer = String.serializer(),
                            previousValue = userType
                        )
                    }

                    6 -> {
                        seenDisplayMode = true
                        displayMode = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 6,
                            deserializer = String.serializer(),
                            previousValue = displayMode
                        )
                    }

                    7 -> {
                        seenLastShowDate = true
                        lastShowDate = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 7,
                            deserializer = String.serializer(),
                            previousValue = lastShowDate
                        )
                    }

                    8 -> {
                        purchaseOptionsReadIndex = index
                        purchaseOptions = decodeSerializableElement(
                            descriptor = descriptor,
                            index = 8,
                            deserializer = MapSerializer(String.serializer(), PaywallPlan.serializer()),
                            previousValue = purchaseOptions
                        )
                    }

                    else -> throw SerializationException("Unknown element index $index")
                }
            }
            // Required checks run after the whole structure is read, in element order, so input
            // missing both id and type reports id.
            if (!seenId) throw MissingFieldException("id", descriptor.serialName)
            if (!seenType) throw MissingFieldException("type", descriptor.serialName)
            if (!seenGeneration) throw MissingFieldException("generation", descriptor.serialName)
            if (!seenStartTime) throw MissingFieldException("startTime", descriptor.serialName)
            if (!seenEndTime) throw MissingFieldException("endTime", descriptor.serialName)
            // Example: input with only the five required keys gives null userType, displayMode and
            // lastShowDate and an empty purchaseOptions map.
            CachedPaywall(
                id = id!!,
                type = type!!,
                generation = generation!!,
                startTime = startTime!!,
                endTime = endTime!!,
                userType = if (seenUserType) userType else null,
                displayMode = if (seenDisplayMode) displayMode else null,
                lastShowDate = if (seenLastShowDate) lastShowDate else null,
                purchaseOptions = if (purchaseOptionsReadIndex == 8) purchaseOptions!! else emptyMap(),
            )
        }

    /**
     * Required elements are written unconditionally. Each optional one is written only when it
     * differs from its default or when shouldEncodeElementDefault says the format wants defaults.
     */
    override fun serialize(encoder: Encoder, value: CachedPaywall) =
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.id)
            encodeSerializableElement(
                descriptor = descriptor,
                index = 1,
                serializer = PaywallType.serializer(),
                value = value.type
            )
            encodeStringElement(descriptor, 2, value.generation)
            encodeStringElement(descriptor, 3, value.startTime)
            encodeStringElement(descriptor, 4, value.endTime)
            // With defaults not requested and userType null, no element is written at all, and
            // deserialize reads that back as null. A non-null value is always written.
            if (shouldEncodeElementDefault(descriptor, 5) || value.userType != null) {
                encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.userType)
            }
            if (shouldEncodeElementDefault(descriptor, 6) || value.displayMode != null) {
                encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.displayMode)
            }
            if (shouldEncodeElementDefault(descriptor, 7) || value.lastShowDate != null) {
                encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.lastShowDate)
            }
            // != against emptyMap uses map equality, so any empty map counts as the default and is
            // skipped, while a map holding one plan is always written.
            if (shouldEncodeElementDefault(descriptor, 8) || value.purchaseOptions != emptyMap<String, PaywallPlan>()) {
                encodeSerializableElement(
                    descriptor = descriptor,
                    index = 8,
                    serializer = MapSerializer(String.serializer(), PaywallPlan.serializer()),
                    value = value.purchaseOptions
                )
            }
        }
}
