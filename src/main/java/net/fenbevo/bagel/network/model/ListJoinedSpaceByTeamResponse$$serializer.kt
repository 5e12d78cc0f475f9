/*
 * Converts ListJoinedSpaceByTeamResponse to and from serialized form as a single required element,
 * teamSpaces, which is a list of TeamSpace. The list serializer comes from slot 0 of the class's
 * kSerializers array and is used unwrapped, so the element is not declared nullable. Decoding
 * yields the list with a one-bit presence mask, and encoding always writes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.ListJoinedSpaceByTeamResponse

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object `ListJoinedSpaceByTeamResponse$$serializer` : GeneratedSerializer<ListJoinedSpaceByTeamResponse> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListJoinedSpaceByTeamResponse", this, 1).apply {
    addElement("teamSpaces", false)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    val __dataSerializers = ListJoinedSpaceByTeamResponse.kSerializers
    return arrayOf(
        __dataSerializers.get(0),
    )
  }

  override fun deserialize(decoder: Decoder): ListJoinedSpaceByTeamResponse {
    val __dataDesc = descriptor
    val __dataInput = decoder.beginStructure(__dataDesc)
    val __dataSerializers = ListJoinedSpaceByTeamResponse.kSerializers as Array<KSerializer<Any>>
    var __dataIndex = 0
    // Starts as null. If the input has no teamSpaces key, the constructor gets null with the mask
    // at 0; otherwise the mask is 0x1.
    var teamSpaces: List<TeamSpace>? = null
    while (true) {
      when (val index = __dataInput.decodeElementIndex(__dataDesc)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> {
          // The cast to List<TeamSpace> is unchecked because of type erasure, so it relies on slot
          // 0 serializing exactly that list type.
          teamSpaces = __dataInput.decodeSerializableElement(__dataDesc, 0, __dataSerializers.get(0), teamSpaces) as List<TeamSpace>?
          __dataIndex = __dataIndex or 0x1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    __dataInput.endStructure(__dataDesc)
    // the first argument is the bitmask of the elements that were present in the input
    return ListJoinedSpaceByTeamResponse(
        __dataIndex,
        teamSpaces,
    )
  }

  override fun serialize(encoder: Encoder, `value`: ListJoinedSpaceByTeamResponse) {
    val __dataDesc = descriptor
    val __dataOutput = encoder.beginStructure(__dataDesc)
    val __dataSerializers = ListJoinedSpaceByTeamResponse.kSerializers as Array<KSerializer<Any>>
    // Written unconditionally; with its only element required, this type has no
    // shouldEncodeElementDefault check.
    __dataOutput.encodeSerializableElement(__dataDesc, 0, __dataSerializers.get(0), value.teamSpaces)
    __dataOutput.endStructure(__dataDesc)
  }

  /**
   * The class has no type parameters, so this array is always empty.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
