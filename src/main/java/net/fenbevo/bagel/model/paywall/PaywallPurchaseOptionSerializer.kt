/*
 * Converts PaywallPurchaseOption to and from a structured format as seven optional elements:
 * channel and productId as plain strings and five nullable strings. deserialize collects whichever
 * elements the decoder reports, in any order. It passes them, with a bit mask of the indexes seen,
 * to the PaywallPurchaseOption constructor. serialize walks the elements in index order and skips
 * each one still holding its default unless the format asks for defaults, so the output may hold
 * anywhere from none to all seven keys.
 */
package net.fenbevo.bagel.model.paywall

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import paywall.PaywallPurchaseOption

@OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
object `PaywallPurchaseOption$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<PaywallPurchaseOption> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.model.paywall.PaywallPurchaseOption", this, 7).also {
            it.addElement("channel", true)
            it.addElement("productId", true)
            it.addElement("couponCode", true)
            it.addElement("paymentMethod", true)
            it.addElement("promotionId", true)
            it.addElement("basePlanId", true)
            it.addElement("offerId", true)
        }

    /**
     * Entry i must match element i of the descriptor: the first two are non-null strings, while
     * elements 2 to 6 allow null.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): PaywallPurchaseOption {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        // These locals are nullable so that an element the decoder never reports stays null, and
        // the mask records which ones were actually read.
        var result_channel: kotlin.String? = null
        var result_productId: kotlin.String? = null
        var result_couponCode: kotlin.String? = null
        var result_paymentMethod: kotlin.String? = null
        var result_promotionId: kotlin.String? = null
        var result_basePlanId: kotlin.String? = null
        var result_offerId: kotlin.String? = null
        // one bit per element that was read
        var bitField0_ = 0
        var bi = decoder.decodeElementIndex(descriptor)
        while (bi != -1) {
            when (bi) {
                0 -> {
                    result_channel = decoder.decodeStringElement(descriptor, 0)
                    bitField0_ = bitField0_ or 0b1
                }
                1 -> {
                    result_productId = decoder.decodeStringElement(descriptor, 1)
                    bitField0_ = bitField0_ or 0b10
                }
                2 -> {
                    // decodeNullableSerializableElement accepts an explicit null as well as a
                    // string. It also passes the earlier value along for formats that meet the key
                    // twice.
                    result_couponCode = decoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), result_couponCode)
                    bitField0_ = bitField0_ or 0b100
                }
                3 -> {
                    result_paymentMethod = decoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), result_paymentMethod)
                    bitField0_ = bitField0_ or 0b1000
                }
                4 -> {
                    result_promotionId = decoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), result_promotionId)
                    bitField0_ = bitField0_ or 0b10000
                }
                5 -> {
                    result_basePlanId = decoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), result_basePlanId)
                    bitField0_ = bitField0_ or 0b100000
                }
                6 -> {
                    result_offerId = decoder.decodeNullableSerializableElement(descriptor, 6, String.serializer(), result_offerId)
                    // Example: an input carrying only productId and offerId leaves the mask at
                    // 0b1000010, or 66, with the other five locals null.
                    bitField0_ = bitField0_ or 0b1000000
                }
                else -> throw kotlinx.serialization.UnknownFieldException(bi)
            }
            bi = decoder.decodeElementIndex(descriptor)
        }
        decoder.endStructure(descriptor)
        return PaywallPurchaseOption(bitField0_, result_channel, result_productId, result_couponCode, result_paymentMethod, result_promotionId, result_basePlanId, result_offerId)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: PaywallPurchaseOption) {
        val output = encoder.beginStructure(descriptor)
        // elements holding their default are written only when the format asks for defaults
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.channel != "") {
            val this_channel: kotlin.String = value.channel
            output.encodeStringElement(descriptor, 0, this_channel)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.productId != "") {
            val this_productId: kotlin.String = value.productId
            output.encodeStringElement(descriptor, 1, this_productId)
        }
        // A null couponCode is written as an explicit null only when the format asks for defaults.
        // Otherwise the key is absent, and a later decode leaves bit 2 of the mask clear.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.couponCode != null) {
            val this_couponCode: kotlin.String? = value.couponCode
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), this_couponCode)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.paymentMethod != null) {
            val this_paymentMethod: kotlin.String? = value.paymentMethod
            output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), this_paymentMethod)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.promotionId != null) {
            val this_promotionId: kotlin.String? = value.promotionId
            output.encodeNullableSerializableElement(descriptor, 4, String.serializer(), this_promotionId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.basePlanId != null) {
            val this_basePlanId: kotlin.String? = value.basePlanId
            output.encodeNullableSerializableElement(descriptor, 5, String.serializer(), this_basePlanId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.offerId != null) {
            val this_offerId: kotlin.String? = value.offerId
            output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), this_offerId)
        }
        // endStructure closes the object whether or not any optional element was written.
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = super.typeParametersSerializers()
}
