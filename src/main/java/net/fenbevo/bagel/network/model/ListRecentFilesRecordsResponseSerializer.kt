/*
 * Converts ListRecentFilesRecordsResponse to and from any kotlinx.serialization format as a
 * four-element structure. The descriptor fixes each element's name and index. childSerializers,
 * deserialize and serialize all address elements by those indices, taking slots 1 and 3 from the
 * model's serializers array and handling the two strings as primitives. Decoding accepts elements
 * in any order, records each one in a bit mask, and builds the model only once all four have
 * arrived.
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
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

// Uses the serialization plugin's internal descriptor and primitive serializers.
public object ListRecentFilesRecordsResponseSerializer : GeneratedSerializer<ListRecentFilesRecordsResponse> {
  /**
   * All four elements pass isOptional false. The count 4 must match the number of addElement
   * calls, and the order of those calls sets each element's index.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListRecentFilesRecordsResponse", this, 4).apply {
    addElement("fenbevoId", false)
    addElement("files", false)
    addElement("thirdPartyAccountId", false)
    addElement("provider", false)
  }

  /**
   * Element descriptors are looked up in this array by index, so entry i must describe element i.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    ListRecentFilesRecordsResponse.serializers[1],
    StringSerializer,
    ListRecentFilesRecordsResponse.serializers[3],
  )

  public override fun deserialize(decoder: Decoder): ListRecentFilesRecordsResponse {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListRecentFilesRecordsResponse.serializers
    var local0: String? = null
    var local2: String? = null
    var local4: FileProvider? = null
    var local1: List<FileMetaData>? = null
    // Bit i marks element i as read; for example, fenbevoId plus files gives 0b0011.
    var bitMask0: Int = 0
    var exitLoop: Boolean = false
    while(!exitLoop) {
      // Indices arrive in input order, not declaration order, and DECODE_DONE ends the loop.
      val index: Int = composite.decodeElementIndex(descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> exitLoop = true
        0 -> {
          local0 = composite.decodeStringElement(descriptor, 0)
          bitMask0 = bitMask0 or 0b1
        }
        1 -> {
          local1 = composite.decodeSerializableElement(descriptor, 1, serializers[1], local1) as List<FileMetaData>?
          bitMask0 = bitMask0 or 0b10
        }
        2 -> {
          local2 = composite.decodeStringElement(descriptor, 2)
          bitMask0 = bitMask0 or 0b100
        }
        3 -> {
          local4 = composite.decodeSerializableElement(descriptor, 3, serializers[3], local4) as FileProvider?
          bitMask0 = bitMask0 or 0b1000
        }
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // All four fields are required.
    if ((bitMask0 and 0b1111) != 0b1111) {
      // If provider never appears, the mask is 0b0111, the check fails and the exception names the
      // unset elements.
      throwMissingFieldException(bitMask0, 0b1111, descriptor)
    }
    // Each !! holds because a bit is set only after its local is assigned, and the check above
    // demanded all four bits.
    return ListRecentFilesRecordsResponse(
      fenbevoId = local0!!,
      files = local1!!,
      thirdPartyAccountId = local2!!,
      provider = local4!!,
    )
  }

  /**
   * Writes all four elements unconditionally, in index order.
   */
  public override fun serialize(encoder: Encoder, `value`: ListRecentFilesRecordsResponse) {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListRecentFilesRecordsResponse.serializers
    composite.encodeStringElement(descriptor, 0, value.fenbevoId)
    composite.encodeSerializableElement(descriptor, 1, serializers[1], value.files)
    composite.encodeStringElement(descriptor, 2, value.thirdPartyAccountId)
    composite.encodeSerializableElement(descriptor, 3, serializers[3], value.provider)
    composite.endStructure(descriptor)
  }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
