/*
 * Converts ListJoinedSpaceByTeamRequest to and from serialized form as a required teamId string
 * and an optional, nullable isSortList Boolean. Both serializers are built-in, so no per-class
 * serializer array or unchecked cast is involved. Decoding gathers both values with a presence
 * bitmask. Encoding drops isSortList when it is null unless the format encodes defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.ListJoinedSpaceByTeamRequest

@OptIn(InternalSerializationApi::class)
object `ListJoinedSpaceByTeamRequest$$serializer` : GeneratedSerializer<ListJoinedSpaceByTeamRequest> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListJoinedSpaceByTeamRequest", this, 2).apply {
    addElement("teamId", false)
    addElement("isSortList", true)
  }

  /**
   * teamId's serializer is not nullable while isSortList's is, mirroring the decode and encode
   * calls below.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    BooleanSerializer.nullable,
  )

  override fun deserialize(decoder: Decoder): ListJoinedSpaceByTeamRequest {
    val __dataDesc = descriptor
    val __dataInput = decoder.beginStructure(__dataDesc)
    // Both keys present gives 0x3; teamId alone gives 0x1.
    var __dataIndex = 0
    var teamId: String? = null
    var isSortList: Boolean? = null
    while (true) {
      when (val index = __dataInput.decodeElementIndex(__dataDesc)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> {
          teamId = __dataInput.decodeStringElement(__dataDesc, 0)
          __dataIndex = __dataIndex or 0x1
        }
        1 -> {
          // The boxed Boolean can end up null in two ways, which the bitmask distinguishes: the
          // key was absent (bit 0x2 clear) or the input held null (bit 0x2 set).
          isSortList = __dataInput.decodeNullableSerializableElement(__dataDesc, 1, BooleanSerializer, isSortList)
          __dataIndex = __dataIndex or 0x2
        }
        else -> throw UnknownFieldException(index)
      }
    }
    __dataInput.endStructure(__dataDesc)
    // the first argument is the bitmask of the elements that were present in the input
    return ListJoinedSpaceByTeamRequest(
        __dataIndex,
        teamId,
        isSortList,
    )
  }

  override fun serialize(encoder: Encoder, `value`: ListJoinedSpaceByTeamRequest) {
    val __dataDesc = descriptor
    val __dataOutput = encoder.beginStructure(__dataDesc)
    __dataOutput.encodeStringElement(__dataDesc, 0, value.teamId)
    // For example, isSortList = null under default Json settings produces only the teamId key,
    // while true or false is always written.
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 1) || value.isSortList != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 1, BooleanSerializer, value.isSortList)
    __dataOutput.endStructure(__dataDesc)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
