// The plugin's internal descriptor and primitive serializers are used directly
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.NetworkProduct

/**
 * Reads and writes NetworkProduct.NetworkPrice as two optional strings, "us" and "cn", each
 * defaulting to empty. NetworkProductSerializer uses it for the "price" element.
 */
@OptIn(InternalSerializationApi::class)
object NetworkProductNetworkPriceSerializer : GeneratedSerializer<NetworkProduct.NetworkPrice> {
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkProduct.NetworkPrice", NetworkProductNetworkPriceSerializer, 2).apply {
      // Both elements are marked optional, so a price object still decodes with either key, or
      // both, absent.
      addElement("us", true)
      addElement("cn", true)
   }
   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer)
@OptIn(ExperimentalSerializationApi::class)
   override fun deserialize(decoder: Decoder): NetworkProduct.NetworkPrice {
      val descriptor = this.descriptor
      val composite = decoder.beginStructure(descriptor)
      var us: String
      var cn: String
      var done = false
      // These start values double as the defaults for absent keys and must match the empty-string
      // checks in serialize.
      us = ""
      cn = ""
      while(!done) {
         val index = composite.decodeElementIndex(descriptor)
         when(index) {
            CompositeDecoder.DECODE_DONE -> done = true
            0 -> us = composite.decodeStringElement(descriptor, 0)
            // A repeated key overwrites the earlier string.
            1 -> cn = composite.decodeStringElement(descriptor, 1)
            else -> throw UnknownFieldException(index)
         }
      }
      composite.endStructure(descriptor)
      // Example: input holding only "cn": "9.9" gives a price with us = "" and cn = "9.9".
      return NetworkProduct.NetworkPrice(us, cn)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun serialize(encoder: Encoder, value: NetworkProduct.NetworkPrice) {
      val descriptor = this.descriptor
      val composite = encoder.beginStructure(descriptor)
      // An empty string is treated as the default and omitted unless the format encodes defaults,
      // so an empty price and a missing key decode to the same value.
      if(composite.shouldEncodeElementDefault(descriptor, 0) || value.us != "") {
         composite.encodeStringElement(descriptor, 0, value.us)
      }
      if(composite.shouldEncodeElementDefault(descriptor, 1) || value.cn != "") {
         composite.encodeStringElement(descriptor, 1, value.cn)
      }
      composite.endStructure(descriptor)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
