// These serializers use kotlinx.serialization's plugin-internal classes directly.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.pitch

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** PitchCreateRequest serializer. */
public object PitchCreateRequestSerializer : GeneratedSerializer<PitchCreateRequest> {
  /**
   * Indices 0 to 2 (teamId, language, durationInSeconds) are required, and indices 3 and 4
   * (userInput, attachments) are optional. Only the optional ones are guarded by
   * shouldEncodeElementDefault in serialize.
   */
  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.pitch.PitchCreateRequest", this, 5).apply {
      addElement("teamId", false)
      addElement("language", false)
      addElement("durationInSeconds", false)
      addElement("userInput", true)
      addElement("attachments", true)
    }

  /**
   * The order follows the descriptor indices. attachments is a nullable list whose items are
   * encoded and decoded by AttachAudioRequestSerializer, so each item follows that serializer's
   * rules, including its required jobId.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    StringSerializer,
    IntSerializer,
    StringSerializer.nullable,
    ListSerializer(AttachAudioRequestSerializer).nullable,
  )

  public override fun deserialize(decoder: Decoder): PitchCreateRequest {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var slot0: String? = null
    var slot1: String? = null
    // slot2 is nullable so that a missing durationInSeconds throws MissingFieldException, like
    // the required string fields.
    var slot2: Int? = null
    var slot3: String? = null
    var slot4: List<AttachAudioRequest>? = null
    // The loop ends only when decodeElementIndex returns DECODE_DONE; indices above 4 throw
    // UnknownFieldException.
    var seenFlags = true
    while (seenFlags) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        0 -> slot0 = composite.decodeStringElement(descriptor, 0)
        1 -> slot1 = composite.decodeStringElement(descriptor, 1)
        // durationInSeconds is read as an Int. No range is checked here, so zero or a negative
        // value passes through unchanged.
        2 -> slot2 = composite.decodeIntElement(descriptor, 2)
        3 -> slot3 = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer,
            slot3)
        // A missing attachments key leaves slot4 null, which is a different value from an explicit
        // empty list; both reach the constructor exactly as decoded.
        4 -> slot4 = composite.decodeNullableSerializableElement(descriptor, 4,
            ListSerializer(AttachAudioRequestSerializer), slot4)
        CompositeDecoder.DECODE_DONE -> seenFlags = false
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // The three required values are checked in the order teamId, language, durationInSeconds after
    // endStructure, so the first missing one is named in the exception. The optional slots are
    // passed on as they are.
    return PitchCreateRequest(
      slot0 ?: throw MissingFieldException("teamId", descriptor.serialName),
      slot1 ?: throw MissingFieldException("language", descriptor.serialName),
      slot2 ?: throw MissingFieldException("durationInSeconds", descriptor.serialName),
      slot3,
      slot4,
    )
  }

  public override fun serialize(encoder: Encoder, value: PitchCreateRequest) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(descriptor, 0, value.teamId)
    composite.encodeStringElement(descriptor, 1, value.language)
    // durationInSeconds is always written as a plain Int, after the two required strings and
    // before the optional elements.
    composite.encodeIntElement(descriptor, 2, value.durationInSeconds)
    // Each optional element is written when non-null, or when null only if the format asks for
    // defaults. Example under a format that skips defaults: userInput = null and attachments =
    // [AttachAudioRequest("j1", null)] give teamId, language, durationInSeconds and attachments,
    // with the one item holding only jobId.
    if (composite.shouldEncodeElementDefault(descriptor, 3) || value.userInput != null) {
      composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.userInput)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 4) || value.attachments != null) {
      composite.encodeNullableSerializableElement(descriptor, 4,
          ListSerializer(AttachAudioRequestSerializer), value.attachments)
    }
    composite.endStructure(descriptor)
  }
}
