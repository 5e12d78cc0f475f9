/*
 * Converts ListDriveWithPaginationRequest to and from serialized form using seven indexed
 * elements. The first five elements are required, and only lastKey and itemIdToFind are optional.
 * The type, order and sortBy elements take their serializers from slots 1, 3 and 4 of the class's
 * kSerializers array and are handled through the non-nullable element calls. Decoding collects
 * elements in any order into locals plus a presence bitmask and passes both to the constructor.
 * Encoding writes the five required elements every time and the two optional ones only when they
 * are non-null or the format encodes defaults.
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.ListDriveWithPaginationRequest
import model.RequestItemType
import model.SortField
import model.SortOrder

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object `ListDriveWithPaginationRequest$$serializer` : GeneratedSerializer<ListDriveWithPaginationRequest> {
  /**
   * Only lastKey and itemIdToFind are flagged optional, matching the only two elements that
   * serialize skips when they are null.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListDriveWithPaginationRequest", this, 7).apply {
    addElement("folderId", false)
    addElement("type", false)
    addElement("limit", false)
    addElement("order", false)
    addElement("sortBy", false)
    addElement("lastKey", true)
    addElement("itemIdToFind", true)
  }

  /**
   * The kSerializers entries are returned unwrapped, without .nullable, so no widening cast is
   * needed here and elements 1, 3 and 4 are not declared nullable to the format.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val __dataSerializers = ListDriveWithPaginationRequest.kSerializers
    return arrayOf(
        StringSerializer,
        __dataSerializers.get(1),
        IntSerializer,
        __dataSerializers.get(3),
        __dataSerializers.get(4),
        StringSerializer.nullable,
        StringSerializer.nullable,
    )
  }

  override fun deserialize(decoder: Decoder): ListDriveWithPaginationRequest {
    val __dataDesc = descriptor
    val __dataInput = decoder.beginStructure(__dataDesc)
    val __dataSerializers = ListDriveWithPaginationRequest.kSerializers as Array<KSerializer<Any>>
    // For example, a request with all five required elements and lastKey, but no itemIdToFind,
    // gives 0x1F | 0x20 = 0x3F.
    var __dataIndex = 0
    var folderId: String? = null
    var type: RequestItemType? = null
    // limit is a primitive local starting at 0. When the element is absent, the constructor sees 0
    // with bit 0x4 clear, so only that bit tells an absent limit from an explicit 0.
    var limit: Int = 0
    var order: SortOrder? = null
    var sortBy: SortField? = null
    var lastKey: String? = null
    var itemIdToFind: String? = null
    while (true) {
      when (val index = __dataInput.decodeElementIndex(__dataDesc)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> {
          folderId = __dataInput.decodeStringElement(__dataDesc, 0)
          __dataIndex = __dataIndex or 0x1
        }
        1 -> {
          // The local is nullable only so it can exist before the element is read. The cast
          // restores the concrete type from the widened array and relies on slot 1 serializing
          // RequestItemType; slots 3 and 4 below follow the same pattern.
          type = __dataInput.decodeSerializableElement(__dataDesc, 1, __dataSerializers.get(1), type) as RequestItemType?
          __dataIndex = __dataIndex or 0x2
        }
        2 -> {
          limit = __dataInput.decodeIntElement(__dataDesc, 2)
          __dataIndex = __dataIndex or 0x4
        }
        3 -> {
          order = __dataInput.decodeSerializableElement(__dataDesc, 3, __dataSerializers.get(3), order) as SortOrder?
          __dataIndex = __dataIndex or 0x8
        }
        4 -> {
          sortBy = __dataInput.decodeSerializableElement(__dataDesc, 4, __dataSerializers.get(4), sortBy) as SortField?
          __dataIndex = __dataIndex or 0x10
        }
        5 -> {
          lastKey = __dataInput.decodeNullableSerializableElement(__dataDesc, 5, StringSerializer, lastKey)
          __dataIndex = __dataIndex or 0x20
        }
        6 -> {
          itemIdToFind = __dataInput.decodeNullableSerializableElement(__dataDesc, 6, StringSerializer, itemIdToFind)
          __dataIndex = __dataIndex or 0x40
        }
        else -> throw UnknownFieldException(index)
      }
    }
    __dataInput.endStructure(__dataDesc)
    // the first argument is the bitmask of the elements that were present in the input
    return ListDriveWithPaginationRequest(
        __dataIndex,
        folderId,
        type,
        limit,
        order,
        sortBy,
        lastKey,
        itemIdToFind,
    )
  }

  /**
   * Writes folderId, type, limit, order and sortBy unconditionally and in index order. Under
   * default Json settings, a request whose lastKey is null omits that key entirely.
   */
  override fun serialize(encoder: Encoder, `value`: ListDriveWithPaginationRequest) {
    val __dataDesc = descriptor
    val __dataOutput = encoder.beginStructure(__dataDesc)
    val __dataSerializers = ListDriveWithPaginationRequest.kSerializers as Array<KSerializer<Any>>
    __dataOutput.encodeStringElement(__dataDesc, 0, value.folderId)
    __dataOutput.encodeSerializableElement(__dataDesc, 1, __dataSerializers.get(1), value.type)
    __dataOutput.encodeIntElement(__dataDesc, 2, value.limit)
    __dataOutput.encodeSerializableElement(__dataDesc, 3, __dataSerializers.get(3), value.order)
    __dataOutput.encodeSerializableElement(__dataDesc, 4, __dataSerializers.get(4), value.sortBy)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 5) || value.lastKey != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 5, StringSerializer, value.lastKey)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 6) || value.itemIdToFind != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 6, StringSerializer, value.itemIdToFind)
    __dataOutput.endStructure(__dataDesc)
  }

  /**
   * The class has no type parameters, so this array is always empty.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
