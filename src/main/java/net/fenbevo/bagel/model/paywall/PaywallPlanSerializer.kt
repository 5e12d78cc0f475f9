/*
 * Converts PaywallPlan by handing each of its three elements to the PaywallCredits, PaywallLimits
 * and PaywallFeatures serializers. All three are required, and credits may be null although its
 * key must still be present. deserialize gathers elements in any order and checks presence
 * afterwards. serialize writes all three each time.
 */
package net.fenbevo.bagel.model.paywall

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object PaywallPlanSerializer : GeneratedSerializer<PaywallPlan> {
    /**
     * Element 0 uses the nullable form of the credits descriptor, which allows an explicit null
     * there; elements 1 and 2 accept only objects.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.model.paywall.PaywallPlan") {
            element("credits", PaywallCreditsSerializer.nullable.descriptor)
            element("limits", PaywallLimitsSerializer.descriptor)
            element("features", PaywallFeaturesSerializer.descriptor)
        }

    /**
     * Same order as the descriptor, with the nullable credits serializer first.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        PaywallCreditsSerializer.nullable,
        PaywallLimitsSerializer,
        PaywallFeaturesSerializer
    )

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun deserialize(decoder: Decoder): PaywallPlan =
        decoder.decodeStructure(descriptor) {
            // credits can legally decode to null, so its seen flag marks presence. limits and
            // features are non-null once their flags are set.
            var credits: PaywallCredits? = null
            var limits: PaywallLimits? = null
            var features: PaywallFeatures? = null
            var seenCredits = false
            var seenLimits = false
            var seenFeatures = false
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        seenCredits = true
                        // An explicit null in the input gives null credits; otherwise
                        // PaywallCreditsSerializer decodes the nested object.
                        credits = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = PaywallCreditsSerializer,
                            previousValue = credits
                        )
                    }

                    1 -> {
                        seenLimits = true
                        // The nested structure goes to PaywallLimitsSerializer, which enforces its
                        // own four required keys.
                        limits = decodeSerializableElement(
                            descriptor = descriptor,
                            index = 1,
                            deserializer = PaywallLimitsSerializer,
                            previousValue = limits
                        )
                    }

                    2 -> {
                        seenFeatures = true
                        features = decodeSerializableElement(
                            descriptor = descriptor,
                            index = 2,
                            deserializer = PaywallFeaturesSerializer,
                            previousValue = features
                        )
                    }

                    else -> throw SerializationException("Unknown element index $index")
                }
            }
            // Example: a plan with limits and features but no credits key throws for credits,
            // while credits set to null passes and leaves credits null.
            if (!seenCredits) throw MissingFieldException("credits", descriptor.serialName)
            if (!seenLimits) throw MissingFieldException("limits", descriptor.serialName)
            if (!seenFeatures) throw MissingFieldException("features", descriptor.serialName)
            PaywallPlan(
                credits = credits,
                limits = limits!!,
                features = features!!,
            )
        }

    /**
     * credits uses the nullable encode path, so a null value is handed to the encoder, not
     * skipped.
     */
    override fun serialize(encoder: Encoder, value: PaywallPlan) =
        encoder.encodeStructure(descriptor) {
            encodeNullableSerializableElement(descriptor, 0, PaywallCreditsSerializer, value.credits)
            encodeSerializableElement(descriptor, 1, PaywallLimitsSerializer, value.limits)
            encodeSerializableElement(descriptor, 2, PaywallFeaturesSerializer, value.features)
        }
}
