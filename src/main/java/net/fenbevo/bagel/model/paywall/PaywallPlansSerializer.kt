/*
 * Converts PaywallPlans to and from any kotlinx.serialization format as a structure of three
 * elements, free, pro and premium, each handled by PaywallPlan$$serializer. The descriptor fixes
 * the element names and indexes that both directions share. deserialize loops over whatever
 * indexes the decoder reports and hands the collected values, plus a bit mask of what was seen, to
 * the PaywallPlans constructor. serialize writes all three elements in index order with no default
 * check.
 */
package net.fenbevo.bagel.model.paywall

import paywall.PaywallPlan
import paywall.PaywallPlans

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
object `PaywallPlans$$serializer` : kotlinx.serialization.internal.GeneratedSerializer<PaywallPlans> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.internal.PluginGeneratedSerialDescriptor("net.fenbevo.bagel.model.paywall.PaywallPlans", this, 3).also {
            it.addElement("free", false)
            it.addElement("pro", false)
            it.addElement("premium", false)
        }

    /**
     * Entry i of this array must match element i of the descriptor, and the same plan serializer
     * serves all three slots.
     */
    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
        `PaywallPlan$$serializer`,
        `PaywallPlan$$serializer`,
        `PaywallPlan$$serializer`
    )

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): PaywallPlans {
        val descriptor: kotlinx.serialization.descriptors.SerialDescriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var result_free: PaywallPlan? = null
        var result_pro: PaywallPlan? = null
        var result_premium: PaywallPlan? = null
        // one bit per element that was read
        var bitField0_ = 0
        var bi = decoder.decodeElementIndex(descriptor)
        while (bi != -1) {
            when (bi) {
                0 -> {
                    // The earlier value is passed in so that a format meeting the same key twice
                    // can build on it instead of starting fresh.
                    result_free = decoder.decodeSerializableElement(descriptor, 0, `PaywallPlan$$serializer`, result_free)
                    bitField0_ = bitField0_ or 0b1
                }
                1 -> {
                    result_pro = decoder.decodeSerializableElement(descriptor, 1, `PaywallPlan$$serializer`, result_pro)
                    bitField0_ = bitField0_ or 0b10
                }
                2 -> {
                    result_premium = decoder.decodeSerializableElement(descriptor, 2, `PaywallPlan$$serializer`, result_premium)
                    bitField0_ = bitField0_ or 0b100
                }
                else -> throw kotlinx.serialization.UnknownFieldException(bi)
            }
            bi = decoder.decodeElementIndex(descriptor)
        }
        decoder.endStructure(descriptor)
        // With all three read the mask is 0b111, or 7; if premium is missing it stays 0b011 and
        // result_premium is null.
        return PaywallPlans(bitField0_, result_free, result_pro, result_premium)
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: PaywallPlans) {
        val output = encoder.beginStructure(descriptor)
        val this_free: PaywallPlan = value.free
        output.encodeSerializableElement(descriptor, 0, `PaywallPlan$$serializer`, this_free)
        val this_pro: PaywallPlan = value.pro
        output.encodeSerializableElement(descriptor, 1, `PaywallPlan$$serializer`, this_pro)
        val this_premium: PaywallPlan = value.premium
        output.encodeSerializableElement(descriptor, 2, `PaywallPlan$$serializer`, this_premium)
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = super.typeParametersSerializers()
}
