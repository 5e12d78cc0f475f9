/*
 * Converts NetworkHuaweiIapVerifyHuawei to and from a four-element structure serialized as
 * "net.fenbevo.bagel.network.model.NetworkHuaweiIapVerify.Huawei", and
 * NetworkHuaweiIapVerifySerializer uses it for its nullable "huawei" element. The descriptor fixes
 * each element's name and index. childSerializers lists one serializer per index in that same
 * order, and deserialize and serialize both address elements by those indices, so all of them must
 * change together. Every element is optional: missing input falls back to -1, empty strings and
 * false, and output leaves out any element still at that fallback.
 */
@file:OptIn(InternalSerializationApi::class)
// PluginGeneratedSerialDescriptor and the primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.NetworkHuaweiIapVerifyHuawei

object NetworkHuaweiIapVerifyHuaweiSerializer : GeneratedSerializer<NetworkHuaweiIapVerifyHuawei> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkHuaweiIapVerify.Huawei", this, 4).apply {
            // The true flag marks each element optional, which lets a decoder omit it; deserialize
            // then keeps the starting value for that field.
            addElement("productType", true)
            addElement("purchaseToken", true)
            addElement("purchaseOrderId", true)
            addElement("needFinish", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer, StringSerializer, StringSerializer, BooleanSerializer
    )

    override fun deserialize(decoder: Decoder): NetworkHuaweiIapVerifyHuawei {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var decodeDone = false
        // -1 is the fallback when "productType" is absent, and serialize treats -1 as the default
        // value to skip.
        var f_productType = -1
        var f_purchaseToken = ""
        var f_purchaseOrderId = ""
        var f_needFinish = false
        while(!decodeDone) {
            // Indices may arrive in any order, and a repeated key overwrites the earlier value;
            // DECODE_DONE ends the loop.
            when(val index = composite.decodeElementIndex(descriptor)) {
                0 -> f_productType = composite.decodeIntElement(descriptor, index)
                1 -> f_purchaseToken = composite.decodeStringElement(descriptor, index)
                2 -> f_purchaseOrderId = composite.decodeStringElement(descriptor, index)
                3 -> f_needFinish = composite.decodeBooleanElement(descriptor, index)
                CompositeDecoder.DECODE_DONE -> decodeDone = true
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return NetworkHuaweiIapVerifyHuawei(
            productType = f_productType, purchaseToken = f_purchaseToken, purchaseOrderId = f_purchaseOrderId,
            needFinish = f_needFinish
        )
    }

    override fun serialize(encoder: Encoder, value: NetworkHuaweiIapVerifyHuawei) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        var encode: Boolean
        // Writes an element when the format asks for defaults or the value differs from its
        // fallback; for example productType 0 is written, while productType -1 is skipped unless
        // defaults are requested.
        encode = composite.shouldEncodeElementDefault(descriptor, 0)
        if (encode || value.productType != -1) composite.encodeIntElement(descriptor, 0, value.productType)
        encode = composite.shouldEncodeElementDefault(descriptor, 1)
        if (encode || value.purchaseToken != "") composite.encodeStringElement(descriptor, 1, value.purchaseToken)
        encode = composite.shouldEncodeElementDefault(descriptor, 2)
        if (encode || value.purchaseOrderId != "") composite.encodeStringElement(descriptor, 2, value.purchaseOrderId)
        encode = composite.shouldEncodeElementDefault(descriptor, 3)
        if (encode || value.needFinish != false) composite.encodeBooleanElement(descriptor, 3, value.needFinish)
        composite.endStructure(descriptor)
    }
}
