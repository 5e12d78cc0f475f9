/*
 * Reads and writes RepeaterShape under the serial name "rp", with six keyed elements where "c" is
 * required and comes first. Unlike the other shape serializers here, "nm" sits at index 3 before
 * "mn" at index 4, and hd is last. The descriptor, childSerializers, the decode branches, the
 * constructor argument order and serialize must keep that exact order. Decoding records a mask of
 * the indices seen along with the values; encoding always writes "c" and skips optional elements
 * equal to their defaults unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import animation.ConstantAnimatableFloat
import animation.RepeaterTransform
import annotations.DescriptorInitializer
import io.github.alexzhirkevich.compottie.internal.animation.`RepeaterTransform$$serializer`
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
import shapes.RepeaterShape

object `RepeaterShape$$serializer` : GeneratedSerializer<RepeaterShape> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("rp", this, 6).apply {
				addElement("c", false)
				addElement("o", true)
				addElement("tr", true)
				addElement("nm", true)
				addElement("mn", true)
				addElement("hd", true)
				pushClassAnnotation(DescriptorInitializer(24))
			}

	/**
	 * Order follows the descriptor, so index 2 is the RepeaterTransform serializer from the
	 * animation package, and indices 3 and 4 are the two nullable strings.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
    val serialClassDesc =  arrayOf<KSerializer<*>>(
		AnimatableFloatSerializer,
		AnimatableFloatSerializer,
		`RepeaterTransform$$serializer`,
		StringSerializer.nullable,
		StringSerializer.nullable,
		BooleanSerializer
	)
	return serialClassDesc
}
		override fun typeParametersSerializers(): Array<KSerializer<*>>  = EMPTY_SERIALIZER_ARRAY

	override fun deserialize(decoder: Decoder): RepeaterShape {
		val descriptor = this.descriptor
		val serialClassDesc = this.descriptor
		val compositeDecoder = decoder.beginStructure(serialClassDesc)

		// array holds "c", vSerializerObject holds "o" and vSerializerObject1 holds "tr"; str and
		// str1 hold "nm" and "mn" in that order.
		var array: AnimatableFloat? =  null
		var vSerializerObject: AnimatableFloat? =  null
		var vSerializerObject1: RepeaterTransform? =  null
		var str: String? =  null
		var str1: String? =  null
		var boolean =  false

		// bit n is set once element n has been read
		var id = 0
		// Reads until decodeElementIndex returns -1. Each index n sets bit 1 shl n, and an index
		// above 5 throws UnknownFieldException.
		while (true)
		{
			val elementIndex = compositeDecoder.decodeElementIndex(serialClassDesc)
			when (elementIndex) {
				-1 -> break
				0 -> {
					array = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, array)

					id = id or 1
				}
				1 -> {
					vSerializerObject = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, vSerializerObject)

					id = id or 2
				}
				2 -> {
					vSerializerObject1 = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, `RepeaterTransform$$serializer`, vSerializerObject1)

					id = id or 4
				}
				3 -> {
					str = compositeDecoder.decodeNullableSerializableElement(descriptor, elementIndex, StringSerializer, str)

					id = id or 8
				}
				4 -> {
					str1 = compositeDecoder.decodeNullableSerializableElement(descriptor, elementIndex, StringSerializer, str1)

					id = id or 16
				}
				5 -> {
					boolean = compositeDecoder.decodeBooleanElement(descriptor, elementIndex)
					id = id or 32
				}
				else -> throw UnknownFieldException(elementIndex)
			}
		}

		compositeDecoder.endStructure(serialClassDesc)
		// With only "c" present, the mask is 1 and offset and transform stay null; with "c", "o"
		// and "hd" it is 1 or 2 or 32 = 35.
		return RepeaterShape(id, array, vSerializerObject, vSerializerObject1, str, str1, boolean)
	}

	override fun serialize(encoder: Encoder, value: RepeaterShape) {
		val serialClassDesc = descriptor
		val compositeEncoder = encoder.beginStructure(serialClassDesc)
		compositeEncoder.encodeSerializableElement(descriptor, 0, AnimatableFloatSerializer, value.copies)

		// Offset counts as default only when it equals ConstantAnimatableFloat(0f, null, null),
		// and transform only when it equals a freshly built RepeaterTransform(), so both checks
		// rely on those types' equality.
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.offset != ConstantAnimatableFloat(0f, null, null))
		{
			compositeEncoder.encodeSerializableElement(descriptor, 1, AnimatableFloatSerializer, value.offset)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.transform != RepeaterTransform())
		{
			compositeEncoder.encodeSerializableElement(descriptor, 2, `RepeaterTransform$$serializer`, value.transform)

		}
		// name is written at index 3 and matchName at index 4, matching this descriptor rather
		// than the mn-first order of the other shapes; hd below is written only when true.
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.name != null)
		{
			compositeEncoder.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.name)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.matchName != null)
		{
			compositeEncoder.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.matchName)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.hidden)
		{
			compositeEncoder.encodeBooleanElement(descriptor, 5, value.hidden)
		}

		compositeEncoder.endStructure(serialClassDesc)
	}
}
