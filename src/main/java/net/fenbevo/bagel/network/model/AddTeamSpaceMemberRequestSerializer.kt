/*
 * Converts AddTeamSpaceMemberRequest to and from kotlinx.serialization formats as a single
 * required element, userIds, a list of strings. All three serializer functions read the list
 * serializer from slot 0 of AddTeamSpaceMemberRequest.childSerializers, so that slot decides how
 * the list is encoded. Decoding sets bit 0x1 when userIds arrives and passes the mask and the
 * value to the constructor. Encoding writes the list every time.
 */
package net.fenbevo.bagel.network.model

import gh.c_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@c_2
@OptIn(InternalSerializationApi::class)
public object `AddTeamSpaceMemberRequest$$serializer` : GeneratedSerializer<AddTeamSpaceMemberRequest> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.AddTeamSpaceMemberRequest", this, 1).apply {
   	addElement("userIds", false)
  }

  override public fun childSerializers(): Array<KSerializer<*>> {
    // The slot is returned uncast here because this array only needs KSerializer<*>. deserialize
    // and serialize cast it to KSerializer<List<String>>.
    val cSerial0 = AddTeamSpaceMemberRequest.childSerializers[0]
    return arrayOf(
    		cSerial0,
    )
  }

  override public fun deserialize(decoder: Decoder): AddTeamSpaceMemberRequest {
    val cStructure = decoder.beginStructure(descriptor)
    @Suppress("UNCHECKED_CAST")
    val cSerial0 = AddTeamSpaceMemberRequest.childSerializers[0] as KSerializer<List<String>>
    var userIds: List<String>? = null
    // When the input has no userIds key, this stays 0 and userIds stays null.
    var seenProperties = 0

    var doDecode = true
    while (doDecode) {
      when (val index = cStructure.decodeElementIndex(descriptor)) {
       	CompositeDecoder.DECODE_DONE -> doDecode = false
       	0 -> {
          userIds = cStructure.decodeSerializableElement(descriptor, 0, cSerial0, userIds)
          seenProperties = seenProperties or 0x1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    cStructure.endStructure(descriptor)

    return AddTeamSpaceMemberRequest(
      seenProperties = seenProperties,
      userIds = userIds
    )
  }

  override public fun serialize(
    encoder: Encoder,
    `value`: AddTeamSpaceMemberRequest,
  ) {
    val cStructure = encoder.beginStructure(descriptor)
    @Suppress("UNCHECKED_CAST")
    val cSerial0 = AddTeamSpaceMemberRequest.childSerializers[0] as KSerializer<List<String>>
    // There is no default check because userIds is required, so an empty list is still written as
    // an empty list.
    cStructure.encodeSerializableElement(descriptor, 0, cSerial0, `value`.userIds)

    cStructure.endStructure(descriptor)
  }

  override public fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
