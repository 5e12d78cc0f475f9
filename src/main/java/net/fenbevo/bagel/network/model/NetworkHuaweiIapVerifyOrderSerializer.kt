/*
 * Converts NetworkHuaweiIapVerifyOrder, which holds a single integer "status", to and from its
 * serialized form, and NetworkHuaweiIapVerifySerializer uses it for its "order" element. A missing
 * "status" decodes as -1, and serialize omits a status of -1 unless the format asks for defaults.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.NetworkHuaweiIapVerifyOrder

object NetworkHuaweiIapVerifyOrderSerializer : GeneratedSerializer<NetworkHuaweiIapVerifyOrder> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkHuaweiIapVerify.Order", this, 1).apply {
            addElement("status", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer
    )

    override fun deserialize(decoder: Decoder): NetworkHuaweiIapVerifyOrder {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var decodeDone = false
        // Stays -1 when the input has no "status" key, matching the value serialize treats as the
        // default.
        var f_status = -1
        while(!decodeDone) {
            // Index 0 is "status" and DECODE_DONE stops the loop; any other index raises
            // UnknownFieldException, since the descriptor declares only one element.
            when(val index = composite.decodeElementIndex(descriptor)) {
                0 -> f_status = composite.decodeIntElement(descriptor, index)
                CompositeDecoder.DECODE_DONE -> decodeDone = true
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return NetworkHuaweiIapVerifyOrder(
            status = f_status
        )
    }

    override fun serialize(encoder: Encoder, value: NetworkHuaweiIapVerifyOrder) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        var encode: Boolean
        encode = composite.shouldEncodeElementDefault(descriptor, 0)
        // For example, status 3 is always written, while status -1 is written only when
        // shouldEncodeElementDefault returned true for element 0.
        if (encode || value.status != -1) composite.encodeIntElement(descriptor, 0, value.status)
        composite.endStructure(descriptor)
    }
}
