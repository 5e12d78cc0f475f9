/*
 * Converts ListJoinedSpaceByTeamResponseTeamSpacesInner to and from a structured format with
 * kotlinx.serialization, as eight keyed elements. The descriptor fixes each element's name, index
 * and optionality. childSerializers lists the matching element serializers in the same order, and
 * deserialize and serialize both address elements by those indices. Decoding reads elements in
 * whatever order the decoder reports them and builds the object only after the structure is
 * closed. Encoding writes the four required strings first, then each of the four nullable fields
 * only when it is present or when the encoder asks for defaults.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
public object ListJoinedSpaceByTeamResponseTeamSpacesInnerSerializer : kotlinx.serialization.internal.GeneratedSerializer<ListJoinedSpaceByTeamResponseTeamSpacesInner> {
  /**
   * Element indices come from declaration order, so teamId is 0 and spaceMetadata is 7. The when
   * branches in deserialize and the indices passed in serialize rely on this order, so inserting
   * or moving an element means renumbering all three places.
   */
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.network.model.ListJoinedSpaceByTeamResponseTeamSpacesInner") {
    element("teamId", String.serializer().descriptor, isOptional = false)
    element("spaceId", String.serializer().descriptor, isOptional = false)
    element("userId", String.serializer().descriptor, isOptional = false)
    element("joinedTime", String.serializer().descriptor, isOptional = false)
    element("type", SpaceType.serializer().nullable.descriptor, isOptional = true)
    element("role", SpaceRole.serializer().nullable.descriptor, isOptional = true)
    element("starred", Boolean.serializer().nullable.descriptor, isOptional = true)
    element("spaceMetadata", TeamSpaceMetadata.serializer().nullable.descriptor, isOptional = true)
  }

  /**
   * Must hold one serializer per descriptor element, in descriptor order and with the same
   * nullability; the last four are nullable because their elements are.
   */
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
      String.serializer(),
      String.serializer(),
      String.serializer(),
      String.serializer(),
      SpaceType.serializer().nullable,
      SpaceRole.serializer().nullable,
      Boolean.serializer().nullable,
      TeamSpaceMetadata.serializer().nullable,
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ListJoinedSpaceByTeamResponseTeamSpacesInner {
    var local0: String? = null
    var local1: String? = null
    var local2: String? = null
    var local3: String? = null
    var local4: SpaceType? = null
    var local5: SpaceRole? = null
    var local6: Boolean? = null
    var local7: TeamSpaceMetadata? = null
    var bitMask0: Int = 0
    val dec = decoder.beginStructure(descriptor)
    // Loops until the decoder signals DECODE_DONE; an index with no branch, such as 8 or higher,
    // throws UnknownFieldException, and any element never reported leaves its local at null.
    loop@ while (true) {
      when (val index = dec.decodeElementIndex(descriptor)) {
        kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
        0 -> {
          local0 = dec.decodeStringElement(descriptor, 0)
          bitMask0 = bitMask0 or 0b1
        }
        1 -> {
          local1 = dec.decodeStringElement(descriptor, 1)
          bitMask0 = bitMask0 or 0b10
        }
        2 -> {
          local2 = dec.decodeStringElement(descriptor, 2)
          bitMask0 = bitMask0 or 0b100
        }
        3 -> {
          local3 = dec.decodeStringElement(descriptor, 3)
          bitMask0 = bitMask0 or 0b1000
        }
        4 -> {
          local4 = dec.decodeNullableSerializableElement(descriptor, 4, SpaceType.serializer(), local4)
          bitMask0 = bitMask0 or 0b10000
        }
        5 -> {
          local5 = dec.decodeNullableSerializableElement(descriptor, 5, SpaceRole.serializer(), local5)
          bitMask0 = bitMask0 or 0b100000
        }
        6 -> {
          local6 = dec.decodeNullableSerializableElement(descriptor, 6, Boolean.serializer(), local6)
          bitMask0 = bitMask0 or 0b1000000
        }
        7 -> {
          local7 = dec.decodeNullableSerializableElement(descriptor, 7, TeamSpaceMetadata.serializer(), local7)
          bitMask0 = bitMask0 or 0b10000000
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    dec.endStructure(descriptor)
    // Required fields are checked only after endStructure, so the whole object is consumed first.
    // A missing teamId throws MissingFieldException naming teamId and the serial name above, while
    // an absent type, role, starred or spaceMetadata simply stays null.
    return ListJoinedSpaceByTeamResponseTeamSpacesInner(
      teamId = local0 ?: throw kotlinx.serialization.MissingFieldException("teamId", descriptor.serialName),
      spaceId = local1 ?: throw kotlinx.serialization.MissingFieldException("spaceId", descriptor.serialName),
      userId = local2 ?: throw kotlinx.serialization.MissingFieldException("userId", descriptor.serialName),
      joinedTime = local3 ?: throw kotlinx.serialization.MissingFieldException("joinedTime", descriptor.serialName),
      type = local4,
      role = local5,
      starred = local6,
      spaceMetadata = local7,
    )
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: ListJoinedSpaceByTeamResponseTeamSpacesInner) {
    val output = encoder.beginStructure(descriptor)
    output.encodeStringElement(descriptor, 0, value.teamId)
    output.encodeStringElement(descriptor, 1, value.spaceId)
    output.encodeStringElement(descriptor, 2, value.userId)
    output.encodeStringElement(descriptor, 3, value.joinedTime)
    // An optional field is written when the encoder asks for default values or when it is
    // non-null, and both branches make the same call. For example, with starred null and defaults
    // not requested, the starred key is left out entirely, and decoding that output gives null
    // again.
    if (output.shouldEncodeElementDefault(descriptor, 4)) {
      output.encodeNullableSerializableElement(descriptor, 4, SpaceType.serializer(), value.type)
    } else if (value.type != null) {
      output.encodeNullableSerializableElement(descriptor, 4, SpaceType.serializer(), value.type)
    }

    if (output.shouldEncodeElementDefault(descriptor, 5)) {
      output.encodeNullableSerializableElement(descriptor, 5, SpaceRole.serializer(), value.role)
    } else if (value.role != null) {
      output.encodeNullableSerializableElement(descriptor, 5, SpaceRole.serializer(), value.role)
    }

    if (output.shouldEncodeElementDefault(descriptor, 6)) {
      output.encodeNullableSerializableElement(descriptor, 6, Boolean.serializer(), value.starred)
    } else if (value.starred != null) {
      output.encodeNullableSerializableElement(descriptor, 6, Boolean.serializer(), value.starred)
    }

    if (output.shouldEncodeElementDefault(descriptor, 7)) {
      output.encodeNullableSerializableElement(descriptor, 7, TeamSpaceMetadata.serializer(), value.spaceMetadata)
    } else if (value.spaceMetadata != null) {
      output.encodeNullableSerializableElement(descriptor, 7, TeamSpaceMetadata.serializer(), value.spaceMetadata)
    }

    output.endStructure(descriptor)
  }

  /**
   * Empty because the model type takes no type parameters.
   */
  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
}
