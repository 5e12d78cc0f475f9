/*
 * Converts ListDriveWithPaginationResponse to and from serialized form as a required items list
 * followed by an optional lastKey string. The list's serializer comes from slot 0 of the class's
 * kSerializers array, while lastKey uses the built-in string serializer wrapped as nullable.
 * Decoding fills locals and a presence bitmask and then calls the constructor. Encoding always
 * writes items and writes lastKey only when it is non-null or defaults are requested.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.ListDriveWithPaginationItem
import model.ListDriveWithPaginationResponse

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object `ListDriveWithPaginationResponse$$serializer` : GeneratedSerializer<ListDriveWithPaginationResponse> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListDriveWithPaginationResponse", this, 2).apply {
    addElement("items", false)
    addElement("lastKey", true)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    // Slot 0 is returned without .nullable, so items is not declared nullable to the format and no
    // widening cast is needed here.
    val __dataSerializers = ListDriveWithPaginationResponse.kSerializers
    return arrayOf(
        __dataSerializers.get(0),
        StringSerializer.nullable,
    )
  }

  override fun deserialize(decoder: Decoder): ListDriveWithPaginationResponse {
    val __dataDesc = descriptor
    val __dataInput = decoder.beginStructure(__dataDesc)
    val __dataSerializers = ListDriveWithPaginationResponse.kSerializers as Array<KSerializer<Any>>
    // Input with both keys gives 0x3; input with items alone gives 0x1, and lastKey then stays
    // null.
    var __dataIndex = 0
    var items: List<ListDriveWithPaginationItem>? = null
    var lastKey: String? = null
    while (true) {
      when (val index = __dataInput.decodeElementIndex(__dataDesc)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> {
          // The cast is unchecked for the list's element type, so it depends on slot 0 serializing
          // a list of ListDriveWithPaginationItem.
          items = __dataInput.decodeSerializableElement(__dataDesc, 0, __dataSerializers.get(0), items) as List<ListDriveWithPaginationItem>?
          __dataIndex = __dataIndex or 0x1
        }
        1 -> {
          lastKey = __dataInput.decodeNullableSerializableElement(__dataDesc, 1, StringSerializer, lastKey)
          __dataIndex = __dataIndex or 0x2
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // After the structure is closed, the constructor is called with lastKey before items. That
    // follows the constructor's parameter order, not the element order in the descriptor.
    __dataInput.endStructure(__dataDesc)
    // the first argument is the bitmask of the elements that were present in the input
    return ListDriveWithPaginationResponse(
        __dataIndex,
        lastKey,
        items,
    )
  }

  override fun serialize(encoder: Encoder, `value`: ListDriveWithPaginationResponse) {
    val __dataDesc = descriptor
    val __dataOutput = encoder.beginStructure(__dataDesc)
    val __dataSerializers = ListDriveWithPaginationResponse.kSerializers as Array<KSerializer<Any>>
    __dataOutput.encodeSerializableElement(__dataDesc, 0, __dataSerializers.get(0), value.items)
    // Under default Json settings, a response with no lastKey is written with only the items key.
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 1) || value.lastKey != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 1, StringSerializer, value.lastKey)
    __dataOutput.endStructure(__dataDesc)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
