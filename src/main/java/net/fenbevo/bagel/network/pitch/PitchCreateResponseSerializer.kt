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

/** PitchCreateResponse serializer. */
public object PitchCreateResponseSerializer : GeneratedSerializer<PitchCreateResponse> {
  /**
   * contentJson is required at index 0. preferredAudioResourceId is optional at index 1 and is the
   * only element that serialize may skip.
   */
  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.pitch.PitchCreateResponse", this, 2).apply {
      addElement("contentJson", false)
      addElement("preferredAudioResourceId", true)
    }

  /**
   * In descriptor order: a plain string at index 0 and a nullable string at index 1.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    StringSerializer.nullable,
  )

  /**
   * contentJson is read as a plain string, and its contents are not parsed here. If it is missing,
   * a MissingFieldException is thrown. An absent preferredAudioResourceId stays null.
   */
  public override fun deserialize(decoder: Decoder): PitchCreateResponse {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var slot0: String? = null
    var slot1: String? = null
    // The flag is cleared only by DECODE_DONE, so the loop reads every key the input provides for
    // this object.
    var seenFlags = true
    while (seenFlags) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        0 -> slot0 = composite.decodeStringElement(descriptor, 0)
        // An explicit null for preferredAudioResourceId decodes to null through this nullable
        // path, the same result as an absent key.
        1 -> slot1 = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer,
            slot1)
        CompositeDecoder.DECODE_DONE -> seenFlags = false
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // Only contentJson is checked for presence; slot1 goes to the constructor as it is, null or
    // not.
    return PitchCreateResponse(
      slot0 ?: throw MissingFieldException("contentJson", descriptor.serialName),
      slot1,
    )
  }

  public override fun serialize(encoder: Encoder, value: PitchCreateResponse) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    // contentJson is written as one string value, so in Json output any JSON text inside it
    // appears as an escaped string and not as a nested object.
    composite.encodeStringElement(descriptor, 0, value.contentJson)
    // preferredAudioResourceId is written when non-null, or when null only if the format encodes
    // defaults.
    if (composite.shouldEncodeElementDefault(descriptor, 1)
        || value.preferredAudioResourceId != null) {
      composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer,
          value.preferredAudioResourceId)
    }
    composite.endStructure(descriptor)
  }
}
