/*
 * Converts ListSpaceByTeamResponse to and from a structure with one required element, teamSpaces,
 * a list whose serializer comes from slot 0 of the model's serializers array. deserialize reads
 * elements until DECODE_DONE and sets bit 0 when the list arrives. It throws if the input ended
 * without the list, and serialize always writes it.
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
import kotlinx.serialization.internal.throwMissingFieldException

// Uses the serialization plugin's internal descriptor.
public object ListSpaceByTeamResponseSerializer : GeneratedSerializer<ListSpaceByTeamResponse> {
  /**
   * The 1 passed here must equal the number of addElement calls, and isOptional false makes
   * teamSpaces required.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListSpaceByTeamResponse", this, 1).apply {
    addElement("teamSpaces", false)
  }

  /**
   * Index 0 of the model's serializers array is the list serializer. Deserialize and serialize
   * reuse that same slot through serializers.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    ListSpaceByTeamResponse.serializers[0],
  )

  public override fun deserialize(decoder: Decoder): ListSpaceByTeamResponse {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(descriptor)
    // The array is typed KSerializer<Any>, which is why the decoded value needs a cast below.
    val serializers: Array<KSerializer<Any>> = ListSpaceByTeamResponse.serializers
    var local0: List<ListSpaceByTeamResponseTeamSpacesInner>? = null
    var bitMask0: Int = 0
    var exitLoop: Boolean = false
    while(!exitLoop) {
      // Indices follow the input, and DECODE_DONE marks the end of the object.
      val index: Int = composite.decodeElementIndex(descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> exitLoop = true
        0 -> {
          // The unchecked cast holds only if serializers[0] yields a list of
          // ListSpaceByTeamResponseTeamSpacesInner. On a repeated key the current value goes in as
          // the previous value.
          local0 = composite.decodeSerializableElement(descriptor, 0, serializers[0], local0) as List<ListSpaceByTeamResponseTeamSpacesInner>?
          bitMask0 = bitMask0 or 0b1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // endStructure runs before the required-field check, so the whole object is consumed first.
    composite.endStructure(descriptor)
    // The only field is required.
    if ((bitMask0 and 0b1) != 0b1) {
      // For an input like {} the mask stays 0 and teamSpaces is reported missing.
      throwMissingFieldException(bitMask0, 0b1, descriptor)
    }
    return ListSpaceByTeamResponse(
      teamSpaces = local0!!,
    )
  }

  public override fun serialize(encoder: Encoder, `value`: ListSpaceByTeamResponse) {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListSpaceByTeamResponse.serializers
    // The list is written even when empty, since decoding checks only that the element is present.
    composite.encodeSerializableElement(descriptor, 0, serializers[0], value.teamSpaces)
    composite.endStructure(descriptor)
  }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
