/*
 * Converts OcrAttachmentEstimateDto to and from any kotlinx.serialization format as a structure of
 * two optional, nullable elements, fileId and pageCount. The descriptor fixes the element names
 * and order, and deserialize and serialize both address elements by those indices: index 0 is
 * fileId and index 1 is pageCount. Decoding collects whichever elements arrive, in any order, into
 * locals plus a bitmask and builds the object once the structure ends. Encoding writes an element
 * only when it is non-null or the format asks for defaults.
 */
package net.fenbevo.bagel.network.credits

import gh.c_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@c_2
@OptIn(InternalSerializationApi::class)
public object `OcrAttachmentEstimateDto$$serializer` : GeneratedSerializer<OcrAttachmentEstimateDto> {
  /**
   * The true flags mark both elements optional, so the input may leave out either key.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.credits.OcrAttachmentEstimateDto", this, 2).apply {
   	addElement("fileId", true)
   	addElement("pageCount", true)
  }

  override public fun childSerializers(): Array<KSerializer<*>> = arrayOf(
   		String.serializer().nullable,
   		Long.serializer().nullable,
  )

  override public fun deserialize(decoder: Decoder): OcrAttachmentEstimateDto {
    val cStructure = decoder.beginStructure(descriptor)
    var fileId: String? = null
    var pageCount: Long? = null
    // Element n sets bit 1 shl n when it is read. For example, input with only pageCount gives 0x2
    // and input with both keys gives 0x3. A clear bit means the key was absent, while a set bit
    // with a null value means the key was sent as null.
    var seenProperties = 0

    var doDecode = true
    while (doDecode) {
      when (val index = cStructure.decodeElementIndex(descriptor)) {
       	CompositeDecoder.DECODE_DONE -> doDecode = false
       	0 -> {
          fileId = cStructure.decodeNullableSerializableElement(descriptor, 0, String.serializer(), fileId)
          seenProperties = seenProperties or 0x1
        }
       	1 -> {
          pageCount = cStructure.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), pageCount)
          seenProperties = seenProperties or 0x2
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure closes the structure opened by beginStructure above, so the two calls must stay
    // paired around the loop.
    cStructure.endStructure(descriptor)

    return OcrAttachmentEstimateDto(
      seenProperties = seenProperties,
      fileId = fileId,
      pageCount = pageCount
    )
  }

  override public fun serialize(
    encoder: Encoder,
    `value`: OcrAttachmentEstimateDto,
  ) {
    val cStructure = encoder.beginStructure(descriptor)
    // A null field is left out entirely unless the format encodes defaults, so a null field and an
    // absent one serialize the same way.
    if (cStructure.shouldEncodeElementDefault(descriptor, 0) || `value`.fileId != null)
      cStructure.encodeNullableSerializableElement(descriptor, 0, String.serializer(), `value`.fileId)
    if (cStructure.shouldEncodeElementDefault(descriptor, 1) || `value`.pageCount != null)
      cStructure.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), `value`.pageCount)

    cStructure.endStructure(descriptor)
  }

  override public fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
