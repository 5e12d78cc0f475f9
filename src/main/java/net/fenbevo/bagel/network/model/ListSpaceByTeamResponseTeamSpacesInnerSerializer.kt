/*
 * Converts ListSpaceByTeamResponseTeamSpacesInner to and from a fifteen-element structure whose
 * first eleven elements are required and last four optional. All three methods address elements by
 * the descriptor's indices. Slots 3, 7, 11 and 12 come from the model's serializers array, nine
 * strings are read as primitives and two Booleans go through BooleanSerializer. Decoding records
 * each element in a bit mask and rejects input lacking a required one, while absent optional
 * elements stay null. Encoding writes an optional element only when it is non-null or the format
 * asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

// Uses the serialization plugin's internal descriptor and primitive serializers.
public object ListSpaceByTeamResponseTeamSpacesInnerSerializer : GeneratedSerializer<ListSpaceByTeamResponseTeamSpacesInner> {
  /**
   * The 15 must match the number of addElement calls. Each call's position is its index and the
   * bit it sets in bitMask0.
   */
  public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListSpaceByTeamResponseTeamSpacesInner", this, 15).apply {
    addElement("teamId", false)
    addElement("spaceId", false)
    addElement("creator", false)
    addElement("type", false)
    addElement("name", false)
    addElement("createdTime", false)
    addElement("modifiedTime", false)
    addElement("visibility", false)
    addElement("imageUrl", false)
    addElement("userId", false)
    addElement("joinedTime", false)
    // From here on isOptional is true, so category, role, starred and joined may be absent from
    // the input.
    addElement("category", true)
    addElement("role", true)
    addElement("starred", true)
    addElement("joined", true)
  }

  /**
   * Entries are read by index to build element descriptors, and the .nullable wrappers on the last
   * four make those descriptors report nullable.
   */
  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    StringSerializer,
    StringSerializer,
    StringSerializer,
    ListSpaceByTeamResponseTeamSpacesInner.serializers[3],
    StringSerializer,
    StringSerializer,
    StringSerializer,
    ListSpaceByTeamResponseTeamSpacesInner.serializers[7],
    StringSerializer,
    StringSerializer,
    StringSerializer,
    ListSpaceByTeamResponseTeamSpacesInner.serializers[11].nullable,
    ListSpaceByTeamResponseTeamSpacesInner.serializers[12].nullable,
    BooleanSerializer.nullable,
    BooleanSerializer.nullable,
  )

  /**
   * Every local starts as null, so an absent optional element needs no handling beyond passing
   * null to the constructor.
   */
  public override fun deserialize(decoder: Decoder): ListSpaceByTeamResponseTeamSpacesInner {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeDecoder = decoder.beginStructure(descriptor)
    // Supplies the serializers for slots 3, 7, 11 and 12. Its entries are typed KSerializer<Any>,
    // hence the casts below.
    val serializers: Array<KSerializer<Any>> = ListSpaceByTeamResponseTeamSpacesInner.serializers
    var local0: String? = null
    var local1: String? = null
    var local2: String? = null
    var local3: SpaceType? = null
    var local4: String? = null
    var local5: String? = null
    var local6: String? = null
    var local7: SpaceVisibility? = null
    var local8: String? = null
    var local9: String? = null
    var local10: String? = null
    var local11: SpaceCategory? = null
    var local12: SpaceRole? = null
    var local13: Boolean? = null
    var local14: Boolean? = null
    // Fifteen bits fit in one Int, with bit i standing for element i.
    var bitMask0: Int = 0
    var exitLoop: Boolean = false
    while(!exitLoop) {
      // Input order decides which branch runs, and an index above 14 is rejected by the else
      // branch.
      val index: Int = composite.decodeElementIndex(descriptor)
      when(index) {
        CompositeDecoder.DECODE_DONE -> exitLoop = true
        0 -> {
          local0 = composite.decodeStringElement(descriptor, 0)
          bitMask0 = bitMask0 or 0b1
        }
        1 -> {
          local1 = composite.decodeStringElement(descriptor, 1)
          bitMask0 = bitMask0 or 0b10
        }
        2 -> {
          local2 = composite.decodeStringElement(descriptor, 2)
          bitMask0 = bitMask0 or 0b100
        }
        3 -> {
          // This unchecked cast holds only if slot 3 decodes a SpaceType, and slot 7 below relies
          // on the same for SpaceVisibility.
          local3 = composite.decodeSerializableElement(descriptor, 3, serializers[3], local3) as SpaceType?
          bitMask0 = bitMask0 or 0b1000
        }
        4 -> {
          local4 = composite.decodeStringElement(descriptor, 4)
          bitMask0 = bitMask0 or 0b10000
        }
        5 -> {
          local5 = composite.decodeStringElement(descriptor, 5)
          bitMask0 = bitMask0 or 0b100000
        }
        6 -> {
          local6 = composite.decodeStringElement(descriptor, 6)
          bitMask0 = bitMask0 or 0b1000000
        }
        7 -> {
          local7 = composite.decodeSerializableElement(descriptor, 7, serializers[7], local7) as SpaceVisibility?
          bitMask0 = bitMask0 or 0b10000000
        }
        8 -> {
          local8 = composite.decodeStringElement(descriptor, 8)
          bitMask0 = bitMask0 or 0b100000000
        }
        9 -> {
          local9 = composite.decodeStringElement(descriptor, 9)
          bitMask0 = bitMask0 or 0b1000000000
        }
        10 -> {
          local10 = composite.decodeStringElement(descriptor, 10)
          bitMask0 = bitMask0 or 0b10000000000
        }
        11 -> {
          // The nullable decode accepts an explicit null, so the bit can be set while local11
          // stays null.
          local11 = composite.decodeNullableSerializableElement(descriptor, 11, serializers[11], local11) as SpaceCategory?
          bitMask0 = bitMask0 or 0b100000000000
        }
        12 -> {
          local12 = composite.decodeNullableSerializableElement(descriptor, 12, serializers[12], local12) as SpaceRole?
          bitMask0 = bitMask0 or 0b1000000000000
        }
        13 -> {
          // BooleanSerializer is used directly here rather than through serializers.
          local13 = composite.decodeNullableSerializableElement(descriptor, 13, BooleanSerializer, local13)
          bitMask0 = bitMask0 or 0b10000000000000
        }
        14 -> {
          local14 = composite.decodeNullableSerializableElement(descriptor, 14, BooleanSerializer, local14)
          bitMask0 = bitMask0 or 0b100000000000000
        }
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // The first eleven fields are required.
    if ((bitMask0 and 0b11111111111) != 0b11111111111) {
      throwMissingFieldException(bitMask0, 0b11111111111, descriptor)
    }
    // The !! on the first eleven locals follow from the check, while the optional ones pass
    // through as null when absent or explicitly null.
    return ListSpaceByTeamResponseTeamSpacesInner(
      teamId = local0!!,
      spaceId = local1!!,
      creator = local2!!,
      type = local3!!,
      name = local4!!,
      createdTime = local5!!,
      modifiedTime = local6!!,
      visibility = local7!!,
      imageUrl = local8!!,
      userId = local9!!,
      joinedTime = local10!!,
      category = local11,
      role = local12,
      starred = local13,
      joined = local14,
    )
  }

  public override fun serialize(encoder: Encoder, `value`: ListSpaceByTeamResponseTeamSpacesInner) {
    val descriptor: SerialDescriptor = descriptor
    val composite: CompositeEncoder = encoder.beginStructure(descriptor)
    val serializers: Array<KSerializer<Any>> = ListSpaceByTeamResponseTeamSpacesInner.serializers
    // Required elements are written unconditionally, in index order.
    composite.encodeStringElement(descriptor, 0, value.teamId)
    composite.encodeStringElement(descriptor, 1, value.spaceId)
    composite.encodeStringElement(descriptor, 2, value.creator)
    composite.encodeSerializableElement(descriptor, 3, serializers[3], value.type)
    composite.encodeStringElement(descriptor, 4, value.name)
    composite.encodeStringElement(descriptor, 5, value.createdTime)
    composite.encodeStringElement(descriptor, 6, value.modifiedTime)
    composite.encodeSerializableElement(descriptor, 7, serializers[7], value.visibility)
    composite.encodeStringElement(descriptor, 8, value.imageUrl)
    composite.encodeStringElement(descriptor, 9, value.userId)
    composite.encodeStringElement(descriptor, 10, value.joinedTime)
    // shouldEncodeElementDefault lets the format decide. With category null and defaults not
    // requested, the key is left out; otherwise the value is written, possibly as null.
    if (composite.shouldEncodeElementDefault(descriptor, 11) || value.category != null) {
      composite.encodeNullableSerializableElement(descriptor, 11, serializers[11], value.category)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 12) || value.role != null) {
      composite.encodeNullableSerializableElement(descriptor, 12, serializers[12], value.role)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 13) || value.starred != null) {
      composite.encodeNullableSerializableElement(descriptor, 13, BooleanSerializer, value.starred)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 14) || value.joined != null) {
      composite.encodeNullableSerializableElement(descriptor, 14, BooleanSerializer, value.joined)
    }
    // This must follow the optional writes so that they land inside the structure.
    composite.endStructure(descriptor)
  }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
