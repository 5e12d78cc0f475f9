/*
 * Reads and writes GlobalPaywallConfig as a six-element structure. The nested credits and plans
 * values are handed to PaywallCreditsSerializer and PaywallPlansSerializer. Every element is
 * required: deserialize accepts them in any order, tracks which arrived, and throws
 * MissingFieldException naming the first absent one before constructing the object. serialize
 * writes all six in index order and skips no defaults.
 */
package net.fenbevo.bagel.model.paywall

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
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
object GlobalPaywallConfigSerializer : GeneratedSerializer<GlobalPaywallConfig> {
    /**
     * Indices 0 to 5 must match childSerializers, the when branches and the encode calls. Elements
     * 4 and 5 embed the descriptors of the nested serializer objects, so changes to those shapes
     * carry through here.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.model.paywall.GlobalPaywallConfig") {
            element("schemaVersion", Int.serializer().descriptor)
            element("revision", String.serializer().descriptor)
            element("region", String.serializer().descriptor)
            element("effectiveAt", String.serializer().descriptor)
            element("welcomeCredits", PaywallCreditsSerializer.descriptor)
            element("plans", PaywallPlansSerializer.descriptor)
        }

    /**
     * Same order as the descriptor; entries 4 and 5 are the nested serializer objects themselves,
     * with no nullable wrapper.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        PaywallCreditsSerializer,
        PaywallPlansSerializer
    )

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun deserialize(decoder: Decoder): GlobalPaywallConfig =
        decoder.decodeStructure(descriptor) {
            // An Int cannot start as null, so schemaVersion starts at 0. The seen flag, not the
            // value, proves it was read, and an input schemaVersion of 0 is kept as a real value.
            var schemaVersion = 0
            var revision: String? = null
            var region: String? = null
            var effectiveAt: String? = null
            var welcomeCredits: PaywallCredits? = null
            var plans: PaywallPlans? = null
            var seenSchemaVersion = false
            var seenRevision = false
            var seenRegion = false
            var seenEffectiveAt = false
            var seenWelcomeCredits = false
            var seenPlans = false
            // Indices arrive in the order the decoder reports them, and a repeated string key
            // overwrites the earlier value.
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        seenSchemaVersion = true
                        schemaVersion = decodeIntElement(descriptor, 0)
                    }

                    1 -> {
                        seenRevision = true
                        revision = decodeStringElement(descriptor, 1)
                    }

                    2 -> {
                        seenRegion = true
                        region = decodeStringElement(descriptor, 2)
                    }

                    3 -> {
                        seenEffectiveAt = true
                        effectiveAt = decodeStringElement(descriptor, 3)
                    }

                    4 -> {
                        seenWelcomeCredits = true
                        // Any earlier welcomeCredits is passed as previousValue, and the decoder
                        // decides whether a repeated key merges or replaces it.
                        welcomeCredits = decodeSerializableElement(
                            descriptor = descriptor,
                            index = 4,
                            deserializer = PaywallCreditsSerializer,
                            previousValue = welcomeCredits
                        )
                    }

                    5 -> {
                        seenPlans = true
                        plans = decodeSerializableElement(
                            descriptor = descriptor,
                            index = 5,
                            deserializer = PaywallPlansSerializer,
                            previousValue = plans
                        )
                    }

                    else -> throw SerializationException("Unknown element index $index")
                }
            }
            // Checks run in element order, so input lacking both region and plans fails on region.
            // Once all pass, the !! calls below apply to values the branches assigned from
            // non-null decode results.
            if (!seenSchemaVersion) throw MissingFieldException("schemaVersion", descriptor.serialName)
            if (!seenRevision) throw MissingFieldException("revision", descriptor.serialName)
            if (!seenRegion) throw MissingFieldException("region", descriptor.serialName)
            if (!seenEffectiveAt) throw MissingFieldException("effectiveAt", descriptor.serialName)
            if (!seenWelcomeCredits) throw MissingFieldException("welcomeCredits", descriptor.serialName)
            if (!seenPlans) throw MissingFieldException("plans", descriptor.serialName)
            GlobalPaywallConfig(
                schemaVersion = schemaVersion,
                revision = revision!!,
                region = region!!,
                effectiveAt = effectiveAt!!,
                welcomeCredits = welcomeCredits!!,
                plans = plans!!,
            )
        }

    /**
     * No element is optional, so every field is written each time, including a schemaVersion of 0.
     */
    override fun serialize(encoder: Encoder, value: GlobalPaywallConfig) =
        encoder.encodeStructure(descriptor) {
            encodeIntElement(descriptor, 0, value.schemaVersion)
            encodeStringElement(descriptor, 1, value.revision)
            encodeStringElement(descriptor, 2, value.region)
            encodeStringElement(descriptor, 3, value.effectiveAt)
            encodeSerializableElement(descriptor, 4, PaywallCreditsSerializer, value.welcomeCredits)
            encodeSerializableElement(descriptor, 5, PaywallPlansSerializer, value.plans)
        }
}
