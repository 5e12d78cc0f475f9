/*
 * Converts ListSpaceByTeamRequest to and from a structure with a single required string element,
 * teamId. The string is read and written with the string element calls, so StringSerializer in
 * childSerializers only describes the element. deserialize accepts the element once the decoder
 * reports index 0 and rejects any input that ends without it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

// Uses the serialization plugin's internal descriptor and primitive serializers.
public object ListSpaceByTeamRequestSerializer : GeneratedSerializer<ListSpaceByTeamRequest> {
  /**
   * Element count 1 matches the one addElement call, and false marks teamId required.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListSpaceByTeamRequest", this, 1).apply {
    addElement("teamId", false)
  }

  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
  )

  /**
   * No serializers array is read here because the only element is a plain string.
   */
  public override fun deserialize(decoder: Decoder): ListSpaceByTeamRequest {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(descriptor)
    var local0: String? = null
    var bitMask0: Int = 0
    var exitLoop: Boolean = false
    while(!exitLoop) {
      val index: Int = composite.decodeElementIndex(descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> exitLoop = true
        0 -> {
          // A repeated teamId key overwrites the earlier value, and the bit is simply set again.
          local0 = composite.decodeStringElement(descriptor, 0)
          bitMask0 = bitMask0 or 0b1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // The only field is required.
    if ((bitMask0 and 0b1) != 0b1) {
      // An empty object leaves bitMask0 at 0 and ends here with teamId reported missing.
      throwMissingFieldException(bitMask0, 0b1, descriptor)
    }
    return ListSpaceByTeamRequest(
      teamId = local0!!,
    )
  }

  public override fun serialize(encoder: Encoder, `value`: ListSpaceByTeamRequest) {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(descriptor)
    // teamId is always written because it has no default to skip.
    composite.encodeStringElement(descriptor, 0, value.teamId)
    composite.endStructure(descriptor)
  }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
