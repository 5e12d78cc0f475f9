/*
 * Reads and writes PathShape through kotlinx.serialization under the serial name "sh", with six
 * keyed elements of which only "ks" is required. The element index is shared by the descriptor,
 * childSerializers, the decode branches, the constructor call and serialize, so adding or moving a
 * key means editing all of them together. Decoding gathers one local per element plus a bitmask of
 * the indices seen, then builds the shape. Encoding writes the required element unconditionally
 * and writes optional ones only when they differ from their defaults or the format asks for
 * defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatablePath
import animation.AnimatablePathSerializer
import annotations.DescriptorInitializer
import graphics.PathData
import graphics.emptyPathData
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import shapes.PathShape

object `PathShape$$serializer` : GeneratedSerializer<PathShape> {
	/**
	 * The boolean passed to addElement marks an element optional; index 4, "ks", is the only one
	 * passed false, so it is the one element the input must contain.
	 */
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("sh", this, 6).apply {
				addElement("mn", true)
				addElement("nm", true)
				addElement("hd", true)
				addElement("closed", true)
				addElement("ks", false)
				addElement("path", true)
				pushClassAnnotation(DescriptorInitializer(21))
			}

	/**
	 * Entries are listed by element index. Index 3 is a nullable Boolean, matching the null check
	 * on closed. Index 5 reuses the entry from PathShape.childSerializers, the same serializer
	 * that deserialize and serialize use for "path".
	 */
	override fun childSerializers(): Array<KSerializer<*>>  {
    val serialClassDesc =  arrayOf<KSerializer<*>>(StringSerializer.nullable, StringSerializer.nullable, BooleanSerializer, BooleanSerializer.nullable, AnimatablePathSerializer, PathShape.childSerializers[5])
    return serialClassDesc
}
		override fun typeParametersSerializers(): Array<KSerializer<*>>  = EMPTY_SERIALIZER_ARRAY

	override fun deserialize(decoder: Decoder): PathShape {
		val descriptor = this.descriptor
		val serialClassDesc = this.descriptor
		val compositeDecoder = decoder.beginStructure(serialClassDesc)
		val childSerializors = PathShape.childSerializers

		var array: String? =  null
		var str: String? =  null
		var boolean =  false
		var boolean1: Boolean? =  null
		var ks: AnimatablePath? =  null
		var vSerializerObject: PathData? =  null

		// bit n is set once element n has been read
		var id = 0
		// Elements arrive in input order, not descriptor order, until decodeElementIndex returns
		// -1 at the end of the structure; any index outside 0..5 throws UnknownFieldException.
		while (true)
		{
			val elementIndex = compositeDecoder.decodeElementIndex(serialClassDesc)
			when (elementIndex) {
				-1 -> break
				0 -> {
					// Passing the value read so far as the previous value means a repeated key is
					// decoded with the earlier result on hand.
					array = compositeDecoder.decodeNullableSerializableElement(descriptor, elementIndex, StringSerializer, array)

					id = id or 1
				}
				1 -> {
					str = compositeDecoder.decodeNullableSerializableElement(descriptor, elementIndex, StringSerializer, str)

					id = id or 2
				}
				2 -> {
					boolean = compositeDecoder.decodeBooleanElement(descriptor, elementIndex)
					id = id or 4
				}
				3 -> {
					boolean1 = compositeDecoder.decodeNullableSerializableElement(descriptor, elementIndex, BooleanSerializer, boolean1)

					id = id or 8
				}
				4 -> {
					ks = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatablePathSerializer, ks)

					id = id or 16
				}
				5 -> {
					// childSerializers[5] is typed KSerializer<*>, so the result must be cast back
					// to PathData; the same typing forces the unchecked cast in serialize, hence
					// the file-level suppression.
					vSerializerObject = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, childSerializors[5], vSerializerObject) as PathData

					id = id or 32
				}
				else -> throw UnknownFieldException(elementIndex)
			}
		}

		compositeDecoder.endStructure(serialClassDesc)
		// Unread elements keep null or false here, and the mask passed first records which ones
		// were read; for example, only "nm" and "ks" give 2 or 16 = 18.
		return PathShape(id, array, str, boolean, boolean1, ks, vSerializerObject)
	}

    override fun serialize(encoder: Encoder, value: PathShape) {
		val serialClassDesc = descriptor
		val compositeEncoder = encoder.beginStructure(serialClassDesc)
		val childSerializors = PathShape.childSerializers
		// The defaults tested are null for mn, nm and closed, false for hd (so hd is written only
		// when true), and emptyPathData() for path.
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.matchName != null)
		{
			compositeEncoder.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.matchName)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.name != null)
		{
			compositeEncoder.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.name)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.hidden)
		{
			compositeEncoder.encodeBooleanElement(descriptor, 2, value.hidden)
		}

		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.closed != null)
		{
			compositeEncoder.encodeNullableSerializableElement(descriptor, 3, BooleanSerializer, value.closed)

		}
		// "ks" is required, so it is written without a default check.
		compositeEncoder.encodeSerializableElement(descriptor, 4, AnimatablePathSerializer, value.shape)

		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.path != emptyPathData())
		{
			compositeEncoder.encodeSerializableElement(descriptor, 5, childSerializors[5] as KSerializer<PathData>, value.path)

		}
		compositeEncoder.endStructure(serialClassDesc)
	}
}
