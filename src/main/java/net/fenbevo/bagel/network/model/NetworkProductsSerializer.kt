// The plugin's internal descriptor, primitive serializers and missing-field check are used directly
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import model.NetworkProduct
import model.NetworkProducts

/**
 * Reads and writes NetworkProducts as a required list of NetworkProduct under "products" and a
 * required int "_code". Each list item goes through NetworkProductSerializer, so one product
 * missing any of its eight keys fails the whole decode.
 */
@OptIn(InternalSerializationApi::class)
object NetworkProductsSerializer : GeneratedSerializer<NetworkProducts> {
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkProducts", NetworkProductsSerializer, 2).apply {
      addElement("products", false)
      addElement("_code", false)
   }
   /**
    * The list serializer is built anew here and in each decode and encode call, always around the
    * same NetworkProductSerializer.
    */
   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ListSerializer(NetworkProductSerializer), IntSerializer)
@OptIn(ExperimentalSerializationApi::class)
   override fun deserialize(decoder: Decoder): NetworkProducts {
      val descriptor = this.descriptor
      val composite = decoder.beginStructure(descriptor)
      // Null until the "products" key is decoded. The mask check guarantees it is set before the
      // !! below.
      var products: List<NetworkProduct>? = null
      var code: Int
      var seen = 0
      var done = false
      // Placeholder for definite assignment, used only after bit 2 is confirmed.
      code = 0
      while(!done) {
         val index = composite.decodeElementIndex(descriptor)
         when(index) {
            CompositeDecoder.DECODE_DONE -> done = true
            0 -> {
               // The earlier list is passed in so that a format that supports merging can combine
               // a repeated key.
               products = composite.decodeSerializableElement(descriptor, 0, ListSerializer(NetworkProductSerializer), products)
               seen = seen or 1
            }
            1 -> {
               code = composite.decodeIntElement(descriptor, 1)
               seen = seen or 2
            }
            else -> throw UnknownFieldException(index)
         }
      }
      composite.endStructure(descriptor)
      // Both fields are required
      if((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
      return NetworkProducts(products!!, code)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun serialize(encoder: Encoder, value: NetworkProducts) {
      val descriptor = this.descriptor
      val composite = encoder.beginStructure(descriptor)
      // Both elements are always written, matching their required status on decode.
      composite.encodeSerializableElement(descriptor, 0, ListSerializer(NetworkProductSerializer), value.products)
      composite.encodeIntElement(descriptor, 1, value.code)
      composite.endStructure(descriptor)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
