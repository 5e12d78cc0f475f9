/*
 * A kotlinx.serialization serializer for TrimPathShape that maps it to a structure named "tm" with
 * seven keyed elements, nm, mn, hd, s, e, o and m, at indices 0 to 6. The descriptor,
 * childSerializers and both codec methods must keep that same index order. serialize leaves out
 * optional elements that hold their default values, unless the format asks for defaults.
 * deserialize accepts elements in any order and records which ones arrived in a bit mask. It then
 * passes that mask, together with the values, to the TrimPathShape constructor.
 */
package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import annotations.DescriptorInitializer
import io.github.alexzhirkevich.compottie.internal.helpers.`TrimPathType$$serializer`
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import pathtypes.TrimPathType
import shapemodel.TrimPathShape

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object `TrimPathShape$$serializer` : GeneratedSerializer<TrimPathShape> {
    /**
     * Element indices follow the order of the addElement calls. Only s, e and o are marked
     * required, which tells the format that the other four keys may be absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tm", this, 7).apply {
        addElement("nm", isOptional = true)
        addElement("mn", isOptional = true)
        addElement("hd", isOptional = true)
        addElement("s", isOptional = false)
        addElement("e", isOptional = false)
        addElement("o", isOptional = false)
        addElement("m", isOptional = true)
        pushClassAnnotation(DescriptorInitializer(29))
    }

    /**
     * Entry i is the serializer for descriptor element i; nm and mn are nullable, the rest are not.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        Boolean.serializer(),
        AnimatableFloatSerializer,
        AnimatableFloatSerializer,
        AnimatableFloatSerializer,
        `TrimPathType$$serializer`
    )

    override fun serialize(encoder: Encoder, value: TrimPathShape) {
        with(value) {
            encoder.encodeStructure(descriptor) {
                // A null name is the default, so it is written only when the format forces
                // defaults; a null is then written explicitly.
                if (shouldEncodeElementDefault(descriptor, 0) || name != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        name
                    )
                }

                // The same rule as for name applies: a null mn is omitted unless the format forces
                // defaults.
                if (shouldEncodeElementDefault(descriptor, 1) || mn != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        mn
                    )
                }

                // false is the default, so a visible shape omits hd; only hidden = true is written
                // unless the format forces defaults.
                if (shouldEncodeElementDefault(descriptor, 2) || hidden) {
                    encodeBooleanElement(
                        descriptor,
                        2,
                        hidden
                    )
                }

                // Start, end and offset are required elements, so they are written on every call
                // without a default check.
                encodeSerializableElement(
                    descriptor,
                    3,
                    AnimatableFloatSerializer,
                    startValue
                )

                encodeSerializableElement(
                    descriptor,
                    4,
                    AnimatableFloatSerializer,
                    endValue
                )

                encodeSerializableElement(
                    descriptor,
                    5,
                    AnimatableFloatSerializer,
                    offsetValue
                )

                // Simultaneously is treated as the default: a shape of that type omits m, and any
                // other type writes it.
                if (shouldEncodeElementDefault(descriptor, 6) || type != TrimPathType.Simultaneously) {
                    encodeSerializableElement(
                        descriptor,
                        6,
                        `TrimPathType$$serializer`,
                        type
                    )
                }
            }
        }
    }

    /**
     * Each local starts at the value that the constructor receives when its key is missing. For
     * startValue, endValue, offsetValue and type, that value is null.
     */
    override fun deserialize(decoder: Decoder): TrimPathShape = decoder.decodeStructure(descriptor) {
        // Bit mask of the elements that were decoded.
        var seen = 0
        var name: String? = null
        var mn: String? = null
        var hidden: Boolean = false
        var startValue: AnimatableFloat? = null
        var endValue: AnimatableFloat? = null
        var offsetValue: AnimatableFloat? = null
        var type: TrimPathType? = null

        while (true) {
            // Decoding stops when the format returns -1. Any index outside 0..6, including a
            // negative code that some formats use for an unrecognized key, reaches the else branch
            // and throws UnknownFieldException.
            when (val index = decodeElementIndex(descriptor)) {
                -1 -> break
                0 -> {
                    // previousValue passes in any earlier value for this key, so a key that
                    // appears twice is handed to the format to replace or merge rather than
                    // silently dropped.
                    name = decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 0,
                        deserializer = String.serializer(),
                        previousValue = name
                    )
                    // Bit i marks element i as present. For example, input with only s, e and o
                    // sets 0x08, 0x10 and 0x20, so seen becomes 0x38 (56).
                    seen = seen or 1
                }

                1 -> {
                    mn = decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 1,
                        deserializer = String.serializer(),
                        previousValue = mn
                    )
                    seen = seen or 2
                }

                2 -> {
                    hidden = decodeBooleanElement(
                        descriptor = descriptor,
                        index = 2,
                    )
                    seen = seen or 4
                }

                3 -> {
                    startValue = decodeSerializableElement(
                        descriptor = descriptor,
                        index = 3,
                        deserializer = AnimatableFloatSerializer,
                        previousValue = startValue
                    )
                    seen = seen or 0x8
                }

                4 -> {
                    endValue = decodeSerializableElement(
                        descriptor = descriptor,
                        index = 4,
                        deserializer = AnimatableFloatSerializer,
                        previousValue = endValue
                    )
                    seen = seen or 0x10
                }

                5 -> {
                    offsetValue = decodeSerializableElement(
                        descriptor = descriptor,
                        index = 5,
                        deserializer = AnimatableFloatSerializer,
                        previousValue = offsetValue
                    )
                    seen = seen or 0x20
                }

                6 -> {
                    type = decodeSerializableElement(
                        descriptor = descriptor,
                        index = 6,
                        deserializer = `TrimPathType$$serializer`,
                        previousValue = type
                    )
                    seen = seen or 0x40
                }

                else -> throw UnknownFieldException(index)
            }
        }

        // The mask comes first so the constructor can tell a missing key from a decoded value.
        // Missing required elements arrive here as null, because this method itself checks none of
        // them.
        TrimPathShape(
            seen,
            name,
            mn,
            hidden,
            startValue,
            endValue,
            offsetValue,
            type
        )
    }
}
