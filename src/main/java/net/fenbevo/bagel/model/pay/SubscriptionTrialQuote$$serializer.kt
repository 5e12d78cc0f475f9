/*
 * Converts SubscriptionTrialQuote to and from kotlinx.serialization formats with three required
 * elements: localPrice and currency as strings and microPrice as a long. Because none is optional,
 * serialize writes all three every time, in index order. deserialize collects whatever the input
 * supplies and passes the values, with a bitmask of the elements read, to the constructor.
 */
package net.fenbevo.bagel.model.pay

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException

import kotlinx.serialization.descriptors.SerialDescriptor

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import pay.SubscriptionTrialQuote

@OptIn(InternalSerializationApi::class)
object `SubscriptionTrialQuote$$serializer` : GeneratedSerializer<SubscriptionTrialQuote> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.model.pay.SubscriptionTrialQuote", this, 3).apply {
            // false marks each element required, so no default comparison guards the writes in
            // serialize.
            addElement("localPrice", false)
        
            addElement("microPrice", false)
        
            addElement("currency", false)
        
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        return arrayOf<KSerializer<*>>(
        stringSerializer, LongSerializer, stringSerializer
        )
    }

    override fun serialize(encoder: Encoder, value: SubscriptionTrialQuote) {
        val descriptor = `SubscriptionTrialQuote$$serializer`.descriptor
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.localPrice)
        composite.encodeLongElement(descriptor, 1, value.microPrice)
        composite.encodeStringElement(descriptor, 2, value.currency)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SubscriptionTrialQuote {
        val descriptor = `SubscriptionTrialQuote$$serializer`.descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var bitmask = 0b0
        var localPrice: String? = null
        // microPrice starts at 0 and the strings at null. Bits 0b1, 0b10 and 0b100 record which of
        // them were actually read, so input carrying all three yields 0b111, that is 7.
        var microPrice = 0L
        var currency: String? = null
        var flag = true
        while (flag) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { flag = false }
                0 -> {
                    localPrice = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b1
                }
                1 -> {
                    microPrice = composite.decodeLongElement(descriptor, index)
                    bitmask = bitmask or 0b10
                }
                2 -> {
                    currency = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b100
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The constructor takes microPrice before localPrice, unlike the element order, so this
        // call must follow the constructor's parameter order rather than the indices.
        return SubscriptionTrialQuote(bitmask, microPrice, localPrice, currency)
    }
}
