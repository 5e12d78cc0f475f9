// These serializers use kotlinx.serialization's plugin-internal classes directly.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.pitch

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** PitchRecordRequest serializer. */
public object PitchRecordRequestSerializer : GeneratedSerializer<PitchRecordRequest> {
  /**
   * Both elements are required: contentJson as a string at index 0, and slideConfig at index 1,
   * which is handled by SlideConfigSerializer.
   */
  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.pitch.PitchRecordRequest", this, 2).apply {
      addElement("contentJson", false)
      addElement("slideConfig", false)
    }

  /**
   * Index 1 uses SlideConfigSerializer here and in both deserialize and serialize, so all three
   * places must change together if the element type changes.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    SlideConfigSerializer,
  )

  public override fun deserialize(decoder: Decoder): PitchRecordRequest {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var slot0: String? = null
    var slot1: SlideConfig? = null
    // The flag is cleared only on DECODE_DONE; any other index outside 0 and 1 throws.
    var seenFlags = true
    while (seenFlags) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        // contentJson is read as a plain string, and a repeated key replaces the earlier value.
        0 -> slot0 = composite.decodeStringElement(descriptor, 0)
        // slot1 is passed as the previous value for this key. If slideConfig never appears, slot1
        // stays null and a MissingFieldException is thrown below.
        1 -> slot1 = composite.decodeSerializableElement(descriptor, 1, SlideConfigSerializer, slot1)
        CompositeDecoder.DECODE_DONE -> seenFlags = false
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure must follow the loop and come before the checks. contentJson is checked first,
    // so if both keys are missing, the exception names contentJson.
    composite.endStructure(descriptor)
    return PitchRecordRequest(
      slot0 ?: throw MissingFieldException("contentJson", descriptor.serialName),
      slot1 ?: throw MissingFieldException("slideConfig", descriptor.serialName),
    )
  }

  public override fun serialize(encoder: Encoder, value: PitchRecordRequest) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    // Both elements are always written, contentJson first and then slideConfig through
    // SlideConfigSerializer.
    composite.encodeStringElement(descriptor, 0, value.contentJson)
    composite.encodeSerializableElement(descriptor, 1, SlideConfigSerializer, value.slideConfig)
    composite.endStructure(descriptor)
  }
}
