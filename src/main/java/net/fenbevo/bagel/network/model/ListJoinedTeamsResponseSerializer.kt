/*
 * Converts ListJoinedTeamsResponse to and from a structured format with kotlinx.serialization. It
 * has a required list of JoinedTeam at index 0 and an optional, nullable Boolean,
 * isPresetTeamCreated, at index 1. The list goes through ListSerializer wrapping JoinedTeam's
 * serializer, so each entry is handled by that serializer. The descriptor, childSerializers,
 * deserialize and serialize must all agree on this index order.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
public object ListJoinedTeamsResponseSerializer : kotlinx.serialization.internal.GeneratedSerializer<ListJoinedTeamsResponse> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.network.model.ListJoinedTeamsResponse") {
    element("teams", kotlinx.serialization.builtins.ListSerializer(JoinedTeam.serializer()).descriptor, isOptional = false)
    element("isPresetTeamCreated", Boolean.serializer().nullable.descriptor, isOptional = true)
  }

  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
      kotlinx.serialization.builtins.ListSerializer(JoinedTeam.serializer()),
      Boolean.serializer().nullable,
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ListJoinedTeamsResponse {
    var local0: List<JoinedTeam>? = null
    var local1: Boolean? = null
    var bitMask0: Int = 0
    val dec = decoder.beginStructure(descriptor)
    loop@ while (true) {
      // Loops until DECODE_DONE; index 2 or higher throws UnknownFieldException.
      when (val index = dec.decodeElementIndex(descriptor)) {
        kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
        0 -> {
          local0 = dec.decodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(JoinedTeam.serializer()), local0)
          bitMask0 = bitMask0 or 0b1
        }
        1 -> {
          local1 = dec.decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), local1)
          bitMask0 = bitMask0 or 0b10
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    dec.endStructure(descriptor)
    // For example, input holding only teams with an empty array gives an empty list and
    // isPresetTeamCreated null. Input lacking teams throws MissingFieldException here, even if
    // isPresetTeamCreated is present.
    return ListJoinedTeamsResponse(
      teams = local0 ?: throw kotlinx.serialization.MissingFieldException("teams", descriptor.serialName),
      isPresetTeamCreated = local1,
    )
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: ListJoinedTeamsResponse) {
    val output = encoder.beginStructure(descriptor)
    output.encodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(JoinedTeam.serializer()), value.teams)
    // isPresetTeamCreated is written when it is non-null or when the encoder requests defaults. A
    // null value without that request is omitted, which decodes back to null.
    if (output.shouldEncodeElementDefault(descriptor, 1)) {
      output.encodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), value.isPresetTeamCreated)
    } else if (value.isPresetTeamCreated != null) {
      output.encodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), value.isPresetTeamCreated)
    }

    output.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
}
