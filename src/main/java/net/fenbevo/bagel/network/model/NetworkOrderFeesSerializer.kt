/*
 * Converts the NetworkOrderFees reply to and from a three-element structure with a required
 * integer "_code", a nullable "order" handled by NetworkOrderFeesQuoteSerializer, and an optional
 * "msg". A bit mask records whether "_code" was seen during decoding, and decoding fails after the
 * structure closes if it was not. Serialize always writes "_code" but omits a null order or an
 * empty msg unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
// PluginGeneratedSerialDescriptor and the primitive serializers are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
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
import model.NetworkOrderFees
import model.NetworkOrderFeesQuote

object NetworkOrderFeesSerializer : GeneratedSerializer<NetworkOrderFees> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkOrderFees", this, 3).apply {
        // Without the optional flag this element is required, which the bit check in deserialize
        // enforces.
        addElement("_code")
        addElement("order", true)
        addElement("msg", true)
      }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      IntSerializer,
      NetworkOrderFeesQuoteSerializer.nullable,
      StringSerializer
  )

  override fun deserialize(decoder: Decoder): NetworkOrderFees {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var decodeDone = false
    // Bit 0 (value 1) is set once "_code" is decoded; the other elements have fallbacks and need
    // no bit.
    var bitMask0 = 0
    var f_code = 0
    var f_order: NetworkOrderFeesQuote? = null
    var f_msg = ""
    while(!decodeDone) {
      when(val index = composite.decodeElementIndex(descriptor)) {
        0 -> {
          f_code = composite.decodeIntElement(descriptor, index)
          bitMask0 = bitMask0 or 1
        }
        1 -> f_order = composite.decodeNullableSerializableElement(descriptor, index, NetworkOrderFeesQuoteSerializer, f_order)
        2 -> f_msg = composite.decodeStringElement(descriptor, index)
        CompositeDecoder.DECODE_DONE -> decodeDone = true
        else -> throw UnknownFieldException(index)
      }
    }
    // The presence check runs only after endStructure, so input such as {"msg":"x"} is read fully
    // and then raises MissingFieldException naming "_code" and the serial name.
    composite.endStructure(descriptor)
    // "_code" has no default and must be present
    if ((bitMask0 and 1) == 0) throw MissingFieldException("_code", descriptor.serialName)
    return NetworkOrderFees(
        code = f_code, order = f_order, msg = f_msg
    )
  }

  override fun serialize(encoder: Encoder, value: NetworkOrderFees) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    var encode: Boolean
    // "_code" is written unconditionally, since a required element has no default to skip.
    composite.encodeIntElement(descriptor, 0, value.code)
    encode = composite.shouldEncodeElementDefault(descriptor, 1)
    if (encode || value.order != null) composite.encodeNullableSerializableElement(descriptor, 1, NetworkOrderFeesQuoteSerializer, value.order)
    encode = composite.shouldEncodeElementDefault(descriptor, 2)
    if (encode || value.msg != "") composite.encodeStringElement(descriptor, 2, value.msg)
    composite.endStructure(descriptor)
  }
}
