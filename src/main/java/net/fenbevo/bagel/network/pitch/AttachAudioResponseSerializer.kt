// These serializers use kotlinx.serialization's plugin-internal classes directly.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.pitch

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** AttachAudioResponse serializer. */
public object AttachAudioResponseSerializer : GeneratedSerializer<AttachAudioResponse> {
  /**
   * downloadUrl takes index 0 and is required; audioResourceId takes index 1 and is flagged
   * optional, which lets serialize leave it out. The serial name given here is what
   * MissingFieldException reports below.
   */
  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.pitch.AttachAudioResponse", this, 2).apply {
      addElement("downloadUrl", false)
      addElement("audioResourceId", true)
    }

  /**
   * Kept in the same order as the elements in descriptor, which derives its element descriptors
   * from this array; reordering one without the other would misdescribe index 0 or 1.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    StringSerializer.nullable,
  )

  /**
   * Keys are read in whatever order the input gives. If downloadUrl never appears, slot0 stays
   * null and a MissingFieldException is thrown. A missing audioResourceId becomes null. Any index
   * other than 0, 1 or DECODE_DONE throws UnknownFieldException.
   */
  public override fun deserialize(decoder: Decoder): AttachAudioResponse {
    val descriptor = descriptor
    // The composite decoder is scoped to this structure; endStructure must be called on it after
    // the loop ends and before the result is built.
    val composite = decoder.beginStructure(descriptor)
    var slot0: String? = null
    var slot1: String? = null
    var seenFlags = true
    while (seenFlags) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        // A repeated downloadUrl key overwrites slot0, so the last value read is the one used.
        0 -> slot0 = composite.decodeStringElement(descriptor, 0)
        1 -> slot1 = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer,
            slot1)
        CompositeDecoder.DECODE_DONE -> seenFlags = false
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // endStructure has already run, so the input for this object is fully consumed before a
    // missing downloadUrl is reported.
    return AttachAudioResponse(
      slot0 ?: throw MissingFieldException("downloadUrl", descriptor.serialName),
      slot1,
    )
  }

  public override fun serialize(encoder: Encoder, value: AttachAudioResponse) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(descriptor, 0, value.downloadUrl)
    // audioResourceId is written when non-null. When it is null, it is written only if the format
    // asks for defaults, so AttachAudioResponse(url, null) serializes to just downloadUrl under a
    // format that skips defaults.
    if (composite.shouldEncodeElementDefault(descriptor, 1) || value.audioResourceId != null) {
      composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer,
          value.audioResourceId)
    }
    composite.endStructure(descriptor)
  }
}
