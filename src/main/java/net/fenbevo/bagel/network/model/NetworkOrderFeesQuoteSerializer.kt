/*
 * Converts NetworkOrderFeesQuote to and from a two-element structure whose "amount" and
 * "exchanged_single_price" elements are both nullable, with f0_2.a and p_2.a as the nested
 * serializers for them. Either element may be missing, in which case it decodes to null. Serialize
 * leaves out any element that is null unless the format asks for defaults.
 * NetworkOrderFeesSerializer uses this object for its "order" element.
 */
@file:OptIn(InternalSerializationApi::class)
// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.NetworkOrderFeesQuote
import tl.e0_2
import tl.f0_2
import tl.n_2
import tl.p_2

object NetworkOrderFeesQuoteSerializer : GeneratedSerializer<NetworkOrderFeesQuote> {
  override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkOrderFees.Quote",
          this, 2).apply {
        addElement("amount", true)
            // The serial name uses underscores, while the property it fills is
            // exchangedSinglePrice.
            addElement("exchanged_single_price", true)
      }

  /**
   * Each entry is wrapped with nullable so that an explicit null in the input is accepted at that
   * index.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      f0_2.a.nullable,
      p_2.a.nullable
  )

  override fun deserialize(decoder: Decoder): NetworkOrderFeesQuote {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var decodeDone = false
    var f_amount: e0_2? = null
    var f_exchangedSinglePrice: n_2? = null
    while(!decodeDone) {
      when(val index = composite.decodeElementIndex(descriptor)) {
        // The current value is passed as the previous one, so a repeated key reaches the nested
        // serializer together with what was decoded before.
        0 -> f_amount = composite.decodeNullableSerializableElement(descriptor, index, f0_2.a, f_amount)
        1 -> f_exchangedSinglePrice = composite.decodeNullableSerializableElement(descriptor, index, p_2.a, f_exchangedSinglePrice)
        CompositeDecoder.DECODE_DONE -> decodeDone = true
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    return NetworkOrderFeesQuote(
        amount = f_amount, exchangedSinglePrice = f_exchangedSinglePrice
    )
  }

  override fun serialize(encoder: Encoder, value: NetworkOrderFeesQuote) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    var encode: Boolean
    encode = composite.shouldEncodeElementDefault(descriptor, 0)
    // For example, a quote with amount set and exchangedSinglePrice null writes only element 0,
    // unless defaults are requested.
    if (encode || value.amount != null) composite.encodeNullableSerializableElement(descriptor, 0, f0_2.a, value.amount)
    encode = composite.shouldEncodeElementDefault(descriptor, 1)
    if (encode || value.exchangedSinglePrice != null) composite.encodeNullableSerializableElement(descriptor, 1, p_2.a, value.exchangedSinglePrice)
    composite.endStructure(descriptor)
  }
}
