// The plugin's internal descriptor, primitive serializers and missing-field check are used directly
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import model.NetworkOrderStatus

/**
 * Reads and writes NetworkOrderStatus as three elements in descriptor order: the int "_code", a
 * nested Status under "order", and the string "msg". Only "_code" must be present on decode. The
 * other two fall back to a fresh Status() and an empty string, and serialize skips them when they
 * equal those values unless the format asks for defaults.
 */
@OptIn(InternalSerializationApi::class)
object NetworkOrderStatusSerializer : GeneratedSerializer<NetworkOrderStatus> {
   /**
    * Indices 0 to 2 here must line up with the when branches in deserialize, the element calls in
    * serialize and the order in childSerializers. The boolean marks whether the element is
    * optional.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkOrderStatus", NetworkOrderStatusSerializer, 3).apply {
      addElement("_code", false)
      addElement("order", true)
      addElement("msg", true)
   }
   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, NetworkOrderStatusStatusSerializer, StringSerializer)
@OptIn(ExperimentalSerializationApi::class)
   override fun deserialize(decoder: Decoder): NetworkOrderStatus {
      val descriptor = this.descriptor
      val composite = decoder.beginStructure(descriptor)
      var code: Int
      var order: NetworkOrderStatus.Status? = null
      var msg: String? = null
      // Bit mask of decoded elements: 1 for "_code", 2 for "order", 4 for "msg".
      var seen = 0
      var done = false
      code = 0
      // Elements may arrive in any order or not at all, so the loop runs until the decoder reports
      // it is finished.
      while(!done) {
         val index = composite.decodeElementIndex(descriptor)
         when(index) {
            CompositeDecoder.DECODE_DONE -> done = true
            0 -> {
               code = composite.decodeIntElement(descriptor, 0)
               seen = seen or 1
            }
            1 -> {
               // The earlier value is passed in so that a format that supports merging can combine
               // a repeated "order" key. The first time, it is null.
               order = composite.decodeSerializableElement(descriptor, 1, NetworkOrderStatusStatusSerializer, order)
               seen = seen or 2
            }
            2 -> {
               msg = composite.decodeStringElement(descriptor, 2)
               seen = seen or 4
            }
            else -> throw UnknownFieldException(index)
         }
      }
      composite.endStructure(descriptor)
      // "_code" is required; absent optional fields take their defaults
      if((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
      return NetworkOrderStatus(code, order ?: NetworkOrderStatus.Status(), msg ?: "")
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun serialize(encoder: Encoder, value: NetworkOrderStatus) {
      val descriptor = this.descriptor
      val composite = encoder.beginStructure(descriptor)
      composite.encodeIntElement(descriptor, 0, value.code)
      // Compared by equality with a new Status(), so an order equal to that default is left out
      // unless defaults are requested.
      if(composite.shouldEncodeElementDefault(descriptor, 1) || value.order != NetworkOrderStatus.Status()) {
         composite.encodeSerializableElement(descriptor, 1, NetworkOrderStatusStatusSerializer, value.order)
      }
      // An empty msg is omitted the same way, and decode turns the missing key back into "".
      if(composite.shouldEncodeElementDefault(descriptor, 2) || value.msg != "") {
         composite.encodeStringElement(descriptor, 2, value.msg)
      }
      composite.endStructure(descriptor)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
