/*
 * Converts the NetworkOrder reply to and from a four-element structure: optional "order_hash" and
 * "msg" strings, an optional "charge" handled by OrderChargeSerializer, and a required integer
 * "_code". Deserialize fills each field from whichever keys appear and tracks "_code" in a bit
 * mask, rejecting input that lacks it. It then substitutes a default-constructed OrderCharge when
 * "charge" was absent. Serialize always writes "_code" and skips the other elements when they
 * equal their fallbacks, unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
// PluginGeneratedSerialDescriptor and the primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.NetworkOrder
import net.fenbevo.bagel.model.pay.OrderChargeSerializer
import pay.OrderCharge

object NetworkOrderSerializer : GeneratedSerializer<NetworkOrder> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkOrder", this, 4).apply {
        addElement("order_hash", true)
        addElement("charge", true)
        // This is the only element without the optional flag, so it is required.
        addElement("_code")
        addElement("msg", true)
      }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer,
      OrderChargeSerializer,
      IntSerializer,
      StringSerializer
  )

  override fun deserialize(decoder: Decoder): NetworkOrder {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var decodeDone = false
    // Each required element sets the bit for its own index, so "_code" at index 2 uses 1 shl 2 =
    // 4.
    var bitMask0 = 0
    var f_orderHash = ""
    // charge starts as null and is replaced by OrderCharge() after decoding if no "charge" key
    // arrived, so the returned charge is never null.
    var f_charge: OrderCharge? = null
    var f_code = 0
    var f_msg = ""
    while(!decodeDone) {
      when(val index = composite.decodeElementIndex(descriptor)) {
        0 -> f_orderHash = composite.decodeStringElement(descriptor, index)
        1 -> f_charge = composite.decodeSerializableElement(descriptor, index, OrderChargeSerializer, f_charge)
        2 -> {
          f_code = composite.decodeIntElement(descriptor, index)
          bitMask0 = bitMask0 or 4
        }
        3 -> f_msg = composite.decodeStringElement(descriptor, index)
        CompositeDecoder.DECODE_DONE -> decodeDone = true
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // "_code" has no default and must be present
    if ((bitMask0 and 4) == 0) throw MissingFieldException("_code", descriptor.serialName)
    return NetworkOrder(
        orderHash = f_orderHash, charge = f_charge ?: OrderCharge(), code = f_code, msg = f_msg
    )
  }

  override fun serialize(encoder: Encoder, value: NetworkOrder) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    var encode: Boolean
    encode = composite.shouldEncodeElementDefault(descriptor, 0)
    if (encode || value.orderHash != "") composite.encodeStringElement(descriptor, 0, value.orderHash)
    encode = composite.shouldEncodeElementDefault(descriptor, 1)
    // charge is written only when it differs from a freshly built OrderCharge() under that class's
    // equals, or when defaults are requested.
    if (encode || value.charge != OrderCharge()) composite.encodeSerializableElement(descriptor, 1, OrderChargeSerializer, value.charge)
    composite.encodeIntElement(descriptor, 2, value.code)
    encode = composite.shouldEncodeElementDefault(descriptor, 3)
    if (encode || value.msg != "") composite.encodeStringElement(descriptor, 3, value.msg)
    composite.endStructure(descriptor)
  }
}
