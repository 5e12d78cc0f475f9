// The plugin's internal descriptor, primitive serializers and missing-field check are used directly
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import model.NetworkProduct
import product.ProductType

/**
 * Reads and writes NetworkProduct as eight elements, all required: the nested price, time, type
 * through ProductType's own serializer, subscriptionId, autorenew, extend, and the nullable label1
 * and label2. Decode records each key in a bit mask and throws if any is absent. This includes the
 * labels, which must appear but may hold null. Encode writes every element without any default
 * check.
 */
@OptIn(InternalSerializationApi::class)
object NetworkProductSerializer : GeneratedSerializer<NetworkProduct> {
   /**
    * Every element is marked non-optional, which corresponds to the 0xFF mask checked after
    * decoding.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkProduct", NetworkProductSerializer, 8).apply {
      addElement("price", false)
      addElement("time", false)
      addElement("type", false)
      addElement("subscriptionId", false)
      addElement("autorenew", false)
      addElement("extend", false)
      addElement("label1", false)
      addElement("label2", false)
   }
   /**
    * Indices 6 and 7 wrap StringSerializer as nullable, so null is a legal value for the labels
    * but not for subscriptionId at index 3.
    */
   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(NetworkProductNetworkPriceSerializer, IntSerializer, ProductType.serializer(), StringSerializer, IntSerializer, IntSerializer, StringSerializer.nullable, StringSerializer.nullable)
@OptIn(ExperimentalSerializationApi::class)
   override fun deserialize(decoder: Decoder): NetworkProduct {
      val descriptor = this.descriptor
      val composite = decoder.beginStructure(descriptor)
      // Object-typed elements start as null and are unwrapped only after the mask check. Int
      // elements get 0 placeholders below.
      var price: NetworkProduct.NetworkPrice? = null
      var time: Int
      var type: ProductType? = null
      var subscriptionId: String? = null
      var autorenew: Int
      var extend: Int
      var label1: String? = null
      var label2: String? = null
      // The bit for element i is 1 shl i: 0x1 for price up to 0x80 for label2.
      var seen = 0
      var done = false
      time = 0
      autorenew = 0
      extend = 0
      while(!done) {
         val index = composite.decodeElementIndex(descriptor)
         when(index) {
            CompositeDecoder.DECODE_DONE -> done = true
            0 -> {
               // The earlier price is passed in so that a format that supports merging can combine
               // a repeated key.
               price = composite.decodeSerializableElement(descriptor, 0, NetworkProductNetworkPriceSerializer, price)
               seen = seen or 1
            }
            1 -> {
               time = composite.decodeIntElement(descriptor, 1)
               seen = seen or 2
            }
            2 -> {
               type = composite.decodeSerializableElement(descriptor, 2, ProductType.serializer(), type)
               seen = seen or 4
            }
            3 -> {
               subscriptionId = composite.decodeStringElement(descriptor, 3)
               seen = seen or 0x8
            }
            4 -> {
               autorenew = composite.decodeIntElement(descriptor, 4)
               seen = seen or 0x10
            }
            5 -> {
               extend = composite.decodeIntElement(descriptor, 5)
               seen = seen or 0x20
            }
            6 -> {
               // An explicit null sets label1 to null but still sets bit 0x40, so the key counts
               // as present.
               label1 = composite.decodeNullableSerializableElement(descriptor, 6, StringSerializer, label1)
               seen = seen or 0x40
            }
            7 -> {
               label2 = composite.decodeNullableSerializableElement(descriptor, 7, StringSerializer, label2)
               seen = seen or 0x80
            }
            else -> throw UnknownFieldException(index)
         }
      }
      composite.endStructure(descriptor)
      // All eight fields are required
      if((seen and 0xFF) != 0xFF) throwMissingFieldException(seen, 0xFF, descriptor)
      // The mask check ensures that price, type and subscriptionId were assigned, and their decode
      // calls return non-null types, so the !! unwraps do not throw here.
      return NetworkProduct(price!!, time, type!!, subscriptionId!!, autorenew, extend, label1, label2)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun serialize(encoder: Encoder, value: NetworkProduct) {
      val descriptor = this.descriptor
      val composite = encoder.beginStructure(descriptor)
      composite.encodeSerializableElement(descriptor, 0, NetworkProductNetworkPriceSerializer, value.price)
      composite.encodeIntElement(descriptor, 1, value.time)
      composite.encodeSerializableElement(descriptor, 2, ProductType.serializer(), value.type)
      composite.encodeStringElement(descriptor, 3, value.subscriptionId)
      composite.encodeIntElement(descriptor, 4, value.autorenew)
      composite.encodeIntElement(descriptor, 5, value.extend)
      // Labels are written even when null, so the output always carries both keys and passes the
      // presence check on decode.
      composite.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.label1)
      composite.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.label2)
      composite.endStructure(descriptor)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
