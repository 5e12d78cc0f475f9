/*
 * Converts GoogleSubscriptionRequest to and from kotlinx.serialization formats with six elements:
 * a required sku string, a direct flag, nullable months, basePlanId and offerId, and a nested
 * SubscriptionTrialQuote under trial. Element indices tie the descriptor, childSerializers,
 * serialize and deserialize together, so reordering one means reordering all. Encoding always
 * writes sku and otherwise omits values left at false or null unless the format requests defaults.
 * Decoding gathers elements in input order and hands their values, plus a bitmask of which ones
 * arrived, to the constructor.
 */
package net.fenbevo.bagel.model.pay

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException

import kotlinx.serialization.builtins.nullable

import kotlinx.serialization.descriptors.SerialDescriptor

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import pay.GoogleSubscriptionRequest
import pay.SubscriptionTrialQuote

@OptIn(InternalSerializationApi::class)
object `GoogleSubscriptionRequest$$serializer` : GeneratedSerializer<GoogleSubscriptionRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.model.pay.GoogleSubscriptionRequest", this, 6).apply {
            // false makes sku required; it is the only element here declared that way, and the
            // other five are optional.
            addElement("sku", false)
        
            addElement("direct", true)
        
            addElement("months", true)
        
            addElement("basePlanId", true)
        
            addElement("offerId", true)
        
            addElement("trial", true)
        
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        val intSerializer = IntSerializer
        val booleanSerializer = BooleanSerializer
        // Nullable wrappers let months, basePlanId, offerId and trial carry explicit nulls, and
        // trial reuses the SubscriptionTrialQuote serializer for its nested object.
        return arrayOf<KSerializer<*>>(
        stringSerializer, booleanSerializer, intSerializer.nullable, stringSerializer.nullable, stringSerializer.nullable, `SubscriptionTrialQuote$$serializer`.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: GoogleSubscriptionRequest) {
        val descriptor = `GoogleSubscriptionRequest$$serializer`.descriptor
        val composite = encoder.beginStructure(descriptor)
        val sku = value.sku
        val trial = value.trial
        val offerId = value.offerId
        val basePlanId = value.basePlanId
        val months = value.months
        val direct = value.direct
        // sku is written unconditionally because it is required.
        composite.encodeStringElement(descriptor, 0, sku)
        // direct is written only when true or when defaults are requested, so a false value
        // vanishes from formats that skip defaults.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || direct) composite.encodeBooleanElement(descriptor, 1, direct)
        if (composite.shouldEncodeElementDefault(descriptor, 2) || months != null) composite.encodeNullableSerializableElement(descriptor, 2, IntSerializer, months)
        if (composite.shouldEncodeElementDefault(descriptor, 3) || basePlanId != null) composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer, basePlanId)
        if (composite.shouldEncodeElementDefault(descriptor, 4) || offerId != null) composite.encodeNullableSerializableElement(descriptor, 4, StringSerializer, offerId)
        // A non-null trial is encoded as a nested structure by the SubscriptionTrialQuote
        // serializer.
        if (composite.shouldEncodeElementDefault(descriptor, 5) || trial != null) composite.encodeNullableSerializableElement(descriptor, 5, `SubscriptionTrialQuote$$serializer`, trial)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): GoogleSubscriptionRequest {
        val descriptor = `GoogleSubscriptionRequest$$serializer`.descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var bitmask = 0b0
        var sku: String? = null
        // direct starts false and months through trial start null; these locals are what the
        // constructor receives for any element absent from the input.
        var direct = false
        var months: Int? = null
        var basePlanId: String? = null
        var offerId: String? = null
        var trial: SubscriptionTrialQuote? = null
        var flag = true
        while (flag) {
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> { flag = false }
                0 -> {
                    sku = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b1
                }
                1 -> {
                    direct = composite.decodeBooleanElement(descriptor, index)
                    bitmask = bitmask or 0b10
                }
                2 -> {
                    // The current value is passed as the previous value, which the decoder may use
                    // when the same element appears more than once.
                    months = composite.decodeNullableSerializableElement(descriptor, index, IntSerializer, months)
                    bitmask = bitmask or 0b100
                }
                3 -> {
                    basePlanId = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, basePlanId)
                    bitmask = bitmask or 0b1000
                }
                4 -> {
                    offerId = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, offerId)
                    bitmask = bitmask or 0b10000
                }
                5 -> {
                    trial = composite.decodeNullableSerializableElement(descriptor, index, `SubscriptionTrialQuote$$serializer`, trial)
                    // Example: input with sku, months and trial sets bits 0b1, 0b100 and 0b100000,
                    // giving 0b100101, that is 37.
                    bitmask = bitmask or 0b100000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return GoogleSubscriptionRequest(bitmask, sku, direct, months, basePlanId, offerId, trial)
    }
}
