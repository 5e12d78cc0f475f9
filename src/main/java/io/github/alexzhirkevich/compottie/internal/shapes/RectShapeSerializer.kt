/*
 * Reads and writes RectShape under the serial name "rc", with seven keyed elements of which only
 * "s" is required. Indices run mn, nm, hd, d, p, s, r from 0 to 6, and that order binds the
 * descriptor, childSerializers, the decode loop, the constructor arguments and serialize together.
 * Decoding collects a value per element and a mask of the indices seen before building the shape.
 * Encoding always writes "s" and writes each optional element only when it differs from its
 * default or the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import animation.AnimatedNumber
import animation.AnimatedNumberSerializer
import animation.default
import annotations.DescriptorInitializer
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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import shapes.RectShape

object `RectShape$$serializer` : GeneratedSerializer<RectShape> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("rc", this, 7).apply {
				addElement("mn", true)
				addElement("nm", true)
				addElement("hd", true)
				addElement("d", true)
				addElement("p", true)
				addElement("s", false)
				addElement("r", true)
				pushClassAnnotation(DescriptorInitializer(23))
			}

	/**
	 * "p" and "s" both use AnimatedNumberSerializer, while "r" is the only nullable animated
	 * element, which the decoder mirrors with decodeNullableSerializableElement at index 6.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
    val serialClassDesc =  arrayOf<KSerializer<*>>(
		StringSerializer.nullable,
		StringSerializer.nullable,
		BooleanSerializer,
		IntSerializer,
		AnimatedNumberSerializer,
		AnimatedNumberSerializer,
		AnimatableFloatSerializer.nullable
	)
	return serialClassDesc
}
		override fun typeParametersSerializers(): Array<KSerializer<*>>  = EMPTY_SERIALIZER_ARRAY

	override fun deserialize(decoder: Decoder): RectShape {
		val descriptor = this.descriptor
		val serialClassDesc = this.descriptor
		val compositeDecoder = decoder.beginStructure(serialClassDesc)

		var array: String? =  null
		var str: String? =  null
		var boolean =  false
		var int =  0
		// animatableFloat and animatableFloat1 hold the AnimatedNumber values for "p" and "s", and
		// animatableRotation holds the nullable "r".
		var animatableFloat: AnimatedNumber? =  null
		var animatableFloat1: AnimatedNumber? =  null
		var animatableRotation: AnimatableFloat? =  null

		// bit n is set once element n has been read
		var id = 0
		// Runs until decodeElementIndex returns -1. Indices may come in any order, and an index
		// above 6 throws UnknownFieldException.
		while (true)
		{
			val elementIndex = compositeDecoder.decodeElementIndex(serialClassDesc)
			when (elementIndex) {
				-1 -> break
				0 -> {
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
					int = compositeDecoder.decodeIntElement(descriptor, elementIndex)
					id = id or 8
				}
				4 -> {
					animatableFloat = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatedNumberSerializer, animatableFloat)

					id = id or 16
				}
				5 -> {
					animatableFloat1 = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatedNumberSerializer, animatableFloat1)

					id = id or 32
				}
				6 -> {
					animatableRotation = compositeDecoder.decodeNullableSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, animatableRotation)

					id = id or 64
				}
				else -> throw UnknownFieldException(elementIndex)
			}
		}

		compositeDecoder.endStructure(serialClassDesc)
		// If only the required "s" is present, the mask is 32; adding "d" gives 32 or 8 = 40.
		// Unread locals stay null, false or 0.
		return RectShape(id, array, str, boolean, int, animatableFloat, animatableFloat1, animatableRotation)
	}

	override fun serialize(encoder: Encoder, value: RectShape) {
		val serialClassDesc = descriptor
		val compositeEncoder = encoder.beginStructure(serialClassDesc)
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

		// Direction is written only when it is not 1, so a shape with direction 1 is written
		// without a "d" key unless the format encodes defaults.
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.direction != 1)
		{
			compositeEncoder.encodeIntElement(descriptor, 3, value.direction)
		}

		// The position default is AnimatedNumber.default(), so skipping depends on that value's
		// equality.
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.position != AnimatedNumber.default())
		{
			compositeEncoder.encodeSerializableElement(descriptor, 4, AnimatedNumberSerializer, value.position)

		}
		// "s" is required and always written.
		compositeEncoder.encodeSerializableElement(descriptor, 5, AnimatedNumberSerializer, value.size)

		// Roundness is left out only when null; any non-null value is written, even one equal to
		// zero.
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.roundness != null)
		{
			compositeEncoder.encodeNullableSerializableElement(descriptor, 6, AnimatableFloatSerializer, value.roundness)

		}
		compositeEncoder.endStructure(serialClassDesc)
	}
}
