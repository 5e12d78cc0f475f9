/*
 * Converts AddTeamSpaceMemberResponse to and from kotlinx.serialization formats as one required
 * element, members, a list of pairs of String and ValidateEmailResponse. The serializer for that
 * list comes from slot 0 of AddTeamSpaceMemberResponse.childSerializers, so the pair encoding is
 * whatever that serializer defines. Decoding records presence in a one-bit mask and builds the
 * response at the end. Encoding always writes members.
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
public object `AddTeamSpaceMemberResponse$$serializer` : GeneratedSerializer<AddTeamSpaceMemberResponse> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.AddTeamSpaceMemberResponse", this, 1).apply {
   	addElement("members", false)
  }

  override public fun childSerializers(): Array<KSerializer<*>> {
    val cSerial0 = AddTeamSpaceMemberResponse.childSerializers[0]
    return arrayOf(
    		cSerial0,
    )
  }

  override public fun deserialize(decoder: Decoder): AddTeamSpaceMemberResponse {
    val cStructure = decoder.beginStructure(descriptor)
    @Suppress("UNCHECKED_CAST")
    val cSerial0 = AddTeamSpaceMemberResponse.childSerializers[0] as KSerializer<List<Pair<String,ValidateEmailResponse>>>
    var members: List<Pair<String,ValidateEmailResponse>>? = null
    var seenProperties = 0

    var doDecode = true
    while (doDecode) {
      when (val index = cStructure.decodeElementIndex(descriptor)) {
       	CompositeDecoder.DECODE_DONE -> doDecode = false
       	0 -> {
          // If the input repeats the members key, the element is decoded again with the list read
          // so far passed as previousValue.
          members = cStructure.decodeSerializableElement(descriptor, 0, cSerial0, members)
          seenProperties = seenProperties or 0x1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    cStructure.endStructure(descriptor)

    return AddTeamSpaceMemberResponse(
      seenProperties = seenProperties,
      members = members
    )
  }

  override public fun serialize(
    encoder: Encoder,
    `value`: AddTeamSpaceMemberResponse,
  ) {
    val cStructure = encoder.beginStructure(descriptor)
    @Suppress("UNCHECKED_CAST")
    val cSerial0 = AddTeamSpaceMemberResponse.childSerializers[0] as KSerializer<List<Pair<String,ValidateEmailResponse>>>
    // members is required and is written even when empty, since there is no default to compare
    // against.
    cStructure.encodeSerializableElement(descriptor, 0, cSerial0, `value`.members)

    cStructure.endStructure(descriptor)
  }

  override public fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
