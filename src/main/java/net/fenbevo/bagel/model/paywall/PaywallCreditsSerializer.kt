/*
 * Handles PaywallCredits as two required elements, an Int amount at index 0 and a String period at
 * index 1, read in either order and always written in index order.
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
object PaywallCreditsSerializer : GeneratedSerializer<PaywallCredits> {
    /**
     * These indices are shared with childSerializers and the when branches; neither element is
     * optional.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.model.paywall.PaywallCredits") {
            element("amount", Int.serializer().descriptor)
            element("period", String.serializer().descriptor)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        String.serializer()
    )

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun deserialize(decoder: Decoder): PaywallCredits =
        decoder.decodeStructure(descriptor) {
            // amount starts at 0 only because an Int needs a value. seenAmount decides presence,
            // so an explicit amount of 0 is kept and a missing one throws.
            var amount = 0
            var period: String? = null
            var seenAmount = false
            var seenPeriod = false
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        seenAmount = true
                        amount = decodeIntElement(descriptor, 0)
                    }

                    1 -> {
                        seenPeriod = true
                        period = decodeStringElement(descriptor, 1)
                    }

                    else -> throw SerializationException("Unknown element index $index")
                }
            }
            // Example: input with period but no amount throws MissingFieldException for amount
            // with the PaywallCredits serial name; input missing both also reports amount, because
            // it is checked first.
            if (!seenAmount) throw MissingFieldException("amount", descriptor.serialName)
            if (!seenPeriod) throw MissingFieldException("period", descriptor.serialName)
            PaywallCredits(
                amount = amount,
                period = period!!,
            )
        }

    override fun serialize(encoder: Encoder, value: PaywallCredits) =
        encoder.encodeStructure(descriptor) {
            encodeIntElement(descriptor, 0, value.amount)
            encodeStringElement(descriptor, 1, value.period)
        }
}
