/*
 * Converts OcrCreditEstimateResponse to and from kotlinx.serialization formats as four optional
 * nullable elements: two Long credit amounts, a String decision and a list of
 * OcrAttachmentEstimateDto. The scalar elements use the built-in serializers. The list serializer
 * is taken from slot 3 of the class's childSerializers array, so that array's order must match
 * this descriptor. Decoding gathers elements into locals and a presence bitmask in whatever order
 * the input lists them, then constructs the object. Encoding skips any element that is null unless
 * the format requests defaults.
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
public object `OcrCreditEstimateResponse$$serializer` : GeneratedSerializer<OcrCreditEstimateResponse> {
  /**
   * The element order here defines the indices 0 to 3 used by every when branch and every encode
   * call. Reordering these lines without changing those indices would mix fields up.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.credits.OcrCreditEstimateResponse", this, 4).apply {
   	addElement("estimatedCredits", true)
   	addElement("availableCredits", true)
   	addElement("decision", true)
   	addElement("ocrAttachments", true)
  }

  override public fun childSerializers(): Array<KSerializer<*>> {
    @Suppress("UNCHECKED_CAST")
    val cSerial0 = OcrCreditEstimateResponse.childSerializers[3] as KSerializer<List<OcrAttachmentEstimateDto>>
    return arrayOf(
    		Long.serializer().nullable,
    		Long.serializer().nullable,
    		String.serializer().nullable,
    		cSerial0.nullable,
    )
  }

  override public fun deserialize(decoder: Decoder): OcrCreditEstimateResponse {
    val cStructure = decoder.beginStructure(descriptor)
    @Suppress("UNCHECKED_CAST")
    val cSerial0 = OcrCreditEstimateResponse.childSerializers[3] as KSerializer<List<OcrAttachmentEstimateDto>>
    var estimatedCredits: Long? = null
    var availableCredits: Long? = null
    var decision: String? = null
    var ocrAttachments: List<OcrAttachmentEstimateDto>? = null
    // Bits 0x1, 0x2, 0x4 and 0x8 stand for elements 0 to 3. For example, input carrying only
    // decision and ocrAttachments ends with 0x4 or 0x8 = 0xC.
    var seenProperties = 0

    var doDecode = true
    while (doDecode) {
      when (val index = cStructure.decodeElementIndex(descriptor)) {
       	CompositeDecoder.DECODE_DONE -> doDecode = false
       	0 -> {
          estimatedCredits = cStructure.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), estimatedCredits)
          seenProperties = seenProperties or 0x1
        }
       	1 -> {
          availableCredits = cStructure.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), availableCredits)
          seenProperties = seenProperties or 0x2
        }
       	2 -> {
          decision = cStructure.decodeNullableSerializableElement(descriptor, 2, String.serializer(), decision)
          seenProperties = seenProperties or 0x4
        }
       	3 -> {
          // The list read so far is passed as previousValue, which only comes into play if the
          // ocrAttachments key appears twice in the input.
          ocrAttachments = cStructure.decodeNullableSerializableElement(descriptor, 3, cSerial0, ocrAttachments)
          seenProperties = seenProperties or 0x8
        }
        else -> throw UnknownFieldException(index)
      }
    }
    cStructure.endStructure(descriptor)

    return OcrCreditEstimateResponse(
      seenProperties = seenProperties,
      estimatedCredits = estimatedCredits,
      availableCredits = availableCredits,
      decision = decision,
      ocrAttachments = ocrAttachments
    )
  }

  override public fun serialize(
    encoder: Encoder,
    `value`: OcrCreditEstimateResponse,
  ) {
    val cStructure = encoder.beginStructure(descriptor)
    @Suppress("UNCHECKED_CAST")
    val cSerial0 = OcrCreditEstimateResponse.childSerializers[3] as KSerializer<List<OcrAttachmentEstimateDto>>
    if (cStructure.shouldEncodeElementDefault(descriptor, 0) || `value`.estimatedCredits != null)
      cStructure.encodeNullableSerializableElement(descriptor, 0, Long.serializer(), `value`.estimatedCredits)
    if (cStructure.shouldEncodeElementDefault(descriptor, 1) || `value`.availableCredits != null)
      cStructure.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), `value`.availableCredits)
    if (cStructure.shouldEncodeElementDefault(descriptor, 2) || `value`.decision != null)
      cStructure.encodeNullableSerializableElement(descriptor, 2, String.serializer(), `value`.decision)
    // An empty list is not null, so it is still written. Only a null list is dropped when the
    // format does not encode defaults.
    if (cStructure.shouldEncodeElementDefault(descriptor, 3) || `value`.ocrAttachments != null)
      cStructure.encodeNullableSerializableElement(descriptor, 3, cSerial0, `value`.ocrAttachments)

    cStructure.endStructure(descriptor)
  }

  override public fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
