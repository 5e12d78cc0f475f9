// These serializers use kotlinx.serialization's plugin-internal classes directly.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.pitch

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/** PitchAudiosResponse serializer. */
public object PitchAudiosResponseSerializer : GeneratedSerializer<PitchAudiosResponse> {
  /**
   * Both elements are required: version at index 0, and audioResources at index 1, a list whose
   * items go through AudioResourceSerializer.
   */
  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.pitch.PitchAudiosResponse", this, 2).apply {
      addElement("version", false)
      addElement("audioResources", false)
    }

  /**
   * The order matches the descriptor's indices. The second entry wraps AudioResourceSerializer in
   * a ListSerializer, the same shape that deserialize and serialize build for index 1.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    ListSerializer(AudioResourceSerializer),
  )

  public override fun deserialize(decoder: Decoder): PitchAudiosResponse {
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    var slot0: String? = null
    var slot1: List<AudioResource>? = null
    // The loop ends only on DECODE_DONE; an unexpected index throws UnknownFieldException instead.
    var seenFlags = true
    while (seenFlags) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        // version is read as a plain string, and a repeated key replaces the earlier value.
        0 -> slot0 = composite.decodeStringElement(descriptor, 0)
        // The list decoded so far for this key is passed in as the previous value. An empty array
        // is accepted. A missing audioResources throws MissingFieldException below.
        1 -> slot1 = composite.decodeSerializableElement(descriptor, 1,
            ListSerializer(AudioResourceSerializer), slot1)
        CompositeDecoder.DECODE_DONE -> seenFlags = false
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure comes before both null checks. version is checked before audioResources, so if
    // both are missing the exception names version.
    composite.endStructure(descriptor)
    return PitchAudiosResponse(
      slot0 ?: throw MissingFieldException("version", descriptor.serialName),
      slot1 ?: throw MissingFieldException("audioResources", descriptor.serialName),
    )
  }

  public override fun serialize(encoder: Encoder, value: PitchAudiosResponse) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    // Neither element is optional, so both are always written, version first. Each AudioResource
    // in the list is written through AudioResourceSerializer, so every item carries id, title and
    // previewUrl.
    composite.encodeStringElement(descriptor, 0, value.version)
    composite.encodeSerializableElement(descriptor, 1, ListSerializer(AudioResourceSerializer),
        value.audioResources)
    composite.endStructure(descriptor)
  }
}
