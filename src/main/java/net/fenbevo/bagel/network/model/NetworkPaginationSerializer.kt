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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.NetworkPagination

/**
 * Reads and writes NetworkPagination as four int elements, all optional. Decode starts from page
 * 1, limit 20, total 0 and totalPages 0 and overwrites whichever keys arrive. Encode writes only
 * the fields that differ from those same numbers, unless the format asks for defaults.
 */
@OptIn(InternalSerializationApi::class)
object NetworkPaginationSerializer : GeneratedSerializer<NetworkPagination> {
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkPagination", NetworkPaginationSerializer, 4).apply {
      addElement("page", true)
      addElement("limit", true)
      addElement("total", true)
      addElement("totalPages", true)
   }
   /**
    * Four IntSerializers in index order: page, limit, total, totalPages.
    */
   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer, IntSerializer, IntSerializer, IntSerializer)
@OptIn(ExperimentalSerializationApi::class)
   override fun deserialize(decoder: Decoder): NetworkPagination {
      val descriptor = this.descriptor
      val composite = decoder.beginStructure(descriptor)
      var page: Int
      var limit: Int
      var total: Int
      var totalPages: Int
      // No seen mask is kept: with every element optional, there is nothing to check after the
      // loop.
      var done = false
      // Absent fields keep their defaults
      page = 1
      // These start values must match the literals in serialize. If they differed, a value omitted
      // on encode would decode as a different number.
      limit = 20
      total = 0
      totalPages = 0
      while(!done) {
         val index = composite.decodeElementIndex(descriptor)
         when(index) {
            CompositeDecoder.DECODE_DONE -> done = true
            // A repeated key overwrites the earlier value, and an index outside 0 to 3 throws
            // below.
            0 -> page = composite.decodeIntElement(descriptor, 0)
            1 -> limit = composite.decodeIntElement(descriptor, 1)
            2 -> total = composite.decodeIntElement(descriptor, 2)
            3 -> totalPages = composite.decodeIntElement(descriptor, 3)
            else -> throw UnknownFieldException(index)
         }
      }
      composite.endStructure(descriptor)
      // Example: input holding only "total": 45 decodes to page 1, limit 20, total 45, totalPages
      // 0.
      return NetworkPagination(page, limit, total, totalPages)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun serialize(encoder: Encoder, value: NetworkPagination) {
      val descriptor = this.descriptor
      val composite = encoder.beginStructure(descriptor)
      // Example: page 1 is left out of the output, while page 2 is written. The other three fields
      // follow the same rule with their own defaults.
      if(composite.shouldEncodeElementDefault(descriptor, 0) || value.page != 1) {
         composite.encodeIntElement(descriptor, 0, value.page)
      }
      if(composite.shouldEncodeElementDefault(descriptor, 1) || value.limit != 20) {
         composite.encodeIntElement(descriptor, 1, value.limit)
      }
      if(composite.shouldEncodeElementDefault(descriptor, 2) || value.total != 0) {
         composite.encodeIntElement(descriptor, 2, value.total)
      }
      if(composite.shouldEncodeElementDefault(descriptor, 3) || value.totalPages != 0) {
         composite.encodeIntElement(descriptor, 3, value.totalPages)
      }
      composite.endStructure(descriptor)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
