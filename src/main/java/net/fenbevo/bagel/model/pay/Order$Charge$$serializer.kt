/*
 * Converts Order.Charge to and from kotlinx.serialization formats with two optional nullable
 * elements, wx_app and alipay_app. wx_app goes through c0_2.a wrapped as nullable, and alipay_app
 * goes through the string serializer. serialize, deserialize and childSerializers all use the same
 * indices for the two elements. Encoding omits a null element unless the format requests defaults,
 * and decoding records which elements arrived in a two-bit mask passed to the constructor.
 */
package net.fenbevo.bagel.model.pay

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException

import kotlinx.serialization.builtins.nullable

import kotlinx.serialization.descriptors.SerialDescriptor

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import tl.c0_2
import tl.z_2

import pay.Order

@OptIn(InternalSerializationApi::class)
object `Order$Charge$$serializer` : GeneratedSerializer<Order.Charge> {
    /**
     * Element names are the wire keys, so encoded output shows these snake_case names rather than
     * the Kotlin property names wxApp and alipayApp.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.model.pay.Order.Charge", this, 2).apply {
            addElement("wx_app", true)
        
            addElement("alipay_app", true)
        
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = StringSerializer
        return arrayOf<KSerializer<*>>(
        c0_2.a.nullable, stringSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: Order.Charge) {
        val alipayApp = value.alipayApp
        val wxApp = value.wxApp
        val descriptor = `Order$Charge$$serializer`.descriptor
        val composite = encoder.beginStructure(descriptor)
        if (composite.shouldEncodeElementDefault(descriptor, 0) || wxApp != null) composite.encodeNullableSerializableElement(descriptor, 0, c0_2.a, wxApp)
        if (composite.shouldEncodeElementDefault(descriptor, 1) || alipayApp != null) composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, alipayApp)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Order.Charge {
        val descriptor = `Order$Charge$$serializer`.descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var bitmask = 0b0
        var wxApp: z_2? = null
        var alipayApp: String? = null
        var flag = true
        while (flag) {
            index = composite.decodeElementIndex(descriptor)
            // Example: input holding only alipay_app leaves wxApp null and sets bitmask to 0b10,
            // that is 2. Index -1 ends the loop, and any index other than 0 or 1 throws.
            when (index) {
                -1 -> { flag = false }
                0 -> {
                    wxApp = composite.decodeNullableSerializableElement(descriptor, index, c0_2.a, wxApp)
                    bitmask = bitmask or 0b1
                }
                1 -> {
                    alipayApp = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, alipayApp)
                    bitmask = bitmask or 0b10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return Order.Charge(bitmask, wxApp, alipayApp)
    }
}
