/*
 * Converts ListTeamSpaceMembersResponse to and from a structure with one required element,
 * members, handled by the list serializer in slot 0 of the model's serializers array. deserialize
 * loops until DECODE_DONE and marks bit 0 when the list is read, throwing a missing-field error
 * otherwise. serialize writes the list every time.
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
public object ListTeamSpaceMembersResponseSerializer : GeneratedSerializer<ListTeamSpaceMembersResponse> {
  /**
   * Element count 1 must equal the number of addElement calls, and isOptional false makes members
   * required.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListTeamSpaceMembersResponse", this, 1).apply {
    addElement("members", false)
  }

  /**
   * The list serializer comes from index 0 of the model's serializers array, the same slot serializers[0]
   * uses below.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    ListTeamSpaceMembersResponse.serializers[0],
  )

  public override fun deserialize(decoder: Decoder): ListTeamSpaceMembersResponse {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(descriptor)
    // The array is typed KSerializer<Any>, so the decoded value comes back as Any and is cast
    // below.
    val serializers: Array<KSerializer<Any>> = ListTeamSpaceMembersResponse.serializers
    var local0: List<ListTeamSpaceMembersResponseMembersInner>? = null
    var bitMask0: Int = 0
    var exitLoop: Boolean = false
    while(!exitLoop) {
      val index: Int = composite.decodeElementIndex(descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> exitLoop = true
        0 -> {
          // The cast to List<ListTeamSpaceMembersResponseMembersInner>? is unchecked and depends
          // on what slot 0 decodes.
          local0 = composite.decodeSerializableElement(descriptor, 0, serializers[0], local0) as List<ListTeamSpaceMembersResponseMembersInner>?
          bitMask0 = bitMask0 or 0b1
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // This runs before the mask check, so the full object is read even when members is missing.
    composite.endStructure(descriptor)
    // The only field is required.
    if ((bitMask0 and 0b1) != 0b1) {
      // An input without members keeps bitMask0 at 0, so 0 and 1 differs from 1 and this throws.
      throwMissingFieldException(bitMask0, 0b1, descriptor)
    }
    // local0!! holds because the check above guarantees bit 0 was set after local0 was assigned.
    return ListTeamSpaceMembersResponse(
      members = local0!!,
    )
  }

  public override fun serialize(encoder: Encoder, `value`: ListTeamSpaceMembersResponse) {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListTeamSpaceMembersResponse.serializers
    composite.encodeSerializableElement(descriptor, 0, serializers[0], value.members)
    composite.endStructure(descriptor)
  }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
