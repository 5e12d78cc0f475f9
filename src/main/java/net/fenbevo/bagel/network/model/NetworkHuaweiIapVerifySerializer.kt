/*
 * Converts the NetworkHuaweiIapVerify reply to and from a six-element structure, passing the
 * nested "order" element to NetworkHuaweiIapVerifyOrderSerializer and the nullable "huawei"
 * element to NetworkHuaweiIapVerifyHuaweiSerializer. Element indices in the descriptor, the
 * childSerializers array and the branches in deserialize and serialize line up one to one, so
 * reordering any of them requires reordering all. Every element is optional: absent ones fall back
 * to 0, empty strings, a default-constructed order, or null for huawei. Serialize skips fields
 * still at those fallbacks unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
// PluginGeneratedSerialDescriptor and the primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.NetworkHuaweiIapVerify
import model.NetworkHuaweiIapVerifyHuawei
import model.NetworkHuaweiIapVerifyOrder

object NetworkHuaweiIapVerifySerializer : GeneratedSerializer<NetworkHuaweiIapVerify> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkHuaweiIapVerify", this, 6).apply {
            // "_code" is bound to the statusCode property, while "code" below is bound to code;
            // both are integers, so mixing them up would not fail at decode time.
            addElement("_code", true)
            addElement("code", true)
            addElement("msg", true)
            addElement("reason", true)
            addElement("order", true)
            addElement("huawei", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer, IntSerializer, StringSerializer, StringSerializer, NetworkHuaweiIapVerifyOrderSerializer,
        NetworkHuaweiIapVerifyHuaweiSerializer.nullable,
    )

    override fun deserialize(decoder: Decoder): NetworkHuaweiIapVerify {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var decodeDone = false
        var f_statusCode = 0
        var f_code = 0
        var f_msg = ""
        var f_reason = ""
        var f_order: NetworkHuaweiIapVerifyOrder? = null
        var f_huawei: NetworkHuaweiIapVerifyHuawei? = null
        while(!decodeDone) {
            when(val index = composite.decodeElementIndex(descriptor)) {
                0 -> f_statusCode = composite.decodeIntElement(descriptor, index)
                1 -> f_code = composite.decodeIntElement(descriptor, index)
                2 -> f_msg = composite.decodeStringElement(descriptor, index)
                3 -> f_reason = composite.decodeStringElement(descriptor, index)
                4 -> f_order = composite.decodeSerializableElement(descriptor, index, NetworkHuaweiIapVerifyOrderSerializer, f_order)
                5 -> f_huawei = composite.decodeNullableSerializableElement(descriptor, index, NetworkHuaweiIapVerifyHuaweiSerializer, f_huawei)
                CompositeDecoder.DECODE_DONE -> decodeDone = true
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // When "order" was absent, a default-constructed NetworkHuaweiIapVerifyOrder is used, so
        // order is never null here, while huawei can stay null.
        return NetworkHuaweiIapVerify(
            statusCode = f_statusCode, code = f_code, msg = f_msg, reason = f_reason,
            order = f_order ?: NetworkHuaweiIapVerifyOrder(), huawei = f_huawei
        )
    }

    override fun serialize(encoder: Encoder, value: NetworkHuaweiIapVerify) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        var encode: Boolean
        encode = composite.shouldEncodeElementDefault(descriptor, 0)
        if (encode || value.statusCode != 0) composite.encodeIntElement(descriptor, 0, value.statusCode)
        encode = composite.shouldEncodeElementDefault(descriptor, 1)
        if (encode || value.code != 0) composite.encodeIntElement(descriptor, 1, value.code)
        encode = composite.shouldEncodeElementDefault(descriptor, 2)
        if (encode || value.msg != "") composite.encodeStringElement(descriptor, 2, value.msg)
        encode = composite.shouldEncodeElementDefault(descriptor, 3)
        if (encode || value.reason != "") composite.encodeStringElement(descriptor, 3, value.reason)
        encode = composite.shouldEncodeElementDefault(descriptor, 4)
        // The order is written only if it differs from a freshly built
        // NetworkHuaweiIapVerifyOrder() under that class's equals, or if defaults are requested.
        if (encode || value.order != NetworkHuaweiIapVerifyOrder()) composite.encodeSerializableElement(descriptor, 4, NetworkHuaweiIapVerifyOrderSerializer, value.order)
        encode = composite.shouldEncodeElementDefault(descriptor, 5)
        // A null huawei is written as null only when the format asks for defaults; otherwise the
        // key is left out.
        if (encode || value.huawei != null) composite.encodeNullableSerializableElement(descriptor, 5, NetworkHuaweiIapVerifyHuaweiSerializer, value.huawei)
        composite.endStructure(descriptor)
    }
}
