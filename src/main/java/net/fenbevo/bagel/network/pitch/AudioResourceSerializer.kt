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

/** AudioResource serializer. */
public object AudioResourceSerializer : GeneratedSerializer<AudioResource> {
  /**
   * All three elements are required, so none is ever skipped on encode and each one must be
   * present on decode. The index order id, title, previewUrl is the order decodeElementIndex
   * reports and the order serialize writes.
   */
  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.pitch.AudioResource", this, 3).apply {
      addElement("id", false)
      addElement("title", false)
      addElement("previewUrl", false)
    }

  /**
   * One StringSerializer per element, in descriptor order, since the descriptor takes its element
   * descriptors from this array.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    StringSerializer,
    StringSerializer,
  )

  /**
   * A key repeated in the input overwrites its slot, so the last value wins. If any of the three
   * is missing, its slot stays null and a MissingFieldException is thrown before the object is
   * built.
   */
  public override fun deserialize(decoder: Decoder): AudioResource {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var slot0: String? = null
    var slot1: String? = null
    var slot2: String? = null
    // The flag is cleared only by DECODE_DONE; any index outside 0 to 2 throws instead of ending
    // the loop.
    var seenFlags = true
    while (seenFlags) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        // Each index maps to a plain string decode with no previous value, because
        // decodeStringElement takes none and none of these fields is nullable.
        0 -> slot0 = composite.decodeStringElement(descriptor, 0)
        1 -> slot1 = composite.decodeStringElement(descriptor, 1)
        2 -> slot2 = composite.decodeStringElement(descriptor, 2)
        CompositeDecoder.DECODE_DONE -> seenFlags = false
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure runs before the null checks. The checks run in the order id, title, previewUrl,
    // so the first missing field in that order is the one named in the exception.
    composite.endStructure(descriptor)
    return AudioResource(
      slot0 ?: throw MissingFieldException("id", descriptor.serialName),
      slot1 ?: throw MissingFieldException("title", descriptor.serialName),
      slot2 ?: throw MissingFieldException("previewUrl", descriptor.serialName),
    )
  }

  public override fun serialize(encoder: Encoder, value: AudioResource) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    // All three fields are written unconditionally in index order, so for Json the keys come out
    // as id, title, previewUrl. This serializer also handles each item of the audioResources list
    // in PitchAudiosResponseSerializer.
    composite.encodeStringElement(descriptor, 0, value.id)
    composite.encodeStringElement(descriptor, 1, value.title)
    composite.encodeStringElement(descriptor, 2, value.previewUrl)
    composite.endStructure(descriptor)
  }
}
