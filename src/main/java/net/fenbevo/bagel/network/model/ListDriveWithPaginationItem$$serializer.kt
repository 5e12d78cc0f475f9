/*
 * Converts ListDriveWithPaginationItem to and from any kotlinx.serialization format through one
 * stateless object. The descriptor fixes fourteen element names and indexes, and childSerializers,
 * deserialize and serialize all use those same indexes, so an element's position must agree in all
 * four places. Decoding accepts elements in whatever order the decoder yields them, records each
 * one in a bitmask, and hands the mask and the raw values to the class constructor. Encoding
 * always writes the five required elements and writes each optional one only when it is non-null
 * or the format asks for defaults.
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
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.DriveItemType
import model.ListDriveWithPaginationItem
import model.QuarantineStatus

/**
 * Has no mutable state, so one instance serves every call. The serializers for the type, meta and
 * quarantineStatus elements come from slots 8, 9 and 13 of the class's kSerializers array rather
 * than from the built-in serializers.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object `ListDriveWithPaginationItem$$serializer` : GeneratedSerializer<ListDriveWithPaginationItem> {
  /**
   * The second addElement argument is the optional flag. name, parentFolderId, createdTime,
   * modifiedTime and fenbevoId are not optional, even though createdTime and modifiedTime hold
   * nullable strings, so those two may carry null without being optional. The serial name string
   * is not the class's own package path, and any format that records serial names sees this
   * string.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListDriveWithPaginationItem", this, 14).apply {
    addElement("name", false)
    addElement("parentFolderId", false)
    addElement("createdTime", false)
    addElement("modifiedTime", false)
    addElement("fenbevoId", false)
    addElement("folderId", true)
    addElement("size", true)
    addElement("fileId", true)
    addElement("type", true)
    addElement("meta", true)
    addElement("teamId", true)
    addElement("spaceId", true)
    addElement("childCount", true)
    addElement("quarantineStatus", true)
  }

  /**
   * Each serializer's array position is its element index. Reordering elements therefore means
   * changing this array, the descriptor and both the decode and encode calls together. The
   * .nullable wrappers appear exactly where the matching decode and encode calls use the nullable
   * variants.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    // The unchecked cast gives the entries a concrete type argument, which .nullable needs. The
    // request serializer, which does not wrap its kSerializers entries, skips this cast in
    // childSerializers.
    val __dataSerializers = ListDriveWithPaginationItem.kSerializers as Array<KSerializer<Any>>
    return arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer,
        StringSerializer.nullable,
        LongSerializer.nullable,
        StringSerializer.nullable,
        __dataSerializers.get(8).nullable,
        __dataSerializers.get(9).nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
        __dataSerializers.get(13).nullable,
    )
  }

  /**
   * Loops on decodeElementIndex until it returns DECODE_DONE, storing each element in a local that
   * starts as null. An element missing from the input therefore reaches the constructor as null
   * with its bit clear. Nothing in this loop checks that required elements were present; that is
   * left to the constructor through the bitmask. Any index other than 0 to 13 or DECODE_DONE
   * throws UnknownFieldException.
   */
  override fun deserialize(decoder: Decoder): ListDriveWithPaginationItem {
    val __dataDesc = descriptor
    val __dataInput = decoder.beginStructure(__dataDesc)
    val __dataSerializers = ListDriveWithPaginationItem.kSerializers as Array<KSerializer<Any>>
    // Bit i is set when element i is read. For example, input holding only name, parentFolderId
    // and fenbevoId gives 0x1 | 0x2 | 0x10 = 0x13. Fourteen elements use bits up to 0x2000, well
    // inside an Int.
    var __dataIndex = 0
    var name: String? = null
    var parentFolderId: String? = null
    var createdTime: String? = null
    var modifiedTime: String? = null
    var fenbevoId: String? = null
    var folderId: String? = null
    var size: Long? = null
    var fileId: String? = null
    var type: DriveItemType? = null
    var meta: Map<String, String>? = null
    var teamId: String? = null
    var spaceId: String? = null
    var childCount: Int? = null
    var quarantineStatus: QuarantineStatus? = null
    while (true) {
      when (val index = __dataInput.decodeElementIndex(__dataDesc)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> {
          // Required strings use decodeStringElement, which returns a non-null String, unlike the
          // nullable decode calls used for the optional elements.
          name = __dataInput.decodeStringElement(__dataDesc, 0)
          __dataIndex = __dataIndex or 0x1
        }
        1 -> {
          parentFolderId = __dataInput.decodeStringElement(__dataDesc, 1)
          __dataIndex = __dataIndex or 0x2
        }
        2 -> {
          // Passes the current local as the previous value, so if the same element appears twice
          // the decoder receives what was read first. With a format that simply overwrites, the
          // later occurrence wins.
          createdTime = __dataInput.decodeNullableSerializableElement(__dataDesc, 2, StringSerializer, createdTime)
          __dataIndex = __dataIndex or 0x4
        }
        3 -> {
          modifiedTime = __dataInput.decodeNullableSerializableElement(__dataDesc, 3, StringSerializer, modifiedTime)
          __dataIndex = __dataIndex or 0x8
        }
        4 -> {
          fenbevoId = __dataInput.decodeStringElement(__dataDesc, 4)
          __dataIndex = __dataIndex or 0x10
        }
        5 -> {
          folderId = __dataInput.decodeNullableSerializableElement(__dataDesc, 5, StringSerializer, folderId)
          __dataIndex = __dataIndex or 0x20
        }
        6 -> {
          size = __dataInput.decodeNullableSerializableElement(__dataDesc, 6, LongSerializer, size)
          __dataIndex = __dataIndex or 0x40
        }
        7 -> {
          fileId = __dataInput.decodeNullableSerializableElement(__dataDesc, 7, StringSerializer, fileId)
          __dataIndex = __dataIndex or 0x80
        }
        8 -> {
          // The widened serializer array returns Any?, so the result is cast back to the field
          // type. The cast holds only while slot 8 of kSerializers serializes DriveItemType.
          type = __dataInput.decodeNullableSerializableElement(__dataDesc, 8, __dataSerializers.get(8), type) as DriveItemType?
          __dataIndex = __dataIndex or 0x100
        }
        9 -> {
          // The cast to Map<String, String>? is unchecked because of type erasure, so it relies on
          // slot 9 producing a map of strings to strings.
          meta = __dataInput.decodeNullableSerializableElement(__dataDesc, 9, __dataSerializers.get(9), meta) as Map<String, String>?
          __dataIndex = __dataIndex or 0x200
        }
        10 -> {
          teamId = __dataInput.decodeNullableSerializableElement(__dataDesc, 10, StringSerializer, teamId)
          __dataIndex = __dataIndex or 0x400
        }
        11 -> {
          spaceId = __dataInput.decodeNullableSerializableElement(__dataDesc, 11, StringSerializer, spaceId)
          __dataIndex = __dataIndex or 0x800
        }
        12 -> {
          childCount = __dataInput.decodeNullableSerializableElement(__dataDesc, 12, IntSerializer, childCount)
          __dataIndex = __dataIndex or 0x1000
        }
        13 -> {
          // Same widening cast as element 8, relying on slot 13 serializing QuarantineStatus.
          quarantineStatus = __dataInput.decodeNullableSerializableElement(__dataDesc, 13, __dataSerializers.get(13), quarantineStatus) as QuarantineStatus?
          __dataIndex = __dataIndex or 0x2000
        }
        else -> throw UnknownFieldException(index)
      }
    }
    // Runs only after the loop breaks on DECODE_DONE, closing the structure opened by
    // beginStructure above; each beginStructure call needs this matching call.
    __dataInput.endStructure(__dataDesc)
    // the first argument is the bitmask of the elements that were present in the input
    return ListDriveWithPaginationItem(
        __dataIndex,
        name,
        parentFolderId,
        createdTime,
        modifiedTime,
        fenbevoId,
        folderId,
        size,
        fileId,
        type,
        meta,
        teamId,
        spaceId,
        childCount,
        quarantineStatus,
    )
  }

  /**
   * Writes elements in index order. The first five are written unconditionally, so a null
   * createdTime or modifiedTime is written as an explicit null rather than left out.
   */
  override fun serialize(encoder: Encoder, `value`: ListDriveWithPaginationItem) {
    val __dataDesc = descriptor
    val __dataOutput = encoder.beginStructure(__dataDesc)
    val __dataSerializers = ListDriveWithPaginationItem.kSerializers as Array<KSerializer<Any>>
    __dataOutput.encodeStringElement(__dataDesc, 0, value.name)
    __dataOutput.encodeStringElement(__dataDesc, 1, value.parentFolderId)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 2, StringSerializer, value.createdTime)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 3, StringSerializer, value.modifiedTime)
    __dataOutput.encodeStringElement(__dataDesc, 4, value.fenbevoId)
    // The if has no braces, so it guards only the single encode call below it. For example, with
    // Json and encodeDefaults off, an item whose folderId is null has no folderId key at all,
    // while a non-null folderId is always written. The same pattern repeats for elements 6 to 13.
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 5) || value.folderId != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 5, StringSerializer, value.folderId)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 6) || value.size != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 6, LongSerializer, value.size)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 7) || value.fileId != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 7, StringSerializer, value.fileId)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 8) || value.type != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 8, __dataSerializers.get(8), value.type)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 9) || value.meta != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 9, __dataSerializers.get(9), value.meta)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 10) || value.teamId != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 10, StringSerializer, value.teamId)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 11) || value.spaceId != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 11, StringSerializer, value.spaceId)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 12) || value.childCount != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 12, IntSerializer, value.childCount)
    if(__dataOutput.shouldEncodeElementDefault(__dataDesc, 13) || value.quarantineStatus != null)
    __dataOutput.encodeNullableSerializableElement(__dataDesc, 13, __dataSerializers.get(13), value.quarantineStatus)
    __dataOutput.endStructure(__dataDesc)
  }

  /**
   * The class has no type parameters, so there are no serializers to report here.
   */
  override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
