/*
 * Reads and writes PolystarShape under the serial name "sr", with twelve keyed elements: "pt" and
 * "sy" are required and the other ten are optional. The element index binds the descriptor,
 * childSerializers, the decode loop, the constructor arguments and serialize, so all of them must
 * change together. Decoding fills one local per element and a bitmask of the indices seen before
 * building the shape. Encoding skips optional elements that still equal their defaults, unless the
 * format asks for defaults, and always writes the two required ones. The file-level suppressions
 * let it reference the internal serializer objects of kotlinx.serialization.internal.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import animation.AnimatedNumber
import animation.AnimatedNumberSerializer
import animation.default
import animation.defaultRadius
import animation.defaultRotation
import animation.defaultRoundness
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
import shapes.PolystarShape
import shapes.StarType

object `PolystarShape$$serializer` : GeneratedSerializer<PolystarShape> {
	/**
	 * Indices run mn=0, nm=1, hd=2, p=3, d=4, is=5, ir=6, or=7, os=8, r=9, pt=10, sy=11; the false
	 * flag on the last two makes them required.
	 */
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("sr", this, 12).apply {
				addElement("mn", true)
				addElement("nm", true)
				addElement("hd", true)
				addElement("p", true)
				addElement("d", true)
				addElement("is", true)
				addElement("ir", true)
				addElement("or", true)
				addElement("os", true)
				addElement("r", true)
				addElement("pt", false)
				addElement("sy", false)
				pushClassAnnotation(DescriptorInitializer(22))
			}

	/**
	 * Order matches the descriptor: position uses an AnimatedNumber serializer, direction a plain
	 * Int, the six keys from "is" through "pt" use AnimatableFloat, and "sy" uses the StarType
	 * serializer.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
    val serialClassDesc = arrayOf<KSerializer<*>>(
			StringSerializer.nullable,
			StringSerializer.nullable,
			BooleanSerializer,
			AnimatedNumberSerializer,
			IntSerializer,
			AnimatableFloatSerializer,
			AnimatableFloatSerializer,
			AnimatableFloatSerializer,
			AnimatableFloatSerializer,
			AnimatableFloatSerializer,
			AnimatableFloatSerializer,
			`StarType$$serializer`
		)
	return serialClassDesc
}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

	override fun deserialize(decoder: Decoder): PolystarShape {
		val descriptor = this.descriptor
		val serialClassDesc = this.descriptor
		val compositeDecoder = decoder.beginStructure(serialClassDesc)

		var array: String? =  null
		var str: String? =  null
		var boolean =  false
		// The locals are bound by element index, not by their names: animatableFloat holds the
		// AnimatedNumber for "p", and animatableRotation receives "is" at index 5.
		var animatableFloat: AnimatedNumber? =  null
		var int =  0
		var animatableRotation: AnimatableFloat? =  null
		var animatableFloat1: AnimatableFloat? =  null
		var animatableFloat2: AnimatableFloat? =  null
		var animatableFloat3: AnimatableFloat? =  null
		var animatableFloat4: AnimatableFloat? =  null
		var animatableFloat5: AnimatableFloat? =  null
		var starType: StarType? =  null

		// bit n is set once element n has been read
		var id = 0
		// Elements are read in whatever order the input gives until decodeElementIndex returns -1.
		// Each branch sets bit 1 shl index, and an index above 11 throws UnknownFieldException.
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
					// The current value is passed as the previous value, so a key repeated in the
					// input is decoded with the earlier result on hand.
					animatableFloat = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatedNumberSerializer, animatableFloat)

					id = id or 8
				}
				4 -> {
					int = compositeDecoder.decodeIntElement(descriptor, elementIndex)
					id = id or 16
				}
				5 -> {
					animatableRotation = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, animatableRotation)

					id = id or 32
				}
				6 -> {
					animatableFloat1 = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, animatableFloat1)

					id = id or 64
				}
				7 -> {
					animatableFloat2 = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, animatableFloat2)

					id = id or 128
				}
				8 -> {
					animatableFloat3 = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, animatableFloat3)

					id = id or 256
				}
				9 -> {
					animatableFloat4 = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, animatableFloat4)

					id = id or 512
				}
				10 -> {
					animatableFloat5 = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, AnimatableFloatSerializer, animatableFloat5)

					id = id or 1024
				}
				11 -> {
					starType = compositeDecoder.decodeSerializableElement(descriptor, elementIndex, `StarType$$serializer`, starType)

					id = id or 2048
				}
				else -> throw UnknownFieldException(elementIndex)
			}
		}

		compositeDecoder.endStructure(serialClassDesc)
		// After the mask, the arguments follow element index. For an input holding only "pt" and
		// "sy", the mask is 1024 or 2048 = 3072, and every optional local is still null, false or
		// 0.
		return PolystarShape(id, array, str, boolean, animatableFloat, int, animatableRotation, animatableFloat1, animatableFloat2, animatableFloat3, animatableFloat4, animatableFloat5, starType)
	}

	override fun serialize(encoder: Encoder, value: PolystarShape) {
		val serialClassDesc = descriptor
		val compositeEncoder = encoder.beginStructure(serialClassDesc)
		// For the two strings the default is null, and for hd it is false, so hd is written only
		// when true.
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

		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.position != AnimatedNumber.default())
		{
			compositeEncoder.encodeSerializableElement(descriptor, 3, AnimatedNumberSerializer, value.position)

		}
		// Direction counts as default only when it equals 1; any other value, including 0, is
		// written.
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.direction != 1)
		{
			compositeEncoder.encodeIntElement(descriptor, 4, value.direction)
		}

		// Elements 5 and 8 compare against defaultRoundness(), 6 and 7 against defaultRadius(),
		// and 9 against defaultRotation(), so skipping depends on the equality of those
		// AnimatableFloat values.
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.innerRoundness != AnimatableFloat.defaultRoundness())
		{
			compositeEncoder.encodeSerializableElement(descriptor, 5, AnimatableFloatSerializer, value.innerRoundness)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.innerRadius != AnimatableFloat.defaultRadius())
		{
			compositeEncoder.encodeSerializableElement(descriptor, 6, AnimatableFloatSerializer, value.innerRadius)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 7) || value.outerRadius != AnimatableFloat.defaultRadius())
		{
			compositeEncoder.encodeSerializableElement(descriptor, 7, AnimatableFloatSerializer, value.outerRadius)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 8) || value.outerRoundness != AnimatableFloat.defaultRoundness())
		{
			compositeEncoder.encodeSerializableElement(descriptor, 8, AnimatableFloatSerializer, value.outerRoundness)

		}
		if (compositeEncoder.shouldEncodeElementDefault(descriptor, 9) || value.rotation != AnimatableFloat.defaultRotation() )
		{
			compositeEncoder.encodeSerializableElement(descriptor, 9, AnimatableFloatSerializer, value.rotation)

		}
		// "pt" and "sy" are required, so both are written without a default check.
		compositeEncoder.encodeSerializableElement(descriptor, 10, AnimatableFloatSerializer, value.points)
		// starType is wrapped in a new StarType so that it goes through `StarType$$serializer`,
		// the same serializer the decoder uses for index 11.
		compositeEncoder.encodeSerializableElement(descriptor, 11, `StarType$$serializer`,
			StarType(value.starType)
		)
		compositeEncoder.endStructure(serialClassDesc)
	}
}
