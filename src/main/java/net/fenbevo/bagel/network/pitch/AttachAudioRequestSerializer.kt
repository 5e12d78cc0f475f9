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

/** AttachAudioRequest serializer. */
public object AttachAudioRequestSerializer : GeneratedSerializer<AttachAudioRequest> {
  /**
   * Elements are registered in index order, so jobId is index 0 and audioResourceId is index 1;
   * these are the indices decodeElementIndex returns and the encode calls below pass. The false
   * flag marks jobId as required, and the true flag marks audioResourceId as optional, which is
   * what shouldEncodeElementDefault consults for index 1.
   */
  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.pitch.AttachAudioRequest", this, 2).apply {
      addElement("jobId", false)
      addElement("audioResourceId", true)
    }

  /**
   * The array order must match the element indices in descriptor, because the descriptor takes its
   * element descriptors from this array; index 1 here is the nullable string.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    StringSerializer.nullable,
  )

  /**
   * Keys can arrive in any order, and each value sits in its slot until DECODE_DONE. If jobId
   * never arrives, slot0 stays null and a MissingFieldException is thrown below. A missing
   * audioResourceId stays null.
   */
  public override fun deserialize(decoder: Decoder): AttachAudioRequest {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var slot0: String? = null
    var slot1: String? = null
    // The loop only stops when decodeElementIndex reports DECODE_DONE; this flag is cleared
    // nowhere else.
    var seenFlags = true
    while (seenFlags) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        0 -> slot0 = composite.decodeStringElement(descriptor, 0)
        1 -> slot1 = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer,
            slot1)
        CompositeDecoder.DECODE_DONE -> seenFlags = false
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure runs on the same descriptor as beginStructure and only after the loop has
    // finished.
    composite.endStructure(descriptor)
    // The object is built after endStructure, so a missing jobId is reported only once the whole
    // object has been read.
    return AttachAudioRequest(slot0 ?: throw MissingFieldException("jobId", descriptor.serialName),
        slot1)
  }

  public override fun serialize(encoder: Encoder, value: AttachAudioRequest) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(descriptor, 0, value.jobId)
    // The optional audioResourceId is written when it is non-null, or when it is null and the
    // format asks for default values, as Json does with encodeDefaults. Otherwise the key is left
    // out, so AttachAudioRequest("j1", null) gives only jobId under a format that skips defaults.
    if (composite.shouldEncodeElementDefault(descriptor, 1) || value.audioResourceId != null) {
      composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer,
          value.audioResourceId)
    }
    composite.endStructure(descriptor)
  }
}
