/*
 * Converts ListFileInviteesResponse to and from serialized form as two required elements: owner, a
 * single SharingInviteeProfile, and invitees, a list of them. owner is handled directly by the
 * SharingInviteeProfile serializer object, while the list's serializer comes from slot 1 of the
 * class's kSerializers array. Slot 0 of that array is never read here. Both elements are written
 * on every encode, and decoding returns them together with a two-bit presence mask.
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
import model.ListFileInviteesResponse
import model.SharingInviteeProfile

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object `ListFileInviteesResponse$$serializer` : GeneratedSerializer<ListFileInviteesResponse> {
  /**
   * Neither element is optional, and neither serializer is wrapped in .nullable, so both are
   * declared non-null to the format.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListFileInviteesResponse", this, 2).apply {
    addElement("owner", false)
    addElement("invitees", false)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    val __dataSerializers = ListFileInviteesResponse.kSerializers
    return arrayOf(
        `SharingInviteeProfile$$serializer`,
        __dataSerializers.get(1),
    )
  }

  override fun deserialize(decoder: Decoder): ListFileInviteesResponse {
    val __dataDesc = descriptor
    val __dataInput = decoder.beginStructure(__dataDesc)
    val __dataSerializers = ListFileInviteesResponse.kSerializers as Array<KSerializer<Any>>
    // Both keys present gives 0x3. Input missing invitees gives 0x1 and leaves that list null in
    // the constructor call.
    var __dataIndex = 0
    var owner: SharingInviteeProfile? = null
    var invitees: List<SharingInviteeProfile>? = null
    while (true) {
      when (val index = __dataInput.decodeElementIndex(__dataDesc)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> {
          // No cast is needed because the serializer object is already typed for
          // SharingInviteeProfile. Only the list taken from the widened array needs one.
          owner = __dataInput.decodeSerializableElement(__dataDesc, 0, `SharingInviteeProfile$$serializer`, owner)
          __dataIndex = __dataIndex or 0x1
        }
        1 -> {
          invitees = __dataInput.decodeSerializableElement(__dataDesc, 1, __dataSerializers.get(1), invitees) as List<SharingInviteeProfile>?
          __dataIndex = __dataIndex or 0x2
        }
        else -> throw UnknownFieldException(index)
      }
    }
    __dataInput.endStructure(__dataDesc)
    // the first argument is the bitmask of the elements that were present in the input
    return ListFileInviteesResponse(
        __dataIndex,
        owner,
        invitees,
    )
  }

  override fun serialize(encoder: Encoder, `value`: ListFileInviteesResponse) {
    val __dataDesc = descriptor
    val __dataOutput = encoder.beginStructure(__dataDesc)
    val __dataSerializers = ListFileInviteesResponse.kSerializers as Array<KSerializer<Any>>
    // Both elements are written with no shouldEncodeElementDefault check, because neither is
    // optional.
    __dataOutput.encodeSerializableElement(__dataDesc, 0, `SharingInviteeProfile$$serializer`, value.owner)
    __dataOutput.encodeSerializableElement(__dataDesc, 1, __dataSerializers.get(1), value.invitees)
    __dataOutput.endStructure(__dataDesc)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
