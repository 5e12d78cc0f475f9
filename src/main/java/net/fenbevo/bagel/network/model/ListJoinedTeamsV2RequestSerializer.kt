/*
 * Converts ListJoinedTeamsV2Request, whose only element is the optional, nullable Boolean
 * isSortList, to and from a structured format with kotlinx.serialization. Because the element is
 * optional, decoding never fails for a missing value: an empty structure yields isSortList null.
 * Encoding writes the element only when it is non-null or when the encoder asks for default
 * values, so a request with null isSortList can encode as an empty structure.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
public object ListJoinedTeamsV2RequestSerializer : kotlinx.serialization.internal.GeneratedSerializer<ListJoinedTeamsV2Request> {
  override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
      kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.network.model.ListJoinedTeamsV2Request") {
    element("isSortList", Boolean.serializer().nullable.descriptor, isOptional = true)
  }

  override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> = arrayOf(
      Boolean.serializer().nullable,
  )

  override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): ListJoinedTeamsV2Request {
    var local0: Boolean? = null
    var bitMask0: Int = 0
    val dec = decoder.beginStructure(descriptor)
    loop@ while (true) {
      // Index 0 is the only accepted index; any other throws UnknownFieldException in the else
      // branch.
      when (val index = dec.decodeElementIndex(descriptor)) {
        kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> break@loop
        0 -> {
          local0 = dec.decodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), local0)
          bitMask0 = bitMask0 or 0b1
        }
        else -> throw kotlinx.serialization.UnknownFieldException(index)
      }
    }
    dec.endStructure(descriptor)
    // No presence check is made, so an absent isSortList passes through as null rather than
    // raising MissingFieldException.
    return ListJoinedTeamsV2Request(
      isSortList = local0,
    )
  }

  override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: ListJoinedTeamsV2Request) {
    val output = encoder.beginStructure(descriptor)
    // Both branches make the same call; the condition only decides whether a null isSortList is
    // written or left out.
    if (output.shouldEncodeElementDefault(descriptor, 0)) {
      output.encodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), value.isSortList)
    } else if (value.isSortList != null) {
      output.encodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), value.isSortList)
    }

    output.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> = emptyArray()
}
