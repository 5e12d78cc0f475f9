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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** PitchDistillRequest serializer. */
public object PitchDistillRequestSerializer : GeneratedSerializer<PitchDistillRequest> {
  /**
   * All three elements are required, in the order contentJson, teamId, durationInSeconds. Since
   * none is optional, serialize never consults shouldEncodeElementDefault.
   */
  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.pitch.PitchDistillRequest", this, 3).apply {
      addElement("contentJson", false)
      addElement("teamId", false)
      addElement("durationInSeconds", false)
    }

  /**
   * The order follows the descriptor. IntSerializer at index 2 matches the decodeIntElement and
   * encodeIntElement calls for durationInSeconds.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    StringSerializer,
    IntSerializer,
  )

  public override fun deserialize(decoder: Decoder): PitchDistillRequest {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var slot0: String? = null
    var slot1: String? = null
    // slot2 is nullable so that a missing durationInSeconds throws MissingFieldException, like a
    // missing contentJson or teamId.
    var slot2: Int? = null
    // The loop runs until DECODE_DONE; an index other than 0, 1 or 2 throws UnknownFieldException.
    var seenFlags = true
    while (seenFlags) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        // If a key repeats, its slot is overwritten, so the last value read is kept.
        0 -> slot0 = composite.decodeStringElement(descriptor, 0)
        1 -> slot1 = composite.decodeStringElement(descriptor, 1)
        2 -> slot2 = composite.decodeIntElement(descriptor, 2)
        CompositeDecoder.DECODE_DONE -> seenFlags = false
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // The checks run after endStructure and in index order, so with both teamId and
    // durationInSeconds absent, the exception names teamId.
    return PitchDistillRequest(
      slot0 ?: throw MissingFieldException("contentJson", descriptor.serialName),
      slot1 ?: throw MissingFieldException("teamId", descriptor.serialName),
      slot2 ?: throw MissingFieldException("durationInSeconds", descriptor.serialName),
    )
  }

  public override fun serialize(encoder: Encoder, value: PitchDistillRequest) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    // Every field is written unconditionally in index order. durationInSeconds is written as the
    // Int it holds, with no range check, so 0 or a negative value is encoded unchanged.
    composite.encodeStringElement(descriptor, 0, value.contentJson)
    composite.encodeStringElement(descriptor, 1, value.teamId)
    composite.encodeIntElement(descriptor, 2, value.durationInSeconds)
    composite.endStructure(descriptor)
  }
}
