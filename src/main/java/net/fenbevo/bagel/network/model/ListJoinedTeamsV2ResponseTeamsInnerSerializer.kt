/*
 * Converts ListJoinedTeamsV2ResponseTeamsInner, one team entry, to and from a structured format
 * with kotlinx.serialization as nine keyed elements. Six are required: teamId, creator, name,
 * createdTime and modifiedTime as strings, and type through TeamType's serializer. imageUrl, role
 * and joinedTime are optional and nullable. Decoding collects elements in any order, then checks
 * the required ones once the structure is closed. Encoding writes the required six in index order,
 * then each optional one only when it is present or when defaults are requested.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
public object ListJoinedTeamsV2ResponseTeamsInnerSerializer : kotlinx.serialization.internal.GeneratedSerializer<ListJoinedTeamsV2ResponseTeamsInner> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.network.model.ListJoinedTeamsV2ResponseTeamsInner") {
    // Declaration order sets the indices, from teamId at 0 to joinedTime at 8, and the when
    // branches and serialize calls use these numbers directly. type sits at index 3, between name
    // and createdTime, so it is the one non-string required element in the middle of the sequence.
    element("teamId", String.serializer().descriptor, isOptional = false)
    element("creator", String.serializer().descriptor, isOptional = false)
    element("name", String.serializer().descriptor, isOptional = false)
    element("type", TeamType.serializer().descriptor, isOptional = false)
    element("createdTime", String.serializer().descriptor, isOptional = false)
    element("modifiedTime", String.serializer().descriptor, isOptional = false)
    element("imageUrl", String.serializer().nullable.descriptor, isOptional = true)
    element("role", TeamRole.serializer().nullable.descriptor, isOptional = true)
    element("joinedTime", String.serializer().nullable.descriptor, isOptional = true)
  }

  /**
   * Same order and nullability as the descriptor: the fourth entry is TeamType and the last three
   * are nullable.
   */
  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
      String.serializer(),
      String.serializer(),
      String.serializer(),
      TeamType.serializer(),
      String.serializer(),
      String.serializer(),
      String.serializer().nullable,
      TeamRole.serializer().nullable,
      String.serializer().nullable,
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ListJoinedTeamsV2ResponseTeamsInner {
    var local0: String? = null
    var local1: String? = null
    var local2: String? = null
    var local3: TeamType? = null
    var local4: String? = null
    var local5: String? = null
    var local6: String? = null
    var local7: TeamRole? = null
    var local8: String? = null
    var bitMask0: Int = 0
    val dec = decoder.beginStructure(descriptor)
    loop@ while (true) {
      // Runs until DECODE_DONE; the else branch throws UnknownFieldException for any index above
      // 8.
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
          // type is decoded through TeamType's serializer rather than as a plain string, so a
          // value that serializer rejects fails here, before the required-field checks run.
          local3 = dec.decodeSerializableElement(descriptor, 3, TeamType.serializer(), local3)
          bitMask0 = bitMask0 or 0b1000
        }
        4 -> {
          local4 = dec.decodeStringElement(descriptor, 4)
          bitMask0 = bitMask0 or 0b10000
        }
        5 -> {
          local5 = dec.decodeStringElement(descriptor, 5)
          bitMask0 = bitMask0 or 0b100000
        }
        6 -> {
          local6 = dec.decodeNullableSerializableElement(descriptor, 6, String.serializer(), local6)
          bitMask0 = bitMask0 or 0b1000000
        }
        7 -> {
          local7 = dec.decodeNullableSerializableElement(descriptor, 7, TeamRole.serializer(), local7)
          bitMask0 = bitMask0 or 0b10000000
        }
        8 -> {
          local8 = dec.decodeNullableSerializableElement(descriptor, 8, String.serializer(), local8)
          bitMask0 = bitMask0 or 0b100000000
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    dec.endStructure(descriptor)
    // Checks run in argument order, so if both teamId and name are absent the exception names
    // teamId. For example, an entry with all six required keys and no others yields imageUrl, role
    // and joinedTime all null.
    return ListJoinedTeamsV2ResponseTeamsInner(
      teamId = local0 ?: throw kotlinx.serialization.MissingFieldException("teamId", descriptor.serialName),
      creator = local1 ?: throw kotlinx.serialization.MissingFieldException("creator", descriptor.serialName),
      name = local2 ?: throw kotlinx.serialization.MissingFieldException("name", descriptor.serialName),
      type = local3 ?: throw kotlinx.serialization.MissingFieldException("type", descriptor.serialName),
      createdTime = local4 ?: throw kotlinx.serialization.MissingFieldException("createdTime", descriptor.serialName),
      modifiedTime = local5 ?: throw kotlinx.serialization.MissingFieldException("modifiedTime", descriptor.serialName),
      imageUrl = local6,
      role = local7,
      joinedTime = local8,
    )
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: ListJoinedTeamsV2ResponseTeamsInner) {
    val output = encoder.beginStructure(descriptor)
    // Required elements are written unconditionally, in index order 0 to 5.
    output.encodeStringElement(descriptor, 0, value.teamId)
    output.encodeStringElement(descriptor, 1, value.creator)
    output.encodeStringElement(descriptor, 2, value.name)
    output.encodeSerializableElement(descriptor, 3, TeamType.serializer(), value.type)
    output.encodeStringElement(descriptor, 4, value.createdTime)
    output.encodeStringElement(descriptor, 5, value.modifiedTime)
    // Each optional field is written if the encoder requests defaults or the value is non-null.
    // With a null imageUrl and no such request the key is omitted, and decoding that output gives
    // null again.
    if (output.shouldEncodeElementDefault(descriptor, 6)) {
      output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.imageUrl)
    } else if (value.imageUrl != null) {
      output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.imageUrl)
    }

    if (output.shouldEncodeElementDefault(descriptor, 7)) {
      output.encodeNullableSerializableElement(descriptor, 7, TeamRole.serializer(), value.role)
    } else if (value.role != null) {
      output.encodeNullableSerializableElement(descriptor, 7, TeamRole.serializer(), value.role)
    }

    if (output.shouldEncodeElementDefault(descriptor, 8)) {
      output.encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.joinedTime)
    } else if (value.joinedTime != null) {
      output.encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.joinedTime)
    }

    output.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
}
