/*
 * Converts ListSharedFilesResponse to and from a structure holding one required element, files,
 * whose serializer is slot 0 of the model's serializers array. deserialize loops over element
 * indices until DECODE_DONE and notes in a one-bit mask whether files was seen. It fails rather
 * than build a model without that element, while serialize always writes the list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

// Uses the serialization plugin's internal descriptor.
public object ListSharedFilesResponseSerializer : GeneratedSerializer<ListSharedFilesResponse> {
  /**
   * The count 1 must match the single addElement call, and isOptional false makes files required.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListSharedFilesResponse", this, 1).apply {
    addElement("files", false)
  }

  /**
   * Entry 0 supplies the element descriptor for files, so it must be the same serializer used in
   * both directions below.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    ListSharedFilesResponse.serializers[0],
  )

  public override fun deserialize(decoder: Decoder): ListSharedFilesResponse {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListSharedFilesResponse.serializers
    var local0: List<File>? = null
    var bitMask0: Int = 0
    var exitLoop: Boolean = false
    while(!exitLoop) {
      val index: Int = composite.decodeElementIndex(descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> exitLoop = true
        0 -> {
          // The decode call returns Any, so the cast to List<File>? is unchecked and depends on
          // slot 0 producing that list type.
          local0 = composite.decodeSerializableElement(descriptor, 0, serializers[0], local0) as List<File>?
          bitMask0 = bitMask0 or 0b1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // The only field is required.
    if ((bitMask0 and 0b1) != 0b1) {
      // An input with no files key leaves the mask at 0, so this throws instead of returning.
      throwMissingFieldException(bitMask0, 0b1, descriptor)
    }
    return ListSharedFilesResponse(
      files = local0!!,
    )
  }

  public override fun serialize(encoder: Encoder, `value`: ListSharedFilesResponse) {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListSharedFilesResponse.serializers
    composite.encodeSerializableElement(descriptor, 0, serializers[0], value.files)
    composite.endStructure(descriptor)
  }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
