/*
 * Converts Product to and from kotlinx.serialization formats with nine optional elements: a
 * ProductType under type, strings sku, cn and us, ints time, autoRenew and extend, and nullable
 * strings label1 and label2. The type element's serializer comes from Product.serializers, and the
 * other elements use the built-in string and int serializers. Encoding compares each value with a
 * fixed default and writes it only when it differs or the format requests defaults. Decoding
 * accepts elements in any order and passes their values, with a bitmask of those read, to the
 * constructor.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import pay.Product
import pay.ProductType

@OptIn(InternalSerializationApi::class)
object `Product$$serializer` : GeneratedSerializer<Product> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.model.pay.Product", this, 9).apply {
            addElement("type", true)
        
            addElement("sku", true)
        
            addElement("time", true)
        
            addElement("cn", true)
        
            addElement("us", true)
        
            addElement("autoRenew", true)
        
            addElement("extend", true)
        
            addElement("label1", true)
        
            addElement("label2", true)
        
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Slot 0 of Product.serializers supplies the type serializer here and again in serialize
        // and deserialize, so all three read the same array slot.
        val typeSerarializer = Product.serializers[0]
        val stringSerializer = StringSerializer
        val intSerializer = IntSerializer
        // One nullable string serializer covers both labels, elements 7 and 8.
        val stringSerializer1 = stringSerializer.nullable
        return arrayOf<KSerializer<*>>(
        typeSerarializer, stringSerializer, intSerializer, stringSerializer, stringSerializer, intSerializer, intSerializer, stringSerializer1, stringSerializer1
        )
    }

    override fun serialize(encoder: Encoder, value: Product) {
        val label2 = value.label2
        val label1 = value.label1
        val extend = value.extend
        val autoRenew = value.autoRenew
        val us = value.us
        val cn = value.cn
        val time = value.time
        val sku = value.sku
        val type = value.type
        val descriptor = `Product$$serializer`.descriptor
        val composite = encoder.beginStructure(descriptor)
        @Suppress("UNCHECKED_CAST")
        val typeSerarializer = Product.serializers[0] as KSerializer<ProductType>
        // The literals in these conditions are the defaults each element is compared with: BUNDLE,
        // "", 1, "50", "5.99", 0, 0, null and null.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || type != ProductType.BUNDLE) composite.encodeSerializableElement(descriptor, 0, typeSerarializer, type)
        if (composite.shouldEncodeElementDefault(descriptor, 1) || sku != "") composite.encodeStringElement(descriptor, 1, sku)
        // Example: time 1 is left out in a format that skips defaults, while time 3 is written as
        // an int.
        if (composite.shouldEncodeElementDefault(descriptor, 2) || time != 1) composite.encodeIntElement(descriptor, 2, time)
        if (composite.shouldEncodeElementDefault(descriptor, 3) || cn != "50") composite.encodeStringElement(descriptor, 3, cn)
        if (composite.shouldEncodeElementDefault(descriptor, 4) || us != "5.99") composite.encodeStringElement(descriptor, 4, us)
        if (composite.shouldEncodeElementDefault(descriptor, 5) || autoRenew != 0) composite.encodeIntElement(descriptor, 5, autoRenew)
        if (composite.shouldEncodeElementDefault(descriptor, 6) || extend != 0) composite.encodeIntElement(descriptor, 6, extend)
        if (composite.shouldEncodeElementDefault(descriptor, 7) || label1 != null) composite.encodeNullableSerializableElement(descriptor, 7, StringSerializer, label1)
        if (composite.shouldEncodeElementDefault(descriptor, 8) || label2 != null) composite.encodeNullableSerializableElement(descriptor, 8, StringSerializer, label2)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Product {
        val descriptor = `Product$$serializer`.descriptor
        val composite = decoder.beginStructure(descriptor)
        var index: Int
        var bitmask = 0b0
        @Suppress("UNCHECKED_CAST")
        val typeSerarializer = Product.serializers[0] as KSerializer<ProductType>
        var type: ProductType? = null
        var sku: String? = null
        // time, autoRenew and extend start at 0 even though time's encoding default is 1; whether
        // each was read is carried by the bitmask, not by these starting values.
        var time = 0
        var cn: String? = null
        var us: String? = null
        var autoRenew = 0
        var extend = 0
        var label1: String? = null
        var label2: String? = null
        var flag = true
        while (flag) {
            index = composite.decodeElementIndex(descriptor)
            // -1 ends the loop, and any index above 8 throws UnknownFieldException. A repeated
            // element overwrites the earlier value.
            when (index) {
                -1 -> { flag = false }
                0 -> {
                    type = composite.decodeSerializableElement(descriptor, index, typeSerarializer, type)
                    bitmask = bitmask or 0b1
                }
                1 -> {
                    sku = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b10
                }
                2 -> {
                    time = composite.decodeIntElement(descriptor, index)
                    bitmask = bitmask or 0b100
                }
                3 -> {
                    cn = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b1000
                }
                4 -> {
                    us = composite.decodeStringElement(descriptor, index)
                    bitmask = bitmask or 0b10000
                }
                5 -> {
                    autoRenew = composite.decodeIntElement(descriptor, index)
                    bitmask = bitmask or 0b100000
                }
                6 -> {
                    extend = composite.decodeIntElement(descriptor, index)
                    bitmask = bitmask or 0b1000000
                }
                7 -> {
                    label1 = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, label1)
                    bitmask = bitmask or 0b10000000
                }
                8 -> {
                    label2 = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, label2)
                    // Example: input with only sku and time sets 0b10 and 0b100, so bitmask is
                    // 0b110, that is 6, and the other seven locals keep their starting values.
                    bitmask = bitmask or 0b100000000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return Product(bitmask, type, sku, time, cn, us, autoRenew, extend, label1, label2)
    }
}
