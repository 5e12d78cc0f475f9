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
import kotlinx.serialization.internal.throwMissingFieldException
import model.NetworkOrderStatus

/**
 * Reads and writes NetworkOrderStatus.Status as a structure with one required int, "status".
 * NetworkOrderStatusSerializer uses this object for its "order" element in both directions.
 */
@OptIn(InternalSerializationApi::class)
object NetworkOrderStatusStatusSerializer : GeneratedSerializer<NetworkOrderStatus.Status> {
   /**
    * The single element is marked non-optional, which is why deserialize checks for it and
    * serialize always writes it.
    */
   override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.NetworkOrderStatus.Status", NetworkOrderStatusStatusSerializer, 1).apply {
      addElement("status", false)
   }
   override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)
@OptIn(ExperimentalSerializationApi::class)
   override fun deserialize(decoder: Decoder): NetworkOrderStatus.Status {
      val descriptor = this.descriptor
      val composite = decoder.beginStructure(descriptor)
      var status: Int
      // With only one element, seen is set to 1 instead of or-ed, which gives the same mask.
      var seen = 0
      var done = false
      // Placeholder for definite assignment. It is returned only after the presence check passes.
      status = 0
      while(!done) {
         // A repeated "status" key overwrites the earlier value.
         val index = composite.decodeElementIndex(descriptor)
         when(index) {
            CompositeDecoder.DECODE_DONE -> done = true
            0 -> {
               status = composite.decodeIntElement(descriptor, 0)
               seen = 1
            }
            else -> throw UnknownFieldException(index)
         }
      }
      composite.endStructure(descriptor)
      // "status" is required
      if((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
      return NetworkOrderStatus.Status(status)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun serialize(encoder: Encoder, value: NetworkOrderStatus.Status) {
      val descriptor = this.descriptor
      val composite = encoder.beginStructure(descriptor)
      // Always written, since there is no default value to compare against.
      composite.encodeIntElement(descriptor, 0, value.status)
      composite.endStructure(descriptor)
   }
@OptIn(ExperimentalSerializationApi::class)
   override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
